package com.dq.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

/**
 * The DQ SDK's result callback: QSFace registers it for its action before a native call, and the
 * caller's subclass receives the native core's answer in onReceive.
 */
public abstract class QSCallback extends BroadcastReceiver {

	private final Context context;
	private String action;
	private int timeout = 0;

	public QSCallback(Context context) {
		this.context = context;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/** Milliseconds after which the callback stops receiving; 0 waits. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void registerReceiver() {
		// The action must be set before this; with a timeout of 0 or less the receiver stays
		// registered.
		context.registerReceiver(this, new IntentFilter(action));
		if (timeout > 0) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					// This throws IllegalArgumentException if the receiver is already
					// unregistered.
					context.unregisterReceiver(QSCallback.this);
				}
			}, timeout);
		}
	}
}
