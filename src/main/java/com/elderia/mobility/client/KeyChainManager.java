/*
 * Holds certificate-store requests until the requested certificate becomes available, then calls
 * back the waiting listener. addKeyChainLockListener queues an entry in the static list, starts a
 * handler thread and schedules a KeyChainRetryTask. Each task run, under mLock, calls back
 * available entries and keeps the rest, then either reschedules itself after RETRY_TIMEOUT or
 * stops the thread once nothing is waiting. EventBus events steer this from outside: a
 * boot-completed event forces an immediate check, and a high-priority dialog cancel drops every
 * waiting request.
 */
package com.elderia.mobility.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.ui.dialog.DialogPriority;
import com.elderia.mobility.client.ui.dialog.PromptDialogReceiver;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.UserCertificateStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class KeyChainManager {

    /**
     * Delay in milliseconds before the first check after a request is added, and between later
     * checks while entries remain.
     */
    private static final int RETRY_TIMEOUT = 2000;
    /**
     * Requests still waiting for their certificate; shared by all callers and only touched while
     * holding mLock.
     */
    private static final List<KeyChainListenerEntry> mList = new ArrayList<>();
    private HandlerThread mHandlerThread;
    private static KeyChainManager mKeyChainManager;
    /**
     * Posted only by checkPendingRequests; other scheduling paths create a fresh
     * KeyChainRetryTask.
     */
    private static final KeyChainRetryTask mTask = new KeyChainRetryTask();
    /**
     * Guards mList, the singleton field and the handler thread's start and stop.
     */
    private static final Object mLock = new Object();

    public interface KeyChainLockListener {
        void onKeyChainUnlocked(CertificateStoreEntry entry, Bundle extra);
    }

    private static class KeyChainListenerEntry {
        private KeyChainLockListener mListener;
        private CertificateStoreEntry mEntry;
        private Bundle mExtra;

        KeyChainListenerEntry(KeyChainLockListener listener,CertificateStoreEntry entry, Bundle extra) {
            mListener = listener;
            mEntry = entry;
            mExtra = extra;
        }

        Bundle extra() {
            return mExtra;
        }

        KeyChainLockListener listener() {
            return mListener;
        }

        CertificateStoreEntry entry() {
            return mEntry;
        }
    }

    public KeyChainManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Creates the thread only when none exists, and always reports true.
     */
    boolean startThread() {
        if(mHandlerThread == null) {
            mHandlerThread = new HandlerThread("KeyChainManager", Thread.NORM_PRIORITY);
            mHandlerThread.start();
        }
        return true;
    }

    /**
     * quitSafely lets messages already due finish; clearing the field lets the next startThread
     * create a new thread.
     */
    void stopThread() {
        if(mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
    }

    boolean isRunning() {
        return (mHandlerThread != null) && mHandlerThread.isAlive();
    }

    @Subscribe
    public void onBootCompletedEvent(BootReceiver.BootCompletedEvent event) {
        synchronized (mLock) {
            if(isRunning()) {
                checkPendingRequests();
            }
        }
    }

    @Subscribe
    public void onCancelEvent(PromptDialogReceiver.CancelEvent ev) {
        DialogPriority priority = ev.getPriority();
        // Requests are cleared only when PROBLEM is not greater than or equal to the cancelled
        // dialog's priority.
        if(!DialogPriority.PROBLEM.greaterOrEqual(priority)) {
            clearPendingRequests();
        }
    }

    private boolean processKeyChainRequests() {
        synchronized (mLock) {
            Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                    Messages.EV_CERTIFICATE_PROMPT_PENDING_REQUESTS);

            List<KeyChainListenerEntry> list = new ArrayList<>();
            // Working on a copy and emptying mList means a listener that adds a request from its
            // callback lands in mList and is kept by the addAll below.
            List<KeyChainListenerEntry> pending = new ArrayList<>(mList);
            mList.clear();
            for (KeyChainListenerEntry keychainListener : pending) {
                CertificateStoreEntry entry = keychainListener.entry();
                UserCertificateStore.CertificateAvailability availability = UserCertificateStore.getCertificateAvailability(entry);
                if (UserCertificateStore.CertificateAvailability.AVAILABLE == availability) {
                    Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                            Messages.EV_CERTIFICATE_PROMPT_AVAILABLE);
                    // The callback runs on the handler thread while mLock is held.
                    keychainListener.listener().onKeyChainUnlocked(entry, keychainListener.extra());
                } else
                    list.add(keychainListener);
            }

            mList.addAll(list);
            // True tells the retry task that entries are still waiting and another check is
            // needed.
            return !mList.isEmpty();
        }
    }

    private Handler getHandler() {
        Handler handler = null;
        // getLooper returns null once the thread is no longer alive, so callers must handle a null
        // handler.
        if(mHandlerThread.getLooper() != null) {
            handler = new Handler(mHandlerThread.getLooper());
        }
        return handler;
    }

    private void clearPendingRequests() {
        synchronized (mLock) {
            // Does nothing when no thread is running, since there is then nothing scheduled to
            // cancel.
            if(isRunning()) {
                mList.clear();

                Handler handler = getHandler();
                if(handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

                stopThread();
                Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                        Messages.EV_CERTIFICATE_PROMPT_CLEARED);
            }
        }
    }

    private void checkPendingRequests() {
        synchronized (mLock) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                // Runs a check right away instead of waiting for the next RETRY_TIMEOUT.
                handler.post(mTask);
            }
        }
    }

    private static class KeyChainRetryTask implements Runnable {
        @Override
        public void run(){
            // Example: with one entry whose certificate stays unavailable, this reposts every 2000
            // ms; once it becomes available, the listener is called and the thread stops.
            synchronized (mLock) {
                KeyChainManager manager = KeyChainManager.getInstance();
                if (manager.processKeyChainRequests()) {
                    Handler handler = manager.getHandler();
                    if(handler != null) {
                        handler.postDelayed(new KeyChainRetryTask(), RETRY_TIMEOUT);
                    }
                } else {
                    manager.stopThread();
                }
            }
        }
    }

    /**
     * Lazily creates the single instance under mLock, so concurrent first calls share one object.
     */
    public static KeyChainManager getInstance() {
        synchronized (mLock) {
            if(mKeyChainManager == null) {
                mKeyChainManager = new KeyChainManager();
            }
            return mKeyChainManager;
        }
    }

    public static void addKeyChainLockListener(CertificateStoreEntry entry, Bundle extra, KeyChainLockListener listener) {
        synchronized (mLock) {
            KeyChainManager manager = KeyChainManager.getInstance();

            // Each call queues one entry and posts its own retry task to run 2000 ms later.
            if(manager.startThread()) {
                mList.add(new KeyChainListenerEntry(listener, entry, extra));
                Handler handler = manager.getHandler();
                if(handler != null) {
                    handler.postDelayed(new KeyChainRetryTask(), RETRY_TIMEOUT);
                }
            }
        }
    }
}
