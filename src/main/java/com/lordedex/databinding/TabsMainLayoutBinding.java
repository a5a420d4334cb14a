/*
 * Wraps the tabs_main_layout layout, whose root is a TabLayout that also serves as tabs. inflate
 * inflates without attaching, adds the root to parent only when asked, then bind checks for null
 * and casts.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.lordedex.R;

/**
 * A view binding class for the layout: layout/tabs_main_layout.xml
 */
public final class TabsMainLayoutBinding implements ViewBinding {
  @NonNull
  private final TabLayout rootView;

  @NonNull
  public final TabLayout tabs;

  private TabsMainLayoutBinding(@NonNull TabLayout rootView, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public TabLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabsMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the TabLayout itself; attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.tabs_main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsMainLayoutBinding bind(@NonNull View rootView) {
    // Null is checked explicitly because the cast below would let it through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    TabLayout tabs = (TabLayout) rootView;

    return new TabsMainLayoutBinding((TabLayout) rootView, tabs);
  }
}
