/*
 * Binds the web_activity layout, a FrameLayout root holding an error text, a progress overlay with
 * its bar, and a stub for the web view. inflate inflates without attaching, adds the root to
 * parent only on request, and delegates to bind. bind finds the four children by id in a fixed
 * order and throws with the first missing one's resource name.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordedex.R;

/**
 * A view binding class for the layout: layout/web_activity.xml
 */
public final class WebActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView error;

  @NonNull
  public final FrameLayout progress;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds the stub view itself; after the stub is inflated, this field still points at the stub
   * object, not at the view that replaced it.
   */
  @NonNull
  public final ViewStub webViewStub;

  private WebActivityBinding(@NonNull FrameLayout rootView, @NonNull TextView error,
      @NonNull FrameLayout progress, @NonNull ProgressBar progressBar,
      @NonNull ViewStub webViewStub) {
    this.rootView = rootView;
    this.error = error;
    this.progress = progress;
    this.progressBar = progressBar;
    this.webViewStub = webViewStub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the FrameLayout root comes back; attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.web_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebActivityBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // The first absent child breaks out here, so the binding is built only when all four lookups
    // succeed.
    missingId: {
      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.progress;
      FrameLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webViewStub;
      // The stub must still be in the tree when bind runs, since an inflated stub is no longer
      // found by its id.
      ViewStub webViewStub = ViewBindings.findChildViewById(rootView, id);
      if (webViewStub == null) {
        break missingId;
      }

      // The root is cast only after the lookups succeed; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new WebActivityBinding((FrameLayout) rootView, error, progress, progressBar,
          webViewStub);
    }
    // The message names the view by its resource name, for example a lookup failing at webViewStub
    // reports that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
