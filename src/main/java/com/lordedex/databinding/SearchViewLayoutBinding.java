/*
 * Binds the views of search_view_layout. inflate attaches the layout directly to a required parent
 * and binds that parent, so the binding's root is the caller's group. bind looks up six children
 * by id in a fixed order and constructs the binding only when all six are found. The first missing
 * one is reported by its resource name in a NullPointerException.
 */
package com.lordedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordedex.R;
import com.lordedex.views.search.JJSearchView;

/**
 * A view binding class for the layout: layout/search_view_layout.xml
 */
public final class SearchViewLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView buttonClearSearch;

  @NonNull
  public final CardView filterBar;

  @NonNull
  public final JJSearchView jjsearchView;

  @NonNull
  public final ImageView menu;

  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final AppCompatEditText textCurrentSearch;

  private SearchViewLayoutBinding(@NonNull View rootView, @NonNull ImageView buttonClearSearch,
      @NonNull CardView filterBar, @NonNull JJSearchView jjsearchView, @NonNull ImageView menu,
      @NonNull ConstraintLayout relativeLayout, @NonNull AppCompatEditText textCurrentSearch) {
    this.rootView = rootView;
    this.buttonClearSearch = buttonClearSearch;
    this.filterBar = filterBar;
    this.jjsearchView = jjsearchView;
    this.menu = menu;
    this.relativeLayout = relativeLayout;
    this.textCurrentSearch = textCurrentSearch;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Required because the layout is always attached to parent, which also becomes the root that
    // bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent; its return value is unused because the children
    // are then found under parent.
    inflater.inflate(R.layout.search_view_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static SearchViewLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the ID that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor and falling
    // through to the throw.
    missingId: {
      id = R.id.buttonClearSearch;
      // rootView must contain every one of these ids among its descendants, or binding fails at
      // the first absent one.
      ImageView buttonClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonClearSearch == null) {
        break missingId;
      }

      id = R.id.filterBar;
      CardView filterBar = ViewBindings.findChildViewById(rootView, id);
      if (filterBar == null) {
        break missingId;
      }

      id = R.id.jjsearch_view;
      JJSearchView jjsearchView = ViewBindings.findChildViewById(rootView, id);
      if (jjsearchView == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      ConstraintLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.textCurrentSearch;
      AppCompatEditText textCurrentSearch = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentSearch == null) {
        break missingId;
      }

      // The root is kept as a plain View with no cast, since any parent may be passed.
      return new SearchViewLayoutBinding(rootView, buttonClearSearch, filterBar, jjsearchView,
          menu, relativeLayout, textCurrentSearch);
    }
    // Reached only after a break; getResourceName turns the numeric id into a readable
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
