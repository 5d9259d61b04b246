// Stand-in for Facebook SDK 3.x's Session: no login screen and no server. The login plays the
// account that setLoginAccount gives, and fails (the person cancels) while there is none.
package com.facebook;

import android.app.Activity;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session
{
	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest
	{
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions)
		{
			this.permissions = permissions;
		}
	}

	private static Session activeSession;
	private static GraphUser loginAccount;
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	GraphUser account;

	/** The account that the login screen signs in with; a null id means none. */
	public static void setLoginAccount(String id, String name)
	{
		loginAccount = id == null ? null : new GraphUser(id, name);
	}

	public static Session getActiveSession()
	{
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		Session session = new Session();
		activeSession = session;
		session.state = SessionState.OPENING;
		// Both calls happen before this returns; the SDK calls back later, after its login screen.
		callback.call(session, session.state, null);
		session.account = loginAccount;
		session.state = loginAccount != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
		callback.call(session, session.state, null);
		return session;
	}

	public boolean isOpened()
	{
		return state == SessionState.OPENED;
	}

	public boolean isClosed()
	{
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public List<String> getPermissions()
	{
		return permissions;
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request)
	{
		// Grants at once; the SDK first asks the person on a screen.
		if (isOpened()) {
			permissions.addAll(request.permissions);
		}
	}

	public void closeAndClearTokenInformation()
	{
		state = SessionState.CLOSED;
		permissions.clear();
	}
}
