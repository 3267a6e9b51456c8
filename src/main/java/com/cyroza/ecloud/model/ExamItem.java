package com.cyroza.ecloud.model;

/**
 * The logged-in user and the login row (ecloud_login) kept for it. Several values are read
 * under more than one name: userId also as currentUserId, id and userToken; the display name
 * (userName) also as username and name; the login account (loginUser) also as account,
 * loginAccount, token and iconUrl (the user's folder under /CTX); the password also as
 * loginPassword; the user code also as userCode and sessionKey; the company id also as accountId
 * and loginType; saveFlag also as rememberPassword. setAutoFlag to setGroupTime set the
 * remaining ecloud_login columns, from autoflag to grouptime.
 */
public class ExamItem {

	private int userId;
	private String userName;
	private String loginUser;
	private String password;
	private int saveFlag;
	private String usercode;
	private int companyId;
	private int loginTime;
	/** server login options, one bit per module or feature */
	private int loginMode;
	private int autoFlag;
	private String serverIp;
	private int serverPort;
	private int albumTimeSelf;
	private int infoTimeSelf;
	private int infoSubmit;
	private int infoSubmitTime;
	private int vgroupTime;
	private int blackTime;
	private int defaultFreqContactTime;
	private int freqDeptTime;
	private int freqContactTime;
	private int groupTime;
	private String nickname;
	private int gender;
	private String mobile;
	private String signature;
	private int profileVersion;
	private int superGroupTime;
	private int deptSyncTime;
	private int rankSyncTime;
	private int userTypeSyncTime;
	private int avatarTime;
	private int onlineStatus;
	private int deviceType;
	private String statusMessage;
	private int statusTime;
	private int autoReply;
	private int accountVersion;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getCurrentUserId() {
		return userId;
	}

	public int getId() {
		return userId;
	}

	public int getUserToken() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUsername(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return userName;
	}

	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}

	public String getLoginAccount() {
		return loginUser;
	}

	public String getAccount() {
		return loginUser;
	}

	public String getToken() {
		return loginUser;
	}

	public String getIconUrl() {
		return loginUser;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginPassword() {
		return password;
	}

	public void setSaveFlag(int saveFlag) {
		this.saveFlag = saveFlag;
	}

	public int getSaveFlag() {
		return saveFlag;
	}

	public void setRememberPassword(int saveFlag) {
		this.saveFlag = saveFlag;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getUserCode() {
		return usercode;
	}

	public String getSessionKey() {
		return usercode;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getCompanyId() {
		return companyId;
	}

	public int getLoginType() {
		return companyId;
	}

	public void setAccountId(int companyId) {
		this.companyId = companyId;
	}

	public void setLoginTime(int loginTime) {
		this.loginTime = loginTime;
	}

	public void setLoginMode(int loginMode) {
		this.loginMode = loginMode;
	}

	public void setAutoFlag(int autoFlag) {
		this.autoFlag = autoFlag;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public int getAlbumTimeSelf() {
		return albumTimeSelf;
	}

	public void setAlbumTimeSelf(int albumTimeSelf) {
		this.albumTimeSelf = albumTimeSelf;
	}

	public int getInfoTimeSelf() {
		return infoTimeSelf;
	}

	public void setInfoTimeSelf(int infoTimeSelf) {
		this.infoTimeSelf = infoTimeSelf;
	}

	public void setInfoSubmit(int infoSubmit) {
		this.infoSubmit = infoSubmit;
	}

	public int getInfoSubmitTime() {
		return infoSubmitTime;
	}

	public void setInfoSubmitTime(int infoSubmitTime) {
		this.infoSubmitTime = infoSubmitTime;
	}

	public int getVgroupTime() {
		return vgroupTime;
	}

	public void setVgroupTime(int vgroupTime) {
		this.vgroupTime = vgroupTime;
	}

	public int getBlackTime() {
		return blackTime;
	}

	public void setBlackTime(int blackTime) {
		this.blackTime = blackTime;
	}

	public int getDefaultFreqContactTime() {
		return defaultFreqContactTime;
	}

	public void setDefaultFreqContactTime(int defaultFreqContactTime) {
		this.defaultFreqContactTime = defaultFreqContactTime;
	}

	public int getFreqDeptTime() {
		return freqDeptTime;
	}

	public void setFreqDeptTime(int freqDeptTime) {
		this.freqDeptTime = freqDeptTime;
	}

	public int getFreqContactTime() {
		return freqContactTime;
	}

	public void setFreqContactTime(int freqContactTime) {
		this.freqContactTime = freqContactTime;
	}

	public int getGroupTime() {
		return groupTime;
	}

	public void setGroupTime(int groupTime) {
		this.groupTime = groupTime;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setProfileVersion(int profileVersion) {
		this.profileVersion = profileVersion;
	}

	public int getSuperGroupTime() {
		return superGroupTime;
	}

	public void setSuperGroupTime(int superGroupTime) {
		this.superGroupTime = superGroupTime;
	}

	public int getDeptSyncTime() {
		return deptSyncTime;
	}

	public void setDeptSyncTime(int deptSyncTime) {
		this.deptSyncTime = deptSyncTime;
	}

	public int getRankSyncTime() {
		return rankSyncTime;
	}

	public void setRankSyncTime(int rankSyncTime) {
		this.rankSyncTime = rankSyncTime;
	}

	public int getUserTypeSyncTime() {
		return userTypeSyncTime;
	}

	public void setUserTypeSyncTime(int userTypeSyncTime) {
		this.userTypeSyncTime = userTypeSyncTime;
	}

	public int getAvatarTime() {
		return avatarTime;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public int getStatusTime() {
		return statusTime;
	}

	public int getAutoReply() {
		return autoReply;
	}

	public int getAccountVersion() {
		return accountVersion;
	}

	/**
	 * Whether module n is on: bit n of the login options, so options 0x180 enable modules 7 and 8.
	 */
	public boolean isModuleEnabled(int n) {
		return (loginMode & (1 << n)) != 0;
	}

	/**
	 * Whether feature flag n is set, read from the same login options as isModuleEnabled.
	 */
	public boolean isFlagSet(int n) {
		return (loginMode & (1 << n)) != 0;
	}
}
