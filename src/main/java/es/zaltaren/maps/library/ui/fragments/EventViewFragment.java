/*
 * Overlay that shows an event's HTML in a WebView, with a skip button and an optional take-me-here
 * button, acting as the EventView of an EventManager presenter. The presenter drives it through
 * showEvent and skipEvent, and the fragment reports back: showing ends with
 * notifyListenersStopped, and skipping ends with notifyListenersUpdated. User actions also go to
 * the presenter: skip, a tap on the page, and take-me-here, which confirms and then skips.
 * setPresenter must be called before any of these actions, and showEvent needs the view to exist.
 */
package es.zaltaren.maps.library.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import es.zaltaren.maps.internal.AppTheme;
import es.zaltaren.maps.internal.EventManager;
import es.zaltaren.maps.internal.EventView;
import es.zaltaren.maps.internal.ZaltarenEventWrapper;
import es.zaltaren.maps.internal.ThemeLoader;
import es.zaltaren.maps.library.R;

public class EventViewFragment extends Fragment
        implements EventView, ThemeLoader.ThemeCallback {
    public LinearLayout eventLayout;
    public WebView webView;
    public Button skipButton;
    public Button takeMeHereButton;
    public EventManager presenter;

    /**
     * Returns the fragment's context, which is null while the fragment is detached.
     */
    @Override
    public Context getEventContext() {
       return getContext();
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
        // takeMeHereButton is found here rather than in onCreateView, so it is null until the view
        // is created; prepareTheme checks for that.
        takeMeHereButton = view.findViewById(R.id.event_take_me_here);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        skipButton.setOnClickListener(v -> {
            presenter.skipCurrentEvent();
        });
        webView.setWebChromeClient(new WebChromeClient());
        // Only the finger lift counts as a click and is consumed; other actions return false so
        // the WebView still receives them, for example when scrolling.
        webView.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                presenter.onEventClicked();
                return true;
            }
            return false;
        });
        takeMeHereButton.setOnClickListener(v -> {
            // Confirm runs before skip, so the presenter handles the chosen event before moving
            // past it.
            presenter.confirmCurrentEvent();

            presenter.skipCurrentEvent();
        });

        ThemeLoader.loadTheme(this);
    }

    @Override
    public void prepareTheme(AppTheme appTheme) {

        AppTheme.Colors colors = appTheme.getColors();
        if(colors != null) {

            int primaryColor = colors.getPrimary();
            int secondaryColor = colors.getSecondary();

            skipButton.setBackgroundColor(primaryColor);
            // Skip gets the primary color and take-me-here the secondary one; without colors, both
            // buttons keep their layout colors.
            if (takeMeHereButton != null)
                takeMeHereButton.setBackgroundColor(secondaryColor);
        }
    }

    public void setPresenter(EventManager eventPresenter) {
        presenter = eventPresenter;
    }

    @Override
    public void showEvent(ZaltarenEventWrapper event) {
        // The take-me-here button is shown only for events that have a conversion.
        if (!event.hasConversion()) {
            takeMeHereButton.setVisibility(View.GONE);
        } else {
            takeMeHereButton.setVisibility(View.VISIBLE);
        }
        webView.clearHistory();
        webView.loadUrl("about:blank");

        String data = event.event.getInfoHtml();
        String toReplace =
                "<p><span class=\"f-video-editor fr-fvn fr-tnv\" contenteditable=\"false\">";
        String endOfReplace = "</span></p>";

        String fixUrl = "src=\"//";
        String httpsUrl = "src=\"https://";

        String toLoad =
                data.replace(toReplace, "").replace(endOfReplace, "").replace(fixUrl, httpsUrl);

        // Only HTML that contains youtube is loaded from the rewritten text, with escaped quotes
        // restored; any other HTML is loaded as received.
        if (data.contains("youtube")) {
            //fix wrong youtube scaping
            String scapedVideoUrl = toLoad.replace("\\\"", "\"");
            webView.loadData(scapedVideoUrl, "text/html", "UTF-8");
        } else {
            webView.loadData(data, "text/html; charset=utf-8", "utf-8");
        }
        eventLayout.setVisibility(View.VISIBLE);
        // Listeners hear about the stop only once the overlay is visible.
        presenter.notifyListenersStopped();
    }

    @Override
    public void skipEvent() {
        // Loading a blank page unloads the event page before the overlay hides.
        webView.loadUrl("about:blank");
        eventLayout.setVisibility(View.GONE);
        // Listeners are told only after the overlay is gone, mirroring the order in showEvent.
        presenter.notifyListenersUpdated();
    }

}
