/*
 * Checks the splash activity. The first launch records firstrun and asks the launcher for a
 * home-screen shortcut, later launches don't, and after one to five seconds it starts Sanguo,
 * which ends on the login page. A launch that arrives while a splash is showing must be passed to
 * the running splash rather than build a second one.
 */
package com.calrania.yongbingsanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import gateway.Gateway;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private Gateway gateway;
	private Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		gateway = Launch.gateway(null);
	}

	@After
	public void tearDown() {
		gateway.stop();
	}

	private Intent launcher() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@Test
	public void firstLaunchAddsShortcutThenSanguoAfterSplashTimeEndsOnGamePage() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class, launcher()).setup().get();
		// firstrun in the sanguoage preferences is how later launches know the shortcut was
		// already requested.
		assertEquals("yes", app.getSharedPreferences("sanguoage", Context.MODE_PRIVATE).getString("firstrun", null));
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals(1, broadcasts.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(0).getAction());
		assertEquals("佣兵三国", broadcasts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull(broadcasts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));

		// Nothing starts in the first second, then Sanguo within the next four; the splash clears
		// its static instance when it hands over.
		assertNull(Launch.started(splash, 1000));
		Intent next = Launch.started(splash, 4000);
		assertEquals(Sanguo.class.getName(), next.getComponent().getClassName());
		assertNull(Splash.instance);

		Sanguo sanguo = Launch.game(Robolectric.buildActivity(Sanguo.class, next).setup());
		assertSame(sanguo.mWebView, Launch.content(sanguo));
		assertEquals("file:///android_asset/loginucly.html", shadowOf((WebView) sanguo.mWebView).getLastLoadedUrl());

		// 之后的启动不再添加快捷方式
		Robolectric.buildActivity(Splash.class, launcher()).setup();
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		// Lets the second splash's timer run out here rather than during the next test.
		Launch.started(Splash.instance, 4000);
	}

	@Test
	public void launchWhileSplashShowsForwardsItsIntent() throws Exception {
		Splash first = Robolectric.buildActivity(Splash.class, launcher()).setup().get();
		Intent again = launcher().putExtra("again", true);
		Splash second = Robolectric.buildActivity(Splash.class, again).setup().get();
		assertSame(first, Splash.instance);
		// Intent doesn't override equals, so this asserts that the very same intent object was
		// started again, which is why its flags can be read from again below.
		assertEquals(again, Launch.started(first, 500));
		// it brings the running splash forward, not one more splash, and closes
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		assertTrue(second.isFinishing());
		assertEquals(Sanguo.class.getName(), Launch.started(first, 4000).getComponent().getClassName());
	}
}
