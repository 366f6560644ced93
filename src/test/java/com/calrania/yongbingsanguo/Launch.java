/*
 * Shared helpers for the Robolectric tests, plus one test that walks through the launch and prints
 * each screen. The helpers poll with real sleeps, because the app sends and answers on other
 * threads, and they idle the main looper so that work posted by those threads reaches the UI.
 * gateway() must run before an activity is built: it moves every server address and clears
 * Sanguo.instance, which HttpUtils and PayChannelManage use.
 */
package com.calrania.yongbingsanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import gateway.Gateway;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in its host Robolectric against the gateway stand-in, from the launcher
 * intent through Splash into Sanguo, and prints what the player sees at each step.
 * Run it with mvn -q test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** Starts the gateway stand-in and points SanguoEnvironment's settings at it. */
	static Gateway gateway(byte[] updatePackage) throws Exception {
		Gateway gateway = new Gateway(updatePackage).start();
		// Both http.do addresses point at the Gateway, so orders and statistics reach it whether
		// SanguoEnvironment.DEBUG is on or off.
		SanguoEnvironment.DEBUGHTTP = SanguoEnvironment.OFFICIALHTTPUCLY = gateway.url("http.do");
		SanguoEnvironment.DEBUGUPDATEHTTP = gateway.url("webgame_sanguo/update.jsp");
		SanguoEnvironment.OFFICIALUPDATEHTTPUCLY = gateway.url("webgame_sanguo/update_ucly.jsp");
		// Cleared so that a new activity doesn't find the one left by an earlier test.
		Splash.instance = null;
		Sanguo.instance = null;
		return gateway;
	}

	/** The activity that the given one started last, waiting up to ms for it. */
	static Intent started(Activity activity, long ms) throws InterruptedException {
		// Polls every 50 ms until ms has passed. getNextStartedActivity removes the intent it
		// returns, so each call sees the next start; SplashTest relies on this to check that
		// nothing starts in the first second.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
		}
		return null;
	}

	/** The first request the gateway got with the given field, waiting up to ms for it. */
	static Map<String, String> request(Gateway gateway, String field, String value, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
			synchronized (gateway.requests) {
				for (Map<String, String> request : gateway.requests) {
					// Returns the earliest recorded match, so of two requests with the same value
					// the first wins; value.equals also copes with a request that lacks the field.
					if (value.equals(request.get(field))) {
						return request;
					}
				}
			}
		}
		return null;
	}

	/** Runs the main looper until done holds, up to 5 s: the version check answers from a worker thread. */
	static void until(BooleanSupplier done) throws InterruptedException {
		// Gives up after 5 s without failing, leaving the caller's next assertion to report the
		// timeout.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
		}
	}

	/** The started game once the version check has handed it to UC login. */
	static Sanguo game(ActivityController<Sanguo> controller) throws InterruptedException {
		final Sanguo sanguo = controller.get();
		// Returns even if platformuc is still null after 5 s.
		until(() -> sanguo.platformuc != null);
		return sanguo;
	}

	/** The latest alert dialog, waited for and checked to show the given title. */
	static AlertDialog dialog(final String title) throws InterruptedException {
		// The title is part of the wait, so an older dialog that is still showing doesn't end it
		// early.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Asserting after the wait turns a timeout into a failure that names the expected title.
		assertEquals(title, shadowOf(dialog).getTitle());
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Clicks a dialog button as the player does and runs what it posts. */
	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs whatever the button's handler posted, such as a retry or a new dialog.
		ShadowLooper.idleMainLooper();
	}

	/** The first line the UC SDK stand-in logged for the call, or null. */
	static String ucLog(String call) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSDK")) {
			// startsWith matches the call name at the front of each line, so "login" matches
			// "login, sid …". The oldest line wins, so tests clear ShadowLog before looking for a
			// new one.
			if (item.msg.startsWith(call)) {
				return item.msg;
			}
		}
		return null;
	}

	@Test
	public void start() throws Exception {
		// Sends every log line, the SDK's included, to standard output beside the printed steps.
		ShadowLog.stream = System.out;
		Gateway gateway = gateway(null);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.calrania.yongbingsanguo");
		System.out.println("== launcher intent: " + launcher);
		Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
		show("Splash", splash);
		// Waits up to 5 s for the splash to pass on the intent that starts Sanguo.
		Intent next = started(splash, 5000);
		System.out.println("== Splash starts: " + next);
		// create() comes alone first, so the screen before start and resume is printed too.
		ActivityController<Sanguo> controller = Robolectric.buildActivity(Sanguo.class, next).create();
		Sanguo sanguo = controller.get();
		show("Sanguo", sanguo);
		controller.start().resume().visible();
		show("Sanguo", sanguo);
		// Up to 20 rounds of 100 ms, each printed, until the web view replaces the start screen.
		for (int i = 0; i < 20 && !(content(sanguo) instanceof WebView); i++) {
			ShadowLooper.idleMainLooper();
			show("Sanguo", sanguo);
			Thread.sleep(100);
		}
		gateway.stop();
	}

	static View content(Activity activity) {
		// The first child of android.R.id.content is the view given to setContentView, or null
		// when none has been set.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void show(String step, Activity activity) {
		View view = content(activity);
		StringBuilder seen = new StringBuilder("== " + step + " shows " + (view == null ? "nothing" : view.getClass().getSimpleName()));
		if (view instanceof WebView) {
			seen.append(" at ").append(shadowOf((WebView) view).getLastLoadedUrl());
		} else {
			// Lists the text of every TextView inside, depth first.
			words(view, seen);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog that is still showing is named; the cast also holds for ProgressDialog,
		// which extends AlertDialog.
		if (dialog != null && dialog.isShowing()) {
			seen.append("; dialog: ").append(shadowOf((AlertDialog) dialog).getTitle());
		}
		if (ShadowToast.getLatestToast() != null) {
			seen.append("; toast: ").append(ShadowToast.getTextOfLatestToast());
		}
		System.out.println(seen);
	}

	private static void words(View view, StringBuilder seen) {
		if (view instanceof TextView) {
			seen.append(" [").append(((TextView) view).getText()).append("]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				words(((ViewGroup) view).getChildAt(i), seen);
			}
		}
	}
}
