/*
 * Provides the overlay for placing a custom POI: a fixed marker with save and cancel buttons.
 * Every control starts hidden; showSelectCustomPoiEditButtons reveals them and
 * hideSelectCustomPoiEditButtons removes them. A layout listener records the marker's anchor point
 * once, and a save tap hands that point to the SelectCustomPoiPresenter given through
 * setPresenter, while cancel calls its onCancel. The fragment shows and hides itself through its
 * parent's child fragment manager.
 */
package es.zaltaren.maps.library.ui.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import es.zaltaren.maps.internal.SelectCustomPoiPresenter;
import es.zaltaren.maps.library.R;

public class SelectCustomPoiFragment extends Fragment {

    /**
     * Must be set before the save or cancel buttons become visible, since their listeners call it
     * without a check.
     */
    public SelectCustomPoiPresenter presenter;

    public AppCompatImageButton saveButton;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton positioningDummy;
    public ImageButton selectLocationMarker;
    public Point markerPoint;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.zaltaren_select_custom_poi_view, container, false);
        saveButton = rootView.findViewById(R.id.zaltaren_save_location);
        cancelButton = rootView.findViewById(R.id.zaltaren_cancel);
        positioningDummy = rootView.findViewById(R.id.zaltaren_positioning_dummy);
        selectLocationMarker = rootView.findViewById(R.id.zaltaren_select_location_marker);
        saveButton.setVisibility(View.GONE);
        // markerPoint is read at tap time, so it is still null if the layout listener has not
        // fired yet.
        saveButton.setOnClickListener(view -> presenter.onSaveLocation(markerPoint));
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(view -> presenter.onCancel());
        positioningDummy.setVisibility(View.INVISIBLE);
        selectLocationMarker.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Once the marker is laid out, compute its anchor point a single time
                if(selectLocationMarker.isShown() && markerPoint == null) {
                    // The point is the horizontal center, at 1.5 heights below the marker's top.
                    // Example: a marker at (100, 200) sized 40×60 gives (120, 290).
                    markerPoint = new Point((int) selectLocationMarker.getX() + selectLocationMarker.getWidth() / 2, (int) selectLocationMarker.getY() + (int) (selectLocationMarker.getHeight() * 1.5));
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public void setPresenter(SelectCustomPoiPresenter presenter) {
        this.presenter = presenter;
    }

    public void showUserInterface() {
        // Without a parent fragment, nothing happens. commitNow applies the change synchronously,
        // before the method returns.
        if (getParentFragment() != null) {
            FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).show(this).commitNowAllowingStateLoss();
        }
    }

    public void hideUserInterface() {
        if (getParentFragment() != null) {
            FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).hide(this).commitNowAllowingStateLoss();
        }
    }

    public void showSelectCustomPoiEditButtons() {
        saveButton.setVisibility(View.VISIBLE);
        selectLocationMarker.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        positioningDummy.setVisibility(View.INVISIBLE);
    }

    public void hideSelectCustomPoiEditButtons() {
        saveButton.setVisibility(View.GONE);
        selectLocationMarker.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        // Unlike showSelectCustomPoiEditButtons, which leaves the dummy INVISIBLE, hiding makes it
        // GONE so it no longer takes up layout space.
        positioningDummy.setVisibility(View.GONE);

    }
}
