package es.zaltaren.maps.internal

import android.content.Context
import android.content.Intent
import android.provider.Settings
import es.zaltaren.maps.library.ui.activity.WiFiThrottlingHelpActivity
import kotlin.jvm.JvmStatic

/**
 * Helper object for managing developer mode related operations
 */
class DeveloperSettingsHelper {
    companion object {
        /**
         * Checks if Developer Options are enabled on the device
         * @param context The context to access system settings
         * @return true if Developer Options are enabled, false otherwise
         */
        @JvmStatic
        fun isDeveloperOptionsEnabled(context: Context): Boolean {
            // A missing setting counts as disabled through the default 0. Any non-zero value means
            // enabled.
            return Settings.Secure.getInt(
                context.contentResolver,
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                0
            ) != 0
        }

        /**
         * Opens the WiFi Throttling help screen
         * @param context The context to launch the activity from
         */
        @JvmStatic
        fun openWifiThrottlingHelp(context: Context) {
            // No FLAG_ACTIVITY_NEW_TASK is set, so the context must be an Activity. This also
            // applies to the other launchers here.
            val intent = Intent(context, WiFiThrottlingHelpActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Opens the Developer Settings screen
         * @param context The context to launch the settings from
         */
        @JvmStatic
        fun openDeveloperSettings(context: Context) {
            // If no activity handles this action, startActivity throws ActivityNotFoundException
            // to the caller.
            val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
            context.startActivity(intent)
        }

        /**
         * Opens the general Settings screen
         * @param context The context to launch the settings from
         */
        @JvmStatic
        fun openSettings(context: Context) {
            val intent = Intent(Settings.ACTION_SETTINGS)
            context.startActivity(intent)
        }

        /**
         * Builds the HTML content for a YouTube video with the given video ID
         * @param videoId The YouTube video ID
         * @return HTML string containing the video player
         */
        @JvmStatic
        fun buildVideoHtml(videoId: String): String {
            // videoId is inserted as-is into the src attribute, so it must be a bare id with no
            // quotes or query characters. controls=0 hides the player controls and autoplay=1
            // starts playback. Zero margins and 100% size fill the hosting view.
            return """
                <body style='margin:0;padding:0;'>
                    <iframe width="100%" height="100%" frameborder="0" allowfullscreen
                        src="https://www.youtube.com/embed/$videoId?controls=0&autoplay=1&showinfo=0">
                    </iframe>
                </body>
            """.trimIndent()
        }
    }
}
