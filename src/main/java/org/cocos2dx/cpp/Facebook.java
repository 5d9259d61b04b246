/*
 * Bridges a cocos2d-x native game layer to the Facebook Android SDK through static methods and
 * shared static state. Init must store the activity first, because login, invites, posting and app
 * events all use it. Login opens a session, fetches the current user and records the ID and name
 * on a worker thread, which sets isFBLogined. Failures are sent back to native code as
 * ConnectionState ordinals through SetConnectionState. Posting stores the post fields in static
 * strings; PublishToFacebook then either asks for publish permission or sends those fields as a
 * feed POST.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AppEventsLogger;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Facebook 
{
	/**
	 * Set only by Init and read by every method that shows UI, opens a session or builds an app
	 * events logger, so Init has to run before any of them.
	 */
	static Activity m_currentActivity;
	private static String m_fbCookie = "";
	private static String m_lc = "";
	/**
	 * Volatile because setUserData writes the ID and name on its own thread while other threads
	 * read them; Logout and LogoutFromFB reset both to empty.
	 */
	private static volatile String m_UserID = "";
	private static volatile String m_UserName = "";
	
	/**
	 * Set to true when PublishToFacebook has to ask for publish permission instead of posting.
	 */
	private static boolean pendingPublishReauthorization = false;
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Filled by postToWall and read by PublishToFacebook when it builds the post parameters.
	 */
	public static String m_publishMessage = "";
	public static String m_publishName = "";
	public static String m_publishDesc = "";
	public static String m_publishPic = "";
	public static String m_publishLink = "";

	public static void Init(Activity currentActivity)
	{
		Log.d("Facebook","orson0");
		m_currentActivity = currentActivity;
	}

	public static void Login()
	{
		// An opened session leads to GetGraphUser and then setUserData. CLOSED_LOGIN_FAILED sends
		// ordinal 2, and any other state is only logged. isFBLogined stays false until the user
		// data arrives.
		Session.StatusCallback statusCallback = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				Log.d("Facebook","orson1");
				if (session.isOpened()) {
					// Yes! We are logged in! Make a request to retrieve the
					// user
					// data!
					Log.d("Facebook","orson2");
					GetGraphUser();
				} else {
					if (state == SessionState.CLOSED_LOGIN_FAILED) {
						Log.d("Facebook","orson3");
						SetConnectionState(ConnectionState.CONNECT_STATE_FAILED.ordinal());
					} else {
						Log.d("Facebook","orson4");
					}
				}
			}
		};
		// Passing true lets the SDK show its login UI when it has no usable token.
		Session.openActiveSession(m_currentActivity, true, statusCallback);
	}
	
	public static void Logout(){
		// Without an active session nothing changes, including isFBLogined and the stored ID and
		// name.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
			isFBLogined = false;
			m_UserID = "";
			m_UserName = "";
		}
	}


	public static void SendInviteMsg()
	{
		if(Session.getActiveSession() != null && !Session.getActiveSession().isClosed())
		{
			// Android dialogs must be created on the UI thread, so the dialog work is posted
			// there.
			m_currentActivity.runOnUiThread(new Runnable()
		    {
		    	@Override
		    	public void run() 
		    	{
		    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_currentActivity);
		    		alertDialogBuilder
		    			.setMessage("Invite")
		    			.setCancelable(true)
		    			.setPositiveButton("OK",new DialogInterface.OnClickListener() 
		    			{
							public void onClick(DialogInterface dialog,int id) 
							{
								// After OK, the SDK requests dialog is opened with the active
								// session and a fixed invite text.
								WebDialog.RequestsDialogBuilder builder = new WebDialog.RequestsDialogBuilder(m_currentActivity,Session.getActiveSession()).setMessage("Please join me for KPop!!!!!");
								WebDialog dialogForInvite = builder.build();
								dialogForInvite.show();
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog,int id) 
							{
								dialog.cancel();
							}	
						});
					
		    		AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

		    	}
		    });
		}
		else
		{
			// This branch only opens a session and reports the outcome; it shows no invite, so
			// SendInviteMsg has to be called again once the session is open.
			Session.StatusCallback statusCallback = new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					// A login failure sends 2 and an opened session sends 3; other states send nothing.
					if (!session.isOpened()) {
						if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
							SetConnectionState(ConnectionState.CONNECT_STATE_FAILED.ordinal());
						}
					} else {
						SetConnectionState(ConnectionState.CONNECT_STATE_CONNECTED.ordinal());
					}
				}
			};
			Session.openActiveSession(m_currentActivity, true, statusCallback);
		}
	}

	static void GetGraphUser()
	{
		// The request runs asynchronously, and its callback hands the user, or null when none was
		// returned, to setUserData.
		Request request = Request.newMeRequest(Session.getActiveSession(),
		new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				Log.d("Facebook","orson5");
				setUserData(user);
			}
		});
		request.executeAsync();
	}
	/**
	 * Becomes true only in setUserData and false only in the logout methods.
	 */
	public static volatile boolean isFBLogined = false;
	static public boolean isFBLogined()
	{
		return isFBLogined;
	}
	/**
	 * A null user sends ordinal 2 (FAILED). Otherwise the ID and name are stored before the
	 * volatile flag is set, so a thread that reads isFBLogined as true also sees both values.
	 */
	static private void setUserData(final GraphUser user) {
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (user == null) {
					SetConnectionState(ConnectionState.CONNECT_STATE_FAILED.ordinal());
				} else {
					m_UserID = user.getId();
					m_UserName = user.getName();
					Log.d("Facebook",m_UserName);
					isFBLogined = true;
					
				}

			}
		});
		thread.start();
	}

	/**
	 * Keeps the text between the CDATA marker and the first "]]", then strips tags. Example:
	 * "<![CDATA[<b>Hi</b>]]>" has the marker at index 1, so the start is 9 and the end is 18. That
	 * gives "<b>Hi</b>", which the loop reduces to "Hi".
	 */
	private static String dealTheMessage(String message) {
		int cdataStart = message.indexOf("![CDATA[") + 8;
		int cdataEnd = message.indexOf("]]");
		message = message.substring(cdataStart, cdataEnd);

		int tagStart = message.indexOf("<");
		int tagEnd = message.indexOf(">");

		// Each pass removes one tag, and replace drops every copy of it. The loop stops when no
		// "<" or ">" remains, or when the first ">" comes before the first "<".
		while (tagStart >-1 && tagEnd >-1 && tagEnd > tagStart && message.length()> tagEnd) {
			String tag = message.substring(tagStart, tagEnd + 1);
			message = message.replace(tag, "");

			tagStart = message.indexOf("<");
			tagEnd = message.indexOf(">");
		}
		return message;
	}

	public static void LogoutFromFB() {
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
			isFBLogined = false;
			m_UserID = "";
			m_UserName = "";
		}
	}

	public static String GetSelfFacebookID() {
		return m_UserID;
	}
	/**
	 * Only name and desc come from the arguments. The message, picture and link fields get fixed
	 * values, and caption is always sent empty.
	 */
	public static void postToWall(String name,String caption, String desc, String link, String picture) {
		m_publishMessage = "Welcome to ProjectKPOP";
		m_publishName = name;
		m_publishDesc = desc;
		m_publishPic = "https://files.example/share/post-image";
		m_publishLink = "https://files.example/share/post-image";
		// Publishing runs on the UI thread because PublishToFacebook may start a permission
		// request.
		m_currentActivity.runOnUiThread(new Runnable()
	    {
	    	@Override
	    	public void run() 
	    	{
	    		PublishToFacebook();
	    	}
	    });
	}
	
	public static void PublishToFacebook()
    {
        Session session = Session.getActiveSession();
        if (session != null)
        {
            // Check for publish permissions
            List<String> permissions = session.getPermissions();
            // When publish_actions is missing, this call only requests it and posts nothing, so
            // PublishToFacebook has to run again after the permission is granted.
            if (!isSubsetOf(PERMISSIONS, permissions))
            {
                pendingPublishReauthorization = true;
                Session.NewPermissionsRequest newPermissionsRequest = new Session
                        .NewPermissionsRequest(m_currentActivity, PERMISSIONS);
                session.requestNewPublishPermissions(newPermissionsRequest);

            }
            else
            {
                Bundle postParams = new Bundle();
                postParams.putString("message", m_publishMessage);
                postParams.putString("name", m_publishName);
                postParams.putString("caption", "");
                postParams.putString("description", m_publishDesc);
                postParams.putString("link", m_publishLink);
                postParams.putString("picture", m_publishPic);

                Request.Callback callback = new Request.Callback()
                {
                    public void onCompleted(Response response)
                    {
                        response.getError();
                    }
                };

                // A POST to the user's feed, run through RequestAsyncTask so the network call
                // stays off the UI thread.
                Request request = new Request(Session.getActiveSession(), "me/feed", postParams,
                	                          HttpMethod.POST, callback);                                                               
                RequestAsyncTask task = new RequestAsyncTask(request);
                task.execute();
            }
        }
    }
	
	/**
	 * Returns true for an empty subset. Membership uses the superset's contains, so strings are
	 * compared by equals.
	 */
	private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

	/**
	 * Each app event method builds a new logger from the application context, so m_currentActivity
	 * must already be set.
	 */
	public static void SendAppEventsByCompletedRegistration(String methodType)
	{
		Bundle parameters = new Bundle();
		parameters.putString("fb_registration_method", methodType);
		AppEventsLogger logger = AppEventsLogger.newLogger(m_currentActivity.getApplicationContext());
		logger.logEvent("fb_mobile_complete_registration",parameters);
	}
	
	public static void SendAppEventsByAchievedLevel(String level)
	{
		Bundle parameters = new Bundle();
		parameters.putString("fb_level", level);
		AppEventsLogger logger = AppEventsLogger.newLogger(m_currentActivity.getApplicationContext());
		logger.logEvent("fb_mobile_level_achieved",parameters);
	}
	
	public static void SendAppEventsByInitiatedCheckout(String contentType,String contentId,int numitem,String currency)
	{
		Bundle parameters = new Bundle();
		parameters.putString("fb_content_type", contentType);
		parameters.putString("fb_content_id", contentId);
		// The item count is stored as an int, not a string, under fb_num_items.
		parameters.putInt("fb_num_items", numitem);
		parameters.putString("fb_currency", currency);
		AppEventsLogger logger = AppEventsLogger.newLogger(m_currentActivity.getApplicationContext());
		logger.logEvent("fb_mobile_initiated_checkout",parameters);
	}
	
	public static void SendAppEventsByPurchase(String contentType,String contentId,int numitem,String currency)
	{
		Log.d("AppEventsType",contentType);
		Log.d("AppEventsID",contentId);
		Log.d("AppEventsCurrency",currency);
		Bundle parameters = new Bundle();
		parameters.putString("fb_content_type", contentType);
		parameters.putString("fb_content_id", contentId);
		parameters.putInt("fb_num_items", numitem);
		parameters.putString("fb_currency", currency);
		AppEventsLogger logger = AppEventsLogger.newLogger(m_currentActivity.getApplicationContext());
		logger.logEvent("fb_mobile_purchase",parameters);
	}
	
    /** receiving call */

    static native void SetConnectionState(int state);
    static native void LoginFinish(String lc);

    /**
     * Native code receives these as ordinals: INIT 0, CONNECTING 1, FAILED 2, CONNECTED 3.
     * Reordering the constants changes the numbers the native side gets.
     */
    public enum ConnectionState
    {
    	CONNECT_STATE_INIT,
		CONNECT_STATE_CONNECTING,
		CONNECT_STATE_FAILED,
		CONNECT_STATE_CONNECTED,
    }
    
}
