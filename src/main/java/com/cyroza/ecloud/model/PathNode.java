package com.cyroza.ecloud.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A department in the in-memory organisation tree: its parent, id, name, child departments, the
 * number of visible users in it and the ids of its users that are online (also read as ids).
 */
public class PathNode {

	private PathNode parent;
	private int deptId;
	private String deptName;
	private List<PathNode> children = new ArrayList<PathNode>();
	private int userCount;
	private HashSet<Integer> onlineUsers = new HashSet<Integer>();

	public PathNode(PathNode parent, int deptId, String deptName) {
		this.parent = parent;
		this.deptId = deptId;
		this.deptName = deptName;
	}

	public int getDeptId() {
		return deptId;
	}

	public List<PathNode> getChildren() {
		return children;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public HashSet<Integer> getOnlineUsers() {
		return onlineUsers;
	}

	public HashSet<Integer> getIds() {
		return onlineUsers;
	}
}
