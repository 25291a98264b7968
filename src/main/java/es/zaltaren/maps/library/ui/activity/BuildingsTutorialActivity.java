package es.zaltaren.maps.library.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import es.zaltaren.maps.internal.ResetCallback;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.fragments.BuildingsTutorialFragment;

/**
 * Five-step tutorial. Every page gets this activity as its delegate, so a reset from any page
 * finishes the whole activity.
 */
public class BuildingsTutorialActivity extends FragmentActivity implements ResetCallback {

    public ViewPager viewPager;
    public PagerAdapter pagerAdapter;

    @Override
    public void onReset() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // This reads viewPager, which is only assigned in onCreate. Back steps one page left until
        // the first page, then leaves.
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

        setContentView(R.layout.zaltaren_activity_buildings_tutorial);
        viewPager = findViewById(R.id.building_creation_pager);

        // Attach a PagerAdapter to the ViewPager.
        pagerAdapter = new BuildingsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    public class BuildingsPagerAdapter extends FragmentStatePagerAdapter {

        public BuildingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // This is a fixed page count. getItem also passes it to every page through setCount,
            // so the positions run from 0 to 4.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            BuildingsTutorialFragment buildingsTutorialFragment = new BuildingsTutorialFragment();
            // The delegate is set before the page is returned, so onReset from that page reaches
            // this activity.
            buildingsTutorialFragment.delegate = BuildingsTutorialActivity.this;
            buildingsTutorialFragment.setPosition(position);
            buildingsTutorialFragment.setCount(getCount());
            return buildingsTutorialFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages restored after recreation skip getItem, so the delegate is set here as well.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BuildingsTutorialFragment) {
                ((BuildingsTutorialFragment) item).delegate = BuildingsTutorialActivity.this;
            }
            return item;
        }
    }
}
