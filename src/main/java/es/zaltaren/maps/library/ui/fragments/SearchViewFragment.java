/*
 * Provides the search toolbar and results list over the map. A SearchPresenter, created with this
 * fragment, receives each query change and open or close event, and it calls back into showSearch,
 * showResults, showNoResults and the related methods. onCreateView installs the toolbar as the
 * support action bar and requests an options menu. onViewCreated builds the results RecyclerView
 * and its adapter. onCreateOptionsMenu then wires the SearchView, and it uses recyclerView, so it
 * relies on the view having been created first. Tapped rows are sent to the presenter by selection
 * type, or they open the buildings tutorial.
 */
package es.zaltaren.maps.library.ui.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.zaltaren.maps.internal.MapSelection;
import es.zaltaren.maps.internal.FloorInfo;
import es.zaltaren.maps.internal.SearchPresenter;
import es.zaltaren.maps.internal.FloorNameRequest;
import es.zaltaren.maps.internal.NavigationDrawerHelper;
import es.zaltaren.maps.internal.ViewAnimations;
import es.zaltaren.maps.internal.RecyclerItemClickListener;
import es.zaltaren.maps.internal.LevelListDivider;
import es.zaltaren.maps.internal.BuildingsManager;
import es.zaltaren.maps.internal.LevelInfo;
import es.zaltaren.maps.internal.SearchResultAdapter;
import es.zaltaren.maps.internal.CustomPoiEntity;
import es.zaltaren.maps.internal.WayfindingView;
import es.zaltaren.maps.internal.SearchBuildingData;
import es.zaltaren.maps.internal.MapMarker2;
import es.zaltaren.maps.internal.SearchData;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.activity.BuildingsTutorialActivity;
import es.zaltaren.maps.library.ui.search.AbstractSearchViewFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchViewFragment extends AbstractSearchViewFragment {

    /**
     * Applied to the toolbar only in onViewCreated; a helper set after that point is stored but
     * not attached to the toolbar by this class.
     */
    public NavigationDrawerHelper drawerToggleHelper;
    public RecyclerView recyclerView;
    public SearchView searchView = null;
    public SearchResultAdapter resultsAdapter;
    public View resultsWrapper;
    /**
     * Kept so onCreateView can apply the last requested up-button state once the toolbar becomes
     * the action bar.
     */
    public boolean searchViewButtonVisible = true;
    public Toolbar toolbar;
    /**
     * Built at field initialisation with this fragment as its view, so it exists before any
     * lifecycle callback.
     */
    public SearchPresenter presenter = new SearchPresenter(this);

    public final void hideKeyboard(View view) {
        // Requires an attached activity; getActivity is not null-checked.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public final void styleSearchView(SearchView searchView) {
        // Search icon
        ImageView searchBtn = searchView.findViewById(androidx.appcompat.R.id.search_button);
        searchBtn.setImageResource(R.drawable.zaltaren_ic_action_search);

        // Search close icon
        ImageView closeBtn = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        closeBtn.setImageResource(R.drawable.zaltaren_ic_action_cancel);

        EditText searchPlate = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchPlate.setTextColor(Color.BLACK);
        searchPlate.setHintTextColor(Color.LTGRAY);
    }

    @Override
    public void changeToolbarTitle(String message) {
        // Titles sent before the fragment is resumed or before the toolbar exists are dropped, not
        // queued.
        if (isResumed() && toolbar != null) {
            toolbar.setTitle(message);
        }
    }

    @Override
    public String getFloorName(List<MapMarker2> customPois, FloorInfo floor, FloorNameRequest buildingInfo) {
        int floorIndex = 0;
        String floorName = "0";

        for (MapMarker2 customPoi : customPois) {
            if (customPoi.poi.getIdentifier().equals(Integer.toString(floor.getFloorId()))
                    && customPoi.poi.getFloorIdentifier().equals(Integer.toString(floor.getFloorIndex()))
            ) {
                floorIndex = customPoi.floorId;
            }
        }
        for (LevelInfo floorInfo : buildingInfo.floors) {
            if (floorInfo.levelId == floorIndex) {
                floorName = floorInfo.getFloorName();
            }
        }

        return floorName;
    }

    @Override
    public WayfindingView getPresenter() {
        return presenter;
    }

    @Override
    public void hideSearchFragment() {
        if (!isDetached()) {
            final FragmentManager fm = getParentFragmentManager();
            // commitAllowingStateLoss avoids an exception when this runs after the activity saved
            // its state, at the cost of the hide not being restored.
            fm.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).hide(this).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean isSearchVisible() {
        // A non-null recyclerView shows that onViewCreated ran, which also assigns resultsWrapper
        // just before it.
        return recyclerView != null && resultsWrapper.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onClose() {
        ViewAnimations.fadeOut(resultsWrapper);
        resultsWrapper.setVisibility(View.GONE);

        presenter.closeSearch();

        if (searchView != null) {
            searchView.onActionViewCollapsed();
        }
        setSearchViewButtonVisible(false);
        toolbar.setBackgroundResource(R.drawable.zaltaren_rounded_appbar);
        return super.onClose();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.zaltaren_toolbar_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Configure the search info and add any event listeners
        if (searchItem != null) {
            // The action view comes from the inflated zaltaren_toolbar_menu; styling happens
            // before any listener is attached.
            searchView = (SearchView) searchItem.getActionView();
            styleSearchView(searchView);
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

            // Submit is consumed without action, because results are already refreshed on every
            // change. A change returns false so the SearchView keeps its default handling.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    presenter.search(s);
                    return false;
                }
            });

            searchView.setOnCloseListener(this::onClose);
            searchView.setOnSearchClickListener(view -> presenter.openSearch());
            // Any touch on the results list hides the keyboard. Returning false lets scrolling and
            // item clicks proceed.
            recyclerView.setOnTouchListener((view, motionEvent) -> {
                hideKeyboard(view);
                return false;
            });

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zaltaren_menu_search_view, container, false);
        toolbar = view.findViewById(R.id.toolbar_search);
        toolbar.setTitle(getSearchViewPlaceholder());
        toolbar.setTitleTextAppearance(getActivity(), R.style.zaltaren_toolbarText);
        // Tapping anywhere on the toolbar expands the SearchView, which is set only once
        // onCreateOptionsMenu has run.
        toolbar.setOnClickListener(v -> searchView.setIconified(false));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view1 -> onClose());
        setSearchViewButtonVisible(searchViewButtonVisible);
        // Needed for onCreateOptionsMenu to be called, which is where searchView is created.
        setHasOptionsMenu(true);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        resultsWrapper = view.findViewById(R.id.recycler_search_results_wrapper);

        recyclerView = view.findViewById(R.id.recycler_search_results);

        // Improve performance if the content of the list does not change
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new LevelListDivider(getContext()));

        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // item click listener
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view1, position) -> {
            // A null selection, or an UNDEFINED row tapped with an empty query, opens the
            // tutorial. REORDER_TO_FRONT brings a running tutorial instance forward instead of
            // stacking a new one.
            MapSelection selection = resultsAdapter.getItem(position);

            if (selection == null || (searchView.getQuery().length() == 0 && selection.getType() == MapSelection.Type.UNDEFINED)) {
                Intent i = new Intent(getContext(), BuildingsTutorialActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                return;
            }

            // Buildings without floors and any other selection type are ignored.
            if (selection.getType() == MapSelection.Type.POI) {
                presenter.onFloorChosen(selection.getPoi());
            } else if (selection.getType() == MapSelection.Type.BUILDING && selection.getBuilding().floors.size() > 0) {
                presenter.notifyBuildingSelected(selection.getBuilding());
            } else if (selection.getType() == MapSelection.Type.CUSTOMSAVEDPOI) {
                presenter.notifyCustomPoiSelected(selection.getCustomPoi());
            }
        }));

        // Created after the click listener, which only reads resultsAdapter when a row is tapped.
        resultsAdapter = new SearchResultAdapter(getActivity());
        recyclerView.setAdapter(resultsAdapter);

        if (drawerToggleHelper != null) {
            drawerToggleHelper.setToolbar(toolbar, null);
        }
    }

    @Override
    public void setDrawerToggleHelper(NavigationDrawerHelper drawerToggleHelper) {
        this.drawerToggleHelper = drawerToggleHelper;
    }

    @Override
    public void setSearchViewButtonVisible(boolean visibleButton) {
        // The flag is stored even when no activity or action bar is available yet, so onCreateView
        // can reapply it later.
        this.searchViewButtonVisible = visibleButton;
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null && activity.getSupportActionBar() != null)
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(visibleButton);
    }

    @Override
    public void showNoBuildings() {
        super.showNoBuildings();
        resultsAdapter.showSearchResult(getString(R.string.zaltaren_no_data_available));
    }

    @Override
    public void showNoResults() {
        super.showNoResults();
        resultsAdapter.showSearchResult(getString(R.string.zaltaren_no_results_found));
    }

    @Override
    public void showResults(SearchData data, boolean showFloorInfo, CustomPoiEntity CustomPoi) {
        super.showResults(data, showFloorInfo, CustomPoi);
        List<MapSelection> results = new ArrayList<>();

        for (SearchBuildingData buildingData : data.getSections()) {
            FloorNameRequest buildingInfo = buildingData.getBuildingDisplay();

            results.add(new MapSelection(buildingInfo));

            // Each building's floors are inserted at the front, so later buildings' floors come
            // first. For buildings A(a1,a2) and B(b1), the list becomes [b1,a1,a2,A,B].
            // The presenter tells whether the search is open: then the POI rows are listed too.
            if (showFloorInfo) {
                List<MapSelection> levelsAux = new ArrayList<>();
                for (FloorInfo floorInfo : buildingData.getIndoorDisplays()) {
                    floorInfo.setFloorName(getFloorName(buildingInfo.elementStore.getMarkers(), floorInfo, buildingInfo));

                    levelsAux.add(new MapSelection(floorInfo));
                }
                // Add floor results before the buildings
                results.addAll(0, levelsAux);
            }
        }

        // CustomPoi must be non-null. It is listed first only when it has a date and
        // BuildingsManager has a remote set, and it goes ahead of the floor rows too.
        if (CustomPoi.getDate() != null && BuildingsManager.getInstance().remote != null) {
            // Add custom poi result first
            results.add(0, new MapSelection(CustomPoi));
        }

        resultsAdapter.setItems(results);
    }

    @Override
    public void showSearch(int visibility) {
        // Counterpart of onClose. searchActive is set here so the presenter knows the search is
        // open.
        resultsWrapper.setVisibility(visibility);
        setSearchViewButtonVisible(true);
        toolbar.setBackgroundResource(R.drawable.zaltaren_semi_rounded_appbar);

        presenter.searchActive = true;
    }

    @Override
    public void showSearchFragment() {
        // Mirrors hideSearchFragment, with the same state-loss trade-off.
        if (!isDetached()) {
            final FragmentManager fm = getParentFragmentManager();
            fm.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).show(this).commitAllowingStateLoss();
        }
    }

}
