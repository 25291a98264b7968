/*
 * Static helpers that relaunch the map screen: two close the whole task affinity first and start
 * MapsFragment's intent, and one restarts only the current activity.
 */
package es.zaltaren.maps.internal;

import android.app.Activity;
import android.content.Intent;

import es.zaltaren.wayfinding.MapsFragment;

public class ActivityRestarter {

    public static void restartApp(Activity activity) {
        activity.finishAffinity();
        activity.startActivity(MapsFragment.createIntent(activity));
    }

    public static void restartAppWithExtra(Activity activity, String extra) {
        activity.finishAffinity();
        Intent intent = MapsFragment.createIntent(activity);
        intent.putExtra(extra, true);
        activity.startActivity(intent);
    }

    public static void recreateActivity(Activity activity) {
        activity.finish();
        // Reuses the intent that started this activity, so its extras carry over to the new
        // instance.
        activity.startActivity(activity.getIntent());
    }

}
