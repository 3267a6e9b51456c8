package com.cyroza.ecloud.model;

/**
 * The base data of a virtual group (a service account answered by a group of members): its main
 * user, whose id is also the group number (groupNo), group id, time stamp (groupTime, also
 * timestamp), update type (also type), member and service counts, timeout, whether user codes are
 * shown and the waiting, hang-up and on-call texts.
 */
public class VirtualGroupBaseInfo {

	private int mainUserId;
	private String groupId;
	private int groupTime;
	private int updateType;
	private int memberNum;
	private int singleSvcNum;
	private int timeoutMinute;
	private int displaysUsercode;
	private String waiting;
	private String hangup;
	private String oncall;
	private String description;

	public void setMainUserId(int mainUserId) {
		this.mainUserId = mainUserId;
	}

	public String getGroupNo() {
		return String.valueOf(mainUserId);
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupTime(int groupTime) {
		this.groupTime = groupTime;
	}

	public int getTimestamp() {
		return groupTime;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public int getType() {
		return updateType;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	public void setSingleSvcNum(int singleSvcNum) {
		this.singleSvcNum = singleSvcNum;
	}

	public void setTimeoutMinute(int timeoutMinute) {
		this.timeoutMinute = timeoutMinute;
	}

	public void setDisplaysUsercode(int displaysUsercode) {
		this.displaysUsercode = displaysUsercode;
	}

	public void setWaiting(String waiting) {
		this.waiting = waiting;
	}

	public void setHangup(String hangup) {
		this.hangup = hangup;
	}

	public void setOncall(String oncall) {
		this.oncall = oncall;
	}

	public String getDescription() {
		return description;
	}
}
