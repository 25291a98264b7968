/*
 * Binds the search_view layout: a ConstraintLayout root holding the ImageView clearTextIcon, the
 * EditText searchEditText and the ImageView voiceSearchButton. inflate creates the tree from the
 * resource, optionally adds it to a parent, then calls bind. bind checks the three ids in that
 * order and returns a binding only when all are present; otherwise it throws with the first
 * missing one.
 */
package com.alvovex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvovex.app.R;

public final class SearchViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView clearTextIcon;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ImageView voiceSearchButton;

  private SearchViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView clearTextIcon,
      @NonNull EditText searchEditText, @NonNull ImageView voiceSearchButton) {
    this.rootView = rootView;
    this.clearTextIcon = clearTextIcon;
    this.searchEditText = searchEditText;
    this.voiceSearchButton = voiceSearchButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root view keeps its own layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so the returned view is the ConstraintLayout root itself.
    // The parent only supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.search_view, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchViewBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // Lookups run in a fixed order: clearTextIcon, searchEditText, voiceSearchButton. If the first
    // two are missing, the error reports clearTextIcon.
    missingId: {
      id = R.id.clearTextIcon;
      ImageView clearTextIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearTextIcon == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.voiceSearchButton;
      ImageView voiceSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceSearchButton == null) {
        break missingId;
      }

      // The cast assumes the root of search_view is a ConstraintLayout.
      return new SearchViewBinding((ConstraintLayout) rootView, clearTextIcon, searchEditText,
          voiceSearchButton);
    }
    // getResourceName gives the package:type/entry form of id, so the message names the view, not
    // a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
