/*
 * ButterKnife binding that looks up progressView in the inflated layout and clears it again on
 * unbind.
 */
package es.zaltaren.maps.library.ui.util;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.zaltaren.maps.library.R;

public class LibraryLoginFragment_ViewBinding implements Unbinder {
    public LibraryLoginFragment target;

    public LibraryLoginFragment_ViewBinding(LibraryLoginFragment target, View source) {
        this.target = target;

        // Throws if the layout lacks this id, naming the field.
        target.progressView = Utils.findRequiredView(source, R.id.login_fallback_progress, "field 'progressView'");

    }

    @Override
    public void unbind() {
        LibraryLoginFragment target = this.target;
        // The target is nulled below, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressView = null;

    }
}
