/*
 * Shows the active building's name in a bar with a go-inside button, an info button and a progress
 * indicator, acting as the MainView that a BuildingInfoController presenter drives. The presenter
 * must be injected through setPresenter before any click or update, since the click lambdas and
 * update dereference it directly. The presenter toggles the widgets, while zoom-related selection
 * events go to the parent fragment through ActiveBuildingChangeListener. Visibility of the whole
 * bar is gated by the isRoutes flag on the shared Settings2 singleton, which other fragments also
 * read, and the go-inside button's bottom margin follows the global-positioning preference.
 */
package es.zaltaren.maps.library.ui.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import es.zaltaren.maps.internal.AppTheme;
import es.zaltaren.maps.internal.CompletionCallback2;
import es.zaltaren.maps.internal.BuildingInfoController;
import es.zaltaren.maps.internal.MainView;
import es.zaltaren.maps.internal.PreferenceStore;
import es.zaltaren.maps.internal.Settings2;
import es.zaltaren.maps.internal.ThemeLoader;
import es.zaltaren.maps.internal.ViewUtils;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.dialogs.BuildingInfoDialog;

/**
 * This fragment displays the active building name with buttons to go inside it and to show its info.
 */
public class InfoViewFragment extends Fragment implements MainView, ThemeLoader.ThemeCallback {

    public static final String TAG = InfoViewFragment.class.getSimpleName();

    /**
     * Injected through setPresenter and null until then.
     */
    public BuildingInfoController presenter;
    /**
     * Shared singleton whose routes flag records whether this bar may be shown.
     */
    public Settings2 uiStateManager;
    public ActiveBuildingChangeListener activeBuildingListener;

    public LinearLayout buildingInfoView;
    public TextView activeBuildingText;
    public AppCompatImageButton goInsideButton;
    public ProgressBar loadingProgress;
    public ImageButton infoButton;

    public InfoViewFragment() {
        uiStateManager = Settings2.getInstance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A null parent casts to null without throwing, leaving the listener null, which is
            // why the selection callbacks check it before use.
            activeBuildingListener = (ActiveBuildingChangeListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getParentFragment().getClass().toString() + " must implement ActiveBuildingChange");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zaltaren_info_view, container, false);
        buildingInfoView = view.findViewById(R.id.zaltaren_building_info_view);
        activeBuildingText = view.findViewById(R.id.txt_active_building);
        goInsideButton = view.findViewById(R.id.btn_go_inside);
        loadingProgress = view.findViewById(R.id.pb_loading);
        infoButton = view.findViewById(R.id.btn_info);
        // Runs while the fragment is attached, so getInfoContext returns a context and the margin
        // is set before the view is first shown.
        setMarginBottom();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that events arriving after detach are dropped instead of reaching a departed
        // parent.
        activeBuildingListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buildingInfoView.setOnClickListener(v -> presenter.showBuildingInfoDialog());
        infoButton.setOnClickListener(v -> presenter.showBuildingInfoDialog());
        goInsideButton.setOnClickListener(v -> presenter.loadLevels());
        // Passes this fragment as the ThemeCallback, so prepareTheme can tint the go-inside
        // button.
        ThemeLoader.loadTheme(this);
    }

    public final void setRootVisibility(int visibility){
        View view = getView();
        // Before onCreateView or after the view is destroyed there is no root, and the call does
        // nothing.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void update(final CompletionCallback2 callback) {
        // Asks the presenter to refresh the building info with a null argument, then signals
        // completion at once without waiting for anything the presenter starts.
        presenter.showBuildingInfo(null);
        callback.onComplete();
    }

    @Override
    public void hideProgress() {
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showButtonInfo() {
        infoButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideButtonInfo() {
       infoButton.setVisibility(View.GONE);
    }

    @Override
    public void showInfoInterfaceWithName(String activeBuildingName) {
        activeBuildingText.setText(activeBuildingName);
    }

    @Override
    public void showBuildingInfoDialog() {
        BuildingInfoDialog.newInstance().show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void showGoToBuilding() {
        goInsideButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideGoToBuilding() {
        goInsideButton.setVisibility(View.GONE);
    }

    @Override
    public void neverShowBuildingInfoView(boolean neverShow) {
        // The inverse flag is stored first because showUserInterface re-reads isRoutes;
        // neverShow=true stores false and hides, neverShow=false stores true and shows.
        uiStateManager.setRoutes(!neverShow);
        if (neverShow) hideUserInterface(false);
        else showUserInterface(false);
    }

    @Override
    public void showUserInterface(boolean overrideNeverShow) {
        // When the flag is off, showing falls through to hiding, so a stored never-show setting
        // wins over this call.
        if (uiStateManager.isRoutes()) {
            setMarginBottom();
            setRootVisibility(View.VISIBLE);
        }
        else hideUserInterface(false);
    }

    @Override
    public void hideUserInterface(boolean overrideNeverShow) {
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        setRootVisibility(View.INVISIBLE);
        setMarginBottom();
    }

    @Override
    public void notActiveBuildingSelected() {
        if (activeBuildingListener != null) activeBuildingListener.onNotActiveBuildingInHighZoom();
    }

    @Override
    public void onActiveBuildingSelected() {
        if (activeBuildingListener != null) activeBuildingListener.onActiveBuildingChangeInHighZoom();
    }

    public void setPresenter(BuildingInfoController presenter) {
        this.presenter = presenter;
    }

    public void setMarginBottom(){
        Context context = getInfoContext();
        // Without an attached context no pixel sizes can be computed, so the margin is left as it
        // is.
        if(context == null) return;
        float defaultMargin = ViewUtils.dpToPixels( 8f, context);
        PreferenceStore preferenceStore = PreferenceStore.create(context);
        // With global positioning on, the button sits 80 dp above the bottom, otherwise 8 dp; both
        // are truncated to whole pixels before being stored in the float.
        float bottomMargin = preferenceStore.isGlobalPositioning() ? (int) ViewUtils.dpToPixels(80f, context) : (int) defaultMargin;
        ViewUtils.setBottomMargin(goInsideButton, (int) bottomMargin);
    }

    @Override
    public Context getInfoContext() {
        return getContext();
    }

    @Override
    public void prepareTheme(@NonNull AppTheme theme) {
        // Update infoview go inside button
        AppTheme.Colors colors = theme.getColors();
        // Without theme colors the button keeps its layout tint.
        if (colors != null){
            @ColorInt int color = colors.getPrimary();
            @NonNull ColorStateList colorStateList = ColorStateList.valueOf(color);
            goInsideButton.setBackgroundTintList(colorStateList);
        }
    }

    /**
     * Implemented by the parent fragment, which onAttach requires.
     */
    public interface ActiveBuildingChangeListener {
        void onNotActiveBuildingInHighZoom();
        void onActiveBuildingChangeInHighZoom();
    }
}
