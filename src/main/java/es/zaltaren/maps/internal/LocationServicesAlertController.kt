/*
 * Controls the location-services alert card inside root. The card starts hidden, and a click opens
 * the system location settings. Location state events show or hide it, with showing also gated by
 * FeatureFlags. Theme callbacks tint its background with the theme's primary color.
 */
package es.zaltaren.maps.internal

import android.view.View
import androidx.cardview.widget.CardView
import es.zaltaren.maps.library.R
import es.zaltaren.maps.library.ui.infrastructure.LocationServiceState

/**
 * Controlador para mostrar y ocultar el cartel que alerta al usuario
 * de que ha dejado los servicios de localización desactivados.
 */
internal class LocationServicesAlertController (private val root: View) : LocationServiceState.Listener, ThemeLoader.ThemeCallback{

    init {

        root.findViewById<CardView>(R.id.locationServicesAlert).visibility = View.GONE
        root.findViewById<CardView>(R.id.locationServicesAlert)
            .setOnClickListener { v: View? -> onAlertClicked(v) }
        // Passes this controller to ThemeLoader, which delivers the theme through prepareTheme.
        ThemeLoader.loadTheme(this)

    }

    private fun onAlertClicked(v: View?) {
        openLocationSettings()
    }

    fun openLocationSettings() {
        PermissionHelper.openLocationSettings(root.context)
    }

    override fun onActiveChanged(active: Boolean) {
        // Becoming active again does not reveal the card. It reappears only through
        // onLocationStateChanged.
        if (!active) {
            root.findViewById<CardView>(R.id.locationServicesAlert).visibility = View.GONE
        }
    }


    override fun onLocationStateChanged(enabled: Boolean) {
        if (enabled) {
            root.findViewById<CardView>(R.id.locationServicesAlert).visibility = View.GONE
        } else if(FeatureFlags.isFeatureEnabled()) {
            root.findViewById<CardView>(R.id.locationServicesAlert).visibility = View.VISIBLE
        }
    }


    override fun prepareTheme(appTheme: AppTheme) {
        // With no colors in the theme, the card keeps its current background.
        appTheme.colors?.let {
            val background = it.primary
            root.findViewById<CardView>(R.id.locationServicesAlert).setCardBackgroundColor(
                background)
        }
    }

}
