/*
 * Pairs a view of any type with a Context. The view is set at construction, and the context is set
 * later through setContext and stays null until then.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

public class ViewWrapper<ViewT> {

    public ViewT view;

    public Context context;

    public ViewWrapper(ViewT view) {
        this.view = view;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
