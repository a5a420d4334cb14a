/*
 * Wraps a ViewFlipper inflated from the activity_new_post layout so callers can reach it without
 * lookups. Callers either inflate through inflate(), which builds the view tree and hands it to
 * bind(), or pass an existing view to bind() directly; either way the layout root itself is the
 * only view held.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lordedex.R;

public final class ActivityNewPostBinding implements ViewBinding {
  @NonNull
  private final ViewFlipper rootView;

  @NonNull
  public final ViewFlipper container;

  private ActivityNewPostBinding(@NonNull ViewFlipper rootView, @NonNull ViewFlipper container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public ViewFlipper getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false so the parent only supplies layout params; attaching
    // is done on the next lines so that the returned root is always the inflated view and not the
    // parent.
    View root = inflater.inflate(R.layout.activity_new_post, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must not be null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewPostBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the container, so both fields reference the same ViewFlipper; a different root
    // type in the layout would fail this cast with a ClassCastException.
    ViewFlipper container = (ViewFlipper) rootView;

    return new ActivityNewPostBinding((ViewFlipper) rootView, container);
  }
}
