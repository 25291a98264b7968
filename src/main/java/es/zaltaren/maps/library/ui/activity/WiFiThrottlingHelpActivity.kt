/*
 * Shows a help screen with an embedded video on disabling Wi-Fi throttling, plus a button that
 * opens system settings. The video page is built as HTML by DeveloperSettingsHelper and loaded
 * into a WebView in onResume. It is replaced by a blank page in onPause, so playback does not
 * outlive the visible screen. The action bar's up arrow closes the activity.
 */
package es.zaltaren.maps.library.ui.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import es.zaltaren.maps.internal.DeveloperSettingsHelper
import es.zaltaren.maps.library.R

class WiFiThrottlingHelpActivity() : AppCompatActivity() {

    /**
     * Opens developer options directly when they are enabled, otherwise the general settings
     * screen. The unused view parameter lets this be passed as a click listener reference.
     */
    private fun onGotoSettingsClicked(view: View) {
        if (DeveloperSettingsHelper.isDeveloperOptionsEnabled(this)) {
            DeveloperSettingsHelper.openDeveloperSettings(this)
        } else {
            DeveloperSettingsHelper.openSettings(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.zaltaren_wifi_throttling_help)

        supportActionBar?.title = getString(R.string.zaltaren_how_to_disable_wifi_throttling)
        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, android.R.color.black)))
        // The up arrow is handled in onOptionsItemSelected as android.R.id.home.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<FloatingActionButton>(R.id.fabGotoRootSettings).setOnClickListener(::onGotoSettingsClicked)

        val webSettings = findViewById<WebView>(R.id.wbHowToDisableWiFiThrottling).settings
        @Suppress("SetJavaScriptEnabled")
        webSettings.javaScriptEnabled = true

        findViewById<WebView>(R.id.wbHowToDisableWiFiThrottling).setBackgroundColor(Color.BLACK)
        // A WebChromeClient is set so the page gets the browser-chrome callbacks that a plain
        // WebView lacks.
        findViewById<WebView>(R.id.wbHowToDisableWiFiThrottling).settings.useWideViewPort = false
        findViewById<WebView>(R.id.wbHowToDisableWiFiThrottling).webChromeClient = WebChromeClient()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Clearing history and loading about:blank unloads the video page, stopping any playback
        // while the activity is paused.
        findViewById<WebView>(R.id.wbHowToDisableWiFiThrottling).clearHistory()
        findViewById<WebView>(R.id.wbHowToDisableWiFiThrottling).loadUrl("about:blank")
    }

    override fun onResume() {
        super.onResume()

        // Resetting first discards whatever page was left before the video HTML is reloaded, so
        // each resume starts the video page fresh.
        findViewById<WebView>(R.id.wbHowToDisableWiFiThrottling).clearHistory()
        findViewById<WebView>(R.id.wbHowToDisableWiFiThrottling).loadUrl("about:blank")
        findViewById<WebView>(R.id.wbHowToDisableWiFiThrottling).loadData(
            DeveloperSettingsHelper.buildVideoHtml("jGaQGncW2CQ"),
            "text/html",
            "utf-8"
        )
    }
}
