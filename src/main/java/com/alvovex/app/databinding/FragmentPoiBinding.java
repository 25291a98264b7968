/*
 * Ties the point-detail layout to typed fields: a navigate button, name and floor texts, two
 * description texts and a top image. inflate builds the view tree and passes its root to bind.
 * bind finds the six views by id in order and throws a NullPointerException naming the first one
 * missing; otherwise it returns a binding whose getRoot gives the root ConstraintLayout.
 */
package com.alvovex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.alvovex.app.R;

public final class FragmentPoiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed MaterialButton rather than a plain Button. Because the lookup result is cast to this
   * type, the view with this id must be a MaterialButton or a subclass.
   */
  @NonNull
  public final MaterialButton navigateToPoiButton;

  @NonNull
  public final TextView poiDescription;

  @NonNull
  public final TextView poiDescriptionSecond;

  @NonNull
  public final TextView poiFloor;

  @NonNull
  public final TextView poiName;

  @NonNull
  public final ImageView topper;

  private FragmentPoiBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton navigateToPoiButton, @NonNull TextView poiDescription,
      @NonNull TextView poiDescriptionSecond, @NonNull TextView poiFloor,
      @NonNull TextView poiName, @NonNull ImageView topper) {
    this.rootView = rootView;
    this.navigateToPoiButton = navigateToPoiButton;
    this.poiDescription = poiDescription;
    this.poiDescriptionSecond = poiDescriptionSecond;
    this.poiFloor = poiFloor;
    this.poiName = poiName;
    this.topper = topper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPoiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPoiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned root is the layout's own root even when a
    // parent is given. Attaching happens at addView.
    View root = inflater.inflate(R.layout.fragment_poi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPoiBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups run in a fixed order. id tracks the one in progress so that the code after the
    // block can name it.
    missingId: {
      id = R.id.navigateToPoiButton;
      MaterialButton navigateToPoiButton = ViewBindings.findChildViewById(rootView, id);
      if (navigateToPoiButton == null) {
        break missingId;
      }

      id = R.id.poiDescription;
      TextView poiDescription = ViewBindings.findChildViewById(rootView, id);
      if (poiDescription == null) {
        break missingId;
      }

      id = R.id.poiDescriptionSecond;
      TextView poiDescriptionSecond = ViewBindings.findChildViewById(rootView, id);
      if (poiDescriptionSecond == null) {
        break missingId;
      }

      id = R.id.poiFloor;
      TextView poiFloor = ViewBindings.findChildViewById(rootView, id);
      if (poiFloor == null) {
        break missingId;
      }

      id = R.id.poiName;
      TextView poiName = ViewBindings.findChildViewById(rootView, id);
      if (poiName == null) {
        break missingId;
      }

      id = R.id.topper;
      ImageView topper = ViewBindings.findChildViewById(rootView, id);
      if (topper == null) {
        break missingId;
      }

      // Reached only when no lookup broke out. rootView must be a ConstraintLayout or the cast
      // throws ClassCastException.
      return new FragmentPoiBinding((ConstraintLayout) rootView, navigateToPoiButton,
          poiDescription, poiDescriptionSecond, poiFloor, poiName, topper);
    }
    // Example: with only poiFloor absent, the first three lookups pass and id stays R.id.poiFloor.
    // getResourceName then turns it into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
