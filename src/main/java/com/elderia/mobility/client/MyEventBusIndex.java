/*
 * Gives EventBus a prebuilt table from each subscriber class to its handler methods, their event
 * types and thread modes, so registering one of these classes need not scan it for annotated
 * methods. The static block fills SUBSCRIBER_INDEX once when the class loads, and
 * getSubscriberInfo is the lookup EventBus calls when an object of a listed class registers.
 * Handlers given no ThreadMode use the library default, POSTING, and run on the posting thread;
 * ASYNC handlers run on a background pool and MAIN handlers on the main thread. The true flag on
 * every entry lets EventBus also collect handlers declared in superclasses.
 */
package com.elderia.mobility.client;

import com.elderia.locality.svc.flow.AppOpenEvent;
import com.elderia.locality.svc.flow.FlowEvent;
import com.elderia.locality.svc.imp.ImpEvent;
import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.locality.svc.report.event.Event;
import com.elderia.locality.svc.trans.TransmissionEventHandler;
import com.elderia.mobility.client.connect.ConnectDataPublisher;
import com.elderia.mobility.client.logging.LogStatusEventHandler;
import com.elderia.mobility.client.logging.SaveLogsEventHandler;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.roam.Roam;
import com.elderia.mobility.client.ui.dialog.PromptDialogReceiver;
import com.elderia.mobility.client.ui.screenon.ScreenOnActivity;
import com.elderia.mobility.client.ui.status.StatusResultReceiver;
import com.elderia.mobility.client.ui.status.UpdateStatusEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by concrete subscriber class. It is written only in the static block and never changed
     * afterwards, so lookups need no locking.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Method names are strings resolved by reflection when the class registers, so renaming a
        // handler without changing its string here breaks registration for that class.
        putIndex(new SimpleSubscriberInfo(com.elderia.locality.svc.coll.ScreenAwakeEventHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleRun", com.elderia.locality.svc.coll.ScreenAwakeEventHandler.RunEvent.class, ThreadMode.ASYNC),
        }));

        // All four handlers have no ThreadMode, so each runs on whichever thread posts the
        // matching ConnectDataPublisher event.
        putIndex(new SimpleSubscriberInfo(com.elderia.locality.svc.coll.ConnectCollector.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("recordDataForRoam", ConnectDataPublisher.RecordRoamEvent.class),
            new SubscriberMethodInfo("recordDataForConnect", ConnectDataPublisher.RecordConnectEvent.class),
            new SubscriberMethodInfo("recordDataForRuleset", ConnectDataPublisher.RecordRulesetEvent.class),
            new SubscriberMethodInfo("recordDataForAuth", ConnectDataPublisher.RecordAuthEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.elderia.mobility.client.ui.screenon.ScreenOnActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMessageEvent", ScreenOnActivity.DismissScreenOnActivityEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elderia.locality.svc.coll.FlowCollector.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("recordDataForFlow", FlowEvent.class),
            new SubscriberMethodInfo("recordDataForAppOpen", AppOpenEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.elderia.mobility.client.logging.SaveLogsEventHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("saveLogs", SaveLogsEventHandler.SaveLogsEvent.class, ThreadMode.ASYNC),
        }));

        putIndex(new SimpleSubscriberInfo(com.elderia.locality.svc.report.TestEventHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleInvocation", TestEventHandler.RunEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("cancelReport", TestEventHandler.CancelEvent.class, ThreadMode.ASYNC),
        }));

        putIndex(new SimpleSubscriberInfo(com.elderia.mobility.client.logging.LogStatusEventHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogsCaptured", LogStatusEventHandler.CaptureLogFinishedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elderia.mobility.client.roam.Roam.InterfaceChangeDetector.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onActivePopInterfaceChanged", Roam.InterfaceChangeDetector.ActivePopInterfaceChangeEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.elderia.locality.svc.trans.TransmissionEventHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleRun", TransmissionEventHandler.RunEvent.class, ThreadMode.ASYNC),
        }));

        putIndex(new SimpleSubscriberInfo(com.elderia.mobility.client.ui.status.UpdateStatusEventHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("collectAndPostStatus", UpdateStatusEventHandler.UpdateStatusEvent.class, ThreadMode.ASYNC),
        }));

        putIndex(new SimpleSubscriberInfo(com.elderia.locality.svc.coll.ImpCollector.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("recordImpData", ImpEvent.class),
        }));

        // PromptDialogReceiver.CancelEvent is also listed for KeyChainManager below, so one posted
        // cancel reaches both classes when both are registered.
        putIndex(new SimpleSubscriberInfo(com.elderia.mobility.client.ui.dialog.PromptDialogReceiver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCancel", PromptDialogReceiver.CancelEvent.class),
            new SubscriberMethodInfo("onShow", PromptDialogReceiver.ShowEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.elderia.mobility.client.KeyChainManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBootCompletedEvent", BootReceiver.BootCompletedEvent.class),
            new SubscriberMethodInfo("onCancelEvent", PromptDialogReceiver.CancelEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.elderia.locality.svc.report.event.EventAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceive", Event.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.elderia.mobility.client.ui.ToastReceiver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceive", com.elderia.mobility.client.ui.ToastReceiver.ToastEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.elderia.mobility.client.configuration.PushedSetting.ChangeListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSettingChanged", Rpc.SettingEvent.class),
        }));

        // Both handlers run on the main thread, whichever thread posts the state event.
        putIndex(new SimpleSubscriberInfo(com.elderia.mobility.client.ui.status.StatusResultReceiver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("changeState", StatusResultReceiver.StateChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateStatus", StatusResultReceiver.StateUpdateEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A second entry for the same class would replace the first, because the map is keyed by
     * subscriber class.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A null result for an unlisted class tells EventBus there is no index entry. It then
        // finds that class's handlers by reflection instead.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
