package com.dorsaren.hero;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The game screen's base activity: the Unity player is its whole content, and the activity's
 * pause, resume and destroy reach the player.
 */
public class UnityPlayerNativeActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Focus lets key input reach the player.
		mUnityPlayer.requestFocus();
	}

	@Override
	protected void onDestroy() {
		// The player quits before super.onDestroy, while the activity it was made with still
		// stands.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}
}
