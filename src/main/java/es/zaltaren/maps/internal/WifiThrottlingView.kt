/*
 * Drives the Wi-Fi throttling warning UI inside root: a floating button, a sticky card and a
 * ThrottlingPopup. applyState maps each WiFiThrottlingState to a popup configuration, the card
 * text and which warning shows. Tapping the button always opens the solutions popup, while tapping
 * the card opens it only when solutions are available. Popup actions reach the ThrottlingListener,
 * and the instance registers with ThemeLoader so the card can take the theme's primary colour.
 */
package es.zaltaren.maps.internal

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import es.zaltaren.maps.library.R
import es.zaltaren.maps.library.ui.view.WiFiThrottlingListener.WiFiThrottlingState

class WifiThrottlingView(
    val root: View
    ) : ThemeLoader.ThemeCallback {

    /**
     * One popup is reused across states; applyState resets its flags before each reconfiguration.
     */
    private val popup = ThrottlingPopup(root.context)
    private var solutionsAvailable = true
    var state: WiFiThrottlingState? = null
    var listener: ThrottlingListener? = null
        set (value) {
            field = value
        }

    init {
        root.findViewById<FloatingActionButton>(R.id.bttWiFiIntentionallyThrottled).setOnClickListener {
            showSolutions()
        }
        root.findViewById<CardView>(R.id.activeWiFiThrottlingStickyMessage).setOnClickListener {
            showSolutionsIfAvailable()
        }

        ThemeLoader.loadTheme(this)
    }

    fun applyState(newState: WiFiThrottlingState) {
        // A state equal to the current state property changes nothing.
        if (newState == state) return

        popup.reset()

         when (newState) {
            // Intentional throttling shows only the button, with an ignore switch in the popup;
            // the card text is updated but the card is not revealed here.
            WiFiThrottlingState.CONFIGURABLE_INTENTIONALLY_THROTTLED -> {
                popup.setMessage(R.string.zaltaren_wifi_intentionally_throttled)
                        .enableIgnore()

                root.findViewById<TextView>(R.id.lblActiveWiFiThrottlingStickyMessage).text =
                    root.resources.getString(R.string.zaltaren_wifi_intentionally_throttled)

                showFab()
                return
            }
            // Activated throttling offers the deactivate and contact-support rows, and reveals the
            // card with its solutions marker.
            WiFiThrottlingState.CONFIGURABLE_ACTIVATED -> {
                popup.setMessage(R.string.zaltaren_wifi_throttling_accuracy_low)
                        .enableDeactivate()
                        .enableContactSupport()

                root.findViewById<TextView>(R.id.lblActiveWiFiThrottlingStickyMessage).text =
                    root.resources.getString(R.string.zaltaren_configurable_wifi_throttling_message)
                setSolutionsAvailable(true)
            }
            // Deactivated or unknown state hides both warnings, leaving the popup with only its
            // reset flags.
            WiFiThrottlingState.CONFIGURABLE_DEACTIVATED, WiFiThrottlingState.CONFIGURABLE_UNKNOWN -> {
                hideWarnings()
                return
            }
            // The card shows without its marker, and solutionsAvailable becomes false, so taps on
            // the card do nothing.
            WiFiThrottlingState.NON_CONFIGURABLE -> {
                root.findViewById<TextView>(R.id.lblActiveWiFiThrottlingStickyMessage).text =
                    root.resources.getString(R.string.zaltaren_android_9_wifi_restriction)
                setSolutionsAvailable(false)
            }
            else -> return
        }
    }

    fun setSolutionsAvailable(available: Boolean) {
        root.findViewById<ImageView>(R.id.imgWiFiThrottlingSolutionsAvailable).visibility = if (available) View.VISIBLE else View.GONE

        solutionsAvailable = available

        // The scale-in animation is skipped when the card is already shown, so it runs only when
        // the card or one of its ancestors is not visible.
        if (root.findViewById<CardView>(R.id.activeWiFiThrottlingStickyMessage).isShown) return

        val stickyMessage: CardView = root.findViewById<CardView>(R.id.activeWiFiThrottlingStickyMessage)

        ViewAnimations.scaleInVertically(stickyMessage)
    }

    fun showSolutionsIfAvailable() {
        if (solutionsAvailable) showSolutionsPopup()
    }

    fun hideWarnings() {
        root.findViewById<FloatingActionButton>(R.id.bttWiFiIntentionallyThrottled).hide()
        root.findViewById<CardView>(R.id.activeWiFiThrottlingStickyMessage).visibility = View.GONE

    }

    fun showFab() {
        root.findViewById<FloatingActionButton>(R.id.bttWiFiIntentionallyThrottled).show()
    }

    fun showSolutions() {
        showSolutionsPopup()
    }

    fun showSolutionsPopup() {
        // Listeners are rebound on each show: the ignore switch maps to onDeactivateRequested, and
        // the deactivate row, through positiveListener, maps to onSupportRequested.
        popup.ignoreListener = View.OnClickListener { listener?.onDeactivateRequested() }
        popup.positiveListener = View.OnClickListener { listener?.onSupportRequested() }

        popup.setTitle(R.string.zaltaren_wifi_throttling_solutions_title)
                .show()
    }

    /**
     * Only the card's background follows the primary colour; a theme without colours or a primary
     * leaves it unchanged.
     */
    override fun prepareTheme(appTheme: AppTheme) {
        appTheme.colors?.primary?.let { color ->
            root.findViewById<CardView>(R.id.activeWiFiThrottlingStickyMessage).setCardBackgroundColor(color)
        }
    }

    interface ThrottlingListener {
        fun onDeactivateRequested()
        fun onSupportRequested()
    }
}
