/*
 * Drives KakaoAndroidGLSocialLib as GameActivity creates it. Requests run on the worker thread's
 * handler, ShadowKakaoNative records the native callbacks they trigger, and received() runs the
 * pending work and collects those callbacks. The test acts as the service by writing the token,
 * profile and friends into the client's preferences. It feeds login results back through the
 * activity.
 */
package com.solsatra.GLSocialLib.kakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.kakao.api.Kakao;
import com.solsatra.android.ANMP.GloftKIHM.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The bridge as GameActivity joins it; ShadowKakaoNative plays the native side, the test plays
 * the Kakao service through the stand-in's preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class KakaoBridgeTest {

	/**
	 * One friend has app_user true and one false, so the friend filters have something to split.
	 */
	private static final String APP_USER = "{\"user_id\":\"11\",\"app_user\":true}";
	private static final String NON_APP_USER = "{\"user_id\":\"33\",\"app_user\":false}";
	private static final String FRIENDS = "[" + APP_USER + "," + NON_APP_USER + "]";
	private static final String PROFILE = "{\"user_id\":\"7\",\"nickname\":\"Ann\"}";

	private GameActivity game;

	@Before
	public void startGame() throws InterruptedException
	{
		// Cleared first so the wait below sees the handler from this test's worker, not one left
		// by an earlier test.
		KakaoAndroidGLSocialLibThread.m_handler = null;
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The worker creates its handler on its own thread after starting, so the test polls for
		// it for up to about five seconds, 500 times 10 ms.
		for (int i = 0; i < 500 && KakaoAndroidGLSocialLibThread.m_handler == null; i++)
			Thread.sleep(10);
	}

	/** What the native side received once the worker thread is idle; then forgets it. */
	private List<String> received()
	{
		// Idling the worker's looper runs every request posted so far, so all their callbacks are
		// recorded before the list is copied.
		shadowOf(KakaoAndroidGLSocialLibThread.m_handler.getLooper()).idle();
		List<String> received = new ArrayList<String>(ShadowKakaoNative.received);
		ShadowKakaoNative.received.clear();
		return received;
	}

	private SharedPreferences service()
	{
		return game.getSharedPreferences(Kakao.PREFERENCES, Context.MODE_PRIVATE);
	}

	private void loginResult(int resultCode, Intent data)
	{
		KakaoAndroidGLSocialLib.Login();
		// The login screen's result goes back through GameActivity.onActivityResult into the
		// bridge, as a real return would.
		Intent login = shadowOf(game).getNextStartedActivityForResult().intent;
		shadowOf(game).receiveResult(login, resultCode, data);
	}

	@Test
	public void loginGoesThroughTheLoginScreenOnce()
	{
		loginResult(Activity.RESULT_CANCELED, null);
		assertEquals(List.of("error:Login unsuccessed."), received());
		assertFalse(KakaoAndroidGLSocialLib.isLoggedIn());

		loginResult(Activity.RESULT_OK, new Intent().putExtra(Kakao.EXTRA_ACCESS_TOKEN, "token-1"));
		assertEquals(List.of("load:"), received());
		assertTrue(KakaoAndroidGLSocialLib.isLoggedIn());
		assertEquals("token-1", KakaoAndroidGLSocialLib.GetAccessToken());

		// With a token held, Login reports a load without opening the login screen again.
		KakaoAndroidGLSocialLib.Login();
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		assertEquals(List.of("load:"), received());
	}

	@Test
	public void loggedInCallsLoadTheServiceData()
	{
		// Storing a token directly counts as logged in without going through the login screen.
		service().edit().putString(Kakao.EXTRA_ACCESS_TOKEN, "token-1")
				.putString("profile", PROFILE).putString("friends", FRIENDS).commit();

		KakaoAndroidGLSocialLib.GetUserData("ignored");
		KakaoAndroidGLSocialLib.sGetLocalUser();
		KakaoAndroidGLSocialLib.PostToWall("link", "hello");
		KakaoAndroidGLSocialLib.SendMessage("11", "hello");
		assertEquals(List.of("load:" + PROFILE, "load:" + PROFILE, "load:", "load:"), received());

		KakaoAndroidGLSocialLib.getFriends(KakaoManager.GET_ALL_FRIENDS);
		KakaoAndroidGLSocialLib.getFriends(KakaoManager.GET_FRIENDS_APP_ONLY);
		KakaoAndroidGLSocialLib.getFriends(KakaoManager.GET_NON_APP_FRIENDS);
		// GET_NON_APP_FRIENDS keeps only the entry whose app_user is false.
		assertEquals(List.of("load:" + FRIENDS, "load:" + FRIENDS, "load:[" + NON_APP_USER + "]"), received());

		KakaoAndroidGLSocialLib.Logout();
		received();
		assertFalse(KakaoAndroidGLSocialLib.isLoggedIn());
	}

	@Test
	public void loggedOutCallsReportErrors()
	{
		// No token is stored here, so each call reports its own error to the native side.
		KakaoAndroidGLSocialLib.PostToWall("link", "hello");
		KakaoAndroidGLSocialLib.SendMessage("11", "hello");
		KakaoAndroidGLSocialLib.getFriends(KakaoManager.GET_ALL_FRIENDS);
		assertEquals(List.of("error:kakao.postMyWallpublish failure", "error:kakao.post Feed failure",
				"error:KakaoAndroidGLSocialLib getFriends error on failure : no friends held"), received());

		KakaoAndroidGLSocialLib.SendMessage(null, "hello");
		assertEquals(List.of("error:KakaoAndroidGLSocialLib error: you didn't set any user to be invited."), received());
	}
}
