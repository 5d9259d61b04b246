// Stand-in for Facebook SDK 3.x's AppEventsLogger: writes each event to the Android log instead of
// sending it to Facebook. String values are quoted, so that numbers stand apart.
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger
{
	public static AppEventsLogger newLogger(Context context)
	{
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters)
	{
		StringBuilder event = new StringBuilder(eventName);
		for (String key : parameters.keySet()) {
			Object value = parameters.get(key);
			event.append(' ').append(key).append('=').append(value instanceof String ? "\"" + value + "\"" : value);
		}
		Log.i("AppEventsLogger", event.toString());
	}
}
