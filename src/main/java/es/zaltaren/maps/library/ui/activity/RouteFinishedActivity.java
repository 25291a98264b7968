/*
 * Tells the user they have arrived by showing a dialog as soon as the activity is created, and can
 * also speak the same message. Callers build the launch intent with createIntent, which stores the
 * speech flag as a boolean extra. onCreate reads that flag back through hasTtsExtra. onDestroy
 * closes the dialog if it is still showing.
 */
package es.zaltaren.maps.library.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import es.zaltaren.maps.internal.TextToSpeechHelper;
import es.zaltaren.maps.library.R;

public class RouteFinishedActivity extends AppCompatActivity {

    private AlertDialog alertDialog;

    /**
     * useTts decides whether the arrival message is spoken.
     */
    public static Intent createIntent(Context context, boolean useTts) {
        // The extra key must match the one read in hasTtsExtra, or the speech flag is lost.
        Intent intent = new Intent(context, RouteFinishedActivity.class);
        intent.putExtra("EXTRA_USE_TTS", useTts);
        return intent;
    }

    /**
     * Returns false for a null intent or when the extra is missing, so speech is off by default.
     */
    public final boolean hasTtsExtra(Intent intent) {
        if (intent != null) {
            return intent.getBooleanExtra("EXTRA_USE_TTS", false);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zaltaren_activity_rounte_finished);
        // Only the positive button finishes the activity. Cancelling with Back or a touch outside
        // just closes the dialog, because no cancel listener is set.
        alertDialog = (new AlertDialog.Builder(this)).setTitle(R.string.zaltaren_finished_route)
                .setMessage(getString(R.string.zaltaren_arrived_to_destination))
                .setCancelable(true).setPositiveButton(R.string.zaltaren_finished_route_ok_btn,
                        (dialog, which) -> {
                            dialog.cancel();
                            RouteFinishedActivity.this.finish();
                        }).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOwnerActivity(this);
        alertDialog.show();

        // The spoken text is the same string resource as the dialog message.
        if (hasTtsExtra(getIntent())) {
            TextToSpeechHelper.getInstance().speak(getString(R.string.zaltaren_arrived_to_destination));
        }
    }

    @Override
    public void onDestroy() {
        // The speech helper is shared with the route view, which shuts it down itself.
        if (alertDialog != null && alertDialog.isShowing()) {
            // Dismissing the dialog before the activity is destroyed keeps its window from
            // outliving the activity.
            alertDialog.dismiss();
        }
        super.onDestroy();
    }
}
