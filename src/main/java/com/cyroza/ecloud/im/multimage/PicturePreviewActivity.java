/*
 * Full-screen pager preview of the pictures passed in the starting Intent as "listData", opened at
 * "index", with "imageSize" as the starting byte total of selected files. The user toggles each
 * page's selection; the byte total is kept current and each change is recorded in changedList.
 * changedList is returned as "changeData" with RESULT_OK, either on plain back-out or, with type
 * TYPE_SEND, from the send actions. Tapping an image slides the header and bottom bars out or back
 * in.
 */
package com.cyroza.ecloud.im.multimage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览页面
 */
@NBSInstrumented
public class PicturePreviewActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PicturePreviewActivity";
	public static final int TYPE_SEND = 1;

	private RelativeLayout headerLayout;
	private RelativeLayout bottomLayout;
	private ViewPager viewPager;
	/**
	 * Index of the page shown; written here and by PageChangeListener, and read by
	 * updateBottomInfo.
	 */
	int currentIndex;
	/** 存放所有的图片 */
	List<PictureFolderItem> pictureList = new ArrayList<PictureFolderItem>();
	private CheckBox originalCheck;
	private CheckBox selectCheck;
	private Button sendButton;
	private ImagePagerAdapter pagerAdapter;
	/**
	 * Running byte total of selected files; it starts from the Intent value and each toggle adds
	 * or subtracts that file's size.
	 */
	private long selectedSize;
	/**
	 * Items whose selected flag changed; toggling the same item twice adds it twice.
	 */
	private List<PictureFolderItem> changedList = new ArrayList<PictureFolderItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_preview);

		// initData must run before initViews because the views read currentIndex and pictureList.
		initData();
		initViews();
	}

	private void initViews() {
		initTitleBar();
		showRightButton();
		// Example: currentIndex 2 of 6 pictures gives "(3/6)".
		setTitleText(String.format("(%d/%d)", currentIndex +1, pictureList.size()));
		headerLayout = (RelativeLayout) findViewById(R.id.pic_preview_header);
		bottomLayout = (RelativeLayout) findViewById(R.id.pre_bottom_view);
		sendButton = (Button) findViewById(R.id.pic_send);
		originalCheck = (CheckBox) findViewById(R.id.preview_select_original);
		selectCheck = (CheckBox) findViewById(R.id.preview_select_check);
		viewPager = (ViewPager) findViewById(R.id.pic_view_pager);

		// The pager adapter receives only file paths, in list order, so page positions match
		// pictureList indexes.
		List<String> list = new ArrayList<String>();
		for (PictureFolderItem model : pictureList) {
			list.add(model.getFilePath());
		}
		pagerAdapter = new ImagePagerAdapter(this, list, viewPager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		// pageChangeListener is a field initialised at construction, so it already exists here
		// although declared at the end.
		viewPager.setOnPageChangeListener(pageChangeListener);
		originalCheck.setOnClickListener(this);
		selectCheck.setOnClickListener(this);
		// Image taps reach onClick with an id matching none of the buttons, which toggles the
		// bars.
		pagerAdapter.setItemClickListener(this);
		sendButton.setOnClickListener(this);
		updateBottomInfo();
	}

	/**
	 * 更新底部相关信息
	 */
	final void updateBottomInfo() {
		// Requires a non-empty list and currentIndex within it.
		PictureFolderItem curModel = pictureList.get(currentIndex);
		originalCheck.setText(MultiImageUtil.formatSize(selectedSize));
		selectCheck.setChecked(curModel.isSelected());
		int sendNum = MultiImageUtil.countChecked(pictureList);
		if (sendNum > 0) {
			sendButton.setVisibility(View.VISIBLE);
			// Example: three selected items give "发送(3/9)"; with none selected the button is
			// hidden but keeps its space.
			sendButton.setText(String.format("发送(%d/%d)", MultiImageUtil.countChecked(pictureList), MultiImageUtil.MAX_SELECT));
		} else {
			sendButton.setVisibility(View.INVISIBLE);
		}
	}

	private void initData() {
		Intent intent = getIntent();
		currentIndex = intent.getIntExtra("index", 0);
		// The whole list is replaced by the Intent's copy; the send label and the checks count
		// items from this list.
		pictureList = intent.getParcelableArrayListExtra("listData");
		selectedSize = intent.getLongExtra("imageSize", 0);
		/* 直接返回*/
		Intent dataIntent = new Intent();
		dataIntent.putParcelableArrayListExtra("changeData", (ArrayList<? extends Parcelable>) changedList);
		// The result is set at once so leaving with back still returns changeData with RESULT_OK
		// but without the "type" extra, unlike a send.
		setResult(RESULT_OK, dataIntent);
	}

	@Override
	protected void onRightButtonClick() {
		int checked = MultiImageUtil.countChecked(pictureList);
		// Sending with nothing selected only shows a toast and keeps the page open.
		if (checked == 0) {
			Toast.makeText(this, "请先选择图片再发送", Toast.LENGTH_SHORT).show();
		} else {
			Intent dataIntent = new Intent();
			dataIntent.putExtra("type", TYPE_SEND);
			dataIntent.putParcelableArrayListExtra("changeData", (ArrayList<? extends Parcelable>) changedList);
			setResult(RESULT_OK, dataIntent);
			finish();
		}
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	/** 动画放入时间 */
	private static final int ANIMATION_TIME = 200;
	private boolean barsVisible = true;

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		originalCheck.isChecked();
		// By the time onClick runs, the check box has already toggled, so this is its new state.
		boolean isSelected = selectCheck.isChecked();
		int id = v.getId();
		if (id == R.id.preview_select_check) {
			// 选中
			PictureFolderItem folderModel = pictureList.get(currentIndex);
			boolean oldSelected = folderModel.isSelected();
			folderModel.setSelected(isSelected);
			// Only a real change of the flag is recorded in changedList.
			if (oldSelected != folderModel.isSelected()) {
				changedList.add(folderModel);
			}
			// Example: a 300000 byte total with a 100000 byte file unchecked becomes 200000; a
			// missing file changes nothing since its size reads as 0.
			if (isSelected) {
				selectedSize += MultiImageUtil.getFileSize(folderModel.getFilePath());
			} else {
				selectedSize -= MultiImageUtil.getFileSize(folderModel.getFilePath());
			}
			updateBottomInfo();
		} else if (id == R.id.preview_select_original) {
			// 原图，不做处理
		} else if (id == R.id.pic_send) {
			// 发送
			onRightButtonClick();
		} else {
			// 图片上点击
			TranslateAnimation headerShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			headerShow.setDuration(ANIMATION_TIME);
			TranslateAnimation headerHidden = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			headerHidden.setDuration(ANIMATION_TIME);
			TranslateAnimation bottomShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			bottomShow.setDuration(ANIMATION_TIME);
			TranslateAnimation bottomHidden = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			bottomHidden.setDuration(ANIMATION_TIME);
			// barsVisible flips on every image tap; visibility is set right after starting the
			// slide, so the bars are hidden or shown at the end state.
			if (barsVisible) {
				barsVisible = false;
				headerLayout.startAnimation(headerHidden);
				bottomLayout.startAnimation(bottomHidden);
				headerLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			} else {
				barsVisible = true;
				headerLayout.startAnimation(headerShow);
				bottomLayout.startAnimation(bottomShow);
				headerLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * viewpager 页面切换监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
}
