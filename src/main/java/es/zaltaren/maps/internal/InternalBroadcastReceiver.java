/*
 * Listens on the app-local LocalBroadcastManager for the es.zaltaren.sdk.internal.ACTION_INTERNAL
 * action and forwards intent extras to static MapSettings setters. The constructor registers a new
 * inner receiver at once. An intent with the message-type extra goes to setTag; otherwise, one
 * with the indoor/outdoor extra updates three settings from that string and two numeric extras.
 */
package es.zaltaren.maps.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class InternalBroadcastReceiver {
        public static final String TAG = "l5";

        public InternalBroadcastReceiver(final Context context){
            // Registered with LocalBroadcastManager, so only broadcasts sent through that manager
            // reach it; intents sent with Context.sendBroadcast do not.
            LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastIntentReceiver(),
                new IntentFilter("es.zaltaren.sdk.internal.ACTION_INTERNAL"));

    }

    public static String getTag() {
        return TAG;
    }


    private class BroadcastIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && intent.getAction().equals("es.zaltaren.sdk.internal.ACTION_INTERNAL")){
                InternalBroadcastReceiver.getTag();new StringBuilder()
                        .append("onReceive: intent with extras: ")
                        .append(intent.getExtras());
                // The message-type extra takes precedence: when it is present, the indoor/outdoor
                // extras are not read even if the intent also carries them.
                if(intent.hasExtra("es.zaltaren.sdk.internal.EXTRA_MESSAGE_TYPE")){
                    String tag = intent.getStringExtra(
                    "es.zaltaren.sdk.internal.EXTRA_MESSAGE_TYPE");
                    MapSettings.setTag(tag);
                }else if (intent.hasExtra("es.zaltaren.sdk.internal.EXTRA_INDOOR_OUTDOOR")) {
                    MapSettings.applyTagSetting(intent.getStringExtra("es.zaltaren.sdk.internal.EXTRA_INDOOR_OUTDOOR"));
                    // Numeric extras missing from the intent arrive as the defaults given here, -1
                    // and -1f.
                    MapSettings.applyIntSetting(intent.getIntExtra("es.zaltaren.sdk.internal.EXTRA_NUM_SATELLITES", -1));
                    MapSettings.setScale(intent.getFloatExtra("es.zaltaren.sdk.internal.EXTRA_AVERAGE_SNR", -1f));
                }
            }else{
                InternalBroadcastReceiver.getTag();new StringBuilder()
                        .append("onReceive: invalid intent received: ")
                        .append(intent);
            }
        }
    }
}
