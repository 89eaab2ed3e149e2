/*
 * Tests CrashReporter against the crash log server on loopback, started once for the class. Before
 * each test a recording handler becomes the default uncaught exception handler, and only then is
 * the reporter inited. Crashes are thrown in real threads whose stack names a chosen class.
 * Reports are read from the .unipaysdkcrash folder under the app's files dir.
 */
package com.unicom.dcLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unilog.CrashLogServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final CrashReporter reporter = CrashReporter.getInstance();
	private final File crashDir = new File(context.getFilesDir(), ".unipaysdkcrash");
	private final List<Throwable> passedOn = new ArrayList<>();

	@BeforeClass
	public static void startLogServer() throws Exception {
		CrashLogServer.start();
	}

	@Before
	public void startReporterAfterRecordingHandler() {
		// Set before init so the reporter finds it as the earlier handler. passedOn counts every
		// crash handed on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
		reporter.init(context);
	}

	@After
	public void dropHandlers() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	private static void crashInThreadFrom(String className) throws InterruptedException {
		RuntimeException crash = new RuntimeException("crash in " + className);
		// The single hand-made frame decides which class the crash appears to come from. join()
		// lets the handler finish before the test looks at the folder.
		crash.setStackTrace(new StackTraceElement[] { new StackTraceElement(className, "run", "Source.java", 1) });
		Thread thread = new Thread(() -> {
			throw crash;
		});
		thread.start();
		thread.join();
	}

	private File pendingReport(String content) throws Exception {
		crashDir.mkdirs();
		File report = new File(crashDir, "unipaysdk-crash-test.txt");
		Files.write(report.toPath(), content.getBytes("UTF-8"));
		return report;
	}

	@Test
	public void sdkCrashIsSavedOnceAsJsonAndPassedOn() throws Exception {
		crashInThreadFrom("com.unicom.dcLoader.Utils");

		File[] reports = crashDir.listFiles();
		assertEquals(1, reports.length);
		JSONObject report = new JSONObject(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8"));
		assertEquals("com.lanbetia.xlgs.tencent", report.getString("PACKAGE"));
		assertTrue(report.getString("CAUSE").contains("crash in com.unicom.dcLoader.Utils"));
		// 32 characters is the length of an MD5 digest written in hex.
		assertEquals(32, report.getString("MD5").length());
		assertEquals(1, passedOn.size());

		// While the folder exists, a second crash is dropped.
		crashInThreadFrom("com.unipay.Pay");
		assertEquals(1, crashDir.listFiles().length);
		assertEquals(2, passedOn.size());
	}

	@Test
	public void crashFromElsewhereLeavesNoReport() throws Exception {
		crashInThreadFrom("com.plugin.blendiap.BlendIAP");

		assertFalse(crashDir.exists());
		assertEquals(1, passedOn.size());
	}

	@Test
	public void pendingReportIsPostedAndDeletedOnSuccess() throws Exception {
		// nanoTime makes the content unique, so a report posted by an earlier run cannot satisfy
		// the check.
		String content = "{\"CAUSE\":\"pending " + System.nanoTime() + "\"}";
		File report = pendingReport(content);

		reporter.uploadPendingCrash();
		// Polls up to 100 times at 100 ms, about 10 seconds, because the file may be removed only
		// after the call returns.
		for (int i = 0; i < 100 && report.exists(); i++) {
			Thread.sleep(100);
		}
		assertFalse(report.exists());
		assertTrue(CrashLogServer.reports().contains(content));
	}

	@Test
	public void reportOverTenKilobytesIsDeletedUnsent() throws Exception {
		// 11 KB of "x" is over the limit. The file must be gone right after the call, with no
		// waiting, and never posted.
		String content = "{\"CAUSE\":\"" + "x".repeat(11 * 1024) + "\"}";
		File report = pendingReport(content);

		reporter.uploadPendingCrash();
		assertFalse(report.exists());
		assertFalse(CrashLogServer.reports().contains(content));
	}

	@Test
	public void clearCrashDirRemovesTheFolder() throws Exception {
		pendingReport("{}");

		reporter.clearCrashDir(context);
		assertFalse(crashDir.exists());
	}
}
