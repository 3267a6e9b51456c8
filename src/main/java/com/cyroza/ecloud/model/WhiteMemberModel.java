package com.cyroza.ecloud.model;

/**
 * A white-list change: the chat id (specialId), its id type (idType, also type), the user
 * (whiteId, also userId), the operation (operType, also action: 3 = remove) and its time stamp.
 */
public class WhiteMemberModel {

	private int specialId;
	private int idType;
	private int whiteId;
	private int operType;
	private int whiteTimeStamp;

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

	public void setWhiteId(int whiteId) {
		this.whiteId = whiteId;
	}

	public int getUserId() {
		return whiteId;
	}

	public void setOperType(int operType) {
		this.operType = operType;
	}

	public int getAction() {
		return operType;
	}

	public int getWhiteTimeStamp() {
		return whiteTimeStamp;
	}

	public void setWhiteTimeStamp(int whiteTimeStamp) {
		this.whiteTimeStamp = whiteTimeStamp;
	}
}
