package com.cyroza.ecloud.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.adapter.ChatReaderAdapter;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.store.ChatReaderStore;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 已读回执: who has read a message that asked for receipts (extra msgid) and who has not, on two
 * tabs.
 */
@NBSInstrumented
public class ChatReaderActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "ChatReaderActivity";

	private TextView readTab;
	private TextView unreadTab;
	private ListView readList;
	private ListView unreadList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_reader);
		initTitleBar();
		setTitleText(R.string.read_receipt);
		String msgId = getIntent().getStringExtra("msgid");
		ChatReaderStore store = ChatReaderStore.getInstance();
		ArrayList<Account> readers = store.getChatReaders(msgId, 1);
		ArrayList<Account> unreaders = store.getChatReaders(msgId, 0);

		readTab = (TextView) findViewById(R.id.read_view);
		unreadTab = (TextView) findViewById(R.id.no_read_view);
		readTab.setText(getResources().getString(R.string.readed) + "(" + readers.size() + ")");
		unreadTab.setText(getResources().getString(R.string.unread) + "(" + unreaders.size() + ")");
		readTab.setOnClickListener(this);
		unreadTab.setOnClickListener(this);
		readList = (ListView) findViewById(R.id.im_chat_read_list_lv);
		unreadList = (ListView) findViewById(R.id.im_chat_no_read_list_lv);
		readList.setAdapter(new ChatReaderAdapter(this, readers));
		unreadList.setAdapter(new ChatReaderAdapter(this, unreaders));
		showTab(false);
	}

	private void showTab(boolean read) {
		readList.setVisibility(read ? View.VISIBLE : View.GONE);
		unreadList.setVisibility(read ? View.GONE : View.VISIBLE);
		readTab.setSelected(read);
		unreadTab.setSelected(!read);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		showTab(v.getId() == R.id.read_view);
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
