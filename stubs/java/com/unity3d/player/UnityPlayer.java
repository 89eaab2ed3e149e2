/*
 * Stand-in for the Unity engine's player (not the engine): a plain view made for the game's
 * activity, which becomes currentActivity. Messages to the game's scripts and the player's
 * lifecycle are logged under the tag "UnityPlayer", so that a run shows them and a test reads them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "UnityPlayer";

	public static Activity currentActivity;

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
		setFocusable(true);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only logs; Unity calls the object's named method.
		Log.i(TAG, gameObject + "." + method + ": " + message);
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void quit() {
		Log.i(TAG, "quit");
	}
}
