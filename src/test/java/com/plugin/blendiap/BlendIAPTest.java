/*
 * Checks the BlendIAP singleton with the game screen started, so UnityPlayer.currentActivity is
 * set. Messages to the game are read from the "UnityPlayer" log tag, and settings are compared
 * with what the SDK config gives. Tests change the static channel, so it is put back to xiaomi
 * after each test.
 */
package com.plugin.blendiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.dorsaren.hero.UnityPlayerActivity;
import com.plugin.Channel.ChannelEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BlendIAPTest {

	private UnityPlayerActivity activity;
	private final BlendIAP game = BlendIAP.Instance();

	@Before
	public void startGameScreen() {
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Clears the lines logged by the start and the screen's resume, so each test sees only its
		// own messages.
		ShadowLog.clear();
	}

	@After
	public void resetChannel() {
		BlendIAP.ch = ChannelEnum.xiaomi;
	}

	private static List<String> unityMessages() {
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void loginSendsChangedGiftsAndNodesThenLogsIn() {
		game.login();

		assertEquals(Arrays.asList(
				"__SingleInstance.SetGift: 40|1,201,1;1,1,200",
				"__SingleInstance.SetGift: 50|2,3,1;1,402,18;1,1,5000",
				"__SingleInstance.SetGiftPrice: 50|6",
				"__SingleInstance.SetGiftValue: 7-3-0-0"), unityMessages());
		assertEquals("Login Success", ShadowLog.getLogsForTag("Unity").get(0).msg);
	}

	@Test
	public void orderAnswersUnpaidOnTheGamesMethod() {
		// SDKControl.pay answers every pay with doFail, so the game's method gets the code with
		// status 1.
		game.order("12", "OnBuy");

		assertEquals(Arrays.asList("__SingleInstance.OnBuy: 12|1"), unityMessages());
	}

	@Test
	public void settingsComeFromSdkConfig() {
		assertEquals(1, game.GetDefaultID());
		assertEquals(1, game.IsQuickPay());
		assertEquals(1, game.IsGetButton());
		assertEquals(0, game.getExitType());
		assertEquals("1001", game.getChannel());
		assertEquals("106", game.RevivePayList());
		assertEquals(-1, game.getOrderType());
	}

	@Test
	@Config(qualifiers = "mcc460-mnc03")
	public void orderTypeIsOneOnlyOnTelecomWithXiaomiChannel() {
		assertEquals(1, game.getOrderType());
		BlendIAP.ch = ChannelEnum.meizu;
		assertEquals(-1, game.getOrderType());
	}

	@Test
	public void exitGameFinishesAndEndsProcessOutsideSelfExitingChannels() {
		// The oppo channel leaves the screen running. Xiaomi finishes it and kills the process,
		// which ShadowProcess records rather than ending the test JVM.
		BlendIAP.ch = ChannelEnum.oppo;
		game.exitGame();
		assertFalse(activity.isFinishing());

		BlendIAP.ch = ChannelEnum.xiaomi;
		game.exitGame();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
