/*
 * Robolectric tests of how the game starts. The launcher must reach GameActivity, which creates
 * the Kakao bridge and its worker thread. ParseDeepLinkActivity must route a deep link for this
 * package either to a new game task or to whichever activity is alive, and ignore links for other
 * packages.
 */
package com.solsatra.android.ANMP.GloftKIHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.solsatra.GLSocialLib.kakao.KakaoAndroidGLSocialLib;
import com.solsatra.GLSocialLib.kakao.KakaoAndroidGLSocialLibThread;
import com.solsatra.android.ANMP.GloftKIHM.installer.GameInstaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Before
	public void nothingRuns()
	{
		// Static instances outlive each test's activities, and the deep-link routing checked below
		// depends on which ones are set, so all start cleared.
		GameActivity.sInstance = null;
		GameInstaller.m_sInstance = null;
		KakaoAndroidGLSocialLib.s_instance = null;
		KakaoAndroidGLSocialLibThread.m_handler = null;
	}

	/** The README's start command runs this test: the launcher, then the activity it reached. */
	@Test
	public void launchReachesGameActivityWithBridge() throws InterruptedException
	{
		GameInstaller installer = Robolectric.buildActivity(GameInstaller.class).setup().get();
		Intent started = shadowOf(installer).getNextStartedActivity();
		assertTrue(installer.isFinishing());

		GameActivity game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
		assertSame(game, GameActivity.sInstance);
		assertNotNull(KakaoAndroidGLSocialLib.s_instance);
		// Polls for up to about five seconds for the worker thread to create its handler.
		for (int i = 0; i < 500 && KakaoAndroidGLSocialLibThread.m_handler == null; i++)
			Thread.sleep(10);
		assertNotNull(KakaoAndroidGLSocialLibThread.m_handler);
		System.out.println("GameInstaller launched; reached " + started.getComponent().getClassName());
	}

	private Intent follow(String id)
	{
		// The id travels as the deep_link_id query parameter that PlusShare.getDeepLinkId reads;
		// Uri.encode escapes its slashes.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.google.deeplink://link/?deep_link_id=" + Uri.encode(id)));
		ParseDeepLinkActivity activity = Robolectric.buildActivity(ParseDeepLinkActivity.class, link).setup().get();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void deepLinksStartOrBringForwardTheGame()
	{
		String id = "com.solsatra.android.ANMP.GloftKIHM/level/3";
		Intent intent = follow(id);
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		// With no game activity alive, the game opens in a new, separate task.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, intent.getFlags());

		Robolectric.buildActivity(GameActivity.class).create();
		intent = follow(id);
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.getFlags());

		// create() runs onCreate, which finishes the launcher without destroying it, so
		// m_sInstance stays set; with both instances set, the launcher is what comes forward.
		shadowOf(Robolectric.buildActivity(GameInstaller.class).create().get()).clearNextStartedActivities();
		intent = follow(id);
		assertEquals(GameInstaller.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.getFlags());

		// An id outside this game's package starts nothing.
		assertNull(follow("com.other.game/level/3"));
	}
}
