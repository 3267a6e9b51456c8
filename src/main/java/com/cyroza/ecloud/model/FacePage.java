package com.cyroza.ecloud.model;

import java.util.List;

/**
 * A numbered list of ids with its size.
 */
public class FacePage {

	private int size;
	private List<Integer> values;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<Integer> getValues() {
		return values;
	}

	public void setValues(List<Integer> values) {
		this.values = values;
	}
}
