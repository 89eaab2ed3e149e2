/*
 * Java front end to the native qs library, which is loaded when the class is initialised. initSDK
 * must run first: it stores the context and builds an action string from the package name and the
 * ids, which come from the qscfg.txt asset or from the caller. The billing calls (bdialog, btext,
 * bwork, pay) pass that action to an optional QSCallback and register its receiver before handing
 * the request to native code. destroySDK shuts down the native side and clears the stored context.
 */
package com.dq.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class QSFace {
	static {
		System.loadLibrary("qs");
	}

	private static final String API_VERSION = "2.3.2";

	/**
	 * Every callback receives this as its action; it stays empty until initSDK runs.
	 */
	static private String action_result = "";

	private static Context mContext = null;

	private static native void native_init(Context context, String dq_appid, int dq_pjid,
			String cp_path);

	private static native void native_bdialog(int agent, String order, String agentid);
	
	private static native void native_bdialogTime(int agent, String order, String msg,long time);

	private static native void native_btext(int agent, String order, String agentid);

	private static native void native_bwork(int agent, String order);

	private static native void native_pay(int agent, String order);

	private static native void native_appUpdate(String version);

	private static native void native_destroy();
	
	private static native int native_operators();

	private static native String native_version();

	protected static native boolean native_receiveMessage(Context context, Intent intent);

	public static void initSDK(Context context) {

		mContext = context;
		int appid = 0;
		int pjid = 0;

		JSONObject cfg = getQSCfg(context);
		if (cfg != null) {
			appid = cfg.optInt("dq_appid");
			pjid = cfg.optInt("dq_pjid");
		}

		// For example, package com.a with appid 5 and pjid 7 gives com.a_5_7; a missing or
		// unreadable config leaves both ids at 0.
		if (context.getPackageName() != null)
			action_result = context.getPackageName() + "_" + appid + "_" + pjid;
		else
			action_result = "action" + "_" + appid + "_" + pjid;

		native_init(mContext, "" + appid, pjid, action_result);
	}

	/**
	 * Unlike the config-based overload, this one sets the action to the package name alone,
	 * without the ids.
	 */
	public static void initSDK(Context context, int appid, int pjid) {

		mContext = context;
		action_result = context.getPackageName();
		native_init(mContext, "" + appid, pjid, action_result);
	}

	public static void appUpdate(String appver) {

		try {
			String ver = native_version();
			if (ver != null) {
				
				// Removing the dots and the V turns V2.3.6 into 236; a version below 236 skips the
				// update, and a non-numeric string throws and is caught below.
				int ver_v = Integer.parseInt(ver.replace(".", "").replace("V", ""));//Version:2.3.6
				if (ver_v < 236) {
					return;
				}
			}
			native_appUpdate(appver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Only this call sets a zero timeout on the callback; the receiver is registered before the
	 * native call so it is already listening when a result arrives.
	 */
	public static void bdialog(int agent, String order, String agentid, QSCallback r) {
		if (r != null) {
			r.setAction(action_result);
			r.setTimeout(0);
			r.registerReceiver();
		}
		native_bdialog(agent, order, agentid);
	}

	public static void btext(int agent, String order, String agentid, QSCallback r) {
		if (r != null) {
			r.setAction(action_result);
			r.registerReceiver();
		}
		native_btext(agent, order, agentid);
	}

	public static void bwork(int agent, String order, QSCallback r) {
		if (r != null) {
			r.setAction(action_result);
			r.registerReceiver();
		}
		native_bwork(agent, order);
	}

	public static void pay(int agent, String order, QSCallback r) {
		if (r != null) {
			r.setAction(action_result);
			r.registerReceiver();
		}
		native_pay(agent, order);
	}


	public static int getOperators() {
		return native_operators();
	}

	public static String version() {
		return native_version();
	}

	public static void destroySDK() {
		native_destroy();
		mContext = null;
	}

	private static Object getMetaData(Context context, String key) {

		Object obj = null;
		try {
			ApplicationInfo appi = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appi.metaData;
			// If there is no metaData bundle, this throws a NullPointerException, which the catch
			// turns into null.
			obj = bundle.get(key);

		} catch (Exception e) {
			obj = null;
		}
		return obj;
	}

	
	
	private static JSONObject getQSCfg(Context context) {

		JSONObject cfg = null;
		try {
			// The asset's lines are joined without separators and then parsed; any read or parse
			// failure gives null.
			String cfgStr = getFromAssets(context, "qscfg.txt");

			if (cfgStr != null)
				cfg = new JSONObject(cfgStr);

		} catch (Exception e) {
			cfg = null;
		}

		return cfg;
	}

	/**
	 * Returns null if the asset cannot be opened or read; both readers are closed in either case.
	 */
	private static String getFromAssets(Context context, String fileName) {
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		try {
			inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			StringBuffer result = new StringBuffer();
			while ((line = bufReader.readLine()) != null)
				result.append(line);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
				}
			}
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

}
