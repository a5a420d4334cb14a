/*
 * Binds the zman_bottomsheet layout, a LinearLayout root holding a date text, a handle image, a
 * title and a RecyclerView list. inflate inflates without attaching, adds the root to parent only
 * when asked, and then binds it. bind resolves the four children in order and builds the binding
 * only when all are found; otherwise it reports the first missing id by resource name.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordedex.R;

/**
 * A view binding class for the layout: layout/zman_bottomsheet.xml
 */
public final class ZmanBottomsheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final ImageView handle;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView zmanimRv;

  private ZmanBottomsheetBinding(@NonNull LinearLayout rootView, @NonNull TextView dateTv,
      @NonNull ImageView handle, @NonNull TextView title, @NonNull RecyclerView zmanimRv) {
    this.rootView = rootView;
    this.dateTv = dateTv;
    this.handle = handle;
    this.title = title;
    this.zmanimRv = zmanimRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZmanBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZmanBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the LinearLayout root instead of parent; attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.zman_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZmanBottomsheetBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // Lookups run in field order; a null result breaks out, so a missing title is reported even if
    // zmanimRv is also absent.
    missingId: {
      id = R.id.dateTv;
      // Searched among rootView's descendants; rootView itself is not matched here.
      TextView dateTv = ViewBindings.findChildViewById(rootView, id);
      if (dateTv == null) {
        break missingId;
      }

      id = R.id.handle;
      ImageView handle = ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.zmanimRv;
      // The list is only located here; any adapter or layout manager has to be set by the caller.
      RecyclerView zmanimRv = ViewBindings.findChildViewById(rootView, id);
      if (zmanimRv == null) {
        break missingId;
      }

      // The cast to LinearLayout happens last, so a root of the wrong type passes the child
      // lookups and then fails with ClassCastException.
      return new ZmanBottomsheetBinding((LinearLayout) rootView, dateTv, handle, title, zmanimRv);
    }
    // Reached only through a break, and id then holds the failed lookup's id, which is turned into
    // a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
