/*
 * Gives typed access to the views of the choose_floor_view layout, which has three floor labels,
 * up and down arrow images and their container, all under a LinearLayout root. The inflate
 * overloads build the tree and bind looks up the six children by ID, constructing the binding only
 * when all six are present. Otherwise it throws a NullPointerException that names the first
 * missing ID.
 */
package com.alvovex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvovex.app.R;

public final class ChooseFloorViewBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, typed as LinearLayout because bind casts the root
     * to that class.
     */
    private final LinearLayout rootView;
    public final TextView floorBottom;
    public final LinearLayout floorContainer;
    public final ImageView floorDown;
    public final TextView floorMiddle;
    public final TextView floorTop;
    public final ImageView floorUp;

    private ChooseFloorViewBinding(LinearLayout rootView, TextView floorBottom, LinearLayout floorContainer, ImageView floorDown, TextView floorMiddle, TextView floorTop, ImageView floorUp) {
        this.rootView = rootView;
        this.floorBottom = floorBottom;
        this.floorContainer = floorContainer;
        this.floorDown = floorDown;
        this.floorMiddle = floorMiddle;
        this.floorTop = floorTop;
        this.floorUp = floorUp;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ChooseFloorViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is told not to attach, and the root is added to parent afterwards; a null
     * parent with attachToParent true fails at addView.
     */
    public static ChooseFloorViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.choose_floor_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups run in declaration order, and id is overwritten before each one, so when a
     * lookup returns null the loop of nested checks falls through with id naming that view. For
     * example, if floorTop is missing, id ends as R.id.floorTop and floorUp is never looked up.
     */
    public static ChooseFloorViewBinding bind(View rootView) {
        int id = R.id.floorBottom;
        TextView floorBottom = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (floorBottom != null) {
            id = R.id.floorContainer;
            LinearLayout floorContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (floorContainer != null) {
                id = R.id.floorDown;
                ImageView floorDown = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (floorDown != null) {
                    id = R.id.floorMiddle;
                    TextView floorMiddle = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (floorMiddle != null) {
                        id = R.id.floorTop;
                        TextView floorTop = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (floorTop != null) {
                            id = R.id.floorUp;
                            ImageView floorUp = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (floorUp != null) {
                                // Casting the root assumes the layout's top-level view is a
                                // LinearLayout, and a different root type throws
                                // ClassCastException here.
                                return new ChooseFloorViewBinding((LinearLayout) rootView, floorBottom, floorContainer, floorDown, floorMiddle, floorTop, floorUp);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the integer ID into its full name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
