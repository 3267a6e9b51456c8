/*
 * Models a two-level menu list: a MessageGroup holds ChatSection entries, and each ChatSection
 * holds ChatItem children. Both levels implement ListNode, whose isGroup answer lets code walking
 * a flat list tell section rows (true) from child rows (false). The classes only store values;
 * nothing here links a child back to its section or keeps the counts in step with the lists.
 */
package com.cyroza.ecloud.ec.message;

import java.util.ArrayList;

public class MessageGroup {

	private int groupType;
	private String groupTitle;
	/**
	 * Null until setItems is called. The list passed in is stored by reference, so later changes
	 * by the caller show through getItems.
	 */
	private ArrayList<ChatSection> items;

	/**
	 * A stored platform menu is a group whose type is the platform id.
	 */
	public int getPlatformId() {
		return groupType;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public ArrayList<ChatSection> getItems() {
		return items;
	}

	public void setItems(ArrayList<ChatSection> items) {
		this.items = items;
	}

	/**
	 * Static nested class, so sections can be made without a MessageGroup instance.
	 */
	public static class ChatSection implements ListNode {
		/**
		 * Kind constants 0 to 2, separate from ListNode's TYPE values 1 to 3.
		 */
		public static final int KIND_FIRST = 0;
		public static final int KIND_SECOND = 1;
		public static final int KIND_THIRD = 2;
		
		public boolean isExpanded() {
			return expanded;
		}

		public void setExpanded(boolean expanded) {
			this.expanded = expanded;
		}

		/**
		 * Starts at 1, the same value as ListNode.TYPE_ONE, until setViewType changes it.
		 */
		private int viewType = 1;

		public int getViewType() {
			return viewType;
		}

		public void setViewType(int viewType) {
			this.viewType = viewType;
		}

		@Override
		public boolean isGroup() {
			return true;
		}

		/**
		 * expanded starts false, so a new section reports itself collapsed until setExpanded(true)
		 * is called.
		 */
		private boolean expanded;
		private int sectionId;
		private String title;
		private String name;
		private String summary;
		private String icon;
		private String description;
		private int total;
		private int position;
		/**
		 * Null until setChildren is called. getChildren returns the stored list itself, so callers
		 * sharing it see each other's changes.
		 */
		private ArrayList<ChatItem> children;

		public int getSectionId() {
			return sectionId;
		}

		public void setSectionId(int sectionId) {
			this.sectionId = sectionId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public ArrayList<ChatItem> getChildren() {
			return children;
		}

		public void setChildren(ArrayList<ChatItem> children) {
			this.children = children;
		}

		/**
		 * Nested inside ChatSection and static, so it is created as new
		 * MessageGroup.ChatSection.ChatItem() with no enclosing instance.
		 */
		public static class ChatItem implements ListNode {

			private int childId;
			private String label;
			private String url;
			private String subtitle;
			private String author;
			private String cover;
			private int priority;
			private int count;

			@Override
			public boolean isGroup() {
				return false;
			}

			public int getChildId() {
				return childId;
			}

			public void setChildId(int childId) {
				this.childId = childId;
			}

			public String getLabel() {
				return label;
			}

			public void setLabel(String label) {
				this.label = label;
			}

			public String getSubtitle() {
				return subtitle;
			}

			public void setSubtitle(String subtitle) {
				this.subtitle = subtitle;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getAuthor() {
				return author;
			}

			public void setAuthor(String author) {
				this.author = author;
			}

			public String getCover() {
				return cover;
			}

			public void setCover(String cover) {
				this.cover = cover;
			}

			public int getPriority() {
				return priority;
			}

			public void setPriority(int priority) {
				this.priority = priority;
			}

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}
		}
	}

	public interface ListNode {
		public static final int TYPE_ONE = 1;
		public static final int TYPE_TWO = 2;
		public static final int TYPE_THREE = 3;

		boolean isGroup();
	}
}
