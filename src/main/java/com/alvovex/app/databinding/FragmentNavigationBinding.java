/*
 * Ties the twelve named views of the navigation layout to typed fields. Both inflate overloads
 * inflate the layout detached, add it to the parent only on request, and hand the root to bind.
 * bind looks up every view by id in a fixed order and stops at the first one absent, throwing a
 * NullPointerException that names it. The object is built only when all twelve are found.
 */
package com.alvovex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvovex.app.R;

public final class FragmentNavigationBinding implements ViewBinding {
  /**
   * The layout's root, exposed only through getRoot. Unlike the public fields it is not looked up
   * by id; it is the view passed to bind, cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout calculatingRouteContainer;

  @NonNull
  public final TextView calculatingText;

  @NonNull
  public final ImageView indicationImage;

  @NonNull
  public final ProgressBar indicationProgress;

  @NonNull
  public final TextView indicationText;

  @NonNull
  public final ConstraintLayout navigationContainer;

  @NonNull
  public final ConstraintLayout nowIndicationsContainer;

  @NonNull
  public final TextView nowText;

  @NonNull
  public final ImageView thenIndicationImage;

  @NonNull
  public final TextView thenIndicationText;

  @NonNull
  public final ConstraintLayout thenIndicationsContainer;

  @NonNull
  public final TextView thenText;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   */
  private FragmentNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout calculatingRouteContainer, @NonNull TextView calculatingText,
      @NonNull ImageView indicationImage, @NonNull ProgressBar indicationProgress,
      @NonNull TextView indicationText, @NonNull ConstraintLayout navigationContainer,
      @NonNull ConstraintLayout nowIndicationsContainer, @NonNull TextView nowText,
      @NonNull ImageView thenIndicationImage, @NonNull TextView thenIndicationText,
      @NonNull ConstraintLayout thenIndicationsContainer, @NonNull TextView thenText) {
    this.rootView = rootView;
    this.calculatingRouteContainer = calculatingRouteContainer;
    this.calculatingText = calculatingText;
    this.indicationImage = indicationImage;
    this.indicationProgress = indicationProgress;
    this.indicationText = indicationText;
    this.navigationContainer = navigationContainer;
    this.nowIndicationsContainer = nowIndicationsContainer;
    this.nowText = nowText;
    this.thenIndicationImage = thenIndicationImage;
    this.thenIndicationText = thenIndicationText;
    this.thenIndicationsContainer = thenIndicationsContainer;
    this.thenText = thenText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller places the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, and parent only supplies layout params.
    // Because of this, inflate returns the layout's own root rather than the parent, and that root
    // is what bind must receive. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a break leaves the block it still names the
    // view that came back null. Lookups run in this order, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.calculatingRouteContainer;
      // findChildViewById is generic, so its result is cast to the declared type at assignment. A
      // view with this id but of another class throws ClassCastException rather than returning
      // null.
      ConstraintLayout calculatingRouteContainer = ViewBindings.findChildViewById(rootView, id);
      if (calculatingRouteContainer == null) {
        break missingId;
      }

      id = R.id.calculatingText;
      TextView calculatingText = ViewBindings.findChildViewById(rootView, id);
      if (calculatingText == null) {
        break missingId;
      }

      id = R.id.indicationImage;
      ImageView indicationImage = ViewBindings.findChildViewById(rootView, id);
      if (indicationImage == null) {
        break missingId;
      }

      id = R.id.indicationProgress;
      ProgressBar indicationProgress = ViewBindings.findChildViewById(rootView, id);
      if (indicationProgress == null) {
        break missingId;
      }

      id = R.id.indicationText;
      TextView indicationText = ViewBindings.findChildViewById(rootView, id);
      if (indicationText == null) {
        break missingId;
      }

      id = R.id.navigationContainer;
      ConstraintLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigationContainer == null) {
        break missingId;
      }

      id = R.id.nowIndicationsContainer;
      ConstraintLayout nowIndicationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (nowIndicationsContainer == null) {
        break missingId;
      }

      id = R.id.nowText;
      TextView nowText = ViewBindings.findChildViewById(rootView, id);
      if (nowText == null) {
        break missingId;
      }

      id = R.id.thenIndicationImage;
      ImageView thenIndicationImage = ViewBindings.findChildViewById(rootView, id);
      if (thenIndicationImage == null) {
        break missingId;
      }

      id = R.id.thenIndicationText;
      TextView thenIndicationText = ViewBindings.findChildViewById(rootView, id);
      if (thenIndicationText == null) {
        break missingId;
      }

      id = R.id.thenIndicationsContainer;
      ConstraintLayout thenIndicationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (thenIndicationsContainer == null) {
        break missingId;
      }

      id = R.id.thenText;
      TextView thenText = ViewBindings.findChildViewById(rootView, id);
      if (thenText == null) {
        break missingId;
      }

      // The root itself is cast, not looked up. A root that is not a ConstraintLayout throws
      // ClassCastException here, even after all twelve lookups have succeeded.
      return new FragmentNavigationBinding((ConstraintLayout) rootView, calculatingRouteContainer,
          calculatingText, indicationImage, indicationProgress, indicationText, navigationContainer,
          nowIndicationsContainer, nowText, thenIndicationImage, thenIndicationText,
          thenIndicationsContainer, thenText);
    }
    // Reached only through a break. Example: if every view up to nowText is found but
    // thenIndicationImage is absent, id holds R.id.thenIndicationImage, and the message ends with
    // its resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
