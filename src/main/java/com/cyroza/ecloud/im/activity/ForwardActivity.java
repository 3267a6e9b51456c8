package com.cyroza.ecloud.im.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.controller.ChatRecordController;
import com.cyroza.ecloud.im.activity.adapter.ForwardListAdapter;
import com.cyroza.ecloud.model.ChatSummary;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 转发: pick a recent conversation, confirm, and the content (contentType with value, filesize,
 * name and url, or a batch_forward list) goes to that chat's ChatActivity.
 */
@NBSInstrumented
public class ForwardActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = "ForwardActivity";

	int contentType;
	ArrayList<HashMap<String, Object>> batchForward;
	String forwardValue;
	int fileSize;
	String fileName;
	String fileUrl;
	private ArrayList<ChatSummary> chats = new ArrayList<ChatSummary>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_forward);
		initTitleBar();
		setTitleText(R.string.forwarding);
		Intent intent = getIntent();
		contentType = intent.getIntExtra("contentType", 0);
		batchForward = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("batch_forward");
		forwardValue = intent.getStringExtra("value");
		fileSize = intent.getIntExtra("filesize", 0);
		fileName = intent.getStringExtra("name");
		fileUrl = intent.getStringExtra("url");

		ListView listView = (ListView) findViewById(R.id.forward_list_view);
		ForwardListAdapter adapter = new ForwardListAdapter(this, chats);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		new ChatRecordController(this, chats, adapter, false).searchRecords("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		ChatSummary item = chats.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.forwarding));
		builder.setMessage(String.format(getResources().getString(R.string.forward), item.getTag()));
		builder.setPositiveButton(getResources().getString(R.string.ok), new ForwardConfirmListener(this, item));
		builder.setNegativeButton(getResources().getString(R.string.cancel), null);
		builder.create().show();
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
