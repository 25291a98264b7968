/*
 * Bottom sheet that shows the active building: its name, the custom fields of the building and of
 * its selected floor, the info HTML and, when present, the address. It takes no arguments.
 * Everything is read from the BuildingsManager singleton once the view exists, and the InfoDialog
 * helpers fill and reveal the matching sections of the inflated layout.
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
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;

public class BuildingInfoDialog extends InfoDialog {

    public static BuildingInfoDialog newInstance() {
        return new BuildingInfoDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zaltaren_bottom_sheet_building_dialog_info,
                container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no active building, the sheet stays as inflated and none of the sections are
        // filled.
        if(BuildingsManager.getInstance().getActiveBuilding() == null) {
            return;
        }

        Building building = BuildingsManager.getInstance().getActiveBuilding().building;
        // The floor fields come from the building's currently selected floor, so they reflect
        // whichever floor was chosen when the sheet opened.
        Floor floor = BuildingsManager.getInstance().getActiveBuilding().getSelectedFloor().floor;

        updateName(building.getName(), view);
        updateCustomFields(CustomFieldMapper.toCustomFields(building), view);
        updateFloorCustomFields(CustomFieldMapper.toCustomFields(floor), view);
        updateInfo(building.getInfoHtml(), view);

        String buildingAddress = building.getAddress();

        // Address:

        if (!buildingAddress.isEmpty()) {
            // With an empty address, the title and text keep their inflated visibility; otherwise
            // both are shown together.
            TextView buildingAddressTitle = view.findViewById(R.id.txt_building_address_title);
            TextView buildingAddressTv = view.findViewById(R.id.txt_building_address);
            buildingAddressTv.setText(buildingAddress);

            buildingAddressTv.setVisibility(View.VISIBLE);
            buildingAddressTitle.setVisibility(View.VISIBLE);
        }
    }
}
