/*
 * Game activity that, once the base activity is created, starts the SDK control layer with its
 * order listener and registers itself with the BlendIAP singleton; its pause, resume and destroy
 * hooks call the parent and then test whether the channel is meizu.
 */
package com.dorsaren.hero;

import android.os.Bundle;

import com.lanbetia.sdk.control.SDKControl;
import com.plugin.Channel.ChannelEnum;
import com.plugin.blendiap.BlendIAP;
import com.plugin.blendiap.BlendIAPListener_order;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
	/**
	 * Each activity instance owns one listener, which is handed to SDKControl in onCreate.
	 */
	public BlendIAPListener_order orderListener = new BlendIAPListener_order();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SDKControl.initSDK(this,orderListener);
		BlendIAP.Instance().setActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// When BlendIAP.ch is ChannelEnum.meizu, this branch runs nothing.
		if(BlendIAP.ch == ChannelEnum.meizu){
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		if(BlendIAP.ch == ChannelEnum.meizu){
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		if(BlendIAP.ch == ChannelEnum.meizu){
		}
	}


	public void exitGame() {
	}
}
