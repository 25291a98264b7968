/*
 * Holds typed references to the views of the item_third_party_library layout: a LinearLayout root
 * and three TextView children found by the ids libraryDescription, libraryLink and libraryName.
 * Both inflate overloads build the view tree and pass it to bind. bind looks up each child by id
 * and creates the binding only when all three exist; otherwise it throws, naming the first id it
 * could not find.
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

import com.alvovex.app.R;

public final class ItemThirdPartyLibraryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView libraryDescription;

  @NonNull
  public final TextView libraryLink;

  @NonNull
  public final TextView libraryName;

  /**
   * Private, so every instance comes from bind after all three children were found non-null.
   */
  private ItemThirdPartyLibraryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView libraryDescription, @NonNull TextView libraryLink,
      @NonNull TextView libraryName) {
    this.rootView = rootView;
    this.libraryDescription = libraryDescription;
    this.libraryLink = libraryLink;
    this.libraryName = libraryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThirdPartyLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThirdPartyLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so inflate returns the layout root, not the parent.
    // Passing parent still lets the root's layout params be built for that container. Attaching,
    // when asked, happens on the next line.
    View root = inflater.inflate(R.layout.item_third_party_library, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThirdPartyLibraryBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // id is set before each lookup, so after a break it still holds the id that came back null.
    missingId: {
      id = R.id.libraryDescription;
      TextView libraryDescription = ViewBindings.findChildViewById(rootView, id);
      if (libraryDescription == null) {
        break missingId;
      }

      id = R.id.libraryLink;
      TextView libraryLink = ViewBindings.findChildViewById(rootView, id);
      if (libraryLink == null) {
        break missingId;
      }

      id = R.id.libraryName;
      TextView libraryName = ViewBindings.findChildViewById(rootView, id);
      if (libraryName == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type makes this cast throw
      // ClassCastException.
      return new ItemThirdPartyLibraryBinding((LinearLayout) rootView, libraryDescription,
          libraryLink, libraryName);
    }
    // Turns the numeric id into its full resource name. If only libraryLink is absent, the name
    // ends in id/libraryLink.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
