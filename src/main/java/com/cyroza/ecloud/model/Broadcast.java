package com.cyroza.ecloud.model;

/**
 * One notice row (im_broadcast / im_broadcast_content): notice id (also the id of the app that
 * sent it), title, content, send time in seconds, read_flag (the unread count of that app's
 * notices) and ext (the argument the app is launched with).
 */
public class Broadcast {

	public int noticeId;
	public String title;
	public String content;
	public int sendTime;
	public int readFlag;
	public String ext;
}
