/*
 * Collects images plus flight-related form fields (date, flight number, airport, board number,
 * work id) and sends them through an ImageUploader that reports back through the PlayerView
 * callbacks. The grid is driven by `items`, whose image entries have value 0 and the image path as
 * key, followed by marker entries with values 1 and 2. An optional FileTask extra prefills both
 * the grid and the fields. The progress dialog from prepareUpload gets its thumbnail and
 * percentage from setTitle and updatePosition, and onUploadSuccess or onComplete dismisses it and
 * closes the screen. The airport name is saved after a successful upload and restored the next
 * time the form opens.
 */
package com.cyroza.ecloud.im.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.PlayerView;
import com.cyroza.ecloud.component.MemberGridView;
import com.cyroza.ecloud.component.NoMaskTransformationMethod;
import com.cyroza.ecloud.controller.ImageUploader;
import com.cyroza.ecloud.im.activity.adapter.ImageMemberAdapter;
import com.cyroza.ecloud.model.FileTask;
import com.cyroza.ecloud.model.KeyValue;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

@NBSInstrumented
public class FlyUploadActivity extends BaseActivity implements View.OnClickListener, PlayerView {
	public static final String TAG = "FlyUploadActivity";
	private final static int REQUEST_CODE = 1;
	private TextView titleView;
	private Button backButton;
	private Button uploadButton;
	TextView dateView;
	EditText flightNumView;
	EditText airportView;
	EditText boardNumView;
	EditText workIdView;
	private MemberGridView imageGrid;
	ImageMemberAdapter imageAdapter;
	/**
	 * Shared with ImageMemberAdapter by reference; value 0 is an image path, while 1 and 2 are
	 * marker entries kept after the images.
	 */
	List<KeyValue> items = new ArrayList<KeyValue>();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Kept in step with the adapter's edit mode through setEditMode.
	 */
	boolean selectMode = false;
	/**
	 * Null when the intent carries no "flymodel" extra.
	 */
	FileTask flyModel;
	private Dialog progressDialog;
	private View dialogView;TextView progressText;
	private ImageView uploadImage;
	ImageUploader uploader;
	int uploadType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fly_upload_view);
		flyModel = (FileTask) getIntent().getSerializableExtra("flymodel");
		// `items` must be filled before initImageGrid builds the adapter over it, and flyModel
		// must be read before initFormViews copies its values.
		initFlyItems();
		initTopBar();
		initFormViews();
		initImageGrid();
		uploader = new ImageUploader(this, this);
		// userId and userAccount are fields inherited from BaseActivity.
		uploader.init(userId, userAccount);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled and requestCode is not checked. The "paths" extra is a JSON
		// array of strings that replaces every image entry; markers 1 and 2 are then appended
		// again.
		if (resultCode == RESULT_OK) {
			String paths = data.getStringExtra("paths");
			try {
				items.clear();
				JSONArray jsonArray = NBSJSONArrayInstrumentation.init(paths);
				for (int i = 0; i < jsonArray.length(); i++) {
					KeyValue kvalue = new KeyValue();
					kvalue.setKey(jsonArray.getString(i));
					kvalue.setValue(0);
					items.add(kvalue);
				}
				KeyValue add = new KeyValue();
				add.setValue(1);
				items.add(add);
				KeyValue delete = new KeyValue();
				delete.setValue(2);
				items.add(delete);
				imageAdapter.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmaps the grid adapter cached for its thumbnails.
		imageAdapter.clearBitmapCache();
	}

	private void initFlyItems() {
		// With a model, each attachment's desPath becomes an image entry, followed by markers 1
		// and 2; e.g. two attachments give [img, img, 1, 2]. Without a model, the grid holds a
		// single value-1 entry.
		if (flyModel != null) {
			for (int i = 0; i < flyModel.getAttachments().size(); i++) {
				FileTask.FileItem attachment = flyModel.getAttachments().get(i);
				KeyValue kvalue = new KeyValue();
				kvalue.setKey(attachment.getDesPath());
				kvalue.setValue(0);
				items.add(kvalue);
			}

			KeyValue add = new KeyValue();
			add.setValue(1);
			items.add(add);

			KeyValue delete = new KeyValue();
			delete.setValue(2);
			items.add(delete);
		} else {
			KeyValue kvalue = new KeyValue();
			kvalue.setValue(1);
			items.add(kvalue);
		}
	}

	private void initTopBar() {
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new FlyUploadClickListener(this));
		titleView = (TextView) findViewById(R.id.top_title_tv);
		titleView.setText(getResources().getString(R.string.upload_album));
		uploadButton = (Button) findViewById(R.id.btn_cancel);
		uploadButton.setText(getResources().getString(R.string.upload));
		uploadButton.setOnClickListener(new FlyUploadSubmitListener(this));
	}

	/**
	 * Only ASCII letters, and the empty string also matches because of `*`; e.g. "ABC" is true and
	 * "AB1" is false.
	 */
	final boolean isLetters(final String text) {
		return text.matches("^[a-zA-Z]*");
	}

	/**
	 * Only the digits 0-9, and the empty string also matches; e.g. "123" is true and "12a" is
	 * false.
	 */
	final boolean isDigits(final String text) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(text);
		return isNum.matches();
	}

	private void initFormViews() {
		// The date defaults to today in yyyy-MM-dd and the work id to the logged-in account.
		String dateString = dateFormat.format(new Date(System.currentTimeMillis()));
		dateView = (TextView) findViewById(R.id.fly_date_view);
		dateView.setText(dateString);
		flightNumView = (EditText) findViewById(R.id.fly_num_view);
		airportView = (EditText) findViewById(R.id.airport_view);
		boardNumView = (EditText) findViewById(R.id.board_num_view);
		this.workIdView = (EditText) findViewById(R.id.work_id_view);
		workIdView.setText(userAccount);

		flightNumView.setTransformationMethod(new NoMaskTransformationMethod());

		airportView.setTransformationMethod(new NoMaskTransformationMethod());

		boardNumView.setTransformationMethod(new NoMaskTransformationMethod());

		SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.packagename),
				Context.MODE_PRIVATE);
		// Restores the airport saved under "mmtf_airport" by onUploadSuccess, or "" on the first
		// run.
		String airportName = sp.getString("mmtf_airport", "");
		airportView.setText(airportName);

		// FileTask getters are reused for the form: fileUrl holds the date, localPath the flight
		// number, remotePath the airport, fileId the board number and fileName the work id. They
		// override the defaults set above.
		if (flyModel != null) {
			dateView.setText(flyModel.getFileUrl());
			flightNumView.setText(flyModel.getLocalPath());
			airportView.setText(flyModel.getRemotePath());
			boardNumView.setText(flyModel.getFileId());
			workIdView.setText(flyModel.getFileName());
		}

		dateView.setOnClickListener(this);
	}

	private void initImageGrid() {
		imageGrid = (MemberGridView) findViewById(R.id.image_item_gv);

		imageAdapter = new ImageMemberAdapter(this, items);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new FlyUploadItemClickListener(this));
	}

	/**
	 * Removes the entry at `position`; once no value-0 entry remains, the list is reset to a
	 * single value-1 entry and edit mode is turned off. E.g. [img, 1, 2] with position 0 becomes
	 * [1, 2], which has no image, so it becomes [1].
	 */
	void toggleItem(int position) {
		items.remove(position);
		// value 0 marks an image entry
		boolean hasImage = false;
		for (KeyValue kv : items) {
			if (kv.getValue() == 0) {
				hasImage = true;
				break;
			}
		}
		if (!hasImage) {
			items.clear();
			KeyValue add = new KeyValue();
			add.setValue(1);
			items.add(add);
			selectMode = false;
			imageAdapter.setEditMode(selectMode);
		}
		imageAdapter.notifyDataSetChanged();
	}

	final void resetItems() {
		// Walks backwards so that removals do not shift indices not yet visited; the loop stops at
		// index 1, so index 0 is never checked for value 3.
		for (int i = items.size() - 1; i > 0; i--) {
			if (items.get(i).getValue() == 3) {
				items.remove(i);
			}
		}
		KeyValue add = new KeyValue();
		add.setValue(1);
		items.add(add);

		KeyValue delete = new KeyValue();
		delete.setValue(2);
		items.add(delete);
		selectMode = false;
		imageAdapter.setEditMode(selectMode);
		imageAdapter.notifyDataSetChanged();
	}

	private void showDatePicker() {
		// The picker opens on today's date, whatever the date field currently shows.
		Calendar c = Calendar.getInstance();
		View view = View.inflate(this, R.layout.fly_date_dialog, null);
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_view);
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
				new FlyDateChangedListener(this, c));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DismissDialogListener(this));
		builder.setNegativeButton(getResources().getString(R.string.cancel), new TodayDateListener(this));
		builder.show();
	}

	/**
	 * Creates the non-cancelable progress dialog and the progressText and uploadImage fields; it
	 * must run before setTitle or updatePosition, which write to those views.
	 */
	final void prepareUpload() {
		dialogView = View.inflate(this, R.layout.fly_upload_dialog, null);

		progressText = (TextView) dialogView.findViewById(R.id.progress_text_item);
		uploadImage = (ImageView) dialogView.findViewById(R.id.upload_image_item);
		progressText.setText(getResources().getString(R.string.waiting_for_upload));

		progressDialog = new Dialog(this, R.style.share_dialog);
		progressDialog.setCancelable(false);
		progressDialog.getWindow().setGravity(Gravity.CENTER);
		progressDialog.addContentView(dialogView, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		progressDialog.show();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		// The click handling is wrapped in the NBS trace enter/exit calls.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v.getId() == R.id.fly_date_view) {
			showDatePicker();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onPlay() {
	}

	@Override
	public void onPlayPause() {
	}

	@Override
	public void onUploadSuccess() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		SharedPreferences sp = this.getSharedPreferences(getResources().getString(R.string.packagename),
				Context.MODE_PRIVATE);
		sp.edit().putString("mmtf_airport", airportView.getText().toString().trim()).commit();
		Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
		this.finish();
	}

	@Override
	public void onComplete() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
		this.finish();
	}

	protected void closeKeyboardAndFinish() {
		// Hides the keyboard for the first focused field in this order (airport, board number,
		// work id, flight number), then finishes.
		if (airportView.isFocused()) {
			hideKeyboard(airportView);
		} else if (boardNumView.isFocused()) {
			hideKeyboard(boardNumView);
		} else if (workIdView.isFocused()) {
			hideKeyboard(workIdView);
		} else if (flightNumView.isFocused()) {
			hideKeyboard(flightNumView);
		}
		finish();
	}

	private void hideKeyboard(final View view) {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public Object getData() {
		return this;
	}

	@Override
	public void setTitle(String title) {
		Bitmap bitmap = CtxStorageUtils.loadScaledBitmap(title, 120, 120);
		uploadImage.setImageBitmap(bitmap);
		progressText.setText("0%");
	}

	@Override
	public void updatePosition(long duration, long curPos) {
		// Integer percentage, clamped at 100; e.g. duration 2000 and curPos 500 give 25%. duration
		// must be non-zero, since long division by zero throws.
		long progress = curPos * 100 / duration;
		progress = progress <= 100 ? progress : 100;
		String result = progress + "%";
		final String finalResult = result;
		// runOnUiThread lets this be called from any thread while the text change still runs on
		// the UI thread.
		runOnUiThread(new SetTextRunnable(this, finalResult));
	}
}
