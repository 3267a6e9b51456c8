/*
 * Holds one entry that the chat screens can show: a title, chat id and type code, plus subtitle,
 * count, icon URL and further attributes, all read and written through plain accessors. Group data
 * reuses existing fields rather than having its own. The group id lands in remark and the group
 * tag in order, so reading a group back means calling getRemark and getOrder. The children list
 * lets an entry carry nested entries of the same type.
 */
package com.cyroza.ecloud.im.activity;

import java.util.ArrayList;

public class ChatTarget {
  /**
   * Values meant for type; the constructor accepts any int, so nothing checks against these.
   */
  public static final int TYPE_ALL = 3;
  public static final int TYPE_BROADCAST = 5;
  public static final int TYPE_FOLDER = 1;
  public static final int TYPE_PERSONAL = 2;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getChatId() {
    return chatId;
  }

  public void setChatId(String chatId) {
    this.chatId = chatId;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public ChatTarget(String title, String chatId, int type) {
    this.title = title;
    this.chatId = chatId;
    this.type = type;
  }

  /**
   * Set by the constructor; subject and chatType start as false and 0, and children stays null
   * until setChildren is called.
   */
  private int type;
  private String title;
  private String chatId;
  private String subtitle;
  private int count;
  private String iconUrl;
  private boolean subject = false;
  private int chatType = 0;
  private ArrayList<ChatTarget> children;
  private int order;
  private String remark;

  public boolean isSubject() {
    return subject;
  }

  public void setSubject(boolean subject) {
    this.subject = subject;
  }

  public int getChatType() {
    return chatType;
  }

  public void setChatType(int chatType) {
    this.chatType = chatType;
  }

  /**
   * Returns the stored list itself, so changes the caller makes to it show up in this entry.
   */
  public ArrayList<ChatTarget> getChildren() {
    return children;
  }

  public void setChildren(ArrayList<ChatTarget> children) {
    this.children = children;
  }

  public int getOrder() {
    return order;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  /**
   * Written under sex and sign but read back through getGender and getSignature.
   */
  private int sex;
  private String sign;
  private int deleted;

  public int getGender() {
    return sex;
  }

  public void setSex(int sex) {
    this.sex = sex;
  }

  public String getSignature() {
    return sign;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  /**
   * The group id is kept as the remark, which opens the group's chat.
   */
  public void setGroupId(String groupId) {
    this.remark = groupId;
  }

  public void setDeleted(int deleted) {
    this.deleted = deleted;
  }

  /**
   * The group tag is kept as the order: 0 for a fixed group, 1 for a discussion group.
   */
  public void setGroupTag(int groupTag) {
    this.order = groupTag;
  }
}
