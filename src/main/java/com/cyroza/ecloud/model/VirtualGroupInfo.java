package com.cyroza.ecloud.model;

import java.util.ArrayList;

/**
 * A virtual group from the group-detail reply: its base data (baseInfo, also group) and its
 * member ids (memberList, also members).
 */
public class VirtualGroupInfo {

	private VirtualGroupBaseInfo baseInfo;
	private ArrayList<Integer> memberList;

	public void setBaseInfo(VirtualGroupBaseInfo baseInfo) {
		this.baseInfo = baseInfo;
	}

	public VirtualGroupBaseInfo getGroup() {
		return baseInfo;
	}

	public void setMemberList(ArrayList<Integer> memberList) {
		this.memberList = memberList;
	}

	public ArrayList<Integer> getMembers() {
		return memberList;
	}
}
