/*
 * Binds and unbinds two MapsFragment view fields: the constructor looks both up in source by id,
 * and unbind clears them along with the target reference.
 */
package es.zaltaren.wayfinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.debug.ProtobufSimulatorControls;

public class MapsFragment_ViewBinding implements Unbinder {
    public MapsFragment target;

    @UiThread
    public MapsFragment_ViewBinding(MapsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view found is not of the
        // requested class.
        target.bottomRightLogo = Utils.findRequiredViewAsType(source, R.id.bottom_right_logo, "field 'bottomRightLogo'", ImageView.class);
        target.protobufSimulatorControls = Utils.findRequiredViewAsType(source, R.id.zaltaren_debug_location_simulator_controls, "field 'protobufSimulatorControls'", ProtobufSimulatorControls.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MapsFragment target = this.target;
        // A second unbind call throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomRightLogo = null;
        target.protobufSimulatorControls = null;
    }
}
