/*
 * Binds the content_main layout: a LinearLayout root with a RecyclerView and five clickable
 * TextViews. inflate() creates the tree and hands it to bind(), which finds six children by id in
 * declaration order and throws on the first one absent, naming its resource. The root doubles as
 * contentMain, so both references point to one LinearLayout.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordedex.R;

public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, since bind() assigns the root cast here.
   */
  @NonNull
  public final LinearLayout contentMain;

  /**
   * RecyclerView found under current_prayers; its type is checked only by the cast in bind().
   */
  @NonNull
  public final RecyclerView currentPrayers;

  @NonNull
  public final TextView dailyHalachaButton;

  @NonNull
  public final TextView dvarToraButton;

  @NonNull
  public final TextView ourStoreButton;

  @NonNull
  public final TextView tehilimYomiButton;

  @NonNull
  public final TextView zmanimButton;

  private ContentMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentMain,
      @NonNull RecyclerView currentPrayers, @NonNull TextView dailyHalachaButton,
      @NonNull TextView dvarToraButton, @NonNull TextView ourStoreButton,
      @NonNull TextView tehilimYomiButton, @NonNull TextView zmanimButton) {
    this.rootView = rootView;
    this.contentMain = contentMain;
    this.currentPrayers = currentPrayers;
    this.dailyHalachaButton = dailyHalachaButton;
    this.dvarToraButton = dvarToraButton;
    this.ourStoreButton = ourStoreButton;
    this.tehilimYomiButton = tehilimYomiButton;
    this.zmanimButton = zmanimButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, using parent only for layout params, then attaches below if requested.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      // Calls addView on parent, so a null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      // Cast before the lookups, so a wrong root type fails with ClassCastException even when
      // every child exists.
      LinearLayout contentMain = (LinearLayout) rootView;

      // Checked first, so the error names current_prayers whenever it is missing, even if later
      // ids are missing too.
      id = R.id.current_prayers;
      RecyclerView currentPrayers = ViewBindings.findChildViewById(rootView, id);
      if (currentPrayers == null) {
        break missingId;
      }

      id = R.id.dailyHalachaButton;
      // The generic lookup casts to TextView; a Button here would still pass, since Button extends
      // TextView.
      TextView dailyHalachaButton = ViewBindings.findChildViewById(rootView, id);
      if (dailyHalachaButton == null) {
        break missingId;
      }

      id = R.id.dvarToraButton;
      TextView dvarToraButton = ViewBindings.findChildViewById(rootView, id);
      if (dvarToraButton == null) {
        break missingId;
      }

      id = R.id.ourStoreButton;
      TextView ourStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (ourStoreButton == null) {
        break missingId;
      }

      id = R.id.tehilimYomiButton;
      TextView tehilimYomiButton = ViewBindings.findChildViewById(rootView, id);
      if (tehilimYomiButton == null) {
        break missingId;
      }

      // The last required id; after it the binding is built with all six children found.
      id = R.id.zmanimButton;
      TextView zmanimButton = ViewBindings.findChildViewById(rootView, id);
      if (zmanimButton == null) {
        break missingId;
      }

      // contentMain and the first argument are both rootView, so getRoot() and contentMain return
      // the same view.
      return new ContentMainBinding((LinearLayout) rootView, contentMain, currentPrayers,
          dailyHalachaButton, dvarToraButton, ourStoreButton, tehilimYomiButton, zmanimButton);
    }
    // Reached only by break; getResourceName turns the stored int id into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
