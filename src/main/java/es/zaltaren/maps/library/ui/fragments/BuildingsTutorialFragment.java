/*
 * One page of the buildings tutorial. The owner sets position, count and delegate before the view
 * is built. onCreateView picks the page image from position and shows the done button only on the
 * last page, where it calls the ResetCallback.
 */
package es.zaltaren.maps.library.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import es.zaltaren.maps.internal.ResetCallback;
import es.zaltaren.maps.library.R;

public class BuildingsTutorialFragment extends Fragment {

    public int position, count;

    public Button doneButton;
    public ImageView imageView;
    public ResetCallback delegate;

    /**
     * Indexes 0 to 4 map to the five building images; any other index gets the calibration image.
     */
    public final int getPageDrawable(final int index) {
        switch (index) {
            case 0:
                return R.drawable.zaltaren_buildings_0;
            case 1:
                return R.drawable.zaltaren_buildings_1;
            case 2:
                return R.drawable.zaltaren_buildings_2;
            case 3:
                return R.drawable.zaltaren_buildings_3;
            case 4:
                return R.drawable.zaltaren_buildings_4;
            default:
                return R.drawable.zaltaren_how_to_calibrate_1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView =  (ViewGroup) inflater.inflate(
                R.layout.zaltaren_buildings_tutorial_fragment, container, false);

        imageView =
                rootView.findViewById(R.id.buildings_tutorial_image);
        // position must be set before onCreateView; the field defaults to 0, the first page.
        imageView.setBackgroundResource(getPageDrawable(position));

        doneButton = rootView.findViewById(R.id.btn_buildings_tutorial_done);
        // With count 5, only position 4 shows the button, and INVISIBLE keeps its space so every
        // page lays out alike. With count 0, no page shows it.
        doneButton.setVisibility(position == count - 1 ? View.VISIBLE : View.INVISIBLE);
        // delegate is read when the button is clicked, so it can be set any time before the tap.
        doneButton.setOnClickListener((view) -> delegate.onReset());

        return rootView;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setCount(final int count) {
        this.count = count;
    }

}
