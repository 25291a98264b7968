/*
 * Gives typed access to the dialog_libraries layout, whose close image and LinearLayout container
 * sit under a ConstraintLayout root. The inflate overloads build the tree and pass it to bind.
 * bind returns a binding only after finding both children, and otherwise throws with the missing
 * ID.
 */
package com.alvovex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvovex.app.R;

public final class DialogLibrariesBinding implements ViewBinding {
    public final ImageView closeButton;
    public final LinearLayout librariesContainer;
    private final ConstraintLayout rootView;

    private DialogLibrariesBinding(ConstraintLayout rootView, ImageView closeButton, LinearLayout librariesContainer) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.librariesContainer = librariesContainer;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static DialogLibrariesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogLibrariesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_libraries, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * closeButton is searched first, so if both views are missing the exception names closeButton.
     * The container is looked up only once the close image has been found.
     */
    public static DialogLibrariesBinding bind(View rootView) {
        int id = R.id.closeButton;
        ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
            id = R.id.librariesContainer;
            LinearLayout librariesContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (librariesContainer != null) {
                // The root is cast to ConstraintLayout only at this point, after both lookups have
                // succeeded.
                return new DialogLibrariesBinding((ConstraintLayout) rootView, closeButton, librariesContainer);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
