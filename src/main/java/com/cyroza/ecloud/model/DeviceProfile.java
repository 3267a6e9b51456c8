package com.cyroza.ecloud.model;

/**
 * A user's profile. The login and user-detail replies fill it under device-style names, the
 * organisation store under column names, and the screens and the service read it under a third
 * set; each group below is one value:
 * userId/screenWidth/id, username/model/userName, usernameEn/manufacturer,
 * usercode/osVersion, sex/sdkLevel/gender (0 = female), address/imei, position/macAddress,
 * tel/serialNumber (office phone), phone/locale/mobile, email/networkType,
 * nickname/buildId (read as nickname), deptName/userAgent (department path),
 * sign/deviceName/signature, album/kernelVersion (server avatar stamp),
 * serverAlbumTime/volume/avatarTime, houseTel/appVersion, emergencyTel/timezone, fax/carrier,
 * localAlbum/uuid/albumName (local avatar file), initialize/density/detailFlag (0 or 2 = detail
 * not loaded yet), hideType/cpuCores (hide and block flags), enterpriseId/dpi/accountId and
 * token/pushToken. The remaining device values of the reply are kept as they come.
 */
public class DeviceProfile {

	public int versionCode;
	public int buildNumber;

	private int userId;
	private String username;
	private String usernameEn;
	private String usercode;
	private int sex;
	private String address;
	private String position;
	private String tel;
	private String phone;
	private String email;
	private String nickname;
	private String deptName;
	private String sign;
	private String album;
	private int serverAlbumTime;
	private String houseTel;
	private String emergencyTel;
	private String fax;
	private String localAlbum;
	private int initialize;
	private int hideType;
	private int enterpriseId;
	private String token;
	private int memoryMb;
	private int brightness;
	private byte batteryLevel;
	private int storageMb;
	private int cameraCount;
	private int sensorCount;
	private int uptime;
	private int screenHeight;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getScreenWidth() {
		return userId;
	}

	public void setScreenWidth(int screenWidth) {
		this.userId = screenWidth;
	}

	public int getId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getModel() {
		return username;
	}

	public void setModel(String model) {
		this.username = model;
	}

	public String getUserName() {
		return username;
	}

	public String getUsernameEn() {
		return usernameEn;
	}

	public void setUsernameEn(String usernameEn) {
		this.usernameEn = usernameEn;
	}

	public String getManufacturer() {
		return usernameEn;
	}

	public void setManufacturer(String manufacturer) {
		this.usernameEn = manufacturer;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getOsVersion() {
		return usercode;
	}

	public void setOsVersion(String osVersion) {
		this.usercode = osVersion;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSdkLevel() {
		return sex;
	}

	public void setSdkLevel(int sdkLevel) {
		this.sex = sdkLevel;
	}

	public int getGender() {
		return sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImei() {
		return address;
	}

	public void setImei(String imei) {
		this.address = imei;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getMacAddress() {
		return position;
	}

	public void setMacAddress(String macAddress) {
		this.position = macAddress;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getSerialNumber() {
		return tel;
	}

	public void setSerialNumber(String serialNumber) {
		this.tel = serialNumber;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLocale() {
		return phone;
	}

	public void setLocale(String locale) {
		this.phone = locale;
	}

	public String getMobile() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNetworkType() {
		return email;
	}

	public void setNetworkType(String networkType) {
		this.email = networkType;
	}

	public String getNickname() {
		return nickname;
	}

	public void setBuildId(String buildId) {
		this.nickname = buildId;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getUserAgent() {
		return deptName;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getDeviceName() {
		return sign;
	}

	public void setDeviceName(String deviceName) {
		this.sign = deviceName;
	}

	public String getSignature() {
		return sign;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getKernelVersion() {
		return album;
	}

	public void setKernelVersion(String kernelVersion) {
		this.album = kernelVersion;
	}

	public int getServerAlbumTime() {
		return serverAlbumTime;
	}

	public void setServerAlbumTime(int serverAlbumTime) {
		this.serverAlbumTime = serverAlbumTime;
	}

	public void setVolume(int volume) {
		this.serverAlbumTime = volume;
	}

	public int getAvatarTime() {
		return serverAlbumTime;
	}

	public void setAvatarTime(int avatarTime) {
		this.serverAlbumTime = avatarTime;
	}

	public String getHouseTel() {
		return houseTel;
	}

	public void setHouseTel(String houseTel) {
		this.houseTel = houseTel;
	}

	public String getAppVersion() {
		return houseTel;
	}

	public void setAppVersion(String appVersion) {
		this.houseTel = appVersion;
	}

	public String getEmergencyTel() {
		return emergencyTel;
	}

	public void setEmergencyTel(String emergencyTel) {
		this.emergencyTel = emergencyTel;
	}

	public void setTimezone(String timezone) {
		this.emergencyTel = timezone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setCarrier(String carrier) {
		this.fax = carrier;
	}

	public void setLocalAlbum(String localAlbum) {
		this.localAlbum = localAlbum;
	}

	public String getUuid() {
		return localAlbum;
	}

	public String getAlbumName() {
		return localAlbum;
	}

	public int getInitialize() {
		return initialize;
	}

	public void setInitialize(int initialize) {
		this.initialize = initialize;
	}

	public int getDensity() {
		return initialize;
	}

	public void setDetailFlag(int detailFlag) {
		this.initialize = detailFlag;
	}

	public void setHideType(int hideType) {
		this.hideType = hideType;
	}

	public int getCpuCores() {
		return hideType;
	}

	public int getEnterpriseId() {
		return enterpriseId;
	}

	public void setDpi(int dpi) {
		this.enterpriseId = dpi;
	}

	public int getAccountId() {
		return enterpriseId;
	}

	public String getToken() {
		return token;
	}

	public void setPushToken(String pushToken) {
		this.token = pushToken;
	}

	public void setMemoryMb(int memoryMb) {
		this.memoryMb = memoryMb;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public void setBatteryLevel(byte batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setStorageMb(int storageMb) {
		this.storageMb = storageMb;
	}

	public void setCameraCount(int cameraCount) {
		this.cameraCount = cameraCount;
	}

	public void setSensorCount(int sensorCount) {
		this.sensorCount = sensorCount;
	}

	public void setUptime(int uptime) {
		this.uptime = uptime;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
}
