/*
 * Carries the progress of a diagnostic test (start, update, abort or finish) between components,
 * either posted in-process or sent through a Parcel. Events are assembled with the nested Builder,
 * whose build step copies the collected fields into a new instance, and newAbortEvent is a
 * shortcut for the abort case. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, and CREATOR is how Android reaches that constructor. An optional
 * Parcelable extra travels with the event and is returned as a bandwidth result only when it has
 * that type.
 */
package com.elderia.locality.svc.report.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderia.locality.bandwidth.BandwidthTestResult;
import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.OsVersion;

public class Event implements Parcelable
{
	public enum Type {
		START,
		UPDATE,
		ABORT,
		FINISH
	}

	private Type mType;
	private int mRequestID;
	private int mProgress;
	private int mMaximum;
	/**
	 * Optional payload; writeToParcel and the Parcel constructor carry it with the event, and
	 * getBandwidthExtra exposes it only when it is a BandwidthTestResult.
	 */
	private Parcelable mExtra;
	private String mMessage;
	private String mErrorText;
	private TestEventHandler.TestType mTestType;

	private Event(TestEventHandler.TestType testType, Type type)
	{
		mType = type;
		mTestType = testType;
	}

	/**
	 * Used by Builder.build so each built event is a separate object: later setter calls on the
	 * same Builder do not change events already built, though the extra object itself is shared by
	 * reference rather than copied.
	 */
	private Event(Event event)
	{
		mType = event.mType;
		mRequestID = event.mRequestID;
		mProgress = event.mProgress;
		mMaximum = event.mMaximum;
		mMessage = event.mMessage;
		mErrorText = event.mErrorText;
		mTestType = event.mTestType;

		if (event.mExtra != null) {
			mExtra = event.mExtra;
		}
	}

	protected Event(Parcel in)
	{
		// From API 33 the class-checked readSerializable overloads are used, and older releases
		// fall back to the untyped calls with a cast. The read order must match writeToParcel:
		// type, test type, request ID, progress, maximum, message, error text, then extra.
		if (OsVersion.isOnTiramisuOrAbove()) {
			//noinspection unchecked
			mType = in.readSerializable(getClass().getClassLoader(),
					Type.class);
			//noinspection unchecked
			mTestType = in.readSerializable(getClass().getClassLoader(),
					TestEventHandler.TestType.class);
		} else {
			mType = (Type) in.readSerializable();
			mTestType = (TestEventHandler.TestType) in.readSerializable();
		}

		mRequestID = in.readInt();
		mProgress = in.readInt();
		mMaximum = in.readInt();
		mMessage = in.readString();
		mErrorText = in.readString();

		// The extra is read with this class's loader, so its concrete Parcelable class has to be
		// loadable from that loader.
		if (OsVersion.isOnTiramisuOrAbove()) {
			mExtra = in.readParcelable(getClass().getClassLoader(),
					Parcelable.class);
		} else {
			mExtra = in.readParcelable(getClass().getClassLoader());
		}
	}

	public Type getType()
	{
		return mType;
	}

	public int getRequestID()
	{
		return mRequestID;
	}

	public int getProgress()
	{
		return mProgress;
	}

	public int getMaximum()
	{
		return mMaximum;
	}

	public String getErrorText()
	{
		return mErrorText;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public TestEventHandler.TestType getTestType()
	{
		return mTestType;
	}

	public BandwidthTestResult getBandwidthExtra()
	{
		// Returns null both when no extra was set and when the extra is some other Parcelable.
		if (mExtra instanceof BandwidthTestResult) {
			return (BandwidthTestResult)mExtra;
		}

		return null;
	}

	/**
	 * Only the request ID and error text are set; progress and maximum stay 0 and the message
	 * stays null.
	 */
	public static Event newAbortEvent(TestEventHandler.TestType type, int requestID,
			String abortMsg)
	{
		return new Event.Builder(type, Event.Type.ABORT)
				.setRequestID(requestID)
				.setErrorText(abortMsg)
				.build();
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeSerializable(mType);
		out.writeSerializable(mTestType);
		out.writeInt(mRequestID);
		out.writeInt(mProgress);
		out.writeInt(mMaximum);
		out.writeString(mMessage);
		out.writeString(mErrorText);
		out.writeParcelable(mExtra, flags);
	}

	static public class Builder
	{
		private Event event;

		public Builder(TestEventHandler.TestType type, Type etype)
		{
			event = new Event(type, etype);
		}

		public Builder setEventType(Type etype)
		{
			event.mType = etype;
			return this;
		}

		public Builder setRequestID(int requestID)
		{
			event.mRequestID = requestID;
			return this;
		}

		public Builder setProgress(int progress)
		{
			event.mProgress = progress;
			return this;
		}

		public Builder setMaximum(int maximum)
		{
			event.mMaximum = maximum;
			return this;
		}

		public Builder setMessage(String message)
		{
			event.mMessage = message;
			return this;
		}

		public Builder setMessage(int msgID)
		{
			event.mMessage = Log.getString(msgID);
			return this;
		}

		public Builder setMessage(int msgID, Object[] args)
		{
			// String.format uses the default locale here, and the looked-up pattern's placeholders
			// must fit the args passed.
			event.mMessage = String.format(Log.getString(msgID), args);
			return this;
		}

		public Builder setExtra(Parcelable extra)
		{
			event.mExtra = extra;
			return this;
		}

		public Builder setErrorText(String errText)
		{
			event.mErrorText = errText;
			return this;
		}

		public Event build()
		{
			return new Event(event);
		}
	}

	@Override
	public String toString()
	{
		// For request 7 updating at 3 of 10 with message x and an extra, this yields "Event(7):
		// UPDATE 3/10, Message: x w/Extra"; the test type and error text are not included.
		String status = "Event(" + mRequestID + "): " + mType + " " + mProgress + "/"
				+ mMaximum + ", Message: " + mMessage;

		if (mExtra != null) {
			status += " w/Extra";
		}
		return status;
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no special contents are reported.
		return 0;
	}

	public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
		public Event createFromParcel(Parcel in) {
			return new Event(in);
		}

		public Event[] newArray(int size) {
			return new Event[size];
		}
	};
}
