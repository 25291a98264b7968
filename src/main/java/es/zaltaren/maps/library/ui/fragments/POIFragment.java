/*
 * Shows a selected point of interest's name, floor and building with a get-me-there button and
 * create, edit and delete buttons for custom points, acting as the PoiView that a
 * NavigationListener2 presenter drives. ButterKnife binds the views in onCreateView, and each
 * click goes to a presenter callback: get me there calls onStart, create onPause, edit onResume,
 * delete onFinish, and the summary and info views onStop. Visibility follows the isRoutes and
 * isMarkers flags on the shared Settings2 singleton, and custom-point dialogs pass route changes
 * back through presenter.onRouteUpdated. setPresenter must run before any click.
 */
package es.zaltaren.maps.library.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.zaltaren.maps.internal.AppTheme;
import es.zaltaren.maps.internal.ButtonTintUtils;
import es.zaltaren.maps.internal.CustomPoiEntity;
import es.zaltaren.maps.internal.MapPoint;
import es.zaltaren.maps.internal.NavigationListener2;
import es.zaltaren.maps.internal.PermissionHelper;
import es.zaltaren.maps.internal.PoiView;
import es.zaltaren.maps.internal.Settings2;
import es.zaltaren.maps.internal.ThemeLoader;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.dialogs.CustomSavedPoiDialog;
import es.zaltaren.maps.library.ui.dialogs.PoiInfoDialog;

import java.util.List;

public class POIFragment extends Fragment implements PoiView, ThemeLoader.ThemeCallback {

    @BindView(R.id.txt_poi_name)
    public TextView txtPOIName;
    @BindView(R.id.txt_poi_floor)
    public TextView txtPoiFloor;
    @BindView(R.id.txt_poi_building)
    public TextView txtPoiBuilding;
    @BindView(R.id.get_me_there_button)
    public AppCompatImageButton getMeThereButton;
    @BindView(R.id.create_custom_poi_button)
    public AppCompatImageButton createCustomPoiButton;
    @BindView(R.id.edit_custom_poi_button)
    public AppCompatImageButton editCustomPoiButton;
    @BindView(R.id.delete_custom_poi_button)
    public AppCompatImageButton deleteCustomPoiButton;
    /**
     * The same three buttons in create, edit, delete order, so they can be hidden together.
     */
    @BindViews({R.id.create_custom_poi_button, R.id.edit_custom_poi_button, R.id.delete_custom_poi_button})
    public List<AppCompatImageButton> customPoiButtons;
    public NavigationListener2 presenter;
    public Settings2 uiStateManager;

    public POIFragment() {
        uiStateManager = Settings2.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zaltaren_poi_summary_view, container, false);
        // Fills the annotated fields and wires the two @OnClick handlers; the fields stay null
        // until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getMeThereButton.setOnClickListener(v -> presenter.onStart());
        // Tint the get me there button, falling back to a fixed color without a context
        if(getContext() != null) {
            @ColorInt int defaultColor = ContextCompat.getColor(getContext(), R.color.zaltaren_color_positioning_centered);
            ButtonTintUtils.applyBackgroundTint(getMeThereButton, defaultColor);
        } else {
            ButtonTintUtils.applyBackgroundTint(getMeThereButton, Color.parseColor("#283380"));
        }
        createCustomPoiButton.setOnClickListener(v -> presenter.onPause());
        editCustomPoiButton.setOnClickListener(v -> presenter.onResume());
        deleteCustomPoiButton.setOnClickListener(v -> presenter.onFinish());
        // Runs after the default tint, so a primary color delivered to prepareTheme replaces it.
        ThemeLoader.loadTheme(this);
    }

    @Override
    public void update(String name, String floorname, String buildingName) {
        txtPOIName.setText(name);
        txtPoiFloor.setText(floorname);
        txtPoiBuilding.setText(buildingName);
    }

    @OnClick(R.id.poi_summary_view)
    public void onPoiSummaryClick() {
        // The summary view and the info button both lead to the same presenter call.
        presenter.onStop();
    }

    @OnClick(R.id.btn_info)
    public void onBtnInfoClick() {
        presenter.onStop();
    }

    @Override
    public void showPoiInfoDialog() {
        PoiInfoDialog.newInstance().show(getActivity().getSupportFragmentManager(), "");
    }

    public void showEnableGpsDialog() {
        new PermissionHelper().showGpsNetworkDialog(getContext());
    }

    public void changeIconForRoute(int image) {
        getMeThereButton.setImageResource(image);
        getMeThereButton.invalidate();
    }

    @Override
    public void showUserInterface(boolean overrideMarkerVisibility) {
        View view = getView();
        // Nothing is shown while isRoutes is off; the get-me-there button also needs isMarkers and
        // otherwise keeps its current visibility.
        if (view != null && uiStateManager.isRoutes()) {
            view.setVisibility(View.VISIBLE);
            if (uiStateManager.isMarkers()) getMeThereButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideInterface(boolean overrideNeverShow) {
        View view = getView();
        if (view != null){
            // The root turns INVISIBLE and keeps its space, while get-me-there and create are
            // removed with GONE; edit and delete keep their state.
            view.setVisibility(View.INVISIBLE);
            getMeThereButton.setVisibility(View.GONE);
            createCustomPoiButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void neverShowInfoView(boolean neverShow) {
        // Stores no flag, only switching the current visibility, so the next showUserInterface
        // call decides by isRoutes alone.
        if (neverShow) hideInterface(false);
        else showUserInterface(false);
    }

    @Override
    public void neverShowGetMeThereButton(boolean neverShow) {
        // Stores the inverse in the markers flag; clearing never-show does not show the button,
        // which waits for the next showUserInterface.
        uiStateManager.setMarkers(!neverShow);
        if (neverShow) getMeThereButton.setVisibility(View.GONE);
    }

    public void setPresenter(NavigationListener2 presenter) {
        this.presenter = presenter;
    }

    public void showCreateCustomPoiButton(boolean forceShowButton) {
        // All three are hidden first so only create remains visible.
        hideCustomPoiButtons();
        createCustomPoiButton.setVisibility(View.VISIBLE);
    }

    public void hideCreateCustomPoiButton(boolean forceHideButton) {
        createCustomPoiButton.setVisibility(View.GONE);
    }

    @Override
    public void showEditCustomPoiButton() {
        // Same pattern as create: only edit stays visible.
        hideCustomPoiButtons();
        editCustomPoiButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCustomPoiButtons() {
        for (AppCompatImageButton button: customPoiButtons) {
            // INVISIBLE keeps the buttons' space, so the row does not shift.
            button.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showCreateCustomPoiDialog(MapPoint mapPoint) {
        // The dialog's result is passed straight to the presenter.
        new CustomSavedPoiDialog(getContext(), mapPoint, routeUpdated -> {
            presenter.onRouteUpdated(routeUpdated);
        }).show();
    }

    @Override
    public void showEditCustomPoiDialog(CustomPoiEntity customPoi) {
        // Rebuilds the point from the stored level, building and coordinates, so the dialog gets
        // the same point type as when creating, plus the entity being edited.
        MapPoint mapPoint = new MapPoint(customPoi.getLevelId(), customPoi.getBuildingId(), customPoi.getCoordinates());
        new CustomSavedPoiDialog(getContext(), mapPoint, customPoi, (routeUpdated) -> {
            presenter.onRouteUpdated(routeUpdated);
        }).show();
    }

    @Override
    public Context getPoiContext() {
        return getContext();
    }

    @Override
    public void prepareTheme(@NonNull AppTheme theme) {
        // Update get me there button
        AppTheme.Colors colors = theme.getColors();
        // Without theme colors the default tint from onViewCreated stays.
        if (colors != null){
            @ColorInt int color = colors.getPrimary();
            ButtonTintUtils.applyBackgroundTint(getMeThereButton, color);
        }
    }
}
