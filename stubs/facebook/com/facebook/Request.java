// Stand-in for Facebook SDK 3.x's Request: writes each request to the Android log and answers it
// here instead of asking Facebook's Graph API.
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.model.GraphUser;

public class Request
{
	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	public interface Callback
	{
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(final Session session, final GraphUserCallback callback)
	{
		return new Request(session, "me", new Bundle(), HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				// Gives the callback the session's stored account, where the SDK parses the user
				// from the Graph API reply; any error gives null.
				callback.onCompleted(response.getError() == null ? session.account : null, response);
			}
		});
	}

	public RequestAsyncTask executeAsync()
	{
		return new RequestAsyncTask(this).execute();
	}

	void send()
	{
		Log.i("Request", httpMethod + " " + graphPath + " " + parameters);
		String error = null;
		if (session == null || !session.isOpened()) {
			error = "session is not open";
		} else if (httpMethod == HttpMethod.POST && graphPath.equals("me/feed")
				&& !session.getPermissions().contains("publish_actions")) {
			error = "publish_actions is missing";
		}
		callback.onCompleted(new Response(error));
	}
}
