/* Stand-in for the SDK's client entry (part of the SDK stand-in; see SDKControl). */
package com.lanbetia.sdk.entity;

public class Client {
	private final int projectId;

	public Client(int projectId) {
		this.projectId = projectId;
	}

	public int getProjectId() {
		return projectId;
	}
}
