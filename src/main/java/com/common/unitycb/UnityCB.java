package com.common.unitycb;

import com.unity3d.player.UnityPlayer;

public class UnityCB {

	/** Sends a pay result to the game object that BlendIAP talks to, as "code|status". */
	public static void sendMsgToUnity(String method, String code, String status) {
		// Example: code "12" and status "1" send "12|1".
		UnityPlayer.UnitySendMessage("__SingleInstance", method, code + "|" + status);
	}
}
