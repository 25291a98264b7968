/*
 * Ties the views of one point row to typed fields: three texts, the LinearLayout holding them and
 * an image. inflate with a parent gives the row layout params from that container without
 * attaching it unless asked. bind checks the five views by id and throws a NullPointerException
 * that names the first missing one.
 */
package com.alvovex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvovex.app.R;

public final class ItemPoiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView navigateToPoi;

  @NonNull
  public final TextView poiDescription;

  @NonNull
  public final LinearLayout poiInfoContainer;

  @NonNull
  public final TextView poiLocalization;

  @NonNull
  public final TextView poiName;

  private ItemPoiBinding(@NonNull LinearLayout rootView, @NonNull ImageView navigateToPoi,
      @NonNull TextView poiDescription, @NonNull LinearLayout poiInfoContainer,
      @NonNull TextView poiLocalization, @NonNull TextView poiName) {
    this.rootView = rootView;
    this.navigateToPoi = navigateToPoi;
    this.poiDescription = poiDescription;
    this.poiInfoContainer = poiInfoContainer;
    this.poiLocalization = poiLocalization;
    this.poiName = poiName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPoiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPoiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to addView so that bind always receives the row's root. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_poi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPoiBinding bind(@NonNull View rootView) {
    int id;
    // id follows each lookup, so the error after the block names the view that was missing.
    // Lookups after that one are skipped.
    missingId: {
      id = R.id.navigateToPoi;
      ImageView navigateToPoi = ViewBindings.findChildViewById(rootView, id);
      if (navigateToPoi == null) {
        break missingId;
      }

      id = R.id.poiDescription;
      TextView poiDescription = ViewBindings.findChildViewById(rootView, id);
      if (poiDescription == null) {
        break missingId;
      }

      id = R.id.poiInfoContainer;
      // poiInfoContainer is a child found by id, not the root, although both are LinearLayouts.
      LinearLayout poiInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (poiInfoContainer == null) {
        break missingId;
      }

      id = R.id.poiLocalization;
      TextView poiLocalization = ViewBindings.findChildViewById(rootView, id);
      if (poiLocalization == null) {
        break missingId;
      }

      id = R.id.poiName;
      TextView poiName = ViewBindings.findChildViewById(rootView, id);
      if (poiName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a row layout with another root type throws
      // ClassCastException here.
      return new ItemPoiBinding((LinearLayout) rootView, navigateToPoi, poiDescription,
          poiInfoContainer, poiLocalization, poiName);
    }
    // Example: with navigateToPoi and poiDescription found but poiInfoContainer missing, id holds
    // R.id.poiInfoContainer, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
