/*
 * Carries one account record, filled either by parseAccounts from an XML listing or through the
 * platform-store aliases, which read and write the same fields under other names. parseAccounts
 * walks the XML with a pull parser. It builds an AppAccount at each account start tag, fills it
 * from the child tags that follow, and appends it to the result at the matching end tag.
 */
package com.cyroza.ecloud.ec.message;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class AppAccount {

	private static final String SEQUENCE_TAG = "sequence";
	private static final String ACCOUNT_TAG = "account";
	private static final String GID_TAG = "gid";
	private static final String NAME_TAG = "name";
	private static final String ATTENTION_TAG = "attention";
	private static final String PRESENT_TAG = "present";
	private static final String TITLE_TAG = "title";
	private static final String IMG_TAG = "img";
	private static final String DESC_TAG = "desc";

	private static final String APPSTATUS_TAG = "appstatus";
	private static final String TOTAL_TAG = "total";

	private int order;

	private int gid;
	private String name;
	private int attention;

	private int count;

	public int getAttention() {
		return attention;
	}

	public void setAttention(int attention) {
		this.attention = attention;
	}

	public int getPresent() {
		return present;
	}

	public void setPresent(int present) {
		this.present = present;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private int present;
	private String title;
	private String img;
	private String subtitle;
	private String description;

	private int appStatus;

	private String remark;

	private int total;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/*
	 * The platform store keeps an account as a platform row and reads and writes it under the
	 * row's names: pid is gid, the row id is order, the code column holds title (the subject),
	 * iconurl is img, iconpath (the image path) is subtitle and screen is present.
	 */
	private int userId;

	private String updateTimestamp;

	public int getPid() {
		return gid;
	}

	public void setPid(int pid) {
		this.gid = pid;
	}

	public void setId(int id) {
		this.order = id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getCode() {
		return title;
	}

	public void setCode(String code) {
		this.title = code;
	}

	/**
	 * Returns the same title field as getCode, so there is no separate subject value.
	 */
	public String getSubject() {
		return title;
	}

	public String getIconUrl() {
		return img;
	}

	public void setIconUrl(String iconUrl) {
		this.img = iconUrl;
	}

	public String getImagePath() {
		return subtitle;
	}

	public void setIconPath(String iconPath) {
		this.subtitle = iconPath;
	}

	public int getScreen() {
		return present;
	}

	public void setScreen(int screen) {
		this.present = screen;
	}

	public String getUpdateTimestamp() {
		return updateTimestamp;
	}

	/**
	 * Returns an empty list rather than null. On any exception, including a non-numeric number tag
	 * or a null xml, it prints the stack trace and returns the accounts completed so far.
	 */
	public static ArrayList<AppAccount> parseAccounts(String xml) {
		ArrayList<AppAccount> accounts = new ArrayList<AppAccount>();
		AppAccount tempAccount = null;
		try {
			StringReader strReader = new StringReader(xml);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(strReader);
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String node = xmlPullParser.getName();
					// Tag names match case-insensitively. A sequence tag opens an account only if
					// none is open yet. Fields after it fill that account, which joins the list
					// only when an account end tag follows.
					if (node.equalsIgnoreCase(SEQUENCE_TAG)) {
						if (tempAccount == null)
							tempAccount = new AppAccount();
					} else if (node.equalsIgnoreCase(ACCOUNT_TAG)) {
						// Each account start tag replaces the current account, so fields of a
						// previous account are not carried over.
						tempAccount = new AppAccount();
					} else if (node.equalsIgnoreCase(GID_TAG)) {
						// Field tags need an open account. One seen before any sequence or account
						// tag calls a method on null, and the resulting exception ends parsing
						// with the list gathered so far.
						tempAccount
								.setGid(Integer.valueOf(xmlPullParser.nextText()));
					} else if (node.equalsIgnoreCase(NAME_TAG)) {
						tempAccount
								.setName(xmlPullParser.nextText());
					} else if (node.equalsIgnoreCase(ATTENTION_TAG)) {
						// Numeric tags go through Integer.valueOf; text such as "12a" throws
						// NumberFormatException and stops the whole parse.
						tempAccount.setAttention(Integer.valueOf(xmlPullParser
								.nextText()));

					} else if (node.equalsIgnoreCase(PRESENT_TAG)) {
						tempAccount.setPresent(Integer.valueOf(xmlPullParser
								.nextText()));

					} else if (node.equalsIgnoreCase(TITLE_TAG)) {
						tempAccount.setTitle(xmlPullParser.nextText());

					} else if (node.equalsIgnoreCase(IMG_TAG)) {
						tempAccount.setImg(xmlPullParser.nextText());

					} else if (node.equalsIgnoreCase(DESC_TAG)) {
						tempAccount.setDescription(xmlPullParser.nextText());

					} else if (node.equalsIgnoreCase(APPSTATUS_TAG)) {
						tempAccount.setAppStatus(Integer.valueOf(xmlPullParser
								.nextText()));

					} else if (node.equalsIgnoreCase(TOTAL_TAG)) {
						tempAccount.setTotal(Integer.valueOf(xmlPullParser
								.nextText()));

					}
					break;
				// nextText leaves the parser on each field's end tag and next steps past it, so
				// this branch only sees container end tags such as account.
				case XmlPullParser.END_TAG:
					String endnode = xmlPullParser.getName();
					// For <account><gid>7</gid><name>A</name></account> this adds one account with
					// gid 7 and name A. An account start tag with no end tag is never added.
					if (endnode.equalsIgnoreCase(ACCOUNT_TAG)) {
						accounts.add(tempAccount);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			return accounts;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accounts;
	}
}
