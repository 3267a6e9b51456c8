package com.cyroza.ecloud.model;

/**
 * A schedule. The schedule push and the schedule store fill it under generic names that the store
 * documents: title holds the schedule id (also scheduleId), content the title text, url the body,
 * extra the chat id, status the creator id (also creatorId), priority the repeat or reminder type,
 * tag the creator name (also creatorName), flag the owner's user id (also ownerId), total the read
 * flag (also ownFlag: 1 for the user's own schedules), ids the participants, order the action
 * (1 create, 2 modify) and type the row id. Times are in seconds.
 */
public class SessionInfo {

	private String title;
	private String content;
	private String url;
	private String extra;
	private int status;
	private long startTime;
	private long endTime;
	private int priority;
	private String tag;
	private int flag;
	private int total;
	private int count;
	private int[] ids;
	private int order;
	private int type;
	private String remark;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getScheduleId() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCreatorId() {
		return status;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setCreatorName(String tag) {
		this.tag = tag;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setOwnerId(int flag) {
		this.flag = flag;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setOwnFlag(int total) {
		this.total = total;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setIds(int[] ids) {
		this.ids = ids;
	}

	public int[] getParticipants() {
		return ids;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getAction() {
		return order;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
