/*
 * Builds a license-expired dialog that the user cannot dismiss, with an upgrade button, a cancel
 * text and a contact message in which a fixed email address becomes a clickable link. Every user
 * action goes to LicenseExpiredCallback. The dialog is returned unshown, and none of the handlers
 * dismiss it, so the caller decides when to show and close it.
 */
package es.zaltaren.components.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import es.zaltaren.components.R

internal class LicenseExpiredDialog {

    interface LicenseExpiredCallback {
        fun onUpgrade()
        fun onOpenEmail()
        fun onCancel()
    }

    companion object {
        @JvmStatic
        fun create(
            context: Context,
            callback: LicenseExpiredCallback
        ): Dialog {
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_license_expired, null)

            val dialog = AlertDialog.Builder(context)
                .setView(dialogView)
                .create()

            // Back press and outside taps cannot close it, so the user must act through one of the
            // three controls.
            dialog.setCancelable(false)

            val btnUpgrade: Button = dialogView.findViewById(R.id.btnUpgrade)
            val tvCancel: TextView = dialogView.findViewById(R.id.tvCancel)
            val tvOpenEmail: TextView = dialogView.findViewById(R.id.tvOpenEmail)
            val emailText = context.getString(R.string.zaltaren_license_expired_contact_message)

            val emailId = "sales@vendor.example"

            // indexOf returns -1 when the localized message lacks the exact address, for example
            // in a translation that writes it differently; the check below then leaves the text
            // plain instead of setting a span at a negative index.
            val startIndex = emailText.indexOf(emailId)

            val spannableString = SpannableString(emailText)
            val emailClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    callback.onOpenEmail()
                }
            }

            // Only make the address clickable when the message actually contains it
            if (startIndex >= 0) {
                spannableString.setSpan(emailClickableSpan, startIndex, startIndex + emailId.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            tvOpenEmail.text = spannableString
            // LinkMovementMethod routes touches on the text to the ClickableSpan, and without it
            // the link would not respond; the transparent highlight hides the tap background.
            tvOpenEmail.movementMethod = LinkMovementMethod.getInstance()
            tvOpenEmail.setHighlightColor(Color.TRANSPARENT)

            btnUpgrade.setOnClickListener {
                callback.onUpgrade()
            }

            tvCancel.setOnClickListener {
                callback.onCancel()
            }
            return dialog
        }
    }
}
