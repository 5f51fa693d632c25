package com.elderia.locality.serviceapi;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

/**
 * Notifies you when a service is running. Receives broadcast events for when a service starts up.
 */
public class ServiceRunningNotifier {

    /**
     * Our context.
     */
    private final Context context;

    /**
     * We notify this when a service restarts.
     */
    private final Callback callback;

    /**
     * Were bound?
     */
    private boolean bound = false;

    /**
     * The machine name of the service we're waiting for to start up.
     */
    private final String serviceComponentName;

    /**
     * The name of the action sent via a broadcast when the service starts up.
     */
    private final String serviceStartBroadcastAction;

    /**
     * The API bind action. We'll bind to our parent's service if it is already running when we start up.
     */
    private final String apiBindAction;

    /**
     * Constructs our object.
     * 
     * @param context
     *            The context to bind etc. with.
     * @param callback
     *            Notifies you when the service is running.
     * @param serviceComponentName
     *            The machine name of the service we're waiting for to start up.
     * @param serviceStartBroadcastAction
     *            The name of the action sent via a broadcast when the service starts up.
     * @param apiBindAction
     *            The API bind action. We'll bind with this if our parent's service is already running
     *            when the notifier is started.
     */
    public ServiceRunningNotifier(Context context, Callback callback, String serviceComponentName,
            String serviceStartBroadcastAction, String apiBindAction) {
        this.context = context;
        this.callback = callback;
        this.serviceComponentName = serviceComponentName;
        this.serviceStartBroadcastAction = serviceStartBroadcastAction;
        this.apiBindAction = apiBindAction;
    }

    /**
     * Starts the notifier. Notifier will call back on the {@code onServiceRunning} listener with the current state
     * and whenever the service starts or disconnects. You must call stop() when you are ready for us to stop
     * monitoring.
     */
    public void start() {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_SERVICE_RUNNING_NOTIFIER_STARTING,
                this.serviceComponentName);
        // The result decides the path: bind now if the service is already up, or else wait for its
        // start broadcast.
        boolean serviceRunning = ServiceUtil.isServiceRunning(this.context, this.serviceComponentName);

        if (serviceRunning) {
            this.bindToService();
        }
        else {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_SERVICE_RUNNING_NOTIFIER_NOT_RUNNING,
                    this.serviceComponentName);
        }
        // The current state is always reported once, even when it is false, before any broadcast
        // can arrive.
        this.callback.onServiceRunning(serviceRunning);
        // From here on every start broadcast reports running and binds. stop() must pair with this
        // call, since unregistering a receiver that was never registered throws.
        this.context.registerReceiver(this.serviceStartReceiver, new IntentFilter(this.serviceStartBroadcastAction));
    }

    /**
     * Stops the notifier, and unregisters the broadcast receiver.
     */
    public void stop() {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_SERVICE_RUNNING_NOTIFIER_STOPING,
                this.serviceComponentName);
        // The receiver goes first so no start broadcast can bind again after the unbind below.
        this.context.unregisterReceiver(this.serviceStartReceiver);
        this.unbindFromService();
    }

    /**
     * Binds to the service.
     */
    private void bindToService() {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_SERVICE_RUNNING_NOTIFIER_BINDING,
                this.serviceComponentName);
        final Intent intent = new Intent(this.apiBindAction);
        intent.setPackage(this.context.getPackageName());
        // Flags of 0 leave out BIND_AUTO_CREATE, so this bind never starts the service and only
        // connects to one that is running. The intent is limited to this app's own package.
        this.context.bindService(intent, this.serviceConnection, 0);
    }

    /**
     * Unbinds from the service.
     */
    private void unbindFromService() {
        // bound only becomes true in onServiceConnected, so unbindService is only called for a
        // connection that was made.
        if (this.bound) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_SERVICE_RUNNING_NOTIFIER_UNBINDING,
                    this.serviceComponentName);
            this.context.unbindService(this.serviceConnection);
        }
        // Cleared in every case, so calling this again does nothing.
        this.bound = false;
    }

    /**
     * Listener for when our service restarts...
     */
    private final BroadcastReceiver serviceStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the configured start action counts; any other action reaching this receiver is
            // ignored.
            if (serviceStartBroadcastAction.equals(intent.getAction())) {
                // Got notification that service started up - notify !
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_SERVICE_RUNNING_NOTIFIER_RECEIVED_START,
                        serviceComponentName);
                // Running is reported as soon as the broadcast arrives, before the bind below
                // connects.
                callback.onServiceRunning(true);

                // Now bind to it...
                bindToService();
            }
        }
    };

    /**
     * Listener for when our service connection is established...
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_SERVICE_RUNNING_NOTIFIER_BOUND,
                    name);
            // Marks the connection so unbindFromService will release it.
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_SERVICE_RUNNING_NOTIFIER_DISCONNECTED,
                    name);
            // The old binding is released so the next start broadcast binds afresh; only then is
            // not-running reported.
            unbindFromService();
            callback.onServiceRunning(false);
        }
    };

    /**
     * Implement this to get called back when our service is running.
     */
    public interface Callback {
        /**
         * Called when your service is running.
         * 
         * @param running
         *            True if the service is running.
         */
        void onServiceRunning(boolean running);
    }
}
