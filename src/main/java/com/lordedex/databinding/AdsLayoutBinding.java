/*
 * Binds the ads_layout layout, whose root LinearLayout is also exposed as adContainer. inflate()
 * builds the view tree and passes it to bind(), and bind() can also be called on a view that was
 * already inflated.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lordedex.R;

public final class AdsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout adContainer;

  private AdsLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout adContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params here; attachment happens below when requested, which
    // keeps the returned view equal to the inflated root.
    View root = inflater.inflate(R.layout.ads_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdsLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // adContainer and rootView are the same LinearLayout object, so a change made through either
    // field shows on the other.
    LinearLayout adContainer = (LinearLayout) rootView;

    return new AdsLayoutBinding((LinearLayout) rootView, adContainer);
  }
}
