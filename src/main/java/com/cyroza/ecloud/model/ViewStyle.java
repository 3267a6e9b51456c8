package com.cyroza.ecloud.model;

import java.util.HashMap;

/**
 * The organisation and version data of a login reply. The reply fills it under view-style names
 * and the service reads it under login names; each setter below stores the value its getter
 * returns: borderWidth is the company (orgData), startX the server time, startY the sync value,
 * endX the login mode, endY the login time, gravity the organisation version, width, radius and
 * padding the rank, work and region list stamps, margin the super-group stamp, strokeWidth the
 * profile version, height the login config and alpha the login policy (it also flags which
 * attribute slots are present).
 */
public class ViewStyle {

	public int deptSyncTime;
	public int userTypeSyncTime;
	public int rankSyncTime;
	public int concernSyncTime;
	public int avatarTime;
	public int loginType;
	public int versionCode;
	public int versionSize;
	public int forceUpdate;
	public int versionFlag;
	public String versionUrl;
	public String versionDesc;
	public String versionNote;
	public String uuid;

	public int iconRes;
	public int iconSize;
	public int shadowRadius;
	public int shadowColor;
	public int shadowDx;
	public int shadowDy;
	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;
	public int marginLeft;
	public int marginTop;
	public int marginRight;
	public int marginBottom;

	private int orgData;
	private int serverTime;
	private int syncValue;
	private int loginMode;
	private int loginTime;
	private int orgVersion;
	private int rankListTime;
	private int workListTime;
	private int regionListTime;
	private int superGroupTime;
	private int profileVersion;
	private int loginConfig;
	private int loginPolicy;
	private byte spacing;
	private HashMap<Integer, Integer> attributes = new HashMap<Integer, Integer>();

	public int getOrgData() {
		return orgData;
	}

	public void setBorderWidth(int borderWidth) {
		this.orgData = borderWidth;
	}

	public int getServerTime() {
		return serverTime;
	}

	public void setStartX(int startX) {
		this.serverTime = startX;
	}

	public int getSyncValue() {
		return syncValue;
	}

	public void setStartY(int startY) {
		this.syncValue = startY;
	}

	public int getLoginMode() {
		return loginMode;
	}

	public void setEndX(int endX) {
		this.loginMode = endX;
	}

	public int getLoginTime() {
		return loginTime;
	}

	public void setEndY(int endY) {
		this.loginTime = endY;
	}

	public int getOrgVersion() {
		return orgVersion;
	}

	public void setGravity(int gravity) {
		this.orgVersion = gravity;
	}

	public int getRankListTime() {
		return rankListTime;
	}

	public void setWidth(int width) {
		this.rankListTime = width;
	}

	public int getWorkListTime() {
		return workListTime;
	}

	public void setRadius(int radius) {
		this.workListTime = radius;
	}

	public int getRegionListTime() {
		return regionListTime;
	}

	public void setPadding(int padding) {
		this.regionListTime = padding;
	}

	public int getSuperGroupTime() {
		return superGroupTime;
	}

	public void setMargin(int margin) {
		this.superGroupTime = margin;
	}

	public int getProfileVersion() {
		return profileVersion;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.profileVersion = strokeWidth;
	}

	public int getLoginConfig() {
		return loginConfig;
	}

	public void setHeight(int height) {
		this.loginConfig = height;
	}

	public int getLoginPolicy() {
		return loginPolicy;
	}

	public void setAlpha(int alpha) {
		this.loginPolicy = alpha;
	}

	public void setSpacing(byte spacing) {
		this.spacing = spacing;
	}

	public void putAttribute(int key, int value) {
		attributes.put(key, value);
	}
}
