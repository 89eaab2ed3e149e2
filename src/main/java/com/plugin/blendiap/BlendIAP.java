/*
 * Bridges a Unity game to the payment SDK behind SDKControl through one shared instance, obtained
 * with Instance(), that holds the activity and the order listener. login() compares each SDK popup
 * entity's data with the built-in defaults in giftvalueMap and giftNodeMap, pushes only the values
 * that differ to the Unity object "__SingleInstance", and then starts the SDK login. order()
 * stores the Unity callback name in the static payBackMethod before it starts a payment, and
 * BlendIAPListener_order reads that name when the result comes back. setActivity must be called
 * before login() or getOrderType(), because both use the activity field.
 */
package com.plugin.blendiap;

import android.app.Activity;
import android.util.Log;

import com.common.intermediate.Intermediate;
import com.lanbetia.sdk.control.ISDKLoginCallBack;
import com.lanbetia.sdk.control.SDKControl;
import com.plugin.Channel.ChannelEnum;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class BlendIAP {

	private Activity activity;
	public BlendIAPListener_order orderLisenter;
	public static String payBackMethod;
	/**
	 * Channel id compared with ChannelEnum constants; it decides the order type and which channels
	 * skip exitGame().
	 */
	public static int ch = ChannelEnum.xiaomi;
	/**
	 * The sentinel "-1" means no override; the listener swaps in any other value as the result
	 * code and then resets it.
	 */
	static String tempCode = "-1";
	static BlendIAP _instance = null;
	String[] payKeys;
	String[] payCodes;
	final private static String TAG = "hero";
	/**
	 * The keys of giftvalueMap as strings; login() parses each one and queries the SDK popup
	 * entity with that id.
	 */
	String[] giftIndex = { "20", "40", "50", "51", "52", "53", "54", "55", "57" };

	/**
	 * Default data for each gift popup id, in the form "items|price"; only SDK data that differs
	 * from its entry is sent to Unity.
	 */
	Map<Integer, String> giftvalueMap = new HashMap<Integer, String>() {
		{
			this.put(50, "2,3,1;1,402,18;1,1,5000|9");
			this.put(51, "2,4,1;1,402,18;1,1,10000|8");
			this.put(52, "2,5,1;1,402,18;1,1,10000|8");
			this.put(53, "2,2,1;1,402,18;1,1,5000|9");
			this.put(54, "1,402,18;1,1,20000|9");
			this.put(55, "1,1,200000;1,1,50000|9");
			this.put(57, "1,2002,1;1,1,0|2");
			this.put(40, "1,201,1;1,1,100|0");
			this.put(20, "1,250,5;1,251,5;1,255,5|13");
		}
	};
	/**
	 * Default data for wheel popups 1 to 10; login() sends only the SDK values that differ from
	 * these.
	 */
	Map<Integer, String> giftNodeMap = new HashMap<Integer, String>() {
		{
			this.put(1, "1-2-0-0");
			this.put(2, "2-2-0-0");
			this.put(3, "3-2-0-0");
			this.put(4, "4-2-0-0");
			this.put(5, "5-2-0-0");
			this.put(6, "6-2-0-0");
			this.put(7, "7-2-0-0");
			this.put(8, "8-2-0-0");
			this.put(9, "9-2-0-0");
			this.put(10, "10-2-0-0");
		}
	};

	/**
	 * Lazily creates the shared instance on the first call, without locking.
	 */
	public static BlendIAP Instance() {
		if (_instance == null) {
			_instance = new BlendIAP();
		}
		return _instance;
	}

	public void setActivity(Activity pActivity) {
		this.activity = pActivity;
	}

	public void setLisenter(BlendIAPListener_order pBlendIAPListener_order) {
		orderLisenter = pBlendIAPListener_order;
	}

	public void login() {
		for (String temp : giftIndex) {
			Integer index = Integer.parseInt(temp);
			String value = SDKControl.getPopupEntity(index).getData();
			if (!SDKControl.getPopupEntity(index).getData()
					.equals(giftvalueMap.get(index)))// 商品计费
			{
				// Split takes a regex, so the bar is escaped. For id 50's default
				// "2,3,1;1,402,18;1,1,5000|9", index 0 is "2,3,1;1,402,18;1,1,5000" and index 1 is
				// "9".
				String[] tempContainer = value.split("\\|");// 拆分商品计费和价格
				UnityPlayer.UnitySendMessage("__SingleInstance", "SetGift",
						index.toString() + "|" + tempContainer[0]);
				if (index != 40)// 排除商品40价格
					UnityPlayer.UnitySendMessage("__SingleInstance",
							"SetGiftPrice", index.toString() + "|"
									+ tempContainer[1]);
			}
		}
		for (int index = 1; index <= 10; ++index) {// 转盘计费点
			String value = SDKControl.getPopupEntity(index).getData();
			// Unlike the gift loop, the whole value is sent with no id prefix.
			if (!value.equals(giftNodeMap.get(index)))// 商品计费
			{
				UnityPlayer.UnitySendMessage("__SingleInstance",
						"SetGiftValue", value);
			}
		}
		// The callback only logs, whatever result code it receives.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDKControl.sdkLogin(0, new ISDKLoginCallBack() {

					@Override
					public void result(int arg0, Object arg1, String arg2) {
						Log.w("Unity", "Login Success");
					}
				});
			}

		});

	}

	public int getOrderType() {
		Log.w("Unity", "default SDK ID" + SDKControl.getDefaultSdkId());
		// Returns 1 only when the SDK reports network operator 2 and ch is ChannelEnum.xiaomi;
		// every other case gives -1.
		if (SDKControl.getNetOperator(activity) == 2
				&& ch == ChannelEnum.xiaomi) {
			return 1;
		}
		return -1;
	}

	public void order(final String payCode, String method) {
		Log.e(TAG, payCode);
		setPayBackMethod(method);
		// Runs on the UI thread of Unity's current activity, not the stored activity field; the
		// callback name is stored first so the listener sees it when the result arrives.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					SDKControl.pay(payCode, "");
				}

			});
	}

	public int GetDefaultID() {
		return SDKControl.getDefaultSdkId();
		// 返回sdkid
	}

	public int IsQuickPay() {
		return SDKControl.getConfigEntity().getQuickPay();
	}

	public int IsGetButton() {
		return SDKControl.getConfigEntity().getButtonType();
	}

	public int getExitType() {
		return SDKControl.getConfigEntity().getExitType();
	}

	public void exitGame() {

		// The oppo, qihu and kugou channels do nothing here. Because exitGameUseChannel returns 0,
		// every other channel exits through Intermediate.ExitGame.
		if (ch != ChannelEnum.oppo && ch != ChannelEnum.qihu && ch != ChannelEnum.kugou) {
			if (exitGameUseChannel() != 1) {
				Intermediate.ExitGame();
			}
		}
	}

	public void setPayBackMethod(String method) {
		payBackMethod = method;
	}

	public int exitGameUseChannel() {

		return 0;
	}

	public void GamePause() {
		Log.w("Unity", "GamePause");
	}

	public String RevivePayList() {
		// Returns the data of popup 100 when the SDK has that entity, otherwise the fixed fallback
		// "105".
		if(SDKControl.getPopupEntity(100)!=null){
			Log.w("Unity", "-------"+SDKControl.getPopupEntity(7).getData());
			return SDKControl.getPopupEntity(100).getData();
		}
		return "105";
	}

	public String getProvince() {
		return "";
	}

	public String getChannel() {
		return String.valueOf(SDKControl.getClient().getProjectId());
	}

	public int encryptPack() {
		return 1;
	}

}
