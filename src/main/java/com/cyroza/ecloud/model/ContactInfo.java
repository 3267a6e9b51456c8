package com.cyroza.ecloud.model;

/**
 * A user of the organisation (id, name, sex) as the user lists and the sync keep it; updateType 3
 * marks a user to delete. path is the user's avatar path in the reply tree.
 */
public class ContactInfo {

	private int userId;
	private String name;
	private int sex;
	private int updateType;
	private String path;

	public ContactInfo(int userId, String name, int sex, int updateType) {
		this.userId = userId;
		this.name = name;
		this.sex = sex;
		this.updateType = updateType;
	}

	public int getUserId() {
		return userId;
	}

	public int getId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public int getSex() {
		return sex;
	}

	public int getUpdateType() {
		return updateType;
	}

	public String getPath() {
		return path;
	}
}
