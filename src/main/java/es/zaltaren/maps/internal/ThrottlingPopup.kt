/*
 * Builder-style dialog that explains Wi-Fi throttling and offers up to three solution rows.
 * setMessage, setTitle and the enable methods configure it and return this for chaining. show
 * inflates the layout, hides every solution row, reveals only the enabled ones and wires each to
 * its action. reset clears the enable flags but keeps the title, message and listeners, so one
 * instance can be reconfigured and shown again.
 */
package es.zaltaren.maps.internal

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import es.zaltaren.maps.library.R

internal class ThrottlingPopup(
    val context: Context
) {
    /**
     * Zero until setMessage is called; show passes it to getString, so it must be set before show.
     */
    private var messageResId: Int = 0
    private var titleResId: Int = 0

    private var contactSupportEnabled = false
    private var deactivateEnabled = false
    private var ignoreEnabled = false

    var ignoreListener: View.OnClickListener? = null
    var positiveListener: View.OnClickListener? = null

    fun setMessage(@StringRes messageResId: Int): ThrottlingPopup {
        this.messageResId = messageResId
        return this
    }

    fun setTitle(@StringRes titleResId: Int): ThrottlingPopup {
        this.titleResId = titleResId
        return this
    }

    fun enableContactSupport(): ThrottlingPopup {
        contactSupportEnabled = true
        return this
    }

    fun enableDeactivate(): ThrottlingPopup {
        deactivateEnabled = true
        return this
    }

    fun enableIgnore(): ThrottlingPopup {
        ignoreEnabled = true
        return this
    }

    fun reset() {
        ignoreEnabled = false
        deactivateEnabled = false
        contactSupportEnabled = false
    }

    fun show() {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.zaltaren_active_wifi_throttling_popup, null)

        // The button reads OK when the ignore switch is offered and Close otherwise.
        val positiveButton = if (ignoreEnabled) android.R.string.ok else R.string.zaltaren_close

        val dialog = AlertDialog.Builder(context)
                .setIcon(R.drawable.info)
                .setTitle(titleResId)
                .setView(dialogView)
                .setPositiveButton(positiveButton) { dialogInterface, _ ->
                    if (ignoreEnabled && dialogView.findViewById<SwitchCompat>(R.id.solutionIgnoreWiFiThrottling).isChecked) {
                        // Runs only when the switch is offered and checked at the moment the
                        // positive button is pressed; the switch is passed as the clicked view.
                        ignoreListener?.onClick(dialogView.findViewById(R.id.solutionIgnoreWiFiThrottling))
                    }
                    dialogInterface.dismiss()
                }
                .create()

        // Rows start hidden so that only those enabled below become visible, whatever the layout's
        // defaults.
        dialogView.findViewById<TextView>(R.id.solutionDeactivateWiFiThrottling).visibility = View.GONE
        dialogView.findViewById<SwitchCompat>(R.id.solutionIgnoreWiFiThrottling).visibility = View.GONE
        dialogView.findViewById<TextView>(R.id.solutionContactSupport).visibility = View.GONE

        if (deactivateEnabled) {
            dialogView.findViewById<TextView>(R.id.solutionDeactivateWiFiThrottling).visibility = View.VISIBLE
            // The deactivate row calls positiveListener, opens the throttling help screen and
            // closes the dialog.
            dialogView.findViewById<TextView>(R.id.solutionDeactivateWiFiThrottling).setOnClickListener {
                positiveListener?.onClick(it)
                DeveloperSettingsHelper.openWifiThrottlingHelp(context)
                dialog.dismiss()
            }
        }

        if (ignoreEnabled) {
            dialogView.findViewById<SwitchCompat>(R.id.solutionIgnoreWiFiThrottling).visibility = View.VISIBLE
        }

        if (contactSupportEnabled) {
            dialogView.findViewById<TextView>(R.id.solutionContactSupport).visibility = View.VISIBLE
            dialogView.findViewById<TextView>(R.id.solutionContactSupport).setOnClickListener {
                EmailSupportHelper.sendSupportEmail(context)
                dialog.dismiss()
            }
        }

        dialogView.findViewById<TextView>(R.id.lblActiveWiFiThrottlingPopupMessage).text = context.getString(messageResId)

        // Outside taps do not close the dialog; the positive button or a solution row does.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
