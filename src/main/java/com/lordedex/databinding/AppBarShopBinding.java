/*
 * Binds the app_bar_shop layout, holding an ImageView, a separator view and a nested
 * ContentShopBinding for the included content_shop view. inflate() builds the tree and delegates
 * to bind(), which looks up each required child by id in a fixed order. If any child is missing,
 * bind() stops at the first gap and throws with that id's resource name, so a partially built
 * binding is never returned.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordedex.R;

public final class AppBarShopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ad;

  @NonNull
  public final ContentShopBinding contentShop;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final View separator;

  private AppBarShopBinding(@NonNull FrameLayout rootView, @NonNull ImageView ad,
      @NonNull ContentShopBinding contentShop, @NonNull FrameLayout root,
      @NonNull View separator) {
    this.rootView = rootView;
    this.ad = ad;
    this.contentShop = contentShop;
    this.root = root;
    this.separator = separator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_bar_shop, parent, false);
    // Parent is passed to the inflater only for layout params; the explicit addView keeps the
    // returned binding rooted at the inflated view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarShopBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Leaving the labelled block by break skips the return, so control reaches the throw below
    // with id still holding the id that failed.
    missingId: {
      id = R.id.ad;
      ImageView ad = ViewBindings.findChildViewById(rootView, id);
      if (ad == null) {
        break missingId;
      }

      id = R.id.content_shop;
      View contentShop = ViewBindings.findChildViewById(rootView, id);
      if (contentShop == null) {
        break missingId;
      }
      // The included view is bound by its own generated binding, which runs its own required-view
      // checks and can throw before this method finishes.
      ContentShopBinding binding_contentShop = ContentShopBinding.bind(contentShop);

      // The root FrameLayout is exposed as root, so root and getRoot() return the same object.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new AppBarShopBinding((FrameLayout) rootView, ad, binding_contentShop, root,
          separator);
    }
    // getResourceName yields the full package:type/entry name, which makes the message identify
    // the missing id, for example the separator entry if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
