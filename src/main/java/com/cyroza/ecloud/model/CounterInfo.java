package com.cyroza.ecloud.model;

/**
 * Unread count of one session from the server: the session id (type), the user type (state) and
 * the count text (label).
 */
public class CounterInfo {

	private int type;
	private int state;
	private String label;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
