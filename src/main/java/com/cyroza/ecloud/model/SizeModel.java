package com.cyroza.ecloud.model;

/**
 * A user change of the organisation download: the protocol fills it as width and height, the
 * store reads it as user id and update type (1 add, 2 change, 3 delete).
 */
public class SizeModel {

	private int userId;
	private int updateType;

	public int getUserId() {
		return userId;
	}

	public void setWidth(int userId) {
		this.userId = userId;
	}

	public void setId(int userId) {
		this.userId = userId;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setHeight(int updateType) {
		this.updateType = updateType;
	}

	public void setSize(int updateType) {
		this.updateType = updateType;
	}
}
