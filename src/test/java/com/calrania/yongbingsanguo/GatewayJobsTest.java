/*
 * Checks the game's traffic with the Gateway: the version check, the update download that ends in
 * an install intent, the retry loop when the check or the download fails, the start-up statistics
 * steps, and order creation before UC pay. Each test starts its own Gateway, because one of them
 * needs an update package, and tearDown stops whichever Gateway the field holds at the end.
 * Requests are found by a field value through Launch.request, which polls for them.
 */
package com.calrania.yongbingsanguo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import gateway.Gateway;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GatewayJobsTest {
	private Gateway gateway;

	@After
	public void tearDown() {
		gateway.stop();
	}

	@Test
	public void versionCheckOffersUpdateThatDownloadsAndInstalls() throws Exception {
		// 5000 bytes with only the last one set to 7: a file of the right length whose tail was
		// never written would still end in 0 and fail the byte comparison.
		byte[] update = new byte[5000];
		update[4999] = 7;
		gateway = Launch.gateway(update);
		Sanguo sanguo = Robolectric.buildActivity(Sanguo.class).setup().get();
		// Step 2 is the version check; it posts the version, platform, channel and uuid to the
		// official update address.
		Map<String, String> check = Launch.request(gateway, "step", "2", 2000);
		assertEquals("3.2.1", check.get("v"));
		assertEquals("android", check.get("d"));
		assertEquals("ucly_c", check.get("channel"));
		assertEquals(sanguo.getUUID(), check.get("uuid"));
		assertTrue(check.get("path").endsWith("update_ucly.jsp"));

		Launch.click(Launch.dialog("版本更新"), AlertDialog.BUTTON_POSITIVE);
		Intent install = null;
		// Polls for up to 100 × 50 ms = 5 s, idling the looper so that the install intent posted
		// after the download gets started.
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			install = shadowOf(sanguo).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package is written to the app's files directory under this name, and the intent
		// opens that file.
		File apk = sanguo.getFileStreamPath("Sanguo_update_tmp.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertArrayEquals(update, Files.readAllBytes(apk.toPath()));
		// Max and progress both equal the byte count, so the bar ends full.
		assertEquals(update.length, sanguo.pBar.getMax());
		assertEquals(update.length, sanguo.pBar.getProgress());
		// Taking the update never reaches UC login.
		assertNull(sanguo.platformuc);
	}

	@Test
	public void versionCheckAndDownloadErrorsRetryUntilGatewayAnswers() throws Exception {
		gateway = Launch.gateway(new byte[100]);
		final CountDownLatch started = new CountDownLatch(1);
		final AtomicBoolean answeredAfterStart = new AtomicBoolean();
		// Port 0 picks a free port. This server answers every path with a 200 HTML page that is
		// not a valid check reply.
		HttpServer errorPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		errorPage.createContext("/", exchange -> {
			try {
				// The reply is held until the test has returned from setup(). If the check ran on
				// the main thread during setup, await would time out after 5 s and record false.
				answeredAfterStart.set(started.await(5, TimeUnit.SECONDS));
			} catch (InterruptedException e) {
			}
			byte[] page = "<html>error</html>".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		errorPage.start();
		SanguoEnvironment.OFFICIALUPDATEHTTPUCLY = "http://127.0.0.1:" + errorPage.getAddress().getPort() + "/update_ucly.jsp";
		Sanguo sanguo = Robolectric.buildActivity(Sanguo.class).setup().get();
		started.countDown();
		// A page served with status 200 still counts as a failed check.
		AlertDialog error = Launch.dialog("更新版本网络出错");
		errorPage.stop(0);
		assertTrue(answeredAfterStart.get());
		assertNull(sanguo.platformuc);

		SanguoEnvironment.OFFICIALUPDATEHTTPUCLY = gateway.url("webgame_sanguo/update_ucly.jsp");
		// The error dialog's positive button retries the check, now against the Gateway, which
		// offers the update.
		Launch.click(error, AlertDialog.BUTTON_POSITIVE);
		AlertDialog update = Launch.dialog("版本更新");
		// With the Gateway stopped the download fails: the same error dialog comes back and the
		// progress bar is closed.
		gateway.stop();
		Launch.click(update, AlertDialog.BUTTON_POSITIVE);
		assertSame(error, Launch.dialog("更新版本网络出错"));
		assertFalse(sanguo.pBar.isShowing());

		// Retrying the check against the stopped Gateway fails again and reuses the dialog.
		Launch.click(error, AlertDialog.BUTTON_POSITIVE);
		assertSame(error, Launch.dialog("更新版本网络出错"));

		// Built directly rather than through Launch.gateway, so only the update address moves to
		// it. Having no package, it answers the check with no update, and the game goes on to UC
		// login and drops the error dialog.
		gateway = new Gateway(null).start();
		SanguoEnvironment.OFFICIALUPDATEHTTPUCLY = gateway.url("webgame_sanguo/update_ucly.jsp");
		Launch.click(error, AlertDialog.BUTTON_POSITIVE);
		Launch.until(() -> sanguo.platformuc != null);
		assertFalse(error.isShowing());
		assertSame(sanguo.mWebView, Launch.content(sanguo));
		assertNotNull(Launch.ucLog("login"));
	}

	@Test
	public void statisticsSendStepOneAtStartAndThreeAfterCheck() throws Exception {
		gateway = Launch.gateway(null);
		Sanguo sanguo = Robolectric.buildActivity(Sanguo.class).setup().get();
		// Step 1 is sent at start and step 3 after the check; both go to http.do with the same
		// identity fields and a device model.
		for (String step : new String[] { "1", "3" }) {
			Map<String, String> stat = Launch.request(gateway, "step", step, 2000);
			assertTrue(stat.get("path").endsWith("http.do"));
			assertEquals("sanguoGameWay", stat.get("serverType"));
			assertEquals("ucly_c", stat.get("channel"));
			assertEquals(sanguo.getUUID(), stat.get("uuid"));
			assertEquals("3.2.1", stat.get("v"));
			assertNotNull(stat.get("model"));
		}
	}

	@Test
	public void payCreatesOrderThenAsksUcPay() throws Exception {
		gateway = Launch.gateway(null);
		Sanguo sanguo = Robolectric.buildActivity(Sanguo.class).setup().get();

		// A non-numeric amount sends no order: nothing arrives within 300 ms.
		sanguo.delta("c1", "player9", 2, "abc", "", "", 0, "1", "gold");
		assertNull(Launch.request(gateway, "playerid", "player9", 300));

		sanguo.delta("c1", "player9", 2, "30", "", "", 0, "1", "gold");
		// A valid amount posts the order with the caller's fields, and UC pay is then asked;
		// UCGameSDK answers unpaid.
		Map<String, String> order = Launch.request(gateway, "playerid", "player9", 2000);
		assertEquals("30", order.get("amount"));
		assertEquals("c1", order.get("channelid"));
		assertEquals("gold", order.get("des"));
		assertEquals(sanguo.getUUID(), order.get("uuid"));
		// The whole line is compared, so any change to customInfo, serverId or allowContinuousPay
		// in the PaymentInfo text fails the test.
		assertEquals("pay customInfo=ucly_c-player9-1 serverId=3001 allowContinuousPay=false: unpaid", Launch.ucLog("pay"));

		// With the Gateway down the order fails, giving no pay call and only a toast; the log is
		// cleared so the earlier pay line doesn't count.
		gateway.stop();
		ShadowLog.clear();
		sanguo.delta("c1", "player9", 2, "30", "", "", 0, "1", "gold");
		ShadowLooper.idleMainLooper();
		assertNull(Launch.ucLog("pay"));
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}
}
