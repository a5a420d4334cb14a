/*
 * Wraps an inflated content_shop layout so that its pager, progress bar and included tab layout
 * are held as fields and need no id lookups. Both inflate overloads end in bind on the new root.
 * bind looks up each required child in turn and wraps the included tabs view in its own
 * TabsMainLayoutBinding. The first id it fails to find stops the lookup and is reported by
 * resource name in a NullPointerException, so a built instance holds every view.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lordedex.R;

/**
 * A view binding class for the layout: layout/content_shop.xml
 */
public final class ContentShopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ProgressBar registrationProgressBar;

  @NonNull
  public final TabsMainLayoutBinding tabsMainLayout;

  private ContentShopBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 pager,
      @NonNull ProgressBar registrationProgressBar,
      @NonNull TabsMainLayoutBinding tabsMainLayout) {
    this.rootView = rootView;
    this.pager = pager;
    this.registrationProgressBar = registrationProgressBar;
    this.tabsMainLayout = tabsMainLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root by hand, so parent supplies the layout
    // params while bind still gets the layout's own root rather than the parent. With
    // attachToParent true and a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.content_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentShopBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break out of the labeled block leaves id
    // holding the missing view's id, which the exception after the block names.
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.registration_progress_bar;
      ProgressBar registrationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (registrationProgressBar == null) {
        break missingId;
      }

      id = R.id.tabs_main_layout;
      View tabsMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabsMainLayout == null) {
        break missingId;
      }
      // The included layout's root is bound by its own binding, so its views are reached through
      // tabsMainLayout rather than as fields here.
      TabsMainLayoutBinding binding_tabsMainLayout = TabsMainLayoutBinding.bind(tabsMainLayout);

      // The cast expects the root of content_shop to be a LinearLayout; once all three children
      // are found, any other root type throws ClassCastException here.
      return new ContentShopBinding((LinearLayout) rootView, pager, registrationProgressBar,
          binding_tabsMainLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
