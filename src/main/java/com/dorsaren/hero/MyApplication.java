/*
 * Sets up the application process: it loads two native libraries and, when SdkHelper reports
 * network operator code 3, starts the Unicom payment SDK with a listener that only logs the
 * result.
 */
package com.dorsaren.hero;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lanbetia.sdk.utils.SdkHelper;
import com.unicom.dcLoader.Utils;

public class MyApplication extends Application{

	private static final String TAG = "hero";

	@Override
	public void onCreate() {
		super.onCreate();

		// If either library is missing, loadLibrary throws UnsatisfiedLinkError, which ends
		// onCreate before the operator check.
		System.loadLibrary("megjb");
		System.loadLibrary("dqcrt");

		int netOperator = SdkHelper.getNetOperator(this.getApplicationContext());
		if (netOperator == 3) {
			Log.v(TAG, "unicom application init");
			Utils.getInstances().initSDK(this.getApplicationContext(), new Utils.UnipayPayResultListener() {
				@Override
				public void PayResult(String code, int flag, int flag1, String error) {
					Log.v(TAG, "unicom application init resulut code:" + code +" "+ flag +" "+ flag1 +" error:" + error);
				}
			});
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		dq_attachBaseContext(this);
	}
	private void dq_attachBaseContext(Application application){
		int netOperator = SdkHelper.getNetOperator(this.getApplicationContext());
		if(netOperator == 1){
		}
	}
}
