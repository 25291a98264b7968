/*
 * Shows a seven-step first-use tutorial as swipeable pages in a ViewPager2, one
 * FirstStepsTutorialPageFragment per page. The adapter builds each page with its position, the
 * total count and this activity as delegate. The page calls onDone to close the tutorial. Back
 * moves to the previous page until the first page is reached, and only then leaves the activity.
 */
package es.zaltaren.maps.library.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import es.zaltaren.maps.internal.VoidCallback;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.fragments.FirstStepsTutorialPageFragment;

public class FirstStepsTutorialActivity extends FragmentActivity implements VoidCallback {

    public ViewPager2 viewPager;
    public FragmentStateAdapter pagerAdapter;

    @Override
    public void onDone() {
        this.finish();
    }

    /**
     * Pages that the fragment manager restores after recreation do not pass through
     * createFragment, so the delegate is set again here. Otherwise onDone would not reach the new
     * activity.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof FirstStepsTutorialPageFragment) {
            ((FirstStepsTutorialPageFragment) fragment).delegate = this;
        }
    }

    @Override
    public void onBackPressed() {
        // Index 0 is the first of pages 0 to 6; for example, from page 3 Back shows page 2.
        if (viewPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zaltaren_activity_first_tutorial_screen_slide);
        viewPager = findViewById(R.id.pager);

        // Attach a FragmentStateAdapter to the ViewPager.
        pagerAdapter = new FirstStepsPagerAdapter(getSupportFragmentManager(), getLifecycle());
        viewPager.setAdapter(pagerAdapter);
    }

    public class FirstStepsPagerAdapter extends FragmentStateAdapter {

        public FirstStepsPagerAdapter(FragmentManager fm, Lifecycle lifecycle) {
            super(fm, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            FirstStepsTutorialPageFragment firstSteps = new FirstStepsTutorialPageFragment();
            firstSteps.delegate = FirstStepsTutorialActivity.this;
            firstSteps.setPosition(position);
            // The count comes from getItemCount, so every page gets 7 and the page total is set in
            // one place.
            firstSteps.setCount(getItemCount());
            return firstSteps;
        }

        @Override
        public int getItemCount() {
            // This fixed value sets how many pages exist and the count that each page is given.
            return 7;
        }
    }
}
