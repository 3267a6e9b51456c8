/*
 * Handles taps in a flat list that shows a tree of departments and contacts for a broadcast. A
 * type-0 category node toggles: when checked it collapses, and otherwise its children are built
 * once, sorted and spliced into replyNodes right after it. The children come from the cached
 * department map or else from the department store. A type-1 contact node has its reply marked
 * read, the counts are recomputed and a one-to-one chat is opened. Each change to replyNodes is
 * followed by notifyDataSetChanged on replyAdapter.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.model.ContactInfo;
import com.cyroza.ecloud.utils.ListSorter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
class ReplyListItemClickListener implements AdapterView.OnItemClickListener {
	final BroadcastReplyListActivity activity;

	ReplyListItemClickListener(BroadcastReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view,position,this);
        ContactTreeNode node = activity.replyNodes.get(position);
        if (node.getType() == 0) { // category node
            // isChecked() records the expanded state; it is set to true below once the children
            // are inserted.
            if (node.isChecked()) {
                // collapse the children, and change the state
                activity.collapseNode(node);
                activity.replyAdapter.notifyDataSetChanged();
            } else {
                ArrayList<ContactTreeNode> children = node.getChildren();
                // A null children list marks a node that has never been expanded. An empty list is
                // stored as well, so that department is not looked up again.
                if (children == null) {
                    children = new ArrayList<ContactTreeNode>();
                    // 该节点未初始化
                    ArrayList<ContactInfo> items = null;
                    ArrayList<CategoryNode> categories = null;

                    if (activity.departmentMap.containsKey(node.getId())) {
                        CategoryNode category = activity.departmentMap.get(node.getId());
                        items = category.getItems();
                        categories = category.getChildren();
                    }

                    // The store is queried only when the map has no entry for the id, or the entry
                    // holds neither list; an entry with just one list set does not fall back.
                    if (items == null && categories == null) {
                        items = activity.departmentStore.listDeptUsers(node.getId());
                        categories = activity.departmentStore.getSubDepartments(node.getId(),
                                activity.companyId);
                    }

                    if (items != null) {
						// Add contact items
						for (ContactInfo info : items) {
							// Contacts whose id is in excludedIds are left out of the tree
							// entirely.
							if (activity.excludedIds.contains(info.getId())) {
								//skip the items which within excluded items
								continue;
							}
							// Children sit one level deeper than the tapped node and point back to
							// it as parent; contacts get type 1 and categories type 0.
							ContactTreeNode child = new ContactTreeNode(info.getId(),
									info.getName(), 1,
									node.getLevel() + 1, node);
							child.setPath(info.getPath());
							children.add(child);
						}
					}

					if (categories != null) {
						// Add categories
						for (CategoryNode category : categories) {
							ContactTreeNode child = new ContactTreeNode(category.getId(),
									category.getName(), 0,
									node.getLevel() + 1, node);

							children.add(child);
						}
					}

					// Contacts are stored ahead of categories here; the order seen on screen comes
					// from the sort that runs on every expand.
					node.setChildren(children);
				}

				if (children != null && children.size() > 0) {
					// Sorting uses activity.memberCounts and happens before the children are
					// inserted.
					ListSorter.sortChatItems(children, activity.memberCounts);
					// Children go right after the node. Example: tapping row 3 with 4 children
					// fills rows 4 to 7 and pushes later rows down.
					activity.replyNodes.addAll(position + 1, children);
				}

				node.setChecked(true);
				activity.replyAdapter.notifyDataSetChanged();
			}
		} else if (node.getType() == 1) {
			// For a contact node getId() is the contact id; it keys the read mark and, as a
			// string, becomes the chat id.
			activity.chatStore.markReplyAsRead(activity.broadcastId,
					node.getId());
			activity.computeCounts();
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("subject", node.getName());
			intent.putExtra("chatid", String.valueOf(node.getId()));
			intent.putExtra("chattype", 0);
			// This uses startActivity, unlike the broadcast reply listener, so no result comes
			// back here.
			activity.startActivity(intent);
			activity.replyAdapter.notifyDataSetChanged();
		}
		NBSEventTraceEngine.onItemClickExit();
	}

}
