package com.cyroza.ecloud.im.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.TaskDetail;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Picks files to send into a chat from the files on the device that the file helper knows. The
 * result is RESULT_OK with "paths", the local paths of the checked files. Given a "path" extra it
 * only asks to send that one file.
 */
public class FileSelectActivity extends BaseActivity {
	public static final String TAG = "FileSelectActivity";

	List<TaskDetail> allFiles;
	/** The rows shown: the files on the device that match the search text. */
	List<TaskDetail> filteredFiles = new ArrayList<TaskDetail>();
	FileSelectAdapter adapter;
	int selectedCount;
	String currentPath;
	private Button sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_file_selection);
		FileSelectClickListener clickListener = new FileSelectClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.top_title_tv)).setText(R.string.file_selection);
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(clickListener);
		final EditText searchEdit = (EditText) findViewById(R.id.et_search);
		searchEdit.addTextChangedListener(new FileSelectSearchWatcher(this));
		findViewById(R.id.iv_clear_input).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		allFiles = ChatStore.getInstance().queryAll(userId);
		for (TaskDetail file : allFiles) {
			if (file.isVisible()) {
				filteredFiles.add(file);
			}
		}
		adapter = new FileSelectAdapter(this, filteredFiles);
		((ListView) findViewById(R.id.list_file)).setAdapter(adapter);
		updateSelectedCount();

		currentPath = getIntent().getStringExtra("path");
		if (currentPath != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.chat_lable_send));
			builder.setMessage(new File(currentPath).getName());
			builder.setPositiveButton(getString(R.string.ok), new SingleFileConfirmListener(this));
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.show();
		}
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	/**
	 * Counts the checked rows; the send button shows the count and works only when it is not 0.
	 */
	void updateSelectedCount() {
		selectedCount = 0;
		for (TaskDetail file : filteredFiles) {
			if (file.isPaused()) {
				selectedCount++;
			}
		}
		sendButton.setText(getString(R.string.chat_lable_send) + "(" + selectedCount + ")");
		sendButton.setEnabled(selectedCount > 0);
	}

	void refreshList() {
		adapter.notifyDataSetChanged();
	}

	class FileSelectAdapter extends FileHelperActivity.FileListAdapter {
		final FileSelectActivity activity;

		FileSelectAdapter(FileSelectActivity activity, List<TaskDetail> files) {
			super(files);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.im_chat_file, null);
			}
			TaskDetail file = files.get(position);
			((ImageView) convertView.findViewById(R.id.img_type)).setImageResource(
					ImageUtils.getFileIconRes(file.getTag(), activity));
			((TextView) convertView.findViewById(R.id.tv_name)).setText(file.getTag());
			((TextView) convertView.findViewById(R.id.tv_size)).setText(CtxStorageUtils.formatFileSize(file.getSortIndex()));
			((TextView) convertView.findViewById(R.id.tv_time)).setText(dateFormat.format(new Date(file.getSendTime() * 1000L)));
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_file);
			checkBox.setChecked(file.isPaused());
			checkBox.setClickable(false);
			convertView.setOnClickListener(new FileSelectItemClickListener(this, position));
			return convertView;
		}
	}
}
