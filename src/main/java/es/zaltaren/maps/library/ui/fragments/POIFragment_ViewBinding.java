/*
 * Binds POIFragment's views by id, as ButterKnife.bind does for it, and wires the summary view and
 * info button to its click handlers, while unbind reverses all of it. The constructor must run on
 * an inflated layout, and unbind may run only once.
 */
package es.zaltaren.maps.library.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.zaltaren.maps.library.R;

public class POIFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, which makes a second unbind throw.
   */
  public POIFragment target;

  /**
   * Kept so unbind can remove the click listener.
   */
  public View poiSummaryView;

  public View infoButtonView;

  @UiThread
  public POIFragment_ViewBinding(final POIFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent; the quoted string names the field in that error.
    target.txtPOIName = Utils.findRequiredViewAsType(source, R.id.txt_poi_name, "field 'txtPOIName'", TextView.class);
    target.txtPoiFloor = Utils.findRequiredViewAsType(source, R.id.txt_poi_floor, "field 'txtPoiFloor'", TextView.class);
    target.txtPoiBuilding = Utils.findRequiredViewAsType(source, R.id.txt_poi_building, "field 'txtPoiBuilding'", TextView.class);
    target.getMeThereButton = Utils.findRequiredViewAsType(source, R.id.get_me_there_button, "field 'getMeThereButton'", AppCompatImageButton.class);
    target.createCustomPoiButton = Utils.findRequiredViewAsType(source, R.id.create_custom_poi_button, "field 'createCustomPoiButton'", AppCompatImageButton.class);
    target.editCustomPoiButton = Utils.findRequiredViewAsType(source, R.id.edit_custom_poi_button, "field 'editCustomPoiButton'", AppCompatImageButton.class);
    target.deleteCustomPoiButton = Utils.findRequiredViewAsType(source, R.id.delete_custom_poi_button, "field 'deleteCustomPoiButton'", AppCompatImageButton.class);
    view = Utils.findRequiredView(source, R.id.poi_summary_view, "method 'onPoiSummaryClick'");
    poiSummaryView = view;
    // The debouncing listener drops a click that arrives while a previous one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPoiSummaryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_info, "method 'onBtnInfoClick'");
    infoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnInfoClick();
      }
    });
    // The three buttons are looked up again for the list, in create, edit, delete order, with
    // nulls filtered out.
    target.customPoiButtons = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.create_custom_poi_button, "field 'customPoiButtons'", AppCompatImageButton.class), Utils.findRequiredViewAsType(source, R.id.edit_custom_poi_button, "field 'customPoiButtons'", AppCompatImageButton.class), Utils.findRequiredViewAsType(source, R.id.delete_custom_poi_button, "field 'customPoiButtons'", AppCompatImageButton.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    POIFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails at the check above.
    this.target = null;

    target.txtPOIName = null;
    target.txtPoiFloor = null;
    target.txtPoiBuilding = null;
    target.getMeThereButton = null;
    target.createCustomPoiButton = null;
    target.editCustomPoiButton = null;
    target.deleteCustomPoiButton = null;
    target.customPoiButtons = null;

    // Removing the listeners keeps the views from holding anonymous listeners that reference the
    // fragment.
    poiSummaryView.setOnClickListener(null);
    poiSummaryView = null;
    infoButtonView.setOnClickListener(null);
    infoButtonView = null;
  }
}
