/*
 * One page of the first-steps tutorial, built the same way as the buildings tutorial page.
 * Position and count are set before the view exists, and the page image comes from position. The
 * done button is shown only on the last page and calls the VoidCallback delegate.
 */
package es.zaltaren.maps.library.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import es.zaltaren.maps.internal.VoidCallback;
import es.zaltaren.maps.library.R;

public class FirstStepsTutorialPageFragment extends Fragment {

    public int position, count;
    public ImageView imageView;
    public Button doneButton;
    public VoidCallback delegate;

    /**
     * Indexes 0 to 6 each have their own image; any other index falls back to the image for index
     * 1.
     */
    public final int getPageDrawable(final int index) {
        switch (index) {
            case 0:
                return R.drawable.zaltaren_first_steps_0;
            case 1:
                return R.drawable.zaltaren_first_steps_1;
            case 2:
                return R.drawable.zaltaren_first_steps_2;
            case 3:
                return R.drawable.zaltaren_first_steps_3;
            case 4:
                return R.drawable.zaltaren_first_steps_4;
            case 5:
                return R.drawable.zaltaren_first_steps_5;
            case 6:
                return R.drawable.zaltaren_first_steps_6;
            default:
                return R.drawable.zaltaren_first_steps_1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView =  (ViewGroup) inflater.inflate(
                R.layout.zaltaren_first_steps_tutorial_layout, container, false);

        imageView = rootView.findViewById(R.id.first_step_tut_page_image);
        imageView.setBackgroundResource(getPageDrawable(position));

        doneButton = rootView.findViewById(R.id.btn_done);
        // With count 7, only position 6 gets a visible button; the other pages keep the button's
        // space but hide it.
        doneButton.setVisibility(position == this.count - 1 ? View.VISIBLE : View.INVISIBLE);
        // delegate is looked up at click time, so it must be set by then.
        doneButton.setOnClickListener((view) -> this.delegate.onDone());

        return rootView;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setCount(final int count) {
        this.count = count;
    }

}
