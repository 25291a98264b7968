/*
 * Shows short toasts with the application context.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public final Context context;

    public ToastHelper(Context context) {
        // Keeps the application context rather than the passed one, so the helper does not hold an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
