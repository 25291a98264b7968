/*
 * Binds the four CustomSavedPoiDialog view fields from a source view and clears them again on
 * unbind. The constructor looks up each view id and casts the view to the expected type, failing
 * if a view is absent. unbind nulls the fields and can succeed only once.
 */
package es.zaltaren.maps.library.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.zaltaren.maps.library.R;

public class CustomSavedPoiDialog_ViewBinding implements Unbinder {
  public CustomSavedPoiDialog target;

  public CustomSavedPoiDialog_ViewBinding(CustomSavedPoiDialog target, View source) {
    this.target = target;

    target.editTextPoiName = Utils.findRequiredViewAsType(source, R.id.et_poi_name, "field 'editTextPoiName'", TextView.class);
    target.editTextPoiDescription = Utils.findRequiredViewAsType(source, R.id.et_poi_description, "field 'editTextPoiDescription'", TextView.class);
    target.btnSavePoi = Utils.findRequiredViewAsType(source, R.id.btn_save_poi, "field 'btnSavePoi'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
  }

  @Override
  public void unbind() {
    CustomSavedPoiDialog target = this.target;
    // A second unbind finds target already null and throws, so each binding is single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextPoiName = null;
    target.editTextPoiDescription = null;
    target.btnSavePoi = null;
    target.btnCancel = null;
  }
}
