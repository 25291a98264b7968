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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.alvovex.app.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The root of the inflated layout, returned by getRoot. It is the view given to bind, cast, and
   * is not found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final TextView copyrightInfo;

  /**
   * disabilitySwitch and voiceIndicationsSwitch are typed SwitchMaterial. The views under their
   * ids must be of that class, or bind throws ClassCastException on assignment.
   */
  @NonNull
  public final SwitchMaterial disabilitySwitch;

  @NonNull
  public final TextView facilityName;

  @NonNull
  public final TextView libs;

  @NonNull
  public final ConstraintLayout mainToolbar;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView termsAndConditions;

  @NonNull
  public final TextView versionInfo;

  @NonNull
  public final SwitchMaterial voiceIndicationsSwitch;

  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backArrow,
      @NonNull TextView copyrightInfo, @NonNull SwitchMaterial disabilitySwitch,
      @NonNull TextView facilityName, @NonNull TextView libs,
      @NonNull ConstraintLayout mainToolbar, @NonNull TextView privacyPolicy,
      @NonNull TextView termsAndConditions, @NonNull TextView versionInfo,
      @NonNull SwitchMaterial voiceIndicationsSwitch) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.copyrightInfo = copyrightInfo;
    this.disabilitySwitch = disabilitySwitch;
    this.facilityName = facilityName;
    this.libs = libs;
    this.mainToolbar = mainToolbar;
    this.privacyPolicy = privacyPolicy;
    this.termsAndConditions = termsAndConditions;
    this.versionInfo = versionInfo;
    this.voiceIndicationsSwitch = voiceIndicationsSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller adds the returned root wherever it is
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching, so inflate returns this layout's root and not the
    // parent; the addView below attaches instead. If attachToParent is true and parent is null,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break out of this block leaves id pointing
    // at the view that was missing. Views after it are not looked up.
    missingId: {
      id = R.id.backArrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.copyrightInfo;
      TextView copyrightInfo = ViewBindings.findChildViewById(rootView, id);
      if (copyrightInfo == null) {
        break missingId;
      }

      id = R.id.disabilitySwitch;
      SwitchMaterial disabilitySwitch = ViewBindings.findChildViewById(rootView, id);
      if (disabilitySwitch == null) {
        break missingId;
      }

      id = R.id.facilityName;
      TextView facilityName = ViewBindings.findChildViewById(rootView, id);
      if (facilityName == null) {
        break missingId;
      }

      id = R.id.libs;
      TextView libs = ViewBindings.findChildViewById(rootView, id);
      if (libs == null) {
        break missingId;
      }

      id = R.id.mainToolbar;
      ConstraintLayout mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.termsAndConditions;
      TextView termsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditions == null) {
        break missingId;
      }

      id = R.id.versionInfo;
      TextView versionInfo = ViewBindings.findChildViewById(rootView, id);
      if (versionInfo == null) {
        break missingId;
      }

      id = R.id.voiceIndicationsSwitch;
      SwitchMaterial voiceIndicationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (voiceIndicationsSwitch == null) {
        break missingId;
      }

      // Reached only after all ten lookups have returned views. A root that is not a
      // ConstraintLayout still throws ClassCastException at this cast.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, backArrow, copyrightInfo,
          disabilitySwitch, facilityName, libs, mainToolbar, privacyPolicy, termsAndConditions,
          versionInfo, voiceIndicationsSwitch);
    }
    // Example: with backArrow through libs present but mainToolbar absent, id holds
    // R.id.mainToolbar. The message then reads Missing required view with ID: followed by its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
