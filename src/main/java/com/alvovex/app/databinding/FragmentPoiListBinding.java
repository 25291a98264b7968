/*
 * Wraps the point-list layout, whose root LinearLayout is the only view it exposes, so poiHolder
 * and getRoot return the same object. bind does no id lookups, so it cannot report a missing view.
 */
package com.alvovex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvovex.app.R;

public final class FragmentPoiListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout poiHolder;

  private FragmentPoiListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout poiHolder) {
    this.rootView = rootView;
    this.poiHolder = poiHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPoiListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPoiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_poi_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPoiListBinding bind(@NonNull View rootView) {
    // Only a null root fails here, with a NullPointerException carrying the message rootView. A
    // non-null root that is not a LinearLayout fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout poiHolder = (LinearLayout) rootView;

    return new FragmentPoiListBinding((LinearLayout) rootView, poiHolder);
  }
}
