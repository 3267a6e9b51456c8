/*
 * Handles a tap in the chat info member list according to the tapped Account's status. Statuses 1
 * to 5 are action cells: open contact selection, enter edit mode, refresh, expand and collapse.
 * Any other status is a real member. While loadingMore is set, which also drives the adapter's
 * edit mode, a tapped member is removed; otherwise the member opens in the contact view. Every
 * return path calls onItemClickExit so each enter call has a matching exit.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.store.OrganizationDao;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatInfoMemberClickListener implements AdapterView.OnItemClickListener {
	final ChatInfoActivity activity;

	ChatInfoMemberClickListener(ChatInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		Account item = activity.members.get(position);
		// Status 1 opens contact selection with the chat type, origin 2 and the chat id as value;
		// the answer comes back under REQUEST_TYPE.
		if (item.getStatus() == 1) {
			Intent intent = new Intent(activity, ContactSelectActivity.class);
			intent.putExtra("chattype", activity.chatType);
			intent.putExtra("origin", 2);
			intent.putExtra("value", activity.chatId);
			activity.startActivityForResult(intent, ChatInfoActivity.REQUEST_TYPE);
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		if (item.getStatus() == 2) {
			// loadingMore is set before it is passed to setEditMode, so the adapter and the later
			// removal branch both see edit mode as on.
			activity.loadingMore = true;
			activity.memberAdapter.setEditMode(activity.loadingMore);
			activity.chatInfoController.loadMembers(activity.hasMore, activity.loadingMore, activity.moreProgress);
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		if (item.getStatus() == 3) {
			activity.refreshMembers();
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		// Status 4 and 5 expand and collapse the full member list. hasMore follows the choice.
		if (item.getStatus() == 4) {
			activity.moreProgress.setVisibility(View.VISIBLE);
			activity.chatInfoController.loadMembers(true, activity.loadingMore, activity.moreProgress);
			activity.hasMore = true;
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		if (item.getStatus() == 5) {
			activity.chatInfoController.loadMembers(false, activity.loadingMore, activity.moreProgress);
			activity.hasMore = false;
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		// A member's level holds its user id, so a level equal to userId is the current user, who
		// may not be removed.
		if (activity.loadingMore) {
			if (item.getLevel() == activity.userId) {
				Toast.makeText(activity, activity.getResources().getString(R.string.Remove_self_not_allowed),
						Toast.LENGTH_SHORT).show();
			} else {
				// The tapped member is kept in removedMember before the controller is asked to
				// remove that id.
				activity.removedMember = item;
				activity.chatInfoController.removeMember(item.getLevel());
			}
		} else {
			// 显示成员信息
			if (OrganizationDao.getInstance().getUserBrief(item.getLevel()) == null) {
				NBSEventTraceEngine.onItemClickExit();
				return;
			} else {
				Intent intent = new Intent(activity, ContactViewActivity.class);
				intent.putExtra("userid", Integer.valueOf(item.getLevel()));
				intent.putExtra("from_tag", "from_chat");
				// The id goes as a boxed Integer extra, and from_tag tells the contact view it was
				// opened from chat.
				activity.startActivityForResult(intent, ChatInfoActivity.REQUEST_EXIT);
			}

		}
		NBSEventTraceEngine.onItemClickExit();
	}
}
