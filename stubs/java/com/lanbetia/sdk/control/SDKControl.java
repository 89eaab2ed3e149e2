/*
 * Stand-in for the maker's pay and login SDK (a billing and sign-in service, not rebuilt): it reads
 * its config from the assets file lanbetia_sdk.properties, answers every pay as unpaid through the
 * callback given to initSDK, and answers every login through the login callback.
 */
package com.lanbetia.sdk.control;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lanbetia.sdk.entity.Client;
import com.lanbetia.sdk.entity.ConfigEntity;
import com.lanbetia.sdk.entity.PopupEntity;
import com.lanbetia.sdk.utils.SdkHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SDKControl {
	private static final String CONFIG_FILE = "lanbetia_sdk.properties";

	private static ISDKResultCallBack resultCallBack;
	private static Properties config = new Properties();

	public static void initSDK(Activity activity, ISDKResultCallBack callBack) {
		resultCallBack = callBack;
		Properties loaded = new Properties();
		try (InputStream in = activity.getAssets().open(CONFIG_FILE)) {
			loaded.load(in);
		} catch (IOException e) {
			Log.e("SDKControl", "no config " + CONFIG_FILE, e);
		}
		config = loaded;
		callBack.doConfigSuccess();
	}

	/** The popup data at that index, or null when the config has none. */
	public static PopupEntity getPopupEntity(int index) {
		String data = config.getProperty("popup." + index);
		return data == null ? null : new PopupEntity(data);
	}

	public static ConfigEntity getConfigEntity() {
		return new ConfigEntity(intSetting("quickPay"), intSetting("buttonType"), intSetting("exitType"));
	}

	public static Client getClient() {
		return new Client(intSetting("projectId"));
	}

	public static int getDefaultSdkId() {
		return intSetting("defaultSdkId");
	}

	public static int getNetOperator(Context context) {
		return SdkHelper.getNetOperator(context);
	}

	/** Billing is not to be had here: every pay is answered unpaid. */
	public static void pay(String code, String extra) {
		resultCallBack.doFail(code, "unpaid");
	}

	public static void sdkLogin(int type, ISDKLoginCallBack callBack) {
		callBack.result(0, null, "login");
	}

	private static int intSetting(String key) {
		return Integer.parseInt(config.getProperty(key, "0").trim());
	}
}
