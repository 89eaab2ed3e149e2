package com.common.intermediate;

import com.unity3d.player.UnityPlayer;

public class Intermediate {

	/** Ends the game: the game screen finishes and the process ends. */
	public static void ExitGame() {
		// finish must come first, since nothing after killProcess runs.
		UnityPlayer.currentActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
