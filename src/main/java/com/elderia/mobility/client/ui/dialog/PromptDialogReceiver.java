package com.elderia.mobility.client.ui.dialog;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * An EventBus subscriber that can listen for dialog prompt
 * change notifications from those who hold a reference to it.  Clients
 * interested in these notifications should implement and pass in a PromptDialogListener
 * instance during creation.  When the creator is finished with the receiver
 * it must call the {@link #unregisterReceiver()} method to deregister itself
 * from the EventBus.
 *
 * If you don't want to implement all of the methods, you can extend {@link PromptDialogReceiver.PromptDialogAdapter}
 *
 */
public class PromptDialogReceiver {

    public interface PromptDialogListener {

        void onCancelDialog(DialogPriority priority, Bundle oldBundle);

        void onShowDialog();
    }

    public static class PromptDialogAdapter implements PromptDialogListener {

        @Override
        public void onCancelDialog(DialogPriority priority, Bundle oldBundle) {
        }

        @Override
        public void onShowDialog() {

        }
    }

    private final PromptDialogListener mListener;

    /**
     * Registers with the default EventBus at once, so events posted after construction reach the
     * listener. The listener must be non-null, since every event calls it without a check.
     */
    public PromptDialogReceiver(PromptDialogListener listener) {
        mListener = listener;
        // register for this dialog's notifications
        EventBus.getDefault().register(this);
    }

    /**
     * Until this is called, the default EventBus keeps a reference to this receiver and keeps
     * passing events to its listener.
     */
    public void unregisterReceiver() {
        // deregister from the EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every registered receiver gets every cancel event, whatever its priority; the listener
     * decides whether that priority concerns it.
     */
    @Subscribe
    public void onCancel(PromptDialogReceiver.CancelEvent event) {
        mListener.onCancelDialog(event.getPriority(), event.getOldPrompt());
    }

    @Subscribe
    public void onShow(PromptDialogReceiver.ShowEvent event) {
        mListener.onShowDialog();
    }

    public static void sendCancelEvent(DialogPriority priority, Bundle bundle) {
        EventBus.getDefault().post(new CancelEvent(priority, bundle));
    }

    public static void sendShowEvent() {
        EventBus.getDefault().post(new ShowEvent());
    }

    public static class ShowEvent{}

    public static class CancelEvent {
        private final DialogPriority mPriority;
        private final Bundle mOldPrompt;

        public DialogPriority getPriority() {
            return mPriority;
        }

        public Bundle getOldPrompt() {
            return mOldPrompt;
        }

        public CancelEvent(DialogPriority priority, Bundle oldPrompt) {
            mPriority = priority;
            mOldPrompt = oldPrompt;
        }
    }
}
