/*
 * Posts test events to the default EventBus and keeps the latest one for each of the network and
 * bandwidth test types, so a listener that starts late can ask getLastEvent for the current state.
 */
package com.elderia.locality.svc.report.event;

import com.elderia.locality.svc.report.TestEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * A wrapper to help ensure thread safe publication of events.
 */
public class EventPublisher
{
	private static final Object mLock = new Object();
	private static Event mLastNetworkEvent;
	private static Event mLastBandwidthEvent;

	public static void sendEvent(Event event)
	{
		// Posting and recording share one lock, so getLastEvent never sees an event that was
		// posted but not yet recorded; setLastEvent re-enters the same monitor.
		synchronized (mLock)
		{
			EventBus.getDefault().post(event);
			setLastEvent(event);
		}
	}

	public static Event getLastEvent(TestEventHandler.TestType testType)
	{
		Event event = null;
		synchronized (mLock) {
			switch (testType) {
				case NETWORK:
					event = mLastNetworkEvent;
					break;
				case BANDWIDTH:
					event = mLastBandwidthEvent;
					break;
				// Any other test type has no stored event, so null is returned for it.
				default:
					break;
			}
		}

		return event;
	}

	private static void setLastEvent(Event event)
	{
		synchronized (mLock) {
			switch (event.getTestType()) {
				case NETWORK:
					mLastNetworkEvent = event;
					break;
				case BANDWIDTH:
					mLastBandwidthEvent = event;
					break;
				default:
					break;
			}
		}
	}
}
