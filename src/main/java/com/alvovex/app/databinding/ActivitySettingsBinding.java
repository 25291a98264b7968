/*
 * Wraps an inflated settings layout so callers reach its root ConstraintLayout and the fragment
 * container without looking views up by hand. Both inflate overloads inflate the layout and pass
 * the root to bind, which finds the container by ID and builds the binding, or throws when the
 * container is absent.
 */
package com.alvovex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvovex.app.R;

/**
 * Holds the views of activity_settings: the container that hosts the nav_settings graph under a
 * ConstraintLayout root.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView registerContainerFragment;

  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView registerContainerFragment) {
    this.rootView = rootView;
    this.registerContainerFragment = registerContainerFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so the returned root is the
    // layout's own root and never the parent. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup break out to one error path, which turns the numeric
    // ID into its resource name for the exception message.
    missingId: {
      id = R.id.register_container_fragment;
      FragmentContainerView registerContainerFragment = ViewBindings.findChildViewById(rootView, id);
      if (registerContainerFragment == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((ConstraintLayout) rootView, registerContainerFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
