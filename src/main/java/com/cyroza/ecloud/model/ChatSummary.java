package com.cyroza.ecloud.model;

/**
 * A chat row (im_chat): the stores, the conversation list, the adapters and the service use
 * different names for the same values, so each group is one value: chat id (title, chatId,
 * groupId), subject (tag, subject, groupName), chat type (score, chatType, state; 0 single,
 * 1 group, 7 PC peer), content type (width, contentType, type), chat time in seconds (rank,
 * chatTime, updateTime), last content (path, content, lastMessage), unread count (weight,
 * unreadCount, newCount), group type (priority, sourceType, category, groupType; 0 the merged
 * service-number chat, 4 a service group), peer or creator id (level, peerId, creatorId) and owner
 * user id (count, ownerId).
 */
public class ChatSummary {

	private String chatId;
	private String subject;
	private int chatType;
	private int contentType;
	private int chatTime;
	private String content;
	private int unreadCount;
	private int sourceType;
	private int peerId;
	private int ownerId;
	/** the peer's sex, for the default avatar */
	private int index;
	private int top;
	private int groupTimeSpan;
	private int createTime;

	public String getTitle() {
		return chatId;
	}

	public void setTitle(String chatId) {
		this.chatId = chatId;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getGroupId() {
		return chatId;
	}

	public void setGroupId(String chatId) {
		this.chatId = chatId;
	}

	public String getTag() {
		return subject;
	}

	public void setTag(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getGroupName() {
		return subject;
	}

	public void setGroupName(String subject) {
		this.subject = subject;
	}

	public int getScore() {
		return chatType;
	}

	public void setScore(int chatType) {
		this.chatType = chatType;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public int getState() {
		return chatType;
	}

	public void setState(int chatType) {
		this.chatType = chatType;
	}

	public int getWidth() {
		return contentType;
	}

	public void setWidth(int contentType) {
		this.contentType = contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getType() {
		return contentType;
	}

	public void setType(int contentType) {
		this.contentType = contentType;
	}

	public int getRank() {
		return chatTime;
	}

	public void setRank(int chatTime) {
		this.chatTime = chatTime;
	}

	public void setChatTime(int chatTime) {
		this.chatTime = chatTime;
	}

	public int getUpdateTime() {
		return chatTime;
	}

	public void setUpdateTime(int chatTime) {
		this.chatTime = chatTime;
	}

	public String getPath() {
		return content;
	}

	public void setPath(String content) {
		this.content = content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLastMessage() {
		return content;
	}

	public void setLastMessage(String content) {
		this.content = content;
	}

	public int getWeight() {
		return unreadCount;
	}

	public void setWeight(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setNewCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getPriority() {
		return sourceType;
	}

	public void setPriority(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getSourceType() {
		return sourceType;
	}

	public int getCategory() {
		return sourceType;
	}

	public void setCategory(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getGroupType() {
		return sourceType;
	}

	public void setGroupType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getLevel() {
		return peerId;
	}

	public void setLevel(int peerId) {
		this.peerId = peerId;
	}

	public int getPeerId() {
		return peerId;
	}

	public int getCreatorId() {
		return peerId;
	}

	public void setCreatorId(int peerId) {
		this.peerId = peerId;
	}

	public int getCount() {
		return ownerId;
	}

	public void setCount(int ownerId) {
		this.ownerId = ownerId;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setGroupTimeSpan(int groupTimeSpan) {
		this.groupTimeSpan = groupTimeSpan;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}
}
