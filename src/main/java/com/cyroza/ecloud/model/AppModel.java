package com.cyroza.ecloud.model;

import android.net.Uri;

/**
 * A light app of the app list (table light_app). appType holds the apk download URL and
 * appDescription "package;action", the action that starts the installed app.
 */
public class AppModel {

	/** Change-notification URI of the light_app table. */
	public static final Uri CONTENT_URI = Uri.parse("content://com.cyroza.ecloud.app/light_app");

	public String appId;
	public String appName;
	public String appDescription;
	public String appLogoUrl;
	private String appType;
	private String appUrl;
	private int appOrder;
	private int total;
	private String appUpdateTime;
	private int appAuthtype;
	private String userId;
	private int appFlag;
	private int unReadCount;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	public String getAppLogoUrl() {
		return appLogoUrl;
	}

	public void setAppLogoUrl(String appLogoUrl) {
		this.appLogoUrl = appLogoUrl;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public int getAppOrder() {
		return appOrder;
	}

	public void setAppOrder(int appOrder) {
		this.appOrder = appOrder;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getAppUpdateTime() {
		return appUpdateTime;
	}

	public void setAppUpdateTime(String appUpdateTime) {
		this.appUpdateTime = appUpdateTime;
	}

	public int getAppAuthtype() {
		return appAuthtype;
	}

	public void setAppAuthtype(int appAuthtype) {
		this.appAuthtype = appAuthtype;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getAppFlag() {
		return appFlag;
	}

	public void setAppFlag(int appFlag) {
		this.appFlag = appFlag;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
}
