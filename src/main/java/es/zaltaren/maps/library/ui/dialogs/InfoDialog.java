/*
 * Base bottom sheet for the info dialogs, with helpers that fill one inflated layout. Subclasses
 * call updateName, updateCustomFields, updateFloorCustomFields and updateInfo from onViewCreated,
 * and each helper looks up its own view ids in the given root. All the helpers except updateName
 * return without touching anything when given an empty list or string, so a section is revealed
 * only when it has content.
 */
package es.zaltaren.maps.library.ui.dialogs;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import es.zaltaren.maps.internal.CustomField;
import es.zaltaren.maps.internal.CustomFieldsAdapter;
import es.zaltaren.maps.library.R;

import java.util.List;

public abstract class InfoDialog extends BottomSheetDialogFragment {

    /**
     * Attaches a vertical list of the given fields to the RecyclerView with that id and makes it
     * visible; the caller decides which of the two recyclers to use.
     */
    public void prepareCustomFieldsRecyclerView(int recyclerviewId,
                                                final List<CustomField> customFields,
                                                View v) {
        RecyclerView customFieldsRecicleView = v.findViewById(recyclerviewId);
        CustomFieldsAdapter adapter =
                new CustomFieldsAdapter(customFields);
        customFieldsRecicleView.setAdapter(adapter);
        customFieldsRecicleView.setLayoutManager(new LinearLayoutManager(v.getContext(),
                LinearLayoutManager.VERTICAL, false));

        customFieldsRecicleView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the custom field title and list; an empty list leaves both untouched.
     */
    public void updateCustomFields(final List<CustomField> customFields, View v) {
        if (customFields.isEmpty()) {
            return;
        }
        TextView customFieldsTitle = v.findViewById(R.id.txt_custom_fields_title);

        customFieldsTitle.setVisibility(View.VISIBLE);

        int recycleViewId = R.id.recycler_custom_field_results;
        prepareCustomFieldsRecyclerView(recycleViewId, customFields, v);
    }

    /**
     * Same as updateCustomFields, but with the floor title and recycler ids.
     */
    public void updateFloorCustomFields(final List<CustomField> floorCustomFields, View v) {
        if (floorCustomFields.isEmpty()) {
            return;
        }

        TextView customFieldsTitle = v.findViewById(R.id.txt_floor_custom_fields_title);

        customFieldsTitle.setVisibility(View.VISIBLE);

        int recycleViewId = R.id.recycler_floor_custom_field_results;
        prepareCustomFieldsRecyclerView(recycleViewId, floorCustomFields, v);
    }

    /**
     * Shows the info title and a WebView with the HTML; an empty string returns before any view is
     * touched.
     */
    public void updateInfo(final String infoHtml, View v) {
        if (infoHtml.isEmpty()) {
            return;
        }

        TextView infoTitle = v.findViewById(R.id.txt_info_title);
        infoTitle.setVisibility(View.VISIBLE);

        WebView webView = v.findViewById(R.id.webview_info);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setVisibility(View.VISIBLE);
        // Clearing the history and loading a blank page first drops whatever page the WebView held
        // before.
        webView.clearHistory();
        webView.loadUrl("about:blank");

        String injectIfram =
                "<p><span class=\"f-video-editor fr-fvn fr-tnv\" contenteditable=\"false\">";
        String endIfram = "</span></p>";

        String fixUrl = "src=\"//";
        String httpsUrl = "src=\"https://";

        String toLoad =
                infoHtml.replace(injectIfram, "").replace(endIfram, "")
                        .replace(fixUrl, httpsUrl);
        // The rewritten text is loaded only when the HTML mentions youtube, after escaped quotes
        // are unescaped. Any other HTML is loaded unchanged, with UTF-8 as the charset in its MIME
        // type.
        if (infoHtml.contains("youtube")) {
            //fix wrong youtube scaping
            String scapedVideoUrl = toLoad.replace("\\\"", "\"");
            webView.loadData(scapedVideoUrl, "text/html", "UTF-8");
        } else {
            webView.loadData(infoHtml, "text/html; charset=utf-8", "utf-8");
        }
    }

    /**
     * Sets the name text directly, with no empty check.
     */
    public void updateName(final String name, View v){
        TextView nameTv = v.findViewById(R.id.txt_name);
        nameTv.setText(name);
    }

}
