package com.cyroza.ecloud.model;

/**
 * A member cell of the chat, reader and schedule member grids. The stores and controllers fill it
 * under one set of names and the adapters read it under another; each pair below is one value:
 * userId/level, userName/avatar (display name), sex/age, localAlbum/nickname (local avatar file),
 * album/phone (server avatar stamp), readTime/gender (read time in seconds). status and type are
 * one value too: 0 a member, 1 the add button, 2 the delete button, 3 an empty filler (4 and 5
 * expand and collapse the list). email holds the chat or schedule id the member belongs to, and
 * score the member's online status.
 */
public class Account {

	private int userId;
	private String userName;
	private int sex;
	private String localAlbum;
	private String album;
	private int readTime;
	private String email;
	private int status;
	private Integer score = Integer.valueOf(0);

	public int getLevel() {
		return userId;
	}

	public void setLevel(int level) {
		this.userId = level;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getAvatar() {
		return userName;
	}

	public void setAvatar(String avatar) {
		this.userName = avatar;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getAge() {
		return sex;
	}

	public void setAge(int age) {
		this.sex = age;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setNickname(String nickname) {
		this.localAlbum = nickname;
	}

	public void setLocalAlbum(String localAlbum) {
		this.localAlbum = localAlbum;
	}

	public String getPhone() {
		return album;
	}

	public void setPhone(String phone) {
		this.album = phone;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public int getGender() {
		return readTime;
	}

	public void setReadTime(int readTime) {
		this.readTime = readTime;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmail(int email) {
		this.email = String.valueOf(email);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return status;
	}

	public void setType(int type) {
		this.status = type;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}
}
