/*
 * Holds one node of a contact tree: a fixed id and type, plus a changeable name, depth level,
 * parent link, child list and display flags such as checked, visible, expanded and selected. The
 * constructor only records the parent; it does not add the node to that parent's child list, so
 * callers link both directions themselves through setParent and setChildren. Every member is a
 * plain field accessor, with no checks and no derived values.
 */
package com.cyroza.ecloud.im.activity;

import java.util.ArrayList;

public class ContactTreeNode {
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;

	public static final int SIZE_LIMIT = 490000;

	/**
	 * Set only in the constructor, with no setter, so a node's id cannot change after creation.
	 */
	private final int id;
	private String name;
	/**
	 * Like id, fixed at construction with no setter.
	 */
	private final int type;
	/**
	 * Depth as given by the caller; it is not recomputed from the parent, so setParent leaves it
	 * unchanged unless setLevel is also called.
	 */
	private int level;
	private boolean checked = false;
	private boolean visible = true;
	/**
	 * Written by both setCount and setHideType, so whichever runs last decides what getCount
	 * returns.
	 */
	private int count;
	private String url;
	private int state = 0;
	private ContactTreeNode parent;
	/**
	 * Null until setChildren runs; getChildren hands back this same list, so adding to it changes
	 * this node's children directly.
	 */
	private ArrayList<ContactTreeNode> children;
	private boolean expanded;
	private int position;
	private String path;
	private boolean selected = false;

	public void setLevel(int level) {
		this.level = level;
	}

	public ContactTreeNode(int id, String name, int type, int level,
			ContactTreeNode parent) {
		this.id = id;
		this.name = name;
		this.level = level;
		this.type = type;
		this.parent = parent;
		selected = false;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public int getLevel() {
		return level;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ArrayList<ContactTreeNode> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<ContactTreeNode> children) {
		this.children = children;
	}

	public ContactTreeNode getParent() {
		return parent;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setParent(ContactTreeNode parent) {
		this.parent = parent;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Stored by setSex and returned unchanged by getGender.
	 */
	private int sex;
	private String sign;
	/**
	 * Starts true; only setSelectable changes it.
	 */
	private boolean selectable = true;

	public int getGender() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * The hide flags are kept as the count, which the lists read as the mask flags.
	 */
	public void setHideType(int hideType) {
		this.count = hideType;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * False for users a picker must not offer, such as the chat's present members.
	 */
	public boolean isSelectable() {
		return selectable;
	}
}
