/* Stand-in for the SDK's switches (part of the SDK stand-in; see SDKControl). */
package com.lanbetia.sdk.entity;

public class ConfigEntity {
	private final int quickPay;
	private final int buttonType;
	private final int exitType;

	public ConfigEntity(int quickPay, int buttonType, int exitType) {
		this.quickPay = quickPay;
		this.buttonType = buttonType;
		this.exitType = exitType;
	}

	public int getQuickPay() {
		return quickPay;
	}

	public int getButtonType() {
		return buttonType;
	}

	public int getExitType() {
		return exitType;
	}
}
