/*
 * Gives typed access to the views of the activity_main layout. Either inflate overload builds the
 * view tree and passes it to bind. bind looks up thirteen required child views by ID and hands
 * them, with the root, to the private constructor, so every field of a built binding refers to a
 * view that was found. Callers read the views through the public final fields and the root through
 * getRoot, and none of them is reassigned after construction. If any of the views is missing, bind
 * throws instead of returning a partial binding.
 */
package com.alvovex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.alvovex.app.R;
import com.alvovex.app.ui.ChooseFloorView;

/**
 * Each public field holds the child whose ID has the same name in activity_main, and the root is
 * reached only through getRoot.
 */
public final class ActivityMainBinding implements ViewBinding {
    public final FragmentContainerView bottomSheetFragment;
    public final NestedScrollView bottomSheetWrapper;
    public final ChooseFloorView chooseFloorView;
    public final ImageView disabledAccessButton;
    public final ImageView facilityLogo;
    public final TextView facilityName;
    public final MaterialButton finishNavigation;
    public final CoordinatorLayout mainBottomsheetWrapper;
    public final ConstraintLayout mainToolbar;
    public final FrameLayout mapsLibraryTarget;
    public final ImageView moreSettings;
    public final FragmentContainerView navigationFragment;
    /**
     * The root that bind was given, stored as the ConstraintLayout it was cast to.
     */
    private final ConstraintLayout rootView;
    public final FragmentContainerView poiFragment;

    /**
     * Private, so bind is the only way to create an instance, and it calls this only after all
     * thirteen lookups returned non-null views.
     */
    private ActivityMainBinding(ConstraintLayout rootView, FragmentContainerView bottomSheetFragment, NestedScrollView bottomSheetWrapper, ChooseFloorView chooseFloorView, ImageView disabledAccessButton, ImageView facilityLogo, TextView facilityName, MaterialButton finishNavigation, CoordinatorLayout mainBottomsheetWrapper, ConstraintLayout mainToolbar, FrameLayout mapsLibraryTarget, ImageView moreSettings, FragmentContainerView navigationFragment, FragmentContainerView poiFragment) {
        this.rootView = rootView;
        this.bottomSheetFragment = bottomSheetFragment;
        this.bottomSheetWrapper = bottomSheetWrapper;
        this.chooseFloorView = chooseFloorView;
        this.disabledAccessButton = disabledAccessButton;
        this.facilityLogo = facilityLogo;
        this.facilityName = facilityName;
        this.finishNavigation = finishNavigation;
        this.mainBottomsheetWrapper = mainBottomsheetWrapper;
        this.mainToolbar = mainToolbar;
        this.mapsLibraryTarget = mapsLibraryTarget;
        this.moreSettings = moreSettings;
        this.navigationFragment = navigationFragment;
        this.poiFragment = poiFragment;
    }

    /**
     * Returns the root as its concrete ConstraintLayout type rather than the plain View that
     * ViewBinding declares, so callers need no cast.
     */
    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container; use the
     * three-argument form when the view is to be placed in one.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes parent to the inflater only so the root's layout params are generated for that
     * container, and attaches it separately afterwards; parent must be non-null when
     * attachToParent is true, or addView throws a NullPointerException.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up one at a time in a fixed order and reuses id for the current lookup, so a
     * null result leaves id set to that view's ID. For example, if chooseFloorView is absent, the
     * first two lookups succeed, id becomes R.id.chooseFloorView, and the remaining ten views are
     * never searched.
     */
    public static ActivityMainBinding bind(View rootView) {
        int id = R.id.bottomSheetFragment;
        // findChildViewById searches the views below rootView, not rootView itself, and each cast
        // assumes the view with that ID has the declared class; a mismatch throws
        // ClassCastException.
        FragmentContainerView bottomSheetFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
        if (bottomSheetFragment != null) {
            id = R.id.bottomSheetWrapper;
            NestedScrollView bottomSheetWrapper = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetWrapper != null) {
                id = R.id.chooseFloorView;
                ChooseFloorView chooseFloorView = (ChooseFloorView) ViewBindings.findChildViewById(rootView, id);
                if (chooseFloorView != null) {
                    id = R.id.disabledAccessButton;
                    ImageView disabledAccessButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (disabledAccessButton != null) {
                        id = R.id.facilityLogo;
                        ImageView facilityLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (facilityLogo != null) {
                            id = R.id.facilityName;
                            TextView facilityName = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (facilityName != null) {
                                id = R.id.finishNavigation;
                                MaterialButton finishNavigation = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                if (finishNavigation != null) {
                                    id = R.id.mainBottomsheetWrapper;
                                    CoordinatorLayout mainBottomsheetWrapper = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (mainBottomsheetWrapper != null) {
                                        id = R.id.mainToolbar;
                                        ConstraintLayout mainToolbar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (mainToolbar != null) {
                                            id = R.id.mapsLibraryTarget;
                                            FrameLayout mapsLibraryTarget = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (mapsLibraryTarget != null) {
                                                id = R.id.moreSettings;
                                                ImageView moreSettings = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (moreSettings != null) {
                                                    id = R.id.navigationFragment;
                                                    FragmentContainerView navigationFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
                                                    if (navigationFragment != null) {
                                                        id = R.id.poiFragment;
                                                        FragmentContainerView poiFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
                                                        if (poiFragment != null) {
                                                            // The root is cast only after every child was found,
                                                            // so a root that is not a ConstraintLayout fails
                                                            // here with ClassCastException rather than with the
                                                            // missing-view message.
                                                            return new ActivityMainBinding((ConstraintLayout) rootView, bottomSheetFragment, bottomSheetWrapper, chooseFloorView, disabledAccessButton, facilityLogo, facilityName, finishNavigation, mainBottomsheetWrapper, mainToolbar, mapsLibraryTarget, moreSettings, navigationFragment, poiFragment);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The message gives the full resource name, e.g.
        // "com.alvovex.app:id/poiFragment", rather than the raw integer.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
