/*
 * Checks the Facebook class's login, logout, invite, wall post and app event calls under
 * Robolectric, against stub Facebook SDK classes and a shadow that records native connection
 * states. Each test starts the app through its launcher intent, which runs AppActivity.onCreate
 * and so Facebook.Init. A test picks the login outcome with Session.setLoginAccount before calling
 * in. Results are read from Facebook's static fields, the active Session, Robolectric's dialog
 * shadows and the log lines that the stub Request and AppEventsLogger write.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.cocos2dx.natives.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	private Activity activity;

	/** Starts the app as Android does: the launch intent of its package names the activity. */
	@Before
	public void startApp() throws Exception
	{
		// Reads the launcher from the merged manifest; with no launcher activity declared, launch
		// is null and this throws.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.AlsaRio.ProjectLifeLine");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs onCreate through onResume, so Facebook.Init has already been called when a
		// test begins.
		activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// The login account and recorded states are static and outlive a test, so both are reset
		// after setup, which also drops any states sent during startup.
		Session.setLoginAccount(null, null);
		NativeGame.connectionStates.clear();
	}

	@Test
	public void appStartsFromItsLauncherAndInitsFacebook()
	{
		assertEquals(AppActivity.class, activity.getClass());
		assertSame(activity, Facebook.m_currentActivity);
	}

	@Test
	public void loginStoresTheUserOrReportsFailure() throws Exception
	{
		// Static flag, cleared so that a login left by an earlier test cannot pass the first
		// check.
		Facebook.isFBLogined = false;
		Facebook.Login();
		// With no login account the stub Session ends in CLOSED_LOGIN_FAILED, and exactly one
		// state, 2, must reach the native side.
		assertEquals(Arrays.asList(2), NativeGame.connectionStates);
		assertFalse(Facebook.isFBLogined());

		Session.setLoginAccount("1001", "Ann");
		loginAndWait();
		assertTrue(Facebook.isFBLogined());
		assertEquals("1001", Facebook.GetSelfFacebookID());
	}

	@Test
	public void logoutClosesTheSessionAndForgetsTheUser() throws Exception
	{
		Session.setLoginAccount("1001", "Ann");
		loginAndWait();
		Facebook.Logout();
		assertTrue(Session.getActiveSession().isClosed());
		assertFalse(Facebook.isFBLogined());
		assertEquals("", Facebook.GetSelfFacebookID());
		// Opens a new active session so the second logout method is also checked from an open
		// state.
		loginAndWait();
		Facebook.LogoutFromFB();
		assertTrue(Session.getActiveSession().isClosed());
		assertFalse(Facebook.isFBLogined());
		assertEquals("", Facebook.GetSelfFacebookID());
	}

	@Test
	public void inviteOnAnOpenSessionConfirmsFirst()
	{
		Session.setLoginAccount("1001", "Ann");
		Facebook.Login();
		Facebook.SendInviteMsg();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Invite", shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The button's dismissal is posted to the main looper; idling runs it before isShowing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing());
		assertFalse(ShadowDialog.getLatestDialog() instanceof WebDialog);

		Facebook.SendInviteMsg();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog invite = ShadowDialog.getLatestDialog();
		assertTrue(invite instanceof WebDialog && invite.isShowing());
		// setContentView places the stub WebDialog's TextView as the first child of the content
		// frame.
		TextView message = (TextView) ((ViewGroup) invite.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Please join me for KPop!!!!!", message.getText().toString());
	}

	@Test
	public void inviteOnAClosedSessionLogsInAndReports()
	{
		Facebook.Login();
		// Drops the state from the failed login so that only the invite's reports are compared.
		NativeGame.connectionStates.clear();
		Facebook.SendInviteMsg();
		assertEquals(Arrays.asList(2), NativeGame.connectionStates);
		assertNull(ShadowDialog.getLatestDialog());

		Session.setLoginAccount("1001", "Ann");
		Facebook.SendInviteMsg();
		// The list is not cleared in between, so the second invite's 3 follows the first invite's
		// 2.
		assertEquals(Arrays.asList(2, 3), NativeGame.connectionStates);
	}

	@Test
	public void postToWallAsksForPermissionThenPosts()
	{
		Session.setLoginAccount("1001", "Ann");
		Facebook.Login();
		Facebook.postToWall("Ann's score", "caption", "Level 3 cleared", "link", "picture");
		// The first call may only obtain publish_actions; no POST request may be logged yet.
		assertFalse(logged("Request").contains("POST"));
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));

		Facebook.postToWall("Ann's score", "caption", "Level 3 cleared", "link", "picture");
		String requests = logged("Request");
		// The trailing space stops a longer path that starts with me/feed from matching.
		assertTrue(requests, requests.contains("POST me/feed "));
		// Bundle order is unspecified, so each parameter is looked for on its own; only name and
		// description come from the arguments, while message, link and picture are expected as
		// fixed values.
		for (String parameter : new String[] {"message=Welcome to ProjectKPOP", "name=Ann's score",
				"description=Level 3 cleared", "link=https://files.example/share/post-image",
				"picture=https://files.example/share/post-image"}) {
			assertTrue(parameter, requests.contains(parameter));
		}
	}

	@Test
	public void appEventsLogTheirParameters()
	{
		Facebook.SendAppEventsByCompletedRegistration("email");
		Facebook.SendAppEventsByAchievedLevel("7");
		Facebook.SendAppEventsByInitiatedCheckout("gem", "gem_pack", 3, "USD");
		Facebook.SendAppEventsByPurchase("coin", "coin_pack", 5, "EUR");
		// The stub logger quotes strings but not numbers, so fb_num_items=3 checks that the count
		// is passed as a number; entries must follow call order.
		String[][] expected = {
			{"fb_mobile_complete_registration ", "fb_registration_method=\"email\""},
			{"fb_mobile_level_achieved ", "fb_level=\"7\""},
			{"fb_mobile_initiated_checkout ", "fb_content_type=\"gem\"", "fb_content_id=\"gem_pack\"", "fb_num_items=3", "fb_currency=\"USD\""},
			{"fb_mobile_purchase ", "fb_content_type=\"coin\"", "fb_content_id=\"coin_pack\"", "fb_num_items=5", "fb_currency=\"EUR\""},
		};
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AppEventsLogger");
		assertEquals(expected.length, events.size());
		for (int i = 0; i < expected.length; i++) {
			// The first entry is the event name plus a space, so a longer name starting with it
			// cannot match.
			assertTrue(events.get(i).msg.startsWith(expected[i][0]));
			for (String parameter : expected[i]) {
				assertTrue(events.get(i).msg, events.get(i).msg.contains(parameter));
			}
		}
	}

	/** Logs in and waits for the thread that stores the /me user. */
	private static void loginAndWait() throws Exception
	{
		Facebook.Login();
		// Polls up to 100 times at 20 ms, about two seconds; on timeout it returns quietly and the
		// caller's next assertion fails.
		for (int wait = 0; wait < 100 && !Facebook.isFBLogined(); wait++) {
			Thread.sleep(20);
		}
	}

	private static String logged(String tag)
	{
		StringBuilder messages = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.append(item.msg).append('\n');
		}
		return messages.toString();
	}
}
