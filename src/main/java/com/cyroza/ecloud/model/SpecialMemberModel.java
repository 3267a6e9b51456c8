package com.cyroza.ecloud.model;

/**
 * A special-list change: the chat id (specialId), its id type (idType, also type), its hide value
 * (hideType, also value) and the operation (operType, also action: 3 = remove).
 */
public class SpecialMemberModel {

	private int specialId;
	private int idType;
	private int hideType;
	private int operType;

	public void setSpecialId(int specialId) {
		this.specialId = specialId;
	}

	public int getChatId() {
		return specialId;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}

	public int getType() {
		return idType;
	}

	public void setHideType(int hideType) {
		this.hideType = hideType;
	}

	public int getValue() {
		return hideType;
	}

	public void setOperType(int operType) {
		this.operType = operType;
	}

	public int getAction() {
		return operType;
	}
}
