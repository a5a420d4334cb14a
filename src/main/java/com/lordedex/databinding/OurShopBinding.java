/*
 * Gives typed access to the views of the our_shop layout through the data binding library. Every
 * static inflate and bind factory ends in a ViewDataBinding call keyed by R.layout.our_shop, which
 * builds the concrete binding and returns it as this abstract type. The three public final fields
 * are set once in the protected constructor. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), so callers normally need only those.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.lordedex.R;

public abstract class OurShopBinding extends ViewDataBinding {
  @NonNull
  public final AppBarShopBinding content;

  @NonNull
  public final AppBarLayout htabAppbar;

  @NonNull
  public final MaterialToolbar toolbar;

  protected OurShopBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarShopBinding content, AppBarLayout htabAppbar, MaterialToolbar toolbar) {
    // The local field count tells the base class how many observable fields a subclass will track.
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.htabAppbar = htabAppbar;
    this.toolbar = toolbar;
  }

  @NonNull
  public static OurShopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When attachToRoot is true the inflated layout is added to root; either way root supplies the
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static OurShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation is keyed by layout id, so the library decides which binding class to build for
    // R.layout.our_shop and the result is cast to this type.
    return ViewDataBinding.<OurShopBinding>inflateInternal(inflater, R.layout.our_shop, root, attachToRoot, component);
  }

  @NonNull
  public static OurShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static OurShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false means no parent layout params are applied and nothing is attached.
    return ViewDataBinding.<OurShopBinding>inflateInternal(inflater, R.layout.our_shop, null, false, component);
  }

  public static OurShopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static OurShopBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view that is already inflated, the layout id tells the library which binding class to
    // build for it.
    return (OurShopBinding)bind(component, view, R.layout.our_shop);
  }
}
