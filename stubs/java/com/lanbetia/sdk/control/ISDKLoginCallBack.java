/* Stand-in for the SDK's login callback (part of the SDK stand-in; see SDKControl). */
package com.lanbetia.sdk.control;

public interface ISDKLoginCallBack {
	void result(int code, Object data, String msg);
}
