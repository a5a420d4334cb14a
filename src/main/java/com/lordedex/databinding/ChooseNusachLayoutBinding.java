/*
 * Declares the data-binding base for the choose_nusach_layout layout: radio buttons inside a radio
 * group, a confirm button, progress and status text views, and images. The concrete instance comes
 * from the data binding library through inflateInternal or bind(component, view, layoutId), with
 * the cast to this type applied here. Overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent() to the deprecated component-taking versions, so all four
 * inflate paths end in inflateInternal with the same layout id, and both bind paths end in the
 * library bind call.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lordedex.R;

public abstract class ChooseNusachLayoutBinding extends ViewDataBinding {

  @NonNull
  public final RadioButton ashkenaz;

  @NonNull
  public final ImageView back;

  @NonNull
  public final RadioGroup brandRadioGroup;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView downloadingTextView;

  @NonNull
  public final RadioButton kavanathalev;

  @NonNull
  public final TextView loadingErrorTextView;

  @NonNull
  public final TextView loadingTextView;

  @NonNull
  public final TextView nusachTitle;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final ImageView selecteNusachImage;

  @NonNull
  public final RadioButton sfard;

  /**
   * Subclasses pass the views already located by the library; _localFieldCount tells the base
   * class how many observable fields it must track, and each view argument is stored unchanged in
   * its public field.
   */
  protected ChooseNusachLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton ashkenaz, ImageView back, RadioGroup brandRadioGroup, Button confirmButton,
      TextView downloadingTextView, RadioButton kavanathalev, TextView loadingErrorTextView,
      TextView loadingTextView, TextView nusachTitle, CircularProgressIndicator progressBar,
      ImageView selecteNusachImage, RadioButton sfard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ashkenaz = ashkenaz;
    this.back = back;
    this.brandRadioGroup = brandRadioGroup;
    this.confirmButton = confirmButton;
    this.downloadingTextView = downloadingTextView;
    this.kavanathalev = kavanathalev;
    this.loadingErrorTextView = loadingErrorTextView;
    this.loadingTextView = loadingTextView;
    this.nusachTitle = nusachTitle;
    this.progressBar = progressBar;
    this.selecteNusachImage = selecteNusachImage;
    this.sfard = sfard;
  }

  @NonNull
  public static ChooseNusachLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the component-taking overload, so both routes
    // inflate the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ChooseNusachLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout id and returns the generated binding for it, attaching
    // to root only when attachToRoot is true.
    return ViewDataBinding.<ChooseNusachLayoutBinding>inflateInternal(inflater, R.layout.choose_nusach_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ChooseNusachLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Has no parent, so inflation uses a null root and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ChooseNusachLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the view gets no parent layout params and is not attached
    // anywhere.
    return ViewDataBinding.<ChooseNusachLayoutBinding>inflateInternal(inflater, R.layout.choose_nusach_layout, null, false, component);
  }

  public static ChooseNusachLayoutBinding bind(@NonNull View view) {
    // Uses the default component, matching what the inflate overloads use.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ChooseNusachLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The library bind call returns a general ViewDataBinding for the given layout id; the cast
    // narrows it to this type, which holds only when the view was inflated from
    // choose_nusach_layout.
    return (ChooseNusachLayoutBinding)bind(component, view, R.layout.choose_nusach_layout);
  }
}
