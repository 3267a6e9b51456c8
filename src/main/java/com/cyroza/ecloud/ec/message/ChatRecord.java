package com.cyroza.ecloud.ec.message;

/**
 * Plain record with setters and no checks; status and order start at 0 and the string fields start
 * at null until set.
 */
public class ChatRecord {
	
	private int status;
	
	private int order;
	private String name;
	private String icon;
	private String url;
	private String summary;
	private String label;

	/*
	 * An attachment row (platform_chat_attach) is kept under these names: the row id is status,
	 * msgid order, attachname name, attachurl (the cover) url, attachlink label and attachpath
	 * (the downloaded cover) localPath. attachdesc is read as summary in the list and as icon
	 * when shared, so it is stored in both.
	 */
	private String localPath;

	public void setId(int id) {
		this.status = id;
	}

	public void setMsgId(int msgId) {
		this.order = msgId;
	}

	public void setAttachName(String attachName) {
		this.name = attachName;
	}

	public void setAttachDesc(String attachDesc) {
		this.summary = attachDesc;
		this.icon = attachDesc;
	}

	public void setAttachUrl(String attachUrl) {
		this.url = attachUrl;
	}

	public void setAttachLink(String attachLink) {
		this.label = attachLink;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setAttachPath(String attachPath) {
		this.localPath = attachPath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
