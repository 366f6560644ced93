/*
 * Drives the game activity under Robolectric against a freshly started Gateway and checks what the
 * player sees on device events. The events are no network, UC login failures and logout notices,
 * the menu and back keys, values kept across a restart, the page's alerts, links and progress
 * dialog, sounds, and leaving. Each test gets its Sanguo from game(), which waits until the
 * version check has handed over to UC login. Work that Sanguo posts to the main looper runs only
 * when a test idles it, so most steps idle after acting.
 */
package com.calrania.yongbingsanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import gateway.Gateway;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	/**
	 * Replaced in every setUp. Launch.gateway also clears Splash.instance and Sanguo.instance, so
	 * no activity from an earlier test is reused.
	 */
	private Gateway gateway;
	private Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		gateway = Launch.gateway(null);
	}

	@After
	public void tearDown() throws Exception {
		gateway.stop();
	}

	private static Sanguo game() throws InterruptedException {
		// setup() runs create, start and resume; Launch.game then idles the looper for up to 5 s
		// until platformuc is set.
		return Launch.game(Robolectric.buildActivity(Sanguo.class).setup());
	}

	private static boolean onLoginScreen(Sanguo sanguo) {
		// The UC login screen is told apart from the game page by having a view with the id
		// uclogin.
		return sanguo.findViewById(R.id.uclogin) != null;
	}

	private static void key(Sanguo sanguo, int code) {
		// Calls onKeyDown directly, then idles the main looper so that dialogs or a re-login
		// posted by the handler take effect before the test looks.
		sanguo.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void offlineStartAsksForNetwork() throws Exception {
		// Every network is marked disconnected before the activity is built, so the start-up check
		// sees no connection.
		for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		Sanguo sanguo = Robolectric.buildActivity(Sanguo.class).setup().get();
		Launch.dialog("设置网络");
		assertNull(sanguo.mWebView);
		// The wait gives a request sent from a background thread time to reach the Gateway; none
		// may arrive.
		Thread.sleep(300);
		assertTrue(gateway.requests.isEmpty());
	}

	@Test
	public void ucLoginRefusedShowsLoginScreenWhoseButtonRetries() throws Exception {
		// Removing ucgame_cpid from the app's meta-data makes SDK init fail, so the game stays on
		// the login screen and the SDK's login is never called.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("ucgame_cpid");
		Sanguo sanguo = game();
		assertTrue(onLoginScreen(sanguo));
		assertNull(Launch.ucLog("login"));

		// the ids handed to the SDK are mended, so it accepts them on the retry
		sanguo.platformuc.gpi.setCpId(1001);
		// The button runs init and login again, and the game page, a session id and the float
		// button follow.
		sanguo.uclogin.performClick();
		ShadowLooper.idleMainLooper();
		assertSame(sanguo.mWebView, Launch.content(sanguo));
		assertNotNull(UCGameSDK.defaultSDK().getSid());
		assertNotNull(Launch.ucLog("showFloatButton"));
	}

	@Test
	public void logoutNoticesFailLoginAgainOrInitAgain() throws Exception {
		Sanguo sanguo = game();
		// The listener the game registered; each code below goes straight to the game's handler,
		// and the test fixes where each code leads, starting with -2 bringing back the login
		// screen.
		UCCallbackListener<String> notice = UCGameSDK.defaultSDK().logoutNotifyListener;
		notice.callback(-2, "");
		assertTrue(onLoginScreen(sanguo));
		// Codes 0 and -11 both log in again: the game page returns and the session id changes.
		for (int code : new int[] { 0, -11 }) {
			String sid = UCGameSDK.defaultSDK().getSid();
			notice.callback(code, "");
			assertSame(sanguo.mWebView, Launch.content(sanguo));
			assertNotEquals(sid, UCGameSDK.defaultSDK().getSid());
		}
		// Start-up has already logged setLogoutNotifyListener, so clearing lets ucLog see only
		// what -10 and -1 cause.
		ShadowLog.clear();
		notice.callback(-10, "");
		// -10 must register the listener again.
		assertNotNull(Launch.ucLog("setLogoutNotifyListener"));
		notice.callback(-1, "");
		// Neither -10 nor -1 may call login, and -1 leaves the game page in place.
		assertNull(Launch.ucLog("login"));
		assertSame(sanguo.mWebView, Launch.content(sanguo));
	}

	@Test
	public void menuKeyRelogsInThroughUcOrCancels() throws Exception {
		Sanguo sanguo = game();
		// The menu key opens a dialog with btn_cancel and btn_ok; cancel only closes it.
		key(sanguo, KeyEvent.KEYCODE_MENU);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.btn_cancel).performClick();
		assertFalse(menu.isShowing());

		String sid = UCGameSDK.defaultSDK().getSid();
		key(sanguo, KeyEvent.KEYCODE_MENU);
		menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// OK logs in again through UC, so the session id differs from the one saved above.
		menu.findViewById(R.id.btn_ok).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(menu.isShowing());
		assertSame(sanguo.mWebView, Launch.content(sanguo));
		assertNotEquals(sid, UCGameSDK.defaultSDK().getSid());
	}

	@Test
	public void backKeyAsksSdkAndContinueKeepsGame() throws Exception {
		Sanguo sanguo = game();
		key(sanguo, KeyEvent.KEYCODE_BACK);
		// The back key hands the exit question to the SDK, whose dialog in UCGameSDK answers -703
		// for the negative button.
		AlertDialog exit = Launch.dialog("退出游戏");
		// Continuing must keep the activity, the game page and the float button.
		Launch.click(exit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		assertFalse(sanguo.isFinishing());
		assertSame(sanguo.mWebView, Launch.content(sanguo));
		assertNull(Launch.ucLog("destoryFloatButton"));
	}

	@Test
	public void bridgeKeepsLoginAcrossRestartAndServesThePage() throws Exception {
		// The controller is kept so this activity can be destroyed before a second one is built.
		ActivityController<Sanguo> first = Robolectric.buildActivity(Sanguo.class).setup();
		Sanguo sanguo = Launch.game(first);
		assertEquals(0, sanguo.isGuest());
		// Each setter stores a value that must outlive the activity; the second instance reads
		// them all back below.
		sanguo.setLastName("zhang");
		sanguo.setLastPw("pw1");
		sanguo.setServerPw("s3");
		sanguo.setUsernamePw("un");
		sanguo.setPasswordPw("upw");
		sanguo.setChannelPw("ch");
		sanguo.setEntertypePw("et");
		sanguo.setAPPLS("k", "v");
		// An ordinary last name doesn't make the player a guest.
		assertEquals(0, sanguo.isGuest());
		// getUCSid hands out the SDK's current session id.
		assertEquals(UCGameSDK.defaultSDK().getSid(), sanguo.getUCSid());
		assertNotNull(sanguo.getUCSid());
		sanguo.enterSdkUserCenter();
		assertNotNull(Launch.ucLog("enterUserCenter"));
		sanguo.startBroadCast("欢迎");
		ShadowLooper.idleMainLooper();
		assertEquals("欢迎", ShadowToast.getTextOfLatestToast());
		assertFalse(sanguo.iswap());

		String uuid = sanguo.getUUID();
		// Destroying the first activity before building the second shows that the values, the uuid
		// included, come from storage and not from the old instance.
		first.destroy();
		Sanguo again = game();
		assertTrue(Launch.content(again) instanceof WebView);
		assertEquals(uuid, again.getUUID());
		// The values are joined with | so one failure shows all eight at once.
		assertEquals("zhang|pw1|s3|un|upw|ch|et|v", again.getLastName() + "|" + again.getLastPw() + "|" + again.getServerPw() + "|"
				+ again.getUsernamePw() + "|" + again.getPasswordPw() + "|" + again.getChannelPw() + "|" + again.getEntertypePw() + "|"
				+ again.getAPPLS("k"));
		String quick = again.getQuickUid();
		// Quick ids are sg followed by eight digits, for example sg12345678.
		assertTrue(quick.matches("sg\\d{8}"));
		again.setLastName(quick);
		// Once the last name is the quick id, isGuest reports 1.
		assertEquals(1, again.isGuest());
		assertEquals(7, again.getQuickPW().length());
		((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().setExtraInfo("cmwap");
		assertTrue(again.iswap());
	}

	@Test
	public void pageAlertsLinksAndFirstPageProgress() throws Exception {
		Sanguo sanguo = game();
		WebView web = sanguo.mWebView;
		// An array, so that the lambda can record the answer the dialog gives back.
		final boolean[] confirmed = { false };
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
		// The chrome client must take the alert by returning true and show it as a dialog titled
		// 佣兵三国; that dialog's positive button confirms the JsResult.
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "file:///android_asset/loginucly.html", "你好", result));
		Launch.click(Launch.dialog("佣兵三国"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(confirmed[0]);

		WebViewClient client = shadowOf(web).getWebViewClient();
		// The client claims every URL, but only the game page is loaded into the web view: the
		// last loaded URL is still game.html after tel:, a fragment link and about:blank.
		assertTrue(client.shouldOverrideUrlLoading(web, "file:///android_asset/game.html"));
		for (String url : new String[] { "tel:10086", "file:///android_asset/a.html#top", "about:blank" }) {
			assertTrue(client.shouldOverrideUrlLoading(web, url));
		}
		assertEquals("file:///android_asset/game.html", shadowOf(web).getLastLoadedUrl());
		// a page that a link reaches sees only the bridge's marked methods: all the page calls, and no download
		Matcher call = Pattern.compile("sanguo\\.(\\w+)\\(").matcher(new String(Files.readAllBytes(Paths.get("src/main/assets/loginucly.html")), "UTF-8"));
		while (call.find()) {
			for (Method method : Sanguo.class.getMethods()) {
				assertTrue(!method.getName().equals(call.group(1)) || method.isAnnotationPresent(JavascriptInterface.class));
			}
		}
		// downFile must stay off the bridge.
		assertFalse(Sanguo.class.getMethod("downFile", String.class).isAnnotationPresent(JavascriptInterface.class));

		// Starting a page shows a ProgressDialog, and finishing it hides the dialog.
		client.onPageStarted(web, "file:///android_asset/game.html", null);
		ShadowLooper.idleMainLooper();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		client.onPageFinished(web, "file:///android_asset/game.html");
		ShadowLooper.idleMainLooper();
		assertFalse(progress.isShowing());
		// A second page start must not build a new dialog: the latest dialog is still the same
		// object.
		client.onPageStarted(web, "file:///android_asset/game.html", null);
		ShadowLooper.idleMainLooper();
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void soundsLoadOncePlayAndFree() throws Exception {
		Sanguo sanguo = game();
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects the shadow of every MediaPlayer made from here on, in the order they are
		// created.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Every source reports 200 ms of media, so idling the looper for 1000 ms below plays it to
		// the end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		sanguo.createSound("bg", "bg.wav");
		assertEquals(1, players.size());
		ShadowMediaPlayer bg = players.get(0);
		// createSound prepares the player at once.
		assertEquals(ShadowMediaPlayer.State.PREPARED, bg.getState());
		sanguo.playSound("bg");
		assertEquals(ShadowMediaPlayer.State.STARTED, bg.getState());
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, bg.getState());

		// A second createSound for the same key, playing an unknown key and loading missing.wav
		// must all make no new player, so the count stays 1.
		sanguo.createSound("bg", "bg.wav");
		sanguo.playSound("none");
		sanguo.createSound("gone", "missing.wav");
		sanguo.playSound("gone");
		assertEquals(1, players.size());
		sanguo.freeSound();

		// Sound_MM_API_S builds the second player, players.get(1), and close() must release it to
		// END.
		new Sound_MM_API_S(0, "bg.wav").close();
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}

	@Test
	public void leavingRemovesFloatButtonAndEndsSdkSession() throws Exception {
		ActivityController<Sanguo> controller = Robolectric.buildActivity(Sanguo.class).setup();
		Launch.game(controller);
		assertNotNull(UCGameSDK.defaultSDK().getSid());
		// Destroying the activity must remove the float button and end the SDK session, which
		// UCGameSDK marks by clearing sid.
		controller.destroy();
		assertNotNull(Launch.ucLog("destoryFloatButton"));
		assertNull(UCGameSDK.defaultSDK().getSid());
	}
}
