package com.cyroza.ecloud.model;

/**
 * A user's presence: start is the device type (also read and written as type) and end the online
 * status (also status; 0 or 3 = offline).
 */
public class RangeModel {

	private int start;
	private int end;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setType(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getStatus() {
		return end;
	}

	public void setStatus(int end) {
		this.end = end;
	}
}
