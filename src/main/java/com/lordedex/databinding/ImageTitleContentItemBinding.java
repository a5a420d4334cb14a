/*
 * Abstract data binding for an image_title_content_item row: four child views held as fields, plus
 * two bindable variables, item and topIcon. The getters only read the protected fields. The
 * setters are abstract, so storing a value and scheduling a rebind is left to the concrete
 * subclass. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * this layout's id. The overloads without a component pass DataBindingUtil's default component.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lordedex.R;
import com.lordedex.lib.ImageTitleContent;

/**
 * Binding for the image_title_content_item layout, with the variables item and topIcon.
 */
public abstract class ImageTitleContentItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView leftTopIcon;

  @NonNull
  public final TextView title;

  /**
   * Set through setItem, which also marks it dirty; a value written straight to this field does
   * not refresh the views.
   */
  @Bindable
  protected ImageTitleContent mItem;

  /**
   * A drawable resource id for the left top icon. In the subclass's bindings, null hides that icon
   * and no image is loaded.
   */
  @Bindable
  protected Integer mTopIcon;

  protected ImageTitleContentItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView content, ImageView image, ImageView leftTopIcon,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.image = image;
    this.leftTopIcon = leftTopIcon;
    this.title = title;
  }

  public abstract void setItem(@Nullable ImageTitleContent item);

  @Nullable
  public ImageTitleContent getItem() {
    return mItem;
  }

  public abstract void setTopIcon(@Nullable Integer topIcon);

  @Nullable
  public Integer getTopIcon() {
    return mTopIcon;
  }

  @NonNull
  public static ImageTitleContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ImageTitleContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params even when attachToRoot is false; when attachToRoot is true, the
    // row is added to root at once.
    return ViewDataBinding.<ImageTitleContentItemBinding>inflateInternal(inflater, R.layout.image_title_content_item, root, attachToRoot, component);
  }

  @NonNull
  public static ImageTitleContentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ImageTitleContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the row is created detached and without parent layout params.
    return ViewDataBinding.<ImageTitleContentItemBinding>inflateInternal(inflater, R.layout.image_title_content_item, null, false, component);
  }

  public static ImageTitleContentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ImageTitleContentItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a view inflated from image_title_content_item, since the binding is looked
    // up by that layout id.
    return (ImageTitleContentItemBinding)bind(component, view, R.layout.image_title_content_item);
  }
}
