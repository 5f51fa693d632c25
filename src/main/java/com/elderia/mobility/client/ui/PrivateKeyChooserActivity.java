/*
 * Builds and handles a start intent that asks the system key chain to pick an RSA private key,
 * then reports the choice to Security through a prompt bundle. getIntent packs the prompt bundle
 * and a preselected alias under a private action. onCreate checks that action; with both an alias
 * and a bundle it launches the chooser, whose callback fills the bundle and calls
 * Security.promptResponse, or Security.promptCancel on cancel or failure. Without an alias the
 * prompt is cancelled at once, and every path finishes the activity inside onCreate.
 */
package com.elderia.mobility.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.security.KeyChain;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.util.CertificateHelper;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.StringUtil;

/**
 * A simple headless activity that displays the certificate selection dialog via a KeyChain API.
 */
public class PrivateKeyChooserActivity extends AppCompatActivity
{
    /**
     * Only intents carrying this action are acted on, so a launch from anywhere other than
     * getIntent just finishes.
     */
    private static final String ACTION_START_PRIVATE_KEY_CHOOSER =
            "com.elderia.mobility.client.ACTION_START_PRIVATE_KEY_CHOOSER";
    private static final String EXTRA_CERTIFICATE_ALIAS = "CertificateAlias";
    private static final String EXTRA_PROMPT_BLOB = "PromptBlob";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // An empty full-screen layout gives this otherwise headless activity a content view while
        // the system chooser runs above it.
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setFitsSystemWindows(true);
        setContentView(ll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        Intent intent = getIntent();
        if (intent != null && ACTION_START_PRIVATE_KEY_CHOOSER.equals(intent.getAction()))
        {
            String alias = intent.getStringExtra(EXTRA_CERTIFICATE_ALIAS);
            if (!StringUtil.isEmpty(alias))
            {
                Bundle promptBlob = intent.getBundleExtra(EXTRA_PROMPT_BLOB);
                // With no prompt bundle there is nothing to answer or cancel, so the chooser is
                // skipped and the activity only finishes.
                if (promptBlob != null)
                    KeyChain.choosePrivateKeyAlias(this, new CertificateHelper.KeyChainCallback(promptBlob)
                    {
                        @Override
                        public void onCertificateSelected(CertificateStoreEntry selectedEntry,
                                                          Bundle promptBlob)
                        {
                            // With appendNull true the array is one longer than the text and ends
                            // in a zero char, so a name "abc" becomes four chars.
                            promptBlob.putCharArray("userName", TextUtil.getCharArray(
                                    selectedEntry.getUsername(), true));
                            promptBlob.putCharArray("certUrl", TextUtil.getCharArray(
                                    selectedEntry.getKey().getURL(), true));
                            // The event id tells Security which kind of prompt this response
                            // answers.
                            promptBlob.putInt("eventId", Security.BIND_EVENT_MOBILITY_DIALOG_CREDS);
                            Security.promptResponse(promptBlob);
                        }

                        @Override
                        public void onCancelOrFailure(Bundle promptBlob)
                        {
                            Security.promptCancel(promptBlob);
                        }
                    }, new String[] { "RSA" }, null, null, 0, alias);

                // The activity finishes right after handing off the request; the choice arrives
                // later through the KeyChain callback, not through this activity.
                finish();
            }
            else
            {
                // An empty alias cannot preselect a key, so the pending prompt is cancelled
                // instead of showing the chooser.
                Bundle promptBlob = intent.getBundleExtra(EXTRA_PROMPT_BLOB);
                if (promptBlob != null)
                    Security.promptCancel(promptBlob);
                finish();
            }
        }
        else
            finish();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context, and NO_ANIMATION
     * keeps the headless screen from visibly sliding in.
     */
    public static Intent getIntent(Context context, Bundle promptBlob, String alias)
    {
        Intent intent = new Intent(context, PrivateKeyChooserActivity.class);
        intent.setAction(ACTION_START_PRIVATE_KEY_CHOOSER)
                .putExtra(EXTRA_PROMPT_BLOB, promptBlob)
                .putExtra(EXTRA_CERTIFICATE_ALIAS, alias)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }
}
