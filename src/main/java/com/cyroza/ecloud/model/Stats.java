package com.cyroza.ecloud.model;

/**
 * An incoming chat or broadcast message. The packet fills it under counter names that the message
 * handler reads as they are; the service's chat and broadcast handlers read the same values under
 * message names: startCount is the user it concerns (userId), successCount the id echoed first in
 * the receipt (senderId), startTime the message id and time (time), failCount the
 * sequence echoed in the receipt (sequence), pendingCount the chat time (messageId), doneCount the
 * content type (contentType), currentName the text (content), lastMessage the file name
 * (fileName), currentPath the file key (fileKey), lastError the chat or group id (groupName),
 * maxSpeed the offline flag (onlineFlag: 1 = offline message), minSpeed the remind flag,
 * peakCount the do-not-disturb flag, queueCount the device type and activeCount the device key;
 * endTime is the referenced message id, for a reply to a broadcast the broadcast's id
 * (broadcastId).
 */
public class Stats {

	private int startCount;
	private int successCount;
	private long startTime;
	private int failCount;
	private int pendingCount;
	private int doneCount;
	private String currentName;
	private String lastMessage;
	private String currentPath;
	private String lastError;
	private int maxSpeed;
	private int minSpeed;
	private int peakCount;
	private int queueCount;
	private int activeCount;
	private int retryCount;
	private int skipCount;
	private int avgSpeed;
	private int waitCount;
	private long endTime;
	private int totalBytes;
	private String senderName;
	private int taskId;

	public int getStartCount() {
		return startCount;
	}

	public void setStartCount(int startCount) {
		this.startCount = startCount;
	}

	public int getUserId() {
		return startCount;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public void setSuccessCount(int successCount) {
		this.successCount = successCount;
	}

	public int getSenderId() {
		return successCount;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getTime() {
		return startTime;
	}

	public long getBroadcastId() {
		return endTime;
	}

	public int getFailCount() {
		return failCount;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

	public int getSequence() {
		return failCount;
	}

	public int getPendingCount() {
		return pendingCount;
	}

	public void setPendingCount(int pendingCount) {
		this.pendingCount = pendingCount;
	}

	public int getMessageId() {
		return pendingCount;
	}

	public int getDoneCount() {
		return doneCount;
	}

	public void setDoneCount(int doneCount) {
		this.doneCount = doneCount;
	}

	public int getContentType() {
		return doneCount;
	}

	public String getCurrentName() {
		return currentName;
	}

	public void setCurrentName(String currentName) {
		this.currentName = currentName;
	}

	public String getContent() {
		return currentName;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public void setFileName(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getCurrentPath() {
		return currentPath;
	}

	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}

	public void setFileKey(String currentPath) {
		this.currentPath = currentPath;
	}

	public String getLastError() {
		return lastError;
	}

	public void setLastError(String lastError) {
		this.lastError = lastError;
	}

	public String getGroupName() {
		return lastError;
	}

	public int getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public int getOnlineFlag() {
		return maxSpeed;
	}

	public int getMinSpeed() {
		return minSpeed;
	}

	public void setMinSpeed(int minSpeed) {
		this.minSpeed = minSpeed;
	}

	public int getRemindFlag() {
		return minSpeed;
	}

	public int getPeakCount() {
		return peakCount;
	}

	public void setPeakCount(int peakCount) {
		this.peakCount = peakCount;
	}

	public int getNoDisturbFlag() {
		return peakCount;
	}

	public void setQueueCount(int queueCount) {
		this.queueCount = queueCount;
	}

	public int getDeviceType() {
		return queueCount;
	}

	public void setActiveCount(int activeCount) {
		this.activeCount = activeCount;
	}

	public int getDeviceKey() {
		return activeCount;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getSkipCount() {
		return skipCount;
	}

	public void setSkipCount(int skipCount) {
		this.skipCount = skipCount;
	}

	public int getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(int avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public int getWaitCount() {
		return waitCount;
	}

	public void setWaitCount(int waitCount) {
		this.waitCount = waitCount;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(int totalBytes) {
		this.totalBytes = totalBytes;
	}

	public String getSenderName() {
		return senderName;
	}

	public int getTaskId() {
		return taskId;
	}
}
