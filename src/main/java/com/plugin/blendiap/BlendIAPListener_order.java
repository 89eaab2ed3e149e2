/*
 * Forwards each payment result to Unity through UnityCB.sendMsgToUnity, with status "0" for
 * success, "1" for failure and "2" for cancel. Each handler first takes BlendIAP.payBackMethod as
 * the callback name when it is non-empty. It also replaces the code with BlendIAP.tempCode when
 * that is not "-1", then resets it so the override applies to one result only.
 */
package com.plugin.blendiap;

import android.util.Log;

import com.common.unitycb.UnityCB;
import com.lanbetia.sdk.control.ISDKResultCallBack;

public class BlendIAPListener_order implements ISDKResultCallBack {

	public String cbMethod = "OnPayResult";

	public void doSuccess(String code) {
		// Needs BlendIAP.payBackMethod to be non-null, which order() ensures when it is given a
		// non-null method.
		if (!BlendIAP.payBackMethod.equals("")) {
			cbMethod = BlendIAP.payBackMethod;
		}
		if (!BlendIAP.tempCode.equals("-1")) {
			code = BlendIAP.tempCode;
			BlendIAP.tempCode = "-1";
		}
		Log.w("Unity", "order Sucess" + " : " + code);
		UnityCB.sendMsgToUnity(cbMethod, code, "0");
	}

	public void doFail(String code, String msg) {
		if (!BlendIAP.payBackMethod.equals("")) {
			cbMethod = BlendIAP.payBackMethod;
		}
		if (!BlendIAP.tempCode.equals("-1")) {
			code = BlendIAP.tempCode;
			BlendIAP.tempCode = "-1";
		}
		UnityCB.sendMsgToUnity(cbMethod, code, "1");
		Log.w("Unity", "code" + " : " + code + ", order error" + " : " + msg);
	}

	public void doCancel(String code) {
		if (!BlendIAP.payBackMethod.equals("")) {
			cbMethod = BlendIAP.payBackMethod;
		}
		if (!BlendIAP.tempCode.equals("-1")) {
			code = BlendIAP.tempCode;
			BlendIAP.tempCode = "-1";
		}
		UnityCB.sendMsgToUnity(cbMethod, code, "2");
		Log.w("Unity", "order Cancel" + " : " + code);
	}

	public void setCbMethod(String method) {
		cbMethod = method;
		Log.i("UnityTest", "set order callback method : " + method);
	}


	public void doConfigSuccess() {
	}

}
