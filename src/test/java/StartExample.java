import android.app.Application;
import android.content.Intent;

import com.dorsaren.hero.UnityPlayerActivity;
import com.plugin.blendiap.BlendIAP;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import unilog.CrashLogServer;

/**
 * The start (README): Robolectric, the Android host, starts the app from its manifest on a China
 * Unicom SIM, with the crash log server stand-in up, and launches its launcher activity; then this
 * does the game scripts' part and prints what they get back and every message that reaches the
 * Unity stand-in. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc460-mnc01")
public class StartExample {
	/**
	 * Only log entries under these tags are printed at the end.
	 */
	private static final List<String> APP_TAGS = Arrays.asList("hero", "Unity", "UnityTest", "UnityPlayer");

	@BeforeClass
	public static void startCrashLogServer() throws Exception {
		// The server is up before the app starts, so the start can post any pending crash report
		// to it.
		CrashLogServer.start();
	}

	@Test
	public void run() {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the manifest; setup takes the activity from create
		// through resume.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("app " + app.getClass().getName() + ", launcher " + launch.getComponent().getClassName());
		UnityPlayerActivity screen = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();

		BlendIAP game = BlendIAP.Instance();
		game.login();
		game.order("12", "OnPayResult");
		System.out.println("GetDefaultID = " + game.GetDefaultID());
		System.out.println("IsQuickPay = " + game.IsQuickPay());
		System.out.println("IsGetButton = " + game.IsGetButton());
		System.out.println("getExitType = " + game.getExitType());
		System.out.println("getChannel = " + game.getChannel());
		System.out.println("RevivePayList = " + game.RevivePayList());
		System.out.println("getOrderType = " + game.getOrderType());
		// The quotes make an empty province visible.
		System.out.println("getProvince = \"" + game.getProvince() + "\"");
		System.out.println("encryptPack = " + game.encryptPack());
		game.GamePause();
		// exitGame ends in killProcess, which Robolectric only records, so the run goes on to
		// print.
		game.exitGame();
		System.out.println("after exitGame the game screen is finishing: " + screen.isFinishing());

		System.out.println("the app's log and the messages to Unity:");
		// ShadowLog keeps every Log call of the run, including the player's messages to the game.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (APP_TAGS.contains(item.tag)) {
				System.out.println("  " + item.tag + ": " + item.msg);
			}
		}
	}
}
