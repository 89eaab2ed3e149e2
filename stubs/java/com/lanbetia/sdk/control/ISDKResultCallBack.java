/* Stand-in for the pay SDK's result callback (part of the SDK stand-in; see SDKControl). */
package com.lanbetia.sdk.control;

public interface ISDKResultCallBack {
	void doSuccess(String code);

	void doFail(String code, String msg);

	void doCancel(String code);

	void doConfigSuccess();
}
