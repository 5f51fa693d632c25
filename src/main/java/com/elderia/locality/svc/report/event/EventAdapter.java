/*
 * Base for listeners of test events: register subscribes the instance to the default EventBus, and
 * each received Event reaches onReceiveEvent only if its test type matches the adapter's, or for
 * any type when the adapter was built with UNSPEC. dispatch applies the same filter to a direct
 * call on the caller's thread, bypassing the bus.
 */
package com.elderia.locality.svc.report.event;

import android.content.Context;

import com.elderia.locality.svc.report.TestEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class EventAdapter
{
	protected Context mCtx;
	protected TestEventHandler.TestType mType;

	public EventAdapter(Context ctx, TestEventHandler.TestType testType)
	{
		mCtx = ctx;
		mType = testType;

	}

	public EventAdapter register()
	{
		EventBus.getDefault().register(this);
		return this;
	}

	public void unregister()
	{
		EventBus.getDefault().unregister(this);
	}

	public Context getContext()
	{
		return mCtx;
	}

	public String getString(int res, Object... args)
	{
		return mCtx.getString(res, args);
	}

	/**
	 * MAIN thread mode means subclasses handle bus events on the main thread; delivery continues
	 * until unregister is called.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onReceive(Event event)
	{
		if (event != null && (TestEventHandler.TestType.UNSPEC == mType || event.getTestType() == mType)) {
			onReceiveEvent(event);
		}
	}

	public void dispatch(Event event)
	{
		if (event != null && (TestEventHandler.TestType.UNSPEC == mType || mType == event.getTestType())) {
			onReceiveEvent(event);
		}
	}

	protected abstract void onReceiveEvent(Event event);
}
