/*
 * Binds the compass_direction_fragment layout: a ConstraintLayout root holding an app bar with
 * toolbar, compass and needle images, direction, location and time text, a location container and
 * two plain views. inflate() builds the tree and passes it to bind(), which checks thirteen child
 * ids one by one in a fixed order. The first id not found ends the search and a
 * NullPointerException naming that id is thrown, so callers receive either a complete binding or
 * an exception. The root is exposed both through getRoot() and as compassContainer.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.lordedex.R;

public final class CompassDirectionFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same ConstraintLayout as rootView rather than a separate child.
   */
  @NonNull
  public final ConstraintLayout compassContainer;

  @NonNull
  public final TextView directionInstruction;

  /**
   * AppBarLayout that wraps the toolbar field.
   */
  @NonNull
  public final AppBarLayout htabAppbar;

  @NonNull
  public final ImageView ivCompass;

  @NonNull
  public final ImageView ivNeedle;

  @NonNull
  public final ImageView kotel;

  @NonNull
  public final LinearLayout locationContainer;

  @NonNull
  public final TextView locationError;

  @NonNull
  public final TextView timeInJerusalem;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvDirection;

  @NonNull
  public final TextView tvLocation;

  /**
   * Declared as plain View, so the layout may use any view type for these two ids without breaking
   * the lookup.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  private CompassDirectionFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout compassContainer, @NonNull TextView directionInstruction,
      @NonNull AppBarLayout htabAppbar, @NonNull ImageView ivCompass, @NonNull ImageView ivNeedle,
      @NonNull ImageView kotel, @NonNull LinearLayout locationContainer,
      @NonNull TextView locationError, @NonNull TextView timeInJerusalem,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvDirection, @NonNull TextView tvLocation,
      @NonNull View view, @NonNull View view2) {
    this.rootView = rootView;
    this.compassContainer = compassContainer;
    this.directionInstruction = directionInstruction;
    this.htabAppbar = htabAppbar;
    this.ivCompass = ivCompass;
    this.ivNeedle = ivNeedle;
    this.kotel = kotel;
    this.locationContainer = locationContainer;
    this.locationError = locationError;
    this.timeInJerusalem = timeInJerusalem;
    this.toolbar = toolbar;
    this.tvDirection = tvDirection;
    this.tvLocation = tvLocation;
    this.view = view;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompassDirectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompassDirectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching afterward keeps the returned binding
    // rooted at the inflated view.
    View root = inflater.inflate(R.layout.compass_direction_fragment, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompassDirectionFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      // The root needs no lookup; a root that is not a ConstraintLayout fails here with a
      // ClassCastException before any id is checked.
      ConstraintLayout compassContainer = (ConstraintLayout) rootView;

      // Lookups run in a fixed order and the first failure wins: if both toolbar and tvDirection
      // were absent, the message would name toolbar.
      id = R.id.direction_instruction;
      TextView directionInstruction = ViewBindings.findChildViewById(rootView, id);
      if (directionInstruction == null) {
        break missingId;
      }

      id = R.id.htab_appbar;
      // findChildViewById is generic, so the assignment casts the found view; a view of another
      // type under this id throws ClassCastException, not the missing-view error.
      AppBarLayout htabAppbar = ViewBindings.findChildViewById(rootView, id);
      if (htabAppbar == null) {
        break missingId;
      }

      id = R.id.ivCompass;
      ImageView ivCompass = ViewBindings.findChildViewById(rootView, id);
      if (ivCompass == null) {
        break missingId;
      }

      id = R.id.ivNeedle;
      ImageView ivNeedle = ViewBindings.findChildViewById(rootView, id);
      if (ivNeedle == null) {
        break missingId;
      }

      id = R.id.kotel;
      ImageView kotel = ViewBindings.findChildViewById(rootView, id);
      if (kotel == null) {
        break missingId;
      }

      id = R.id.location_container;
      LinearLayout locationContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationContainer == null) {
        break missingId;
      }

      id = R.id.location_error;
      TextView locationError = ViewBindings.findChildViewById(rootView, id);
      if (locationError == null) {
        break missingId;
      }

      id = R.id.time_in_jerusalem;
      TextView timeInJerusalem = ViewBindings.findChildViewById(rootView, id);
      if (timeInJerusalem == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The MaterialToolbar sits under htab_appbar, and it is still found from the root because
      // the lookup searches descendants by id.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDirection;
      TextView tvDirection = ViewBindings.findChildViewById(rootView, id);
      if (tvDirection == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.view;
      // The type is View, so only presence is checked for this id, not type.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the root is passed twice, once as
      // rootView and once as compassContainer.
      return new CompassDirectionFragmentBinding((ConstraintLayout) rootView, compassContainer,
          directionInstruction, htabAppbar, ivCompass, ivNeedle, kotel, locationContainer,
          locationError, timeInJerusalem, toolbar, tvDirection, tvLocation, view, view2);
    }
    // Runs only after a break, when id holds the first missing id; for example a layout without
    // time_in_jerusalem yields a message ending in that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
