package com.cyroza.ecloud.model;

/**
 * A broadcast message (im_broadcast_content row): row id (sequence), chat id (name), text (phone),
 * send time in seconds (score), notice id (avatarUrl), content type (unread), send state (level:
 * 1 sending, 2 failed), chat type (rank), receiver count (total), receivers as JSON (time),
 * attachment path, name, size and URL (lastMessage, iconUrl, flag, subtitle) and reply count
 * (extra). Natural order puts the newest first.
 */
public class SortableItem implements Comparable<SortableItem> {

	private int sequence;
	private String name;
	private String phone;
	private int score;
	private String avatarUrl;
	private int unread;
	private int level;
	private int rank;
	private int total;
	private String time;
	private String lastMessage;
	private String iconUrl;
	private int flag;
	private String subtitle;
	private int extra;

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getExtra() {
		return extra;
	}

	public void setExtra(int extra) {
		this.extra = extra;
	}

	/**
	 * Later send time first; equal times put the later row first. So reverseOrder() lists the
	 * messages oldest first, the order they are shown in.
	 */
	@Override
	public int compareTo(SortableItem another) {
		if (score != another.score) {
			return score > another.score ? -1 : 1;
		}
		if (sequence != another.sequence) {
			return sequence > another.sequence ? -1 : 1;
		}
		return 0;
	}
}
