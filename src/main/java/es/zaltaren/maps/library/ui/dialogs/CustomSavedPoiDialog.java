/*
 * Wraps an AlertDialog in which the user names and describes a point of interest at a given map
 * point. On save, the entered text plus the point's floor, index, coordinate and offsets become a
 * CustomPoiEntity, which is handed to the SavePoiListener. Cancel just closes the dialog. A delete
 * link, shown only when PreferenceStore already holds a saved POI, clears that entry. Passing an
 * existing entity prefills the two text fields, and show() displays the dialog.
 */
package es.zaltaren.maps.library.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.zaltaren.maps.internal.CustomPoiEntity;
import es.zaltaren.maps.internal.MapPoint;
import es.zaltaren.maps.internal.PreferenceStore;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.R2;
import es.zaltaren.sdk.model.location.CartesianCoordinate;

public class CustomSavedPoiDialog {

    /**
     * Receives the newly built entity; it is called before the dialog is dismissed.
     */
    public interface SavePoiListener {
        void onPoiSave(CustomPoiEntity poi);
    }

    public Dialog dialog;

    @BindView(R2.id.et_poi_name)
    public TextView editTextPoiName;

    @BindView(R2.id.et_poi_description)
    public TextView editTextPoiDescription;

    @BindView(R2.id.btn_save_poi)
    public Button btnSavePoi;

    @BindView(R2.id.btn_cancel)
    public Button btnCancel;

    /**
     * Same as the full constructor, with no entity to prefill.
     */
    public CustomSavedPoiDialog(Context context, MapPoint point, SavePoiListener listener) {
        this(context, point, null, listener);
    }

    public CustomSavedPoiDialog(Context context, MapPoint point, CustomPoiEntity savePoi,
                                SavePoiListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the AlertDialog builder takes the view through
        // setView.
        View view = inflater.inflate(R.layout.zaltaren_dialog_create_poi, null);
        // Fills the @BindView fields, so it must run before any of them is used below.
        ButterKnife.bind(this, view);
        TextView btnDelete = view.findViewById(R.id.tv_delete_last_location);
        String poiJson = PreferenceStore.create(context).getCustomSavedPoi();
        // The delete link becomes visible only when a saved POI string exists; otherwise it keeps
        // its inflated visibility.
        if (!poiJson.equals("")) {
            btnDelete.setVisibility(View.VISIBLE);
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false);
        dialog = dialogBuilder.create();
        // Requested after create() but before show(), while the window content is not yet
        // installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnDelete.setOnClickListener(v -> {
            PreferenceStore.create(context).clearCustomSavedPoi();
            dialog.dismiss();
        });

        btnSavePoi.setOnClickListener(v -> {
            // An empty name leaves the dialog open and creates nothing; a name made only of spaces
            // is still accepted.
            if (editTextPoiName.getText().toString().equals("")) {
                return;
            }
            CustomPoiEntity poi = new CustomPoiEntity(
                    point.getFloor(),
                    point.getIndex(),
                    point.getCoordinate(),
                    new CartesianCoordinate(point.getOffsetX(), point.getOffsetY()),
                    editTextPoiName.getText().toString(),
                    editTextPoiDescription.getText().toString());
            // The listener runs first and then the dialog closes; a null listener would fail here
            // on save.
            listener.onPoiSave(poi);
            dialog.dismiss();
        });

        // The prefill happens after the listeners are set and only changes the two text fields.
        if (savePoi != null) {
            editTextPoiName.setText(savePoi.getName());
            editTextPoiDescription.setText(savePoi.getDescription());
        }
    }

    public void show() {
        dialog.show();
    }
}
