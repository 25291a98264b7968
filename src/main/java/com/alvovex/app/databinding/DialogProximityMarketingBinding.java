/*
 * Gives typed access to the dialog_proximity_marketing layout, which holds a header, description,
 * image, close button, close-window text and show-more text under a ConstraintLayout root. The
 * inflate overloads create the tree and pass it to bind. bind finds all six children by ID before
 * calling the private constructor, so a returned binding never holds a null view. If a view is
 * absent, bind throws a NullPointerException naming the first absent view.
 */
package com.alvovex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvovex.app.R;

/**
 * closeButton and closeWindow are separate views: the first is an ImageView and the second a
 * TextView, each bound to its own ID.
 */
public final class DialogProximityMarketingBinding implements ViewBinding {
    public final ImageView closeButton;
    public final TextView closeWindow;
    public final TextView description;
    public final TextView header;
    public final ImageView image;
    public final TextView showMore;
    private final ConstraintLayout rootView;

    private DialogProximityMarketingBinding(ConstraintLayout rootView, ImageView closeButton, TextView closeWindow, TextView description, TextView header, ImageView image, TextView showMore) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.closeWindow = closeWindow;
        this.description = description;
        this.header = header;
        this.image = image;
        this.showMore = showMore;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static DialogProximityMarketingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches the root itself. When attachToParent is true, the root is added to
     * parent afterwards, which then must not be null.
     */
    public static DialogProximityMarketingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_proximity_marketing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step assigns the next ID to id before the lookup, so the ID of the first view not found
     * stays in id when the nested checks fall through. For example, with header absent, three
     * lookups succeed, id becomes R.id.header, and image and showMore are skipped.
     */
    public static DialogProximityMarketingBinding bind(View rootView) {
        int id = R.id.closeButton;
        ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
            id = R.id.closeWindow;
            TextView closeWindow = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (closeWindow != null) {
                id = R.id.description;
                TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (description != null) {
                    id = R.id.header;
                    TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (header != null) {
                        id = R.id.image;
                        ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (image != null) {
                            id = R.id.showMore;
                            TextView showMore = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (showMore != null) {
                                // A root that is not a ConstraintLayout throws ClassCastException
                                // here, after all six children were already found.
                                return new DialogProximityMarketingBinding((ConstraintLayout) rootView, closeButton, closeWindow, description, header, image, showMore);
                            }
                        }
                    }
                }
            }
        }
        // Turns the failing ID into its resource name for the message, e.g.
        // "com.alvovex.app:id/showMore".
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
