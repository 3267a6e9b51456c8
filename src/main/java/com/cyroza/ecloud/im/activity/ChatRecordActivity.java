package com.cyroza.ecloud.im.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.controller.ChatRecordController;
import com.cyroza.ecloud.im.activity.adapter.ForwardListAdapter;
import com.cyroza.ecloud.model.ChatSummary;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录: the conversations with stored history, searched as you type. A tap opens the history
 * of one conversation, a long press deletes it, the title button clears them all.
 */
@NBSInstrumented
public class ChatRecordActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	public static final String TAG = "ChatRecordActivity";

	ChatRecordController recordController;
	List<ChatSummary> records = new ArrayList<ChatSummary>();
	ForwardListAdapter recordAdapter;
	ProgressDialog loadingDialog;
	View clearButton;
	String keyword = "";
	private EditText searchEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_records);
		initTitleBar();
		setTitleText(R.string.chat_record);
		setRightButtonText(getResources().getString(R.string.deleteAllChat));
		// The long clear button takes the right of the bar: the title sits next to the back button.
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) ((View) findViewById(R.id.title_text)
				.getParent()).getLayoutParams();
		titleParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
		titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.left);
		ListView listView = (ListView) findViewById(R.id.lv_chat_record);
		recordAdapter = new ForwardListAdapter(this, records);
		listView.setAdapter(recordAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		recordController = new ChatRecordController(this, records, recordAdapter, true);
		clearButton = findViewById(R.id.clear_Button);
		clearButton.setOnClickListener(this);
		searchEditText = (EditText) findViewById(R.id.et_search);
		searchEditText.addTextChangedListener(new ChatRecordSearchWatcher(this));
	}

	/** The list is built again each time the screen shows, so records deleted in the viewer go. */
	@Override
	protected void onResume() {
		super.onResume();
		recordController.clearResults();
		recordController.searchRecords(keyword);
	}

	@Override
	protected void onRightButtonClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.hint));
		builder.setMessage(getResources().getString(R.string.delete_all_chat));
		builder.setPositiveButton(getResources().getString(R.string.ok), new ChatRecordDeleteAllListener(this));
		builder.setNegativeButton(getResources().getString(R.string.cancel), null);
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v.getId() == R.id.clear_Button)
			searchEditText.setText("");
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		ChatSummary item = records.get(position);
		Intent intent = new Intent(this, ChatContentRecordActivity.class);
		intent.putExtra("chatid", item.getTitle());
		intent.putExtra("chattype", item.getScore());
		intent.putExtra("subject", item.getTag());
		startActivity(intent);
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.hint));
		builder.setMessage(getResources().getString(R.string.delete_chat_record));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new ChatRecordItemDeleteListener(this, records.get(position)));
		builder.setNegativeButton(getResources().getString(R.string.cancel), null);
		builder.create().show();
		return true;
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
