/*
 * Each test starts from setUp, which centres the host on the mall, records every custom-POI
 * callback into host.heard and begins creation with a name and a description. This leaves the
 * select-location fragment visible. The tests then save or cancel through that fragment, and drive
 * selection, editing and removal through the library's calls, the POI summary's edit button and
 * the edit dialog. Each ActionsCallback prefixes its outcome with its action name, so "create:
 * concluded" is told apart from other actions' results.
 */
package es.zaltaren.wayfinding.customPoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.fragments.SelectCustomPoiFragment;
import es.zaltaren.wayfinding.LibraryHost;
import es.zaltaren.wayfinding.LibrarySettings;
import es.zaltaren.wayfinding.actions.ActionsCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Custom POIs through the library's calls: placed at the map centre, selected, edited, removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomPoiTest {

    @Rule
    public final LibraryHost host = new LibraryHost();
    private SelectCustomPoiFragment select;

    @Before
    public void setUp() {
        host.centreMall(new LibrarySettings());
        host.library.setOnCustomPoiChangeListener(new OnCustomPoiChangeListener() {
            @Override
            public void onCustomPoiCreated(CustomPoi customPoi) {
                host.heard.add("created " + customPoi.getName());
            }

            @Override
            public void onCustomPoiSelected(CustomPoi customPoi) {
                host.heard.add("selected " + customPoi.getName());
            }

            @Override
            public void onCustomPoiDeselected(CustomPoi customPoi) {
                host.heard.add("deselected " + customPoi.getName());
            }

            @Override
            public void onCustomPoiRemoved(CustomPoi customPoi) {
                host.heard.add("removed " + customPoi.getName());
            }
        });
        // Creation stays open with the select fragment on screen until save or cancel.
        host.library.startCustomPoiCreation("Meeting point", "By the fountain", null, null, callback("create"));
        LibraryHost.idle();
        // The select-location fragment is a child of the maps fragment, found by id.
        select = (SelectCustomPoiFragment) host.library.mapsFragment.getChildFragmentManager()
                .findFragmentById(R.id.fragment_select_location);
        assertTrue(select.isVisible());
    }

    @Test
    public void aPoiSavedAtTheMapCentreIsSelectedEditedAndRemoved() {
        // Saving places the POI at the map centre and concludes the create action.
        LibraryHost.tap(select.saveButton);
        assertEquals("created Meeting point", host.first("created"));
        assertEquals("create: concluded", host.first("create:"));
        assertFalse(select.isVisible());
        CustomPoi poi = host.library.getCustomPoi();
        assertEquals("By the fountain", poi.getDescription());
        // The saved POI takes building 1 and level 11 from the map as it stood when saved.
        assertEquals(1, poi.getBuildingId());
        assertEquals(11, poi.getLevelId());

        // Selecting reports through both the change listener and the summary's name field.
        host.library.selectCustomPoi(poi.getId(), callback("select"));
        LibraryHost.idle();
        assertEquals("selected Meeting point", host.first("selected"));
        assertEquals("Meeting point", host.text(R.id.txt_poi_name));

        // The summary's edit button opens the saved POI's dialog; a name is needed to save.
        LibraryHost.tap(host.view(R.id.edit_custom_poi_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.et_poi_name);
        assertEquals("Meeting point", name.getText().toString());
        name.setText("");
        dialog.findViewById(R.id.btn_save_poi).performClick();
        assertTrue(dialog.isShowing());
        // With a name, the save closes the dialog, and the library's POI carries the new name.
        name.setText("Meeting place");
        dialog.findViewById(R.id.btn_save_poi).performClick();
        LibraryHost.idle();
        assertFalse(dialog.isShowing());
        assertEquals("Meeting place", host.library.getCustomPoi().getName());

        // Removal is reported under the edited name, and the library then holds no POI.
        host.library.removeCustomPoi(poi.getId(), callback("remove"));
        LibraryHost.idle();
        assertEquals("removed Meeting place", host.first("removed"));
        assertNull(host.library.getCustomPoi());
    }

    @Test
    public void theEditDialogsDeleteActionRemovesTheSavedPoi() {
        LibraryHost.tap(select.saveButton);
        host.library.selectCustomPoi(host.library.getCustomPoi().getId(), callback("select"));
        LibraryHost.idle();
        LibraryHost.tap(host.view(R.id.edit_custom_poi_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's delete action closes it and removes the POI without a removeCustomPoi call.
        dialog.findViewById(R.id.tv_delete_last_location).performClick();
        assertFalse(dialog.isShowing());
        assertNull(host.library.getCustomPoi());
    }

    @Test
    public void cancelledCreationSavesNothing() {
        // Cancelling reports canceled to the create callback, hides the save button and creates
        // nothing.
        LibraryHost.tap(select.cancelButton);
        assertEquals("create: canceled", host.first("create:"));
        assertEquals(View.GONE, select.saveButton.getVisibility());
        assertNull(host.first("created"));
        assertNull(host.library.getCustomPoi());
    }

    /**
     * A callback that records each outcome under the given action name, such as "select:
     * concluded".
     */
    private ActionsCallback callback(String action) {
        return new ActionsCallback() {
            @Override
            public void onActionConcluded() {
                host.heard.add(action + ": concluded");
            }

            @Override
            public void onActionCanceled() {
                host.heard.add(action + ": canceled");
            }
        };
    }
}
