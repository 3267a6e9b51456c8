package com.cyroza.ecloud.model;

/**
 * A work item of the organisation lists. The list reply fills it as type, title and count; the
 * store and the pickers read the same values as id, name and update type (3 = delete).
 */
public class TagItem {

	private int id;
	private String name;
	private int updateType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return id;
	}

	public void setType(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return name;
	}

	public void setTitle(String name) {
		this.name = name;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setCount(int updateType) {
		this.updateType = updateType;
	}
}
