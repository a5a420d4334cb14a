/*
 * Binds the tehilim_fragment layout, a ConstraintLayout root holding an app bar, a toolbar and a
 * web container. inflate inflates without attaching, adds the root to parent only when asked, and
 * delegates to bind. bind looks up the three children by id in order and builds the binding only
 * if all are present; otherwise it throws with the missing id's resource name.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.lordedex.R;

/**
 * A view binding class for the layout: layout/tehilim_fragment.xml
 */
public final class TehilimFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout htabAppbar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final FrameLayout webContainer;

  private TehilimFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout htabAppbar, @NonNull MaterialToolbar toolbar,
      @NonNull FrameLayout webContainer) {
    this.rootView = rootView;
    this.htabAppbar = htabAppbar;
    this.toolbar = toolbar;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TehilimFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TehilimFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the ConstraintLayout root; attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.tehilim_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TehilimFragmentBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // Any null lookup exits this labeled block early, so the constructor runs only when all three
    // views exist.
    missingId: {
      id = R.id.htab_appbar;
      // Looked up among rootView's descendants, not rootView itself.
      AppBarLayout htabAppbar = ViewBindings.findChildViewById(rootView, id);
      if (htabAppbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_container;
      FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a ConstraintLayout
      // fails with ClassCastException at this point.
      return new TehilimFragmentBinding((ConstraintLayout) rootView, htabAppbar, toolbar,
          webContainer);
    }
    // getResourceName yields a readable package:type/name string, so the message names the view
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
