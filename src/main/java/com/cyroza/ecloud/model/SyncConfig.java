package com.cyroza.ecloud.model;

/**
 * The user's settings (im_config row) plus the version and device id the last login reported.
 * font is also read and written as fontIndex and lastSyncStatus, fontSize as fontSizeIndex and
 * errorFlag, background as chatBackground and chatBg.
 */
public class SyncConfig {

	private int startupRun;
	private int showNotiIcon;
	private int syncMsg;
	private int microMode;
	private int msgNotiType;
	private int language;
	private int font;
	private int fontSize;
	private String background;
	private int fileSizeMax;
	private int statusPullTimeout;
	private int subscribeMax;
	private int heartbeatInterval;
	private int serviceValidSpan;
	private int statusPullMax;
	private int statusPullMaxRecentContact;
	private int selfInfoSubmitSpan;
	private int voicePermit;
	private int versionCode;
	private String versionUrl;
	private String versionDesc;
	private int versionSize;
	private int forceUpdate;
	private int versionFlag;
	private String versionNote;
	private String uuid;

	public int getStartupRun() {
		return startupRun;
	}

	public void setStartupRun(int startupRun) {
		this.startupRun = startupRun;
	}

	public int getShowNotiIcon() {
		return showNotiIcon;
	}

	public void setShowNotiIcon(int showNotiIcon) {
		this.showNotiIcon = showNotiIcon;
	}

	public int getSyncMsg() {
		return syncMsg;
	}

	public void setSyncMsg(int syncMsg) {
		this.syncMsg = syncMsg;
	}

	public int getMicroMode() {
		return microMode;
	}

	public void setMicroMode(int microMode) {
		this.microMode = microMode;
	}

	public int getMsgNotiType() {
		return msgNotiType;
	}

	public void setMsgNotiType(int msgNotiType) {
		this.msgNotiType = msgNotiType;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public int getFont() {
		return font;
	}

	public void setFont(int font) {
		this.font = font;
	}

	public int getFontIndex() {
		return font;
	}

	public void setFontIndex(int font) {
		this.font = font;
	}

	public int getLastSyncStatus() {
		return font;
	}

	public void setLastSyncStatus(int font) {
		this.font = font;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontSizeIndex() {
		return fontSize;
	}

	public void setFontSizeIndex(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getErrorFlag() {
		return fontSize;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setChatBackground(String background) {
		this.background = background;
	}

	public String getChatBg() {
		return background;
	}

	public void setChatBg(String background) {
		this.background = background;
	}

	public int getFileSizeMax() {
		return fileSizeMax;
	}

	public void setFileSizeMax(int fileSizeMax) {
		this.fileSizeMax = fileSizeMax;
	}

	public int getStatusPullTimeout() {
		return statusPullTimeout;
	}

	public void setStatusPullTimeout(int statusPullTimeout) {
		this.statusPullTimeout = statusPullTimeout;
	}

	public int getSubscribeMax() {
		return subscribeMax;
	}

	public void setSubscribeMax(int subscribeMax) {
		this.subscribeMax = subscribeMax;
	}

	public int getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public void setHeartbeatInterval(int heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	public int getServiceValidSpan() {
		return serviceValidSpan;
	}

	public void setServiceValidSpan(int serviceValidSpan) {
		this.serviceValidSpan = serviceValidSpan;
	}

	public int getStatusPullMax() {
		return statusPullMax;
	}

	public void setStatusPullMax(int statusPullMax) {
		this.statusPullMax = statusPullMax;
	}

	public int getStatusPullMaxRecentContact() {
		return statusPullMaxRecentContact;
	}

	public void setStatusPullMaxRecentContact(int statusPullMaxRecentContact) {
		this.statusPullMaxRecentContact = statusPullMaxRecentContact;
	}

	public int getSelfInfoSubmitSpan() {
		return selfInfoSubmitSpan;
	}

	public void setSelfInfoSubmitSpan(int selfInfoSubmitSpan) {
		this.selfInfoSubmitSpan = selfInfoSubmitSpan;
	}

	public int getVoicePermit() {
		return voicePermit;
	}

	public void setVoicePermit(int voicePermit) {
		this.voicePermit = voicePermit;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public void setVersionSize(int versionSize) {
		this.versionSize = versionSize;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setVersionFlag(int versionFlag) {
		this.versionFlag = versionFlag;
	}

	public void setVersionNote(String versionNote) {
		this.versionNote = versionNote;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
