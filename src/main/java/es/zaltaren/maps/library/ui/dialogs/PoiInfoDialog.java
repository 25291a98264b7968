/*
 * Bottom sheet that shows the POI currently selected in the active building: its name, category
 * name, custom fields and info HTML. Like BuildingInfoDialog, it takes no arguments and reads its
 * data from BuildingsManager when the view is created, using the InfoDialog helpers to fill the
 * layout.
 */
package es.zaltaren.maps.library.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.zaltaren.maps.internal.BuildingsManager;
import es.zaltaren.maps.internal.CustomFieldMapper;
import es.zaltaren.maps.library.R;
import es.zaltaren.sdk.model.cartography.Poi;

public class PoiInfoDialog extends InfoDialog {

    public static PoiInfoDialog newInstance() {
        return new PoiInfoDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zaltaren_bottom_sheet_poi_dialog_info,
                container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Poi poi = BuildingsManager.getInstance().getActiveBuilding().getPoi().selectedPoi;
        // With no selected POI, the sheet stays as inflated.
        if(poi == null){
            return;
        }

        updateName(poi.getName(), view);

        // Category:

        TextView categoryTv = view.findViewById(R.id.txt_poi_category);
        // The category is written directly, with no empty check, unlike the optional sections
        // below.
        categoryTv.setText(poi.getCategory().getName());

        updateCustomFields(CustomFieldMapper.toCustomFields(poi), view);
        updateInfo(poi.getInfoHtml(), view);

    }
}
