/*
 * Drives authentication prompts posted by the server through the UI. Three tests connect to a
 * server that asks for domain credentials and accepts only "secret". Each answers the credential
 * dialog in a different way and checks the resulting status, disconnect reason, status detail text
 * and connection notification. The last test builds a raw prompt message of each kind, posts it
 * through Rpc.mesPostAlertOrControlMessage, and checks which dialog DialogManager opens,
 * cancelling it before the next kind.
 */
package com.elderia.mobility.client.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.ui.MainActivity;
import com.elderia.mobility.client.ui.dialog.*;
import com.elderia.mobility.client.vnic.Vpn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PromptTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /** Connects with the server asking for domain credentials and taking only "secret". */
    private static MainActivity connectWithCredentialPrompt() throws Exception {
        // Prompt kind 12 is the one that opens CredentialDialog in the table below, and its data
        // fills in the user name that answer() checks.
        Vpn.settings("prompt=12", "prompt.data=userName=bob;allowIdentityChange=1", "accept=password=secret");
        MainActivity activity = Vpn.home(true);
        Vpn.tap(activity);
        // This confirmation comes before the credential dialog, so answer() always finds the
        // credential dialog on top.
        Vpn.click(Vpn.dialog(), Dialog.BUTTON_POSITIVE);   // the one-time "additional VPN" prompt
        return activity;
    }

    /** The connection's notification text, null without one. */
    private static CharSequence notification(MainActivity activity) {
        Notification n = Shadows.shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(2);
        // getNotification gives null when no notification with that id is posted, and the method
        // passes that on as null.
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Answers the credential dialog; a refused earlier answer shows its error there. */
    private static void answer(String password, int button, boolean refused) {
        AlertDialog dialog = Vpn.dialog();
        assertEquals("bob", ((EditText) dialog.findViewById(R.id.credential_username_edit_text)).getText().toString());
        // The error line is shown only after an earlier answer was refused, so the first answer
        // passes false and later ones pass true.
        assertEquals(refused, dialog.findViewById(R.id.credential_error_text).isShown());
        ((EditText) dialog.findViewById(R.id.credential_password_edit_text)).setText(password);
        Vpn.click(dialog, button);
    }

    @Test
    public void wrongAndEmptyPasswordsAreAskedAgainTheRightOneConnects() throws Exception {
        MainActivity activity = connectWithCredentialPrompt();
        answer("guess", Dialog.BUTTON_POSITIVE, false);
        // An empty password is refused like a wrong one, and the dialog comes back instead of
        // connecting.
        answer("", Dialog.BUTTON_POSITIVE, true);
        answer("secret", Dialog.BUTTON_POSITIVE, true);
        Vpn.awaitStatus(activity, R.string.ui_connect_state_connected);
    }

    @Test
    public void cancelledPromptDisconnectsWithoutError() throws Exception {
        MainActivity activity = connectWithCredentialPrompt();
        answer("secret", Dialog.BUTTON_NEGATIVE, false);
        Vpn.awaitStatus(activity, R.string.ui_connect_state_disconnected);
        // Cancelling ends with this disconnect reason but shows no status detail, and the
        // notification must go away.
        assertEquals(126, Rpc.getDisconnectReason());
        assertFalse(activity.findViewById(R.id.status_detail_text).isShown());
        Vpn.await(() -> notification(activity) == null);
    }

    @Test
    public void thirdRefusalIsFatalAndShowsTheReason() throws Exception {
        MainActivity activity = connectWithCredentialPrompt();
        for (int i = 0; i < 3; i++) {
            // i > 0 because the first dialog has no earlier refusal to show; after the third
            // refusal the connection ends instead of asking again.
            answer("guess", Dialog.BUTTON_POSITIVE, i > 0);
        }
        Vpn.awaitStatus(activity, R.string.ui_connect_state_disconnected);
        Vpn.await(() -> Vpn.text(activity.findViewById(R.id.status_detail_text)).contains("Authentication failed"));
        // String.valueOf turns a missing notification into "null", so the check stays false until
        // a notification is posted.
        Vpn.await(() -> String.valueOf(notification(activity)).contains("Authentication failed"));   // fatal: notified
    }

    private static byte[] blob(int type, String data) {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        // The header is seven native-order ints (28 bytes): the type, five zeros, then the UTF-8
        // data length, followed by the data; "userName=bob" gives 28 + 12 = 40 bytes.
        ByteBuffer blob = ByteBuffer.allocate(28 + bytes.length).order(ByteOrder.nativeOrder());
        blob.putInt(type).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(bytes.length).put(bytes);
        return blob.array();
    }

    /** Each prompt kind the engine can post is parsed into the fields its dialog shows. */
    @Test
    public void promptBlobOfEachKindOpensItsDialog() {
        MainActivity activity = Vpn.home(true);
        Object[][] kinds = {
                {1, "userName=bob", PasswordDialog.class},
                {3, "logonNotice=Authorized use only", LogonNoticeDialog.class},
                {4, "", RSANextPasscodeDialog.class},
                {5, "", RSAPinAcceptedDialog.class},
                {6, "Min=4;Max=8;Selectable=1", RSANewPinDialog.class},
                {7, "prompt=Token;userName=bob", GenericTokenDialog.class},
                {12, "userName=bob", CredentialDialog.class},
                {23, "userName=bob", RSACredentialDialog.class},
                {23, "userName=bob;displayCleartextNotification=1", RSAConfirmationDialog.class},
                {25, "userName=bob", CertCredentialDialog.class},
                {30, "userName=bob", UsernameDialog.class},
                {32, "succeedIfNotEnrolled=1", BiometricsDialogV2.class},
                {33, "targetUrl=https://127.0.0.1/saml", SAMLDialog.class}};
        for (Object[] kind : kinds) {
            byte[] blob = blob((Integer) kind[0], (String) kind[1]);
            // Each post must return 0, and idling the main looper lets the dialog be queued and
            // shown before it is checked.
            assertEquals(0, Rpc.mesPostAlertOrControlMessage((short) 28, blob.length, blob, false, 0, 0));
            ShadowLooper.idleMainLooper();
            Bundle pending = DialogManager.getPendingDialogArguments();
            // Kind 23 appears twice because displayCleartextNotification switches it from
            // RSACredentialDialog to RSAConfirmationDialog.
            assertTrue(kind[1].toString(), BaseDialog.isDialogForClass((Class<?>) kind[2], pending) && BaseDialog.isDialogShown(pending));
            if ((Integer) kind[0] == 3) {
                Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("Dialog");
                // For the logon notice, the text from the message must appear somewhere in the
                // shown dialog's window.
                assertTrue(Vpn.text(((Dialog) ((BaseDialog) shown).getDialog()).getWindow().getDecorView()).contains("Authorized use only"));
            }
            // Cancelling at PROMPT priority clears the dialog, so the next kind starts with
            // nothing pending.
            DialogManager.queuePromptCancel(DialogPriority.PROMPT);
            ShadowLooper.idleMainLooper();
        }
        // Type 17 clears a pending prompt; a non-interactive prompt without saved credentials opens none.
        byte[] clear = blob(17, "");
        Rpc.mesPostAlertOrControlMessage((short) 28, clear.length, clear, false, 0, 0);
        byte[] silent = blob(16, "userName=bob");
        Rpc.mesPostAlertOrControlMessage((short) 28, silent.length, silent, false, 0, 0);
        // The results of these two posts are not checked; only that no dialog arguments are
        // pending afterwards.
        assertNull(DialogManager.getPendingDialogArguments());
    }
}
