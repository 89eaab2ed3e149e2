/*
 * Checks what the application does at start under Robolectric, which builds a fresh application
 * for each test with that test's SIM qualifiers. On mcc460-mnc01 it must log exactly two lines
 * under the tag "hero" and leave CrashReporter as the default uncaught exception handler. On
 * mcc460-mnc00 it must log nothing under that tag.
 */
package com.dorsaren.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unicom.dcLoader.CrashReporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	/**
	 * Gives the messages of the "hero" entries in the order they were logged, so the tests can
	 * check both count and order.
	 */
	private static List<String> appLog() {
		return ShadowLog.getLogsForTag("hero").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@After
	public void dropCrashReporter() {
		// The next start's CrashReporter must not remember itself as the handler before it.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	@Config(qualifiers = "mcc460-mnc01")
	public void startOnUnicomSimInitsUnicomSdkAndLogsItsResult() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		List<String> log = appLog();
		assertEquals(2, log.size());
		assertEquals("unicom application init", log.get(0));
		// Only the prefix is checked, because the result code that follows it is not fixed by this
		// test.
		assertTrue(log.get(1).startsWith("unicom application init resulut code:"));
		assertSame(CrashReporter.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	@Config(qualifiers = "mcc460-mnc00")
	public void startOnOtherSimSkipsUnicomSdk() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		// With mnc00 the test expects not even the first init line, so on this SIM the whole init
		// is skipped, not just its result.
		assertEquals(0, appLog().size());
	}
}
