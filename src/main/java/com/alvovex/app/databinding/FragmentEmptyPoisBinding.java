/*
 * Ties the views of the empty-points layout to typed fields. Both inflate overloads end in bind,
 * which finds the image and title by id and throws a NullPointerException naming the first one
 * missing. The root is kept twice, as the private field returned by getRoot and as the public
 * emptyView field, so both refer to one ConstraintLayout.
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

import com.alvovex.app.R;

public final class FragmentEmptyPoisBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView emptyImageView;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final ConstraintLayout emptyView;

  private FragmentEmptyPoisBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView emptyImageView, @NonNull TextView emptyTitle,
      @NonNull ConstraintLayout emptyView) {
    this.rootView = rootView;
    this.emptyImageView = emptyImageView;
    this.emptyTitle = emptyTitle;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmptyPoisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmptyPoisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so inflate returns this layout's root rather than the
    // parent, and bind gets that root. Attaching is done by addView below, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_empty_pois, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmptyPoisBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup skip the constructor. id always holds the id of the
    // lookup just tried, so after a break it names the missing view.
    missingId: {
      id = R.id.emptyImageView;
      ImageView emptyImageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyImageView == null) {
        break missingId;
      }

      id = R.id.emptyTitle;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      // The root itself is cast, not searched for. It must be a ConstraintLayout or this throws
      // ClassCastException.
      ConstraintLayout emptyView = (ConstraintLayout) rootView;

      return new FragmentEmptyPoisBinding((ConstraintLayout) rootView, emptyImageView, emptyTitle,
          emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
