/*
 * Wraps the search_result layout, whose root is a CardView that also serves as
 * itemQuestionContainer. inflate inflates without attaching, adds the root to parent only on
 * request, and hands it to bind, which checks for null and casts.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.lordedex.R;

/**
 * A view binding class for the layout: layout/search_result.xml
 */
public final class SearchResultBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView itemQuestionContainer;

  private SearchResultBinding(@NonNull CardView rootView,
      @NonNull CardView itemQuestionContainer) {
    this.rootView = rootView;
    this.itemQuestionContainer = itemQuestionContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // The parentless form applies no parent layout params and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the card itself; attachToParent then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultBinding bind(@NonNull View rootView) {
    // A null would pass the cast below unnoticed, so it is rejected here by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a CardView fails this cast with ClassCastException.
    CardView itemQuestionContainer = (CardView) rootView;

    return new SearchResultBinding((CardView) rootView, itemQuestionContainer);
  }
}
