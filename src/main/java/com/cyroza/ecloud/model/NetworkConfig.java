package com.cyroza.ecloud.model;

/**
 * The company's sync stamps (ecloud_company row). The sync reads three of them under other names:
 * the department stamp (dUpdateTime) as deptTimestamp, the department-user stamp (duUpdateTime) as
 * userTimestamp, set by markDeptUserSynced, and the user stamp (uUpdateTime) as
 * deviceInfoTimestamp, set by refreshCompanies and setFileCount. The avatar stamp (albumTime) is
 * also avatarTimestamp, set by clearAlbumChanges once the avatar changes are stored.
 */
public class NetworkConfig {

	/** Organisation version of the last login. */
	public int orgVersion;

	/** Status lists (presence) are taken only while this equals getCurrentState(). */
	public int state;

	private int companyId;
	private String name;
	private String nameEn;
	private int eUpdateTime;
	private int dUpdateTime;
	private int uUpdateTime;
	private int duUpdateTime;
	private int contactTime;
	private int albumTime;
	private int infoTime;
	private int companyTime;
	private int eRankTime;
	private int positionTime;
	private int regionTime;

	/**
	 * Takes the organisation data of a login: the company the user logs in to.
	 */
	public void update(int orgData) {
		this.companyId = orgData;
	}

	public int getCurrentState() {
		return state;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public int getEUpdateTime() {
		return eUpdateTime;
	}

	public void setEUpdateTime(int eUpdateTime) {
		this.eUpdateTime = eUpdateTime;
	}

	public int getDUpdateTime() {
		return dUpdateTime;
	}

	public void setDUpdateTime(int dUpdateTime) {
		this.dUpdateTime = dUpdateTime;
	}

	public int getDeptTimestamp() {
		return dUpdateTime;
	}

	public int getUUpdateTime() {
		return uUpdateTime;
	}

	public void setUUpdateTime(int uUpdateTime) {
		this.uUpdateTime = uUpdateTime;
	}

	public int getDeviceInfoTimestamp() {
		return uUpdateTime;
	}

	public void refreshCompanies(int uUpdateTime) {
		this.uUpdateTime = uUpdateTime;
	}

	public void setFileCount(int uUpdateTime) {
		this.uUpdateTime = uUpdateTime;
	}

	public int getDUUpdateTime() {
		return duUpdateTime;
	}

	public void setDUUpdateTime(int duUpdateTime) {
		this.duUpdateTime = duUpdateTime;
	}

	public int getUserTimestamp() {
		return duUpdateTime;
	}

	public void markDeptUserSynced(int duUpdateTime) {
		this.duUpdateTime = duUpdateTime;
	}

	public int getContactTime() {
		return contactTime;
	}

	public void setContactTime(int contactTime) {
		this.contactTime = contactTime;
	}

	public int getAlbumTime() {
		return albumTime;
	}

	public void setAlbumTime(int albumTime) {
		this.albumTime = albumTime;
	}

	public int getAvatarTimestamp() {
		return albumTime;
	}

	public void setAvatarTimestamp(int albumTime) {
		this.albumTime = albumTime;
	}

	public void clearAlbumChanges(int albumTime) {
		this.albumTime = albumTime;
	}

	public int getInfoTime() {
		return infoTime;
	}

	public void setInfoTime(int infoTime) {
		this.infoTime = infoTime;
	}

	public int getCompanyTime() {
		return companyTime;
	}

	public void setCompanyTime(int companyTime) {
		this.companyTime = companyTime;
	}

	public int getERankTime() {
		return eRankTime;
	}

	public void setERankTime(int eRankTime) {
		this.eRankTime = eRankTime;
	}

	public int getPositionTime() {
		return positionTime;
	}

	public void setPositionTime(int positionTime) {
		this.positionTime = positionTime;
	}

	public int getRegionTime() {
		return regionTime;
	}

	public void setRegionTime(int regionTime) {
		this.regionTime = regionTime;
	}
}
