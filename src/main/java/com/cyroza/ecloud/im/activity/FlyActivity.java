package com.cyroza.ecloud.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.FileTask;
import com.cyroza.ecloud.store.FlightRecordStore;
import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 航班资料上传: the user's flight photo uploads, newest first. A failed upload (progress 3) opens
 * the form again with the task; the right button opens an empty form.
 */
public class FlyActivity extends BaseActivity {
	public static final String TAG = "FlyActivity";

	List<FileTask> tasks = new ArrayList<FileTask>();
	private FlyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fly_view);
		initTitleBar();
		setTitleText(R.string.mmtf);
		setRightButtonText(getString(R.string.upload));
		ListView listView = (ListView) findViewById(R.id.fly_view);
		adapter = new FlyAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FlyItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An upload saves its record when it ends, so the list is read again on every return.
		tasks.clear();
		tasks.addAll(FlightRecordStore.getInstance().listByUserId(userId));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onRightButtonClick() {
		startActivity(new Intent(this, FlyUploadActivity.class));
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	private class FlyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		FlyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fly_item, null);
			}
			FileTask task = tasks.get(position);
			((TextView) convertView.findViewById(R.id.title_item)).setText(task.getDate() + "  "
					+ task.getFlightNo() + "  " + task.getRemotePath() + "  " + task.getBoardNo());
			TextView statusView = (TextView) convertView.findViewById(R.id.fly_status_item);
			if (task.getProgress() == 2) {
				statusView.setText("上传成功");
			} else if (task.getProgress() == 3) {
				statusView.setText("上传失败");
			} else {
				statusView.setText(R.string.uploading);
			}
			Long time = task.getSize();
			((TextView) convertView.findViewById(R.id.time_item)).setText(time == null ? ""
					: timeFormat.format(new Date(time)));
			LinearLayout imageLayout = (LinearLayout) convertView.findViewById(R.id.fly_image_item);
			imageLayout.removeAllViews();
			for (FileTask.FileItem item : task.getAttachments()) {
				View imageItem = inflater.inflate(R.layout.fly_image_view_item, imageLayout, false);
				((ImageView) imageItem.findViewById(R.id.iv_item)).setImageBitmap(
						CtxStorageUtils.loadScaledBitmapFile(new File(item.getDesPath()), 56, 56));
				imageLayout.addView(imageItem);
			}
			return convertView;
		}
	}
}
