package com.cyroza.ecloud.im.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.adapter.ChatMemberListAdapter;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.store.ChatStore;

import java.util.ArrayList;
import java.util.List;

/**
 * @ 提醒: the members of the group (chattype 1) or fixed group (2) other than this user; a pick
 * returns the member's name as "username".
 */
public class ChatReplyActivity extends BaseActivity {
	public static final String TAG = "ChatReplyActivity";

	List<Account> members = new ArrayList<Account>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_reply);
		initTitleBar();
		setTitleText(R.string.selectReplyer);
		String chatId = getIntent().getStringExtra("chatid");
		int chatType = getIntent().getIntExtra("chattype", 1);
		ArrayList<Account> all = new ArrayList<Account>();
		if (chatType == 2) {
			ChatStore.getInstance().loadFgroupMembers(chatId, all);
		} else {
			all = ChatStore.getInstance().getMembers(chatId);
		}
		for (Account member : all) {
			if (member.getLevel() != userId)
				members.add(member);
		}
		ListView listView = (ListView) findViewById(R.id.im_chat_reply_list_lv);
		listView.setAdapter(new ChatMemberListAdapter(this, members));
		listView.setOnItemClickListener(new ChatReplySelectListener(this));
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
