package com.cyroza.ecloud.model;

import java.util.HashMap;

/**
 * A chat message (im_chat_content row). The chat screens and the message handler use one set of
 * names, the service's task and broadcast handlers another; each group is one value:
 * chat id (localPath, chatId), owner user id (type, ownerId), sender id (chunkSize, senderId),
 * text (label, content, url), raw message or robot reply (group, extra), content type (errorCode,
 * contentType), chat time in seconds (count, sequence), message id (createdTime, time),
 * referenced message id (updatedTime, relatedId, identifier), attachment size (version, taskId),
 * read flag (sortIndex, sortIndexValue, readState), receipt (width, noDisturb), direction
 * (duration: 1 received, 2 sent; also responseType), message type (position, taskType),
 * attachment files (headers, attachments), sender name (description, contactName) and row id
 * (progress, id). mimeType holds the time label shown above the message.
 */
public class TaskInfo {

	private String localPath;
	private int type;
	private int chunkSize;
	private String label;
	private String group;
	private int errorCode;
	private int count;
	private long createdTime;
	private long updatedTime;
	private String fileName;
	private String tag;
	private String thumbnail;
	private int version;
	private int sortIndex;
	private int order;
	private int width;
	private int duration;
	private int position;
	private int priority;
	private int retries;
	private int height;
	private int lines;
	private int channel;
	private HashMap<String, String> headers;
	private String description;
	private int progress;
	private int status;
	private String mimeType;
	private int rank;
	private String groupName;
	private boolean finished;

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getChatId() {
		return localPath;
	}

	public void setChatId(String localPath) {
		this.localPath = localPath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOwnerId() {
		return type;
	}

	public void setOwnerId(int type) {
		this.type = type;
	}

	public int getChunkSize() {
		return chunkSize;
	}

	public void setChunkSize(int chunkSize) {
		this.chunkSize = chunkSize;
	}

	public int getSenderId() {
		return chunkSize;
	}

	public void setSenderId(int chunkSize) {
		this.chunkSize = chunkSize;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getContent() {
		return label;
	}

	public void setContent(String label) {
		this.label = label;
	}

	public String getUrl() {
		return label;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getExtra() {
		return group;
	}

	public void setExtra(String group) {
		this.group = group;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getContentType() {
		return errorCode;
	}

	public void setContentType(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSequence() {
		return count;
	}

	public void setSequence(int count) {
		this.count = count;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public long getTime() {
		return createdTime;
	}

	public void setTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public long getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}

	public long getRelatedId() {
		return updatedTime;
	}

	public void setRelatedId(long relatedId) {
		this.updatedTime = relatedId;
	}

	public long getIdentifier() {
		return updatedTime;
	}

	public void setIdentifier(long updatedTime) {
		this.updatedTime = updatedTime;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getTaskId() {
		return version;
	}

	public void setTaskId(int version) {
		this.version = version;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public int getSortIndexValue() {
		return sortIndex;
	}

	public int getReadState() {
		return sortIndex;
	}

	public void setReadState(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getNoDisturb() {
		return width;
	}

	public void setNoDisturb(int width) {
		this.width = width;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getResponseType() {
		return duration;
	}

	public void setResponseType(int duration) {
		this.duration = duration;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getTaskType() {
		return position;
	}

	public void setTaskType(int position) {
		this.position = position;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLines() {
		return lines;
	}

	public void setLines(int lines) {
		this.lines = lines;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public HashMap<String, String> getAttachments() {
		return headers;
	}

	public void setAttachments(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContactName() {
		return description;
	}

	public void setContactName(String description) {
		this.description = description;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getId() {
		return progress;
	}

	public void setId(int id) {
		this.progress = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * The file-helper entry for this message's attachment: owner, chat, message id, sender (rank),
	 * chat time, local path (fileName), file name (tag), URL (thumbnail) and size (sortIndex).
	 */
	public TaskDetail toDetail() {
		TaskDetail detail = new TaskDetail();
		detail.setOwnerId(type);
		detail.setChatId(localPath);
		detail.setCreatedTime(createdTime);
		detail.setRank(chunkSize);
		detail.setSendTime(count);
		detail.setFileName(fileName);
		detail.setTag(tag);
		detail.setThumbnail(thumbnail);
		detail.setSortIndex(version);
		return detail;
	}
}
