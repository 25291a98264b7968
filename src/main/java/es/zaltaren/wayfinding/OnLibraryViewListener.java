package es.zaltaren.wayfinding;

import android.widget.FrameLayout;

/**
 * Can be delivered more than once for the same container.
 */
public interface OnLibraryViewListener {

    /**
     * This callback is called after the library view has been created.
     *
     * @param target The container inside the library view where child views are inserted.
     */
    void onLibraryViewCreated(FrameLayout target);
}
