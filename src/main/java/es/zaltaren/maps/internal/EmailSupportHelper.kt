/*
 * Builds an email intent to the fixed support recipient and launches it through a chooser. The
 * subject comes from a string resource, and the body comes from a formatted resource filled with
 * the device model and Android release.
 */
package es.zaltaren.maps.internal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import es.zaltaren.maps.library.R
import kotlin.jvm.JvmStatic

class EmailSupportHelper {

    companion object {
        @JvmStatic
        fun sendSupportEmail(context: Context) {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                // A bare "mailto:" URI with ACTION_SENDTO limits the handlers offered to email
                // apps. The recipient is passed through EXTRA_EMAIL, which expects a String array.
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf(SUPPORT_EMAIL))
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    context.getString(R.string.zaltaren_wifi_throttling_email_title)
                )
                putExtra(
                    Intent.EXTRA_TEXT,
                    context.getString(R.string.zaltaren_wifi_throttling_email_text, Build.MODEL, Build.VERSION.RELEASE)
                )
            }
            context.startActivity(
                Intent.createChooser(
                    intent,
                    context.getString(R.string.zaltaren_send_email)
                )
            )
        }

        private const val SUPPORT_EMAIL = "support@company.example"
    }

}
