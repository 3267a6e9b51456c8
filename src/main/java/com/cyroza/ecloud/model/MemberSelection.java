package com.cyroza.ecloud.model;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Result of the region picker passed back in an Intent: what was picked, by index, type and ids.
 */
public class MemberSelection implements Serializable {

	private int index;
	private int type;
	private String message;
	private HashSet<Integer> selectedIds;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public HashSet<Integer> getSelectedIds() {
		return selectedIds;
	}

	public void setSelectedIds(HashSet<Integer> selectedIds) {
		this.selectedIds = selectedIds;
	}
}
