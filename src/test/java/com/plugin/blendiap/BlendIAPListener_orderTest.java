/*
 * Drives the pay listener directly and reads what it sends to the game, which UnityPlayer logs
 * under the tag "UnityPlayer" as object.method: code|status. The status follows the result: 0 for
 * success, 1 for fail, 2 for cancel.
 */
package com.plugin.blendiap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BlendIAPListener_orderTest {

	private final BlendIAPListener_order listener = new BlendIAPListener_order();

	private static void assertUnityGot(String... messages) {
		assertEquals(Arrays.asList(messages),
				ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.toList()));
	}

	@Test
	public void payResultsReachPayBackMethodWithTheirStatus() {
		BlendIAP.payBackMethod = "OnPay";
		listener.doSuccess("1");
		listener.doFail("2", "no money");
		listener.doCancel("3");

		assertUnityGot("__SingleInstance.OnPay: 1|0", "__SingleInstance.OnPay: 2|1", "__SingleInstance.OnPay: 3|2");
	}

	@Test
	public void withoutPayBackMethodSetCbMethodChoosesTheMethod() {
		BlendIAP.payBackMethod = "";
		listener.doSuccess("1");
		// While payBackMethod is empty, the first result goes to OnPayResult. After setCbMethod,
		// the next result goes to the method given.
		listener.setCbMethod("OnMine");
		listener.doCancel("2");

		assertUnityGot("__SingleInstance.OnPayResult: 1|0", "__SingleInstance.OnMine: 2|2");
	}

	@Test
	public void pendingTempCodeIsUsedOnce() {
		BlendIAP.payBackMethod = "OnPay";
		// The pending tempCode replaces the first result's code, so 1 is sent as 9. It is then
		// cleared, so the second fail keeps its own code 1.
		BlendIAP.tempCode = "9";
		listener.doFail("1", "unpaid");
		listener.doFail("1", "unpaid");

		assertUnityGot("__SingleInstance.OnPay: 9|1", "__SingleInstance.OnPay: 1|1");
	}
}
