/*
 * Shows the active building's levels as a vertical RecyclerView picker, acting as the
 * LevelPickerView that a LevelPickerPresenter drives and reporting show and hide requests to the
 * parent fragment through LevelPickerListener. After update, levels come back from the presenter
 * through onLevelsFromActiveBuilding or onLevelChange and flow into the LevelAdapter via
 * showLevel; taps return through RecyclerItemClickListener to onClick, which hands the chosen
 * level to the presenter. Whether the picker may be shown is the isOverlays flag on the shared
 * Settings2 singleton, and its bottom margin follows the isRoutes flag that the building info bar
 * writes. The presenter must be set before update, clicks or enabling.
 */
package es.zaltaren.maps.library.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.zaltaren.maps.internal.CompletionCallback2;
import es.zaltaren.maps.internal.LevelInfo;
import es.zaltaren.maps.internal.FloorNameRequest;
import es.zaltaren.maps.internal.ItemClickListener;
import es.zaltaren.maps.internal.LevelAdapter;
import es.zaltaren.maps.internal.RecyclerItemClickListener;
import es.zaltaren.maps.internal.LevelPickerPresenter;
import es.zaltaren.maps.internal.LevelPickerView;
import es.zaltaren.maps.internal.AppNavigationState;
import es.zaltaren.maps.internal.Settings2;
import es.zaltaren.maps.internal.ViewUtils;
import es.zaltaren.maps.library.R;

import java.util.List;

public class LevelViewFragment extends Fragment implements LevelPickerView, ItemClickListener {

    /**
     * Minimum level count for the top and bottom scroll marks to be shown.
     */
    public static final int MIN_TO_SCROLL = 4;
    public LevelPickerListener listener;
    public RecyclerView levelList;
    public ImageView topMarkView;
    public ImageView bottomMarkView;
    public LevelAdapter adapter;
    public LevelPickerPresenter presenter;
    public Settings2 uiStateManager;

    public final void setMarkersVisibility(int visibility){
        topMarkView.setVisibility(visibility);
        bottomMarkView.setVisibility(visibility);
    }

    public LevelViewFragment() {
        uiStateManager = Settings2.getInstance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A null parent casts to null without throwing; later calls check the listener for
            // null.
            listener = (LevelPickerListener)getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getParentFragment().getClass().toString() + " must implement ActiveBuildingChange");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zaltaren_level_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        topMarkView = view.findViewById(R.id.zaltaren_floor_selector_mark_top);
        bottomMarkView = view.findViewById(R.id.zaltaren_floor_selector_mark_bottom);
        levelList = view.findViewById(R.id.recycler_level_list);
        // Built in onViewCreated, so the adapter and list are null until then, and clear,
        // showLevel and setPickerEnabled need the view to exist.
        adapter = new LevelAdapter(this.getActivity());
        levelList.setAdapter(adapter);
        levelList.setItemAnimator(new DefaultItemAnimator());
        levelList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        levelList.setHasFixedSize(true);
        // Routes item taps to onClick with the tapped adapter position.
        levelList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), this));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void update(final CompletionCallback2 callback) {
        // The presenter answers through the LevelPickerView callbacks; the margin is recomputed
        // right away, not after the callback fires.
        presenter.loadLevels(callback);
        setMarginBottom();
    }

    public void hide() {
        if(getParentFragment() != null) {
            // Levels are cleared before the fade-out; the transaction goes through the parent's
            // child manager, which holds this fragment, and commitAllowingStateLoss lets it run
            // even after the host's state is saved.
            clear();
            getParentFragment().getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .hide(this)
                    .commitAllowingStateLoss();
        }
    }

    public void show() {
        // Shown only while isOverlays is set, so after neverShowLevelPicker(true) calls to show do
        // nothing.
        if (getParentFragment() != null && uiStateManager.isOverlays()) {
            getParentFragment().getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .show(this)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void neverShowLevelPicker(boolean neverShow) {
        // The inverse flag is stored first because show re-reads it.
        uiStateManager.setOverlays(!neverShow);
        if (neverShow) hide();
        else show();
    }

    @Override
    public void showLevelPicker() {
        if (listener != null) listener.onShowLevelPicker();
    }

    @Override
    public void hideLevelPicker() {
        if (listener != null) listener.onHideLevelPicker();
        // The levels are cleared only after the parent has been told to hide the picker.
        clear();
    }

    public void onLevelChange(FloorNameRequest level) {
        showLevel(level);
    }

    @Override
    public void onLevelsFromActiveBuilding(FloorNameRequest current, List<LevelInfo> levels) {
        // Marks appear only from four levels up: three levels give GONE, four give VISIBLE.
        int visibility = levels.size() < MIN_TO_SCROLL ? View.GONE : View.VISIBLE;
        setMarkersVisibility(visibility);
        showLevel(current);
    }

    @Override
    public void onInfoModuleStateChange(boolean visible) {
        setMarginBottom();
    }

    @Override
    public void onErrorRetrievingLevels(String errorMsg) {
    }

    public final void showLevel(FloorNameRequest level){
        // Computed before setLevels replaces the data, since afterwards the identifiers would
        // always match; the empty check comes first, so getLevels is read only when the adapter
        // has items.
        boolean forceScroll = adapter.getItemCount() == 0 || !level.identifier.equals(adapter.getLevels().identifier);
        adapter.setLevels(level);
        // Scroll to the last item when the list was empty or its levels were replaced
        if(forceScroll) levelList.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onClick(View view, int position) {
        LevelInfo newLevel = adapter.getLevel(position);
        // Navigation is marked off before the presenter handles the new level.
        AppNavigationState.getInstance().setNavigating(false);
        presenter.onLevelSelected(newLevel);
    }

    @Override
    public void scrollToSelectedLevel(FloorNameRequest level) {
        LinearLayoutManager manager = (LinearLayoutManager) levelList.getLayoutManager();
        // Scrolls only when the selected index lies outside the completely visible range; with
        // items 2 to 5 fully visible, index 7 scrolls and index 3 does not.
        if (level.selectedFloorIndex < manager.findFirstCompletelyVisibleItemPosition() || level.selectedFloorIndex > manager.findLastCompletelyVisibleItemPosition()) {
            levelList.scrollToPosition((level.selectedFloorIndex));
        }
    }

    public void clear() {
        adapter.clear();
    }

    public void setPresenter(LevelPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public LevelPickerPresenter getPresenter(){
        return this.presenter;
    }

    public void disableLevelPicker() {
        // Disabling also pauses the presenter, and enabling unpauses it.
        setPickerEnabled(false, true);
    }

    public void enableLevelPicker() {
        setPickerEnabled(true, false);
    }

    public final void setPickerEnabled(boolean isEnabled, boolean pauseScanning) {
        levelList.setEnabled(isEnabled);
        presenter.setPaused(pauseScanning);
    }

    public void setMarginBottom() {
        Context context = getContext();
        View view = getView();
        // Needs a context for the resources and an existing root view to set the margin on.
        if(context == null || view == null) return;
        float bottomMarginBuildingInfoView = getResources().getDimension(R.dimen.zaltaren_level_list_margin_with_infoview);
        // While the info bar is allowed the list uses the dimension for sitting above it,
        // otherwise the one without it.
        float bottomMargin = Settings2.getInstance().isRoutes() ? bottomMarginBuildingInfoView : getResources().getDimension(R.dimen.zaltaren_level_list_margin_without_infoview);
        ViewUtils.setBottomMargin(view, (int) bottomMargin);
    }

    @Override
    public Context getContent() {
        return getContext();
    }

    /**
     * Implemented by the parent fragment to show or hide the picker.
     */
    public interface LevelPickerListener {
        void onShowLevelPicker();
        void onHideLevelPicker();
    }
}
