package es.zaltaren.maps.internal;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

/**
 * Map controller with no operations, used as a null object.
 */
public class NoOpMapListener extends BaseMapController {

    /**
     * Every callback here is empty, so this controller can fill a slot that needs one while
     * ignoring all search and click events.
     */
    public NoOpMapListener(FragmentActivity context) {
        super(context);
    }

    @Override
    public void onSearchCleared() {
        // no op
    }

    @Override
    public void onResultSelected(NavigationDrawerHelper point) {
        // no op
    }

    @Override
    public void onQueryChanged(String oldQueryText, String newQueryText) {
        // no op
    }

    @Override
    public void onSearchDismissed() {
        // no op
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // no op
    }
}
