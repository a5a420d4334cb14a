/*
 * Binds the image_title_content_fragment layout: a FrameLayout root holding a RecyclerView named
 * list and a loading ProgressBar. inflate creates the view without attaching it, adds it to the
 * parent only when asked, and passes it to bind. bind finds both children by id and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordedex.R;

/**
 * A view binding class for the layout: layout/image_title_content_fragment.xml
 */
public final class ImageTitleContentFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar loadingProgress;

  private ImageTitleContentFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView list, @NonNull ProgressBar loadingProgress) {
    this.rootView = rootView;
    this.list = list;
    this.loadingProgress = loadingProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTitleContentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the layout's root get no parent params to apply
    // to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageTitleContentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_title_content_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTitleContentFragmentBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block, so its last value survives the break and names the
    // missing view.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, and both children must already have
      // been found.
      return new ImageTitleContentFragmentBinding((FrameLayout) rootView, list, loadingProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
