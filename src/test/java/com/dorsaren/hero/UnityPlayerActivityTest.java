/*
 * Starts the game screen through Robolectric. It checks that the content is a UnityPlayer and that
 * the player records the activity as currentActivity. It then checks that a pay through SDKControl
 * reaches the game by way of the activity's orderListener, and that pause, resume and destroy
 * reach the player in that order.
 */
package com.dorsaren.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.lanbetia.sdk.control.SDKControl;
import com.plugin.blendiap.BlendIAP;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

	@Test
	public void gameScreenShowsUnityPlayerAndHandsOnItsListener() {
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		UnityPlayerActivity activity = controller.get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertSame(activity, UnityPlayer.currentActivity);

		// The SDK answers through the activity's own listener.
		BlendIAP.Instance().setPayBackMethod("");
		activity.orderListener.setCbMethod("ScreenPay");
		SDKControl.pay("7", "");
		controller.pause().resume().destroy();

		// The first "resume" is logged during setup(). SDKControl.pay always answers with doFail,
		// so "7" arrives with status 1. The explicit pause, resume and destroy follow.
		assertEquals(Arrays.asList("resume", "__SingleInstance.ScreenPay: 7|1", "pause", "resume", "quit"),
				ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.toList()));
	}
}
