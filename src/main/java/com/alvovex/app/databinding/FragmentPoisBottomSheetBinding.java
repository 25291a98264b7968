/*
 * Ties the bottom-sheet layout for browsing points to typed fields: a header, a search field,
 * floor tabs with their pager, a list of filtered points and an empty-state container. Both
 * inflate overloads pass the root to bind. bind finds all six views by id and fails with a
 * NullPointerException naming the first one missing.
 */
package com.alvovex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.alvovex.app.R;
import com.alvovex.app.ui.SearchView;

public final class FragmentPoisBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bottomsheetHeader;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final LinearLayout filteredPois;

  @NonNull
  public final TabLayout floorTabLayout;

  @NonNull
  public final ViewPager2 floorViewPager;

  /**
   * This is the app's own SearchView class from its ui package, not the platform widget. The view
   * under R.id.searchView must be of that class, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final SearchView searchView;

  private FragmentPoisBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bottomsheetHeader, @NonNull LinearLayout emptyView,
      @NonNull LinearLayout filteredPois, @NonNull TabLayout floorTabLayout,
      @NonNull ViewPager2 floorViewPager, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.bottomsheetHeader = bottomsheetHeader;
    this.emptyView = emptyView;
    this.filteredPois = filteredPois;
    this.floorTabLayout = floorTabLayout;
    this.floorViewPager = floorViewPager;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPoisBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPoisBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the root's layout params. addView below does the attaching,
    // so bind always gets this layout's root.
    View root = inflater.inflate(R.layout.fragment_pois_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPoisBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom and stop at the first null. id keeps the id of that lookup for the
    // error message after the block.
    missingId: {
      id = R.id.bottomsheetHeader;
      TextView bottomsheetHeader = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheetHeader == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.filteredPois;
      LinearLayout filteredPois = ViewBindings.findChildViewById(rootView, id);
      if (filteredPois == null) {
        break missingId;
      }

      id = R.id.floorTabLayout;
      TabLayout floorTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (floorTabLayout == null) {
        break missingId;
      }

      id = R.id.floorViewPager;
      ViewPager2 floorViewPager = ViewBindings.findChildViewById(rootView, id);
      if (floorViewPager == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, not searched for, so a root of a different type throws
      // ClassCastException here.
      return new FragmentPoisBottomSheetBinding((LinearLayout) rootView, bottomsheetHeader,
          emptyView, filteredPois, floorTabLayout, floorViewPager, searchView);
    }
    // Example: if floorTabLayout is absent, the header, empty view and filtered list are found
    // first. The break then leaves id at R.id.floorTabLayout, and its resource name ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
