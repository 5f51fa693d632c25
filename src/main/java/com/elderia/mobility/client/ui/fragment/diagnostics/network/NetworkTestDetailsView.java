/*
 * Displays test details as HTML in a WebView. newInstance stores the caller's markup and a fixed
 * text/html MIME type in the arguments. onViewCreated wraps the markup in head and body elements
 * with a dark/light color-scheme meta tag and a stylesheet link, then loads it with the app's
 * asset folder as base URL so that the relative stylesheet path resolves there. In night mode it
 * turns on WebView force-dark where the feature is supported, preferring the page's own dark
 * styling, and onResume enables the up button on the host's action bar.
 */
package com.elderia.mobility.client.ui.fragment.diagnostics.network;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.elderia.mobility.client.R;

import java.nio.charset.StandardCharsets;

/**
 * Fragment responsible for displaying detailed test results
 */
public class NetworkTestDetailsView extends Fragment {

    public static final String TAG = "NetworkTestDetailsView";
    private static final String EXTRA_DATA = "HTML";
    private static final String EXTRA_MIMETYPE = "MimeType";
    private static final String HTML_HEAD_START = "<head>";
    private static final String HTML_HEAD_COLOR = "<meta name=\"color-scheme\" content=\"dark light\">";
    private static final String HTML_LINK_FMT = "<link rel=\"stylesheet\" type=\"text/css\" href=\"%1$s\">";
    private static final String HTML_HEAD_END = "</head>";
    private static final String HTML_BODY_START = "<body>";
    private static final String HTML_BODY_END = "</body>";

    /**
     * Create a new instance of this Fragment
     *
     * @param data Data to be displayed
     */
    public static NetworkTestDetailsView newInstance(@Nullable String data) {
        Bundle args = new Bundle();
        // data may be null; then no wrapping happens and a null document is passed to the WebView.
        args.putString(EXTRA_DATA, data);
        args.putString(EXTRA_MIMETYPE, "text/html");

        NetworkTestDetailsView fragment = new NetworkTestDetailsView();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diagnostics_details_view, container, false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without arguments nothing is loaded, and the WebView stays empty.
        Bundle args = getArguments();
        if (args != null) {
            String data = args.getString(EXTRA_DATA);
            if (data != null) {
                // For example, "<p>ok</p>" becomes the meta tag and a link to styles/style.css
                // inside head, followed by body containing "<p>ok</p>".
                data = HTML_HEAD_START
                        + HTML_HEAD_COLOR
                        + String.format(HTML_LINK_FMT, "styles/style.css")
                        + HTML_HEAD_END
                        + HTML_BODY_START
                        + data
                        + HTML_BODY_END;
            }

            WebView mContentView = view.findViewById(R.id.diagnostics_web_view);
            // The mask keeps only the night-mode bits of uiMode, so other configuration bits
            // cannot affect the comparison.
            int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(mContentView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                    // Alpha 1 out of 255 makes the WebView background almost fully transparent
                    // black.
                    mContentView.setBackgroundColor(Color.argb(1, 0, 0, 0));
                }

                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                    // With this strategy the page's own dark styling, such as the color-scheme
                    // meta tag added above, is preferred over automatic darkening by the WebView.
                    WebSettingsCompat.setForceDarkStrategy(mContentView.getSettings(), WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING);
                }
            }

            // The asset base URL makes the relative href styles/style.css resolve inside the app's
            // assets; the null last argument leaves no history URL.
            mContentView.loadDataWithBaseURL(
                    "file:///android_asset/",
                    data,
                    args.getString(EXTRA_MIMETYPE),
                    StandardCharsets.UTF_8.name(),
                    null);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The host must be an AppCompatActivity, or this cast throws.
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }

        super.onResume();
    }
}
