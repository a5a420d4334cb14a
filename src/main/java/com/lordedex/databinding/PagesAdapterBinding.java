/*
 * Wraps the pages_adapter layout, whose root is itself a ViewPager2, so one view serves both as
 * root and as pagesViewPager. inflate never lets the inflater attach; it adds the root to parent
 * itself only when asked, then delegates to bind.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.lordedex.R;

/**
 * A view binding class for the layout: layout/pages_adapter.xml
 */
public final class PagesAdapterBinding implements ViewBinding {
  @NonNull
  private final ViewPager2 rootView;

  @NonNull
  public final ViewPager2 pagesViewPager;

  private PagesAdapterBinding(@NonNull ViewPager2 rootView,
      @NonNull ViewPager2 pagesViewPager) {
    this.rootView = rootView;
    this.pagesViewPager = pagesViewPager;
  }

  @Override
  @NonNull
  public ViewPager2 getRoot() {
    return rootView;
  }

  @NonNull
  public static PagesAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagesAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the layout root is returned rather than parent;
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.pages_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagesAdapterBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so the null check gives a named exception here instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if rootView is not a ViewPager2.
    ViewPager2 pagesViewPager = (ViewPager2) rootView;

    return new PagesAdapterBinding((ViewPager2) rootView, pagesViewPager);
  }
}
