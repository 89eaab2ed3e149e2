/*
 * Stand-in for the Unicom pay SDK's entry (a billing service, not rebuilt): its init starts the
 * SDK's crash reporter and reports the init result through the listener.
 */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
	private static Utils instance;

	public interface UnipayPayResultListener {
		void PayResult(String code, int flag, int flag1, String error);
	}

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		CrashReporter.getInstance().init(context);
		CrashReporter.getInstance().uploadPendingCrash();
		listener.PayResult("init", 0, 0, "");
	}
}
