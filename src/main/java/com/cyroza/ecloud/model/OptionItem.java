package com.cyroza.ecloud.model;

/**
 * A region item of the organisation lists. The list reply fills it as code, label, sort order and
 * visible; the store and the pickers read the same values as id, name, parent id and update type
 * (3 = delete).
 */
public class OptionItem {

	private int id;
	private String name;
	private int parentId;
	private int updateType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCode() {
		return id;
	}

	public void setCode(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLabel(String name) {
		this.name = name;
	}

	public int getParentId() {
		return parentId;
	}

	public void setSortOrder(int parentId) {
		this.parentId = parentId;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setVisible(int updateType) {
		this.updateType = updateType;
	}

	/** The name, as the region picker's rows show it. */
	@Override
	public String toString() {
		return name;
	}
}
