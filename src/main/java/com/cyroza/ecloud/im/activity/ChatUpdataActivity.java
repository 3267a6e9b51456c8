package com.cyroza.ecloud.im.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.SearchView;
import com.cyroza.ecloud.controller.UpdateController;

/**
 * Renames a discussion group (extras "groupid" and "subject"). The new name goes to the server
 * through UpdateController; its answer comes back on a worker thread, so the result is shown by
 * ChatUpdateSubjectRunnable (RESULT_OK with "subject") or ChatUpdateErrorRunnable (a toast).
 */
public class ChatUpdataActivity extends BaseActivity implements SearchView {
	public static final String TAG = "ChatUpdataActivity";

	Dialog progressDialog;
	EditText nameEdit;
	String subject;
	private UpdateController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_chat_update_name_screen);
		String groupId = getIntent().getStringExtra("groupid");
		subject = getIntent().getStringExtra("subject");
		initTitleBar();
		setTitleText(R.string.chat_update_name_lable);
		setRightButtonText(getResources().getString(R.string.save));
		nameEdit = (EditText) findViewById(R.id.chat_name_et);
		if (!TextUtils.isEmpty(subject)) {
			nameEdit.setText(subject);
			nameEdit.setSelection(subject.length());
		}
		controller = new UpdateController(this, this);
		controller.connect(groupId, 0);
	}

	/**
	 * Sends the new name; an unchanged name just closes the screen.
	 */
	@Override
	protected void onRightButtonClick() {
		String name = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast(getResources().getString(R.string.chat_update_text_hint__lable));
			return;
		}
		if (name.equals(subject)) {
			finish();
			return;
		}
		progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.please_wait), true, false);
		controller.runUpdate(name);
	}

	@Override
	public void setHint(String hint) {
		runOnUiThread(new ChatUpdateErrorRunnable(this, hint));
	}

	@Override
	public void setQuery(String query) {
		runOnUiThread(new ChatUpdateSubjectRunnable(this, query));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.disconnect();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
