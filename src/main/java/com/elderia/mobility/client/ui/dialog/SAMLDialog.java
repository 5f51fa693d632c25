/*
 * Shows a sign-in page in a WebView inside a dialog and captures the form the page posts back.
 * onCreateDialog reads the target URL, response URL and optional post data from the arguments,
 * clears cookies and sets up the WebView. loadAuthenticationRequest then opens the page by POST or
 * by a plain load, or shows ERROR_HTML when the URLs are missing. When the WebView requests the
 * response URL, that request is answered locally and INJECT_JAVASCRIPT serializes the page's first
 * form. The result goes through getResults to Security.promptResponse before the dialog closes.
 * Restart clears all cookies and loads the request again, while Cancel reports the unchanged
 * arguments as a negative click.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.util.StringUtil;

public class SAMLDialog extends PromptDialog {
    private static final String ERROR_HTML = "<html><strong>Note:</strong> SAML Challenge unable to load. Please cancel and contact your system administrator.</html>";
    /**
     * Joins every field of the page's first form into one URL-encoded string separated by
     * ampersands, so fields a=1 and b=x y give a=1&b=x%20y; evaluateJavascript hands this back as
     * a JSON-quoted string.
     */
    private static final String INJECT_JAVASCRIPT =
    "(function() { var s = ''; for (var i of new FormData(this.document.forms[0])) { if (s!='') { s += '&'; } s += encodeURIComponent(i[0]) + '=' + encodeURIComponent(i[1]); } return s; })();";

    /**
     * Bundle keys under which getResults stores the outcome for Security.promptResponse; the
     * length entry counts the characters of the assertion after quotes are stripped.
     */
    public static final String RESPONSE_ASSERTION_LENGTH    = "samlAssertionLength";
    public static final String RESPONSE_ASSERTION           = "samlAssertion";
    public static final String RESPONSE_EVENT_ID            = "eventId";

    /**
     * Read from the arguments in onCreateDialog; loadAuthenticationRequest needs targetUrl and
     * responseUrl, and uses postData only when it is present as well.
     */
    private char[] targetUrl;
    private char[] responseUrl;
    private char[] postData;

    private WebView myWebView;
    private ProgressBar myProgressBar;
    private TextView myProgressBarLabel;
    private boolean flushBrowser = false;

    /**
     * The bundle given here is the same one getResults later fills and returns.
     */
    public static PromptDialog newInstance(Bundle dialogData) {
        SAMLDialog diag = new SAMLDialog();
        diag.setArguments(dialogData);
        return diag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Inflate the SAML layout
        final View samlView = View.inflate(getContext(), R.layout.saml_dialog, null);

        // Without arguments every URL stays null, so loadAuthenticationRequest falls through to
        // the error page.
        Bundle bundle = getArguments();
        if (bundle != null) {
            flushBrowser = bundle.getBoolean("flushBrowser");
            targetUrl   = bundle.getCharArray("targetUrl");
            responseUrl = bundle.getCharArray("responseUrl");
            postData    = bundle.getCharArray("postData");
        }

        myProgressBar = samlView.findViewById(R.id.indeterminateBar);
        myProgressBarLabel = samlView.findViewById(R.id.indeterminateBarLabel);

        myWebView = samlView.findViewById(R.id.webview);
        // JavaScript must be enabled for evaluateJavascript to run INJECT_JAVASCRIPT at the
        // response URL; DOM storage and databases let the sign-in pages keep client-side state.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setDatabaseEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        WebView.setWebContentsDebuggingEnabled(false);
        if (flushBrowser) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeSessionCookies(null);
        }
        // flush writes the cookie removal to persistent storage before the first page loads.
        CookieManager.getInstance().flush();

        // Obtain the form response from the webView
        myWebView.setWebViewClient(new WebViewClient() {
            // Skipping about:blank keeps the progress indicator on screen until a real page from
            // the server becomes visible.
            public void onPageCommitVisible(WebView view, String url) {
                // Display our view once the server sends the first response
                if (!url.contentEquals("about:blank")) {
                    myProgressBar.setVisibility(android.view.View.GONE);
                    myProgressBarLabel.setVisibility(android.view.View.GONE);
                    LinearLayout linearLayout = samlView.findViewById(R.id.webview_container);
                    linearLayout.setBackgroundColor(Color.parseColor("#00728f"));
                }

                super.onPageCommitVisible(view, url);
            }

            // WebView calls this off the UI thread for every resource request, sub-resources
            // included, so each one is logged and compared with responseUrl.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SAML_DIALOG_WEBVIEW_LOAD, request.getUrl().toString());

                // The whole URL, query included, must equal responseUrl apart from letter case;
                // any other request loads through the default handling.
                if (request.getUrl().toString().compareToIgnoreCase(String.valueOf(responseUrl)) == 0) {
                    // -------------------------------------------------------------------------------------
                    // Once we get to the response point we need to evaluate the JavaScript which is expected
                    // to return the SamlAssertion.  Once we receive the SamlAssertion, dismiss the dialog.
                    // -------------------------------------------------------------------------------------
                    Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SAML_DIALOG_WEBVIEW_INJECT);
                    Activity activity = getActivity();
                    if (activity != null) {
                        // evaluateJavascript must run on the UI thread, so the call is posted
                        // there; when the fragment has no activity nothing is injected, though the
                        // request is still answered locally.
                        activity.runOnUiThread(() ->
                            myWebView.evaluateJavascript(INJECT_JAVASCRIPT,
                                samlAssertion -> {
                                    // The result arrives as a JSON value, so a null or empty result
                                    // leaves the dialog open. Stripping quotes removes the JSON
                                    // string delimiters.
                                    if (!StringUtil.isEmpty(samlAssertion) && !"null".equals(samlAssertion) && !"\"\"".equals(samlAssertion)) {
                                        Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SAML_DIALOG_WEBVIEW_RESPONSE);
                                        // replace removes every double quote in the value, not
                                        // only the outer pair.
                                        samlAssertion = samlAssertion.replace("\"", "");
                                        // The arguments bundle, filled by getResults, goes to
                                        // Security.promptResponse; dismissAllowingStateLoss avoids
                                        // the exception a plain dismiss raises once the activity
                                        // has saved its state.
                                        Security.promptResponse(getResults(samlAssertion));
                                        DialogManager.clearPendingDialog();
                                        SAMLDialog.this.dismissAllowingStateLoss();
                                    }
                                }));
                    }
                    // Returning a response here answers the request locally, so the WebView does
                    // not fetch the response URL from the network.
                    return new WebResourceResponse("text/html", "UTF-8", null);
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }
        });

        // Loads once when the dialog is built; the Restart button repeats this call.
        loadAuthenticationRequest();

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        // The neutral button gets a null listener here and its real handler in onShow, because a
        // listener set on the button view itself runs without the AlertDialog dismissing the
        // dialog.
        builder.setIcon(R.drawable.ic_product_logo)
            .setTitle(R.string.ui_credential_authentication)
            .setView(samlView)
            .setNeutralButton(R.string.ui_credential_restart, null )
            .setNegativeButton(R.string.ui_credential_cancel,
                (dialog, id) -> {
                    Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SAML_DIALOG_WEBVIEW_CANCEL);
                    // Cancel passes the arguments as they are, with no assertion keys, and the
                    // builder's default handling then closes the dialog.
                    onDialogNegativeClick(getArguments());
                 });

        AlertDialog alertDialog = builder.create();

        // The buttons exist only once the dialog is shown, so the neutral handler is attached
        // here.
        alertDialog.setOnShowListener(dialog -> {
            Button neutral = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
            neutral.setOnClickListener(v -> {

                Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SAML_DIALOG_WEBVIEW_RESTART);

                // Restart removes all cookies, persistent and session, whatever flushBrowser was,
                // then loads the request again from the start.
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
                loadAuthenticationRequest();

            });
        });

        return alertDialog;
    }

    /**
     * Picks how to open the sign-in page from the arguments that were present: a POST with
     * postData, a plain load of targetUrl, or a local error page.
     */
    private void loadAuthenticationRequest() {
        // Given a method and url and form data load a URL
        if (postData != null && targetUrl != null && responseUrl != null) {
            Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SAML_DIALOG_WEBVIEW_LOAD_REQUEST_POST);
            // getBytes encodes the form body in the platform default charset.
            myWebView.postUrl(String.valueOf(targetUrl), String.valueOf(postData).getBytes());
        } else
        if (targetUrl != null && responseUrl != null) {
            Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SAML_DIALOG_WEBVIEW_LOAD_REQUEST_REDIRECT);
            myWebView.loadUrl(String.valueOf(targetUrl));
        } else {
            Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_SAML_DIALOG_WEBVIEW_LOAD_REQUEST_ERROR);
            // Gives responseUrl a non-null value so the String.valueOf comparison in
            // shouldInterceptRequest has an array to convert even when the arguments lacked one.
            responseUrl = new char[]{'e', 'r', 'r', 'o', 'r'};
            // With a null base URL the page's base becomes about:blank.
            myWebView.loadDataWithBaseURL(null, ERROR_HTML, "text/html", "UTF-8",null);
        }
    }

    /**
     * Stores the SAML assertion and sets the eventId field
     *
     * @return Returns the dialog arguments with the results added.
     */
    public Bundle getResults(String samlAssertion) {
        // Writes into the arguments bundle itself and returns it, so the caller gets the original
        // inputs plus eventId, the assertion and its length; an assertion a=1&b=2 stores length 7,
        // and without arguments null is returned.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putInt(RESPONSE_EVENT_ID, Security.BIND_EVENT_MOBILITY_DIALOG_CREDS);
            bundle.putString(RESPONSE_ASSERTION, samlAssertion);
            bundle.putInt(RESPONSE_ASSERTION_LENGTH, samlAssertion.length());
        }
        return bundle;
    }
}
