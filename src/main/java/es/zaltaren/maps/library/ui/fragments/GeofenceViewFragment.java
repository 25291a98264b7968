/*
 * Shows a geofence's HTML in the same overlay layout as the event view, acting as the GeofenceView
 * of a GeofenceTracker presenter. The tracker calls showGeofence, which loads the page, reveals
 * the overlay and reports notifyEnter. The skip button calls the tracker's skipGeofence. The
 * fragment's own skipGeofence blanks the page, hides the overlay and reports notifyExit. The
 * take-me-here button is always hidden, and setPresenter must be called before a geofence is shown
 * or skip is tapped.
 */
package es.zaltaren.maps.library.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import es.zaltaren.maps.internal.AppTheme;
import es.zaltaren.maps.internal.GeofenceTracker;
import es.zaltaren.maps.internal.GeofenceView;
import es.zaltaren.maps.internal.ThemeLoader;
import es.zaltaren.maps.library.R;
import es.zaltaren.sdk.model.cartography.Geofence;

public class GeofenceViewFragment extends Fragment
        implements GeofenceView,
        ThemeLoader.ThemeCallback {
    public LinearLayout eventLayout;
    public WebView webView;
    public Button skipButton;
    public Button takeMeHereButton;
    public GeofenceTracker presenter;

    /**
     * Only delegates to Fragment.getContext(), so it returns null while the fragment is detached.
     */
    @Override
    public Context getContext() {
       return super.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zaltaren_event_view, container, false);
        eventLayout = v.findViewById(R.id.event_layout);
        webView = v.findViewById(R.id.webview);
        skipButton = v.findViewById(R.id.btn_skip);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Looked up here, so it stays null until the view exists; prepareTheme checks for that.
        takeMeHereButton = view.findViewById(R.id.event_take_me_here);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Geofences offer no take-me-here action, so the button is hidden for the fragment's whole
        // life.
        takeMeHereButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(v -> {
            presenter.skipGeofence();
        });
        webView.setWebChromeClient(new WebChromeClient());

        ThemeLoader.loadTheme(this);
    }

    @Override
    public void prepareTheme(AppTheme appTheme) {


        AppTheme.Colors colors = appTheme.getColors();
        if(colors != null) {

            int primaryColor = colors.getPrimary();
            int secondaryColor = colors.getSecondary();

            // Skip gets the primary color; the take-me-here tint makes no visible difference while
            // that button is gone.
            skipButton.setBackgroundColor(primaryColor);
            if (takeMeHereButton != null)
                takeMeHereButton.setBackgroundColor(secondaryColor);
        }
    }

    public void setPresenter(GeofenceTracker eventPresenter) {
        this.presenter = eventPresenter;
    }

    @Override
    public void showGeofence(Geofence geofence) {
        // Clearing the history and blanking the page first drops the previous geofence's page.
        webView.clearHistory();
        webView.loadUrl("about:blank");
        String data = geofence.getInfoHtml();
        String toReplace =
                "<p><span class=\"f-video-editor fr-fvn fr-tnv\" contenteditable=\"false\">";
        String endOfReplace = "</span></p>";

        String fixUrl = "src=\"//";
        String httpsUrl = "src=\"https://";

        String toLoad =
                data.replace(toReplace, "").replace(endOfReplace, "").replace(fixUrl, httpsUrl);

        // Only HTML that contains youtube uses the rewritten text, with escaped quotes restored;
        // other HTML is loaded unchanged.
        if (data.contains("youtube")) {
            //fix wrong youtube scaping
            String scapedVideoUrl = toLoad.replace("\\\"", "\"");
            webView.loadData(scapedVideoUrl, "text/html", "UTF-8");
        } else {
            webView.loadData(data, "text/html; charset=utf-8", "utf-8");
        }
        // The overlay is made visible before notifyEnter; skipGeofence hides it and then calls
        // notifyExit.
        eventLayout.setVisibility(View.VISIBLE);
        presenter.notifyEnter();
    }

    @Override
    public void skipGeofence() {
        // Loading a blank page unloads the geofence page before the overlay hides.
        webView.loadUrl("about:blank");
        eventLayout.setVisibility(View.GONE);
        presenter.notifyExit();
    }


}
