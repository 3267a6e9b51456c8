package com.cyroza.ecloud.model;

/**
 * A department member of the user download. The download reply fills it under profile names that
 * the sync reads as they are; the organisation store and the file download use column names for the
 * same values: userType is the user id, gender the department id, nickname the user code (also
 * account), age the update type (1 and 2 add or change, 3 delete), hometown the name, avatarUrl the
 * avatar stamp, score the sex, signature the English name, experience the work id and followers
 * the region id (also area).
 */
public class UserDetail {

	private int userType;
	private int gender;
	private String nickname;
	private int age;
	private String hometown;
	private String avatarUrl;
	private int score;
	private String signature;
	private int rank;
	private int experience;
	private int followers;
	private int level;
	private int height;
	private String title;
	private int sortOrder;
	private int state;

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getUserId() {
		return userType;
	}

	public void setUserId(int userType) {
		this.userType = userType;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getDeptId() {
		return gender;
	}

	public void setDeptId(int gender) {
		this.gender = gender;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsercode() {
		return nickname;
	}

	public void setAccount(String nickname) {
		this.nickname = nickname;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getUpdateType() {
		return age;
	}

	public void setUpdateType(int age) {
		this.age = age;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public void setName(String hometown) {
		this.hometown = hometown;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setSex(int score) {
		this.score = score;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getExperience() {
		return experience;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public int getFollowers() {
		return followers;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public void setArea(int followers) {
		this.followers = followers;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setState(int state) {
		this.state = state;
	}
}
