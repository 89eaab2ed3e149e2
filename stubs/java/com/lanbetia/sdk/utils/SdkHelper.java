/*
 * Stand-in for the pay SDK's helper (part of the SDK stand-in; see SDKControl): it tells the SIM's
 * operator from its MCC and MNC.
 */
package com.lanbetia.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

public class SdkHelper {

	/** 1 China Mobile, 2 China Telecom, 3 China Unicom, 0 anything else or no context. */
	public static int getNetOperator(Context context) {
		if (context == null) {
			return 0;
		}
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephony == null ? null : telephony.getSimOperator();
		if (operator == null || operator.isEmpty()) {
			Configuration configuration = context.getResources().getConfiguration();
			int mnc = configuration.mnc == Configuration.MNC_ZERO ? 0 : configuration.mnc;
			operator = configuration.mcc + String.format("%02d", mnc);
		}
		switch (operator) {
		case "46000":
		case "46002":
		case "46004":
		case "46007":
		case "46008":
			return 1;
		case "46003":
		case "46005":
		case "46011":
			return 2;
		case "46001":
		case "46006":
		case "46009":
			return 3;
		default:
			return 0;
		}
	}
}
