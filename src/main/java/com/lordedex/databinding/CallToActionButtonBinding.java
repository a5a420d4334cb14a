/*
 * Binds the call_to_action_button layout, whose whole content is a single ImageView returned by
 * getRoot(). inflate() creates it and passes it to bind(), which checks for null and casts.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lordedex.R;

public final class CallToActionButtonBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private CallToActionButtonBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static CallToActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallToActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the result is the ImageView itself, then attaches it below
    // only if asked.
    View root = inflater.inflate(R.layout.call_to_action_button, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallToActionButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }


    // No child lookups are needed because the root is the only view; a non-ImageView root fails
    // this cast.
    return new CallToActionButtonBinding((ImageView) rootView);
  }
}
