/*
 * Exercises QSFace, which answers each call through a QSCallback registered for an action. Answers
 * arrive as broadcasts, so every test idles the main looper before it reads what a callback got.
 * The tests cover the answer's action after each kind of init, the callback's timeout, and the
 * queries before and after destroySDK.
 */
package com.dq.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QSFaceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Keeps every intent it receives, so a test can count the answers and read their action and
	 * extras.
	 */
	static class Answers extends QSCallback {
		final List<Intent> got = new ArrayList<>();

		Answers(Context context) {
			super(context);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			got.add(intent);
		}
	}

	@After
	public void dropCrashReporter() {
		// A start on a Unicom SIM starts CrashReporter: the next one must not remember it as its own previous handler.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * Receivers run on the main looper. Until its queued work runs, no answer reaches a callback
	 * and the lists stay empty.
	 */
	private static void idleMainLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initFromConfigAnswersPayUnpaidOnConfiguredAction() {
		QSFace.initSDK(context);
		Answers answers = new Answers(context);
		QSFace.pay(1, "order-1", answers);
		idleMainLooper();

		assertEquals(1, answers.got.size());
		Intent answer = answers.got.get(0);
		assertEquals("com.lanbetia.xlgs.tencent_3001_12", answer.getAction());
		assertEquals("order-1", answer.getStringExtra("order"));
		assertEquals("unpaid", answer.getStringExtra("result"));
	}

	@Test
	public void initWithIdsAnswersOnBarePackageName() {
		// With the two ids the answer's action is the bare package name, unlike the config-based
		// init, whose action carries a suffix.
		QSFace.initSDK(context, 5, 6);
		Answers answers = new Answers(context);
		QSFace.bdialog(1, "order-2", "agent", answers);
		idleMainLooper();

		assertEquals(1, answers.got.size());
		assertEquals("com.lanbetia.xlgs.tencent", answers.got.get(0).getAction());
	}

	@Test
	public void callbackStopsReceivingOnceItsTimeoutHasPassed() {
		QSFace.initSDK(context);
		Answers timed = new Answers(context);
		timed.setTimeout(100);
		QSFace.btext(1, "order-3", "agent", timed);
		idleMainLooper();
		// Moving the clock 200 ms past the 100 ms timeout runs the unregister that
		// QSCallback.registerReceiver posted. Later answers then miss the timed callback, which
		// keeps its single answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		// This callback has timeout 0, so it stays registered and is the only one to get the bwork
		// answer.
		Answers waiting = new Answers(context);
		QSFace.bwork(1, "order-4", waiting);
		idleMainLooper();

		assertEquals(1, timed.got.size());
		assertEquals(1, waiting.got.size());
	}

	@Test
	@Config(qualifiers = "mcc460-mnc01")
	public void queriesReachNativeCoreUntilDestroyed() {
		QSFace.initSDK(context);
		assertEquals("V2.3.6", QSFace.version());
		// Under mcc460-mnc01 the operator is expected to be 3, matching SdkHelper's table for
		// 46001. After destroySDK the same query gives 0.
		assertEquals(3, QSFace.getOperators());

		QSFace.appUpdate("1.0");
		assertEquals("no update to be had for version 1.0", ShadowLog.getLogsForTag("qs").get(0).msg);

		QSFace.destroySDK();
		assertEquals(0, QSFace.getOperators());
	}
}
