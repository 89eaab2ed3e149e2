/* Stand-in for the SDK's popup entry (part of the SDK stand-in; see SDKControl). */
package com.lanbetia.sdk.entity;

public class PopupEntity {
	private final String data;

	public PopupEntity(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
