package com.cyroza.ecloud.model;

import java.util.ArrayList;

/**
 * A department node. The department download fills it as id, name, code, sort order, depth,
 * child count and description, the hidden-department list as id and flags; the organisation store
 * and the reply tree read the same values as dept id, name, English name, parent id, sequence,
 * update type (3 = delete), phone and hide type. The reply tree also hangs child departments and
 * member items on it.
 */
public class CategoryNode {

	private int deptId;
	private String deptName;
	private String deptNameEn;
	private int parentId;
	private int sequence;
	private int updateType;
	private String tel;
	private int hideType;
	private int level;
	private String title;
	private int type;
	private int empId;
	private ArrayList<CategoryNode> children;
	private ArrayList<ContactInfo> items;
	private CategoryNode parent;

	public int getDeptId() {
		return deptId;
	}

	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	public int getId() {
		return deptId;
	}

	public void setId(int deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getName() {
		return deptName;
	}

	public void setName(String deptName) {
		this.deptName = deptName;
	}

	public String getDeptNameEn() {
		return deptNameEn;
	}

	public void setDeptNameEn(String deptNameEn) {
		this.deptNameEn = deptNameEn;
	}

	public void setCode(String deptNameEn) {
		this.deptNameEn = deptNameEn;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getSortOrder() {
		return parentId;
	}

	public void setSortOrder(int parentId) {
		this.parentId = parentId;
	}

	public int getSequence() {
		return sequence;
	}

	public void setDepth(int sequence) {
		this.sequence = sequence;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setChildCount(int updateType) {
		this.updateType = updateType;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setDescription(String tel) {
		this.tel = tel;
	}

	public int getHideType() {
		return hideType;
	}

	public void setFlags(int hideType) {
		this.hideType = hideType;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setEmpId(int empId) {
		this.empId = empId;
	}

	public ArrayList<CategoryNode> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<CategoryNode> children) {
		this.children = children;
	}

	public ArrayList<ContactInfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<ContactInfo> items) {
		this.items = items;
	}

	public void setParent(CategoryNode parent) {
		this.parent = parent;
	}
}
