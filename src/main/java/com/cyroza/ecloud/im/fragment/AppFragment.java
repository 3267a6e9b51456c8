/*
 * Shows the user's apps in a four-column grid under a banner pager and keeps the grid in step with
 * stored app data. Reloads go through mHandler as message 1, sent on first layout, on resume while
 * the list is empty, on LightAppDao change callbacks and, through ChangeObserver, on content
 * changes under AppModel.CONTENT_URI. The title bar's right button flips mMode between NormalMode,
 * where a tapped item is launched, and SelectMode, where the adapter is in edit mode and tapping
 * an unpinned item resets its sort and posts message 2 with its position.
 */
package com.cyroza.ecloud.im.fragment;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.component.CirclePageIndicator;
import com.cyroza.ecloud.im.activity.adapter.AppListAdapter;
import com.cyroza.ecloud.im.activity.adapter.ReaderPageAdapter;
import com.cyroza.ecloud.model.AppModel;
import com.cyroza.ecloud.model.DelimitedValues;
import com.cyroza.ecloud.store.AppDataStore;
import com.cyroza.ecloud.store.LightAppDao;
import com.cyroza.ecloud.utils.AppLauncher;

import java.util.ArrayList;

/**
 * 应用列表fragment
 */
public class AppFragment extends BaseFragment implements LightAppDao.ChangeListener {
	/**
	 * Item positions passed to the mode's onItemClick index straight into this list.
	 */
	ArrayList<AppModel> mApps = new ArrayList<AppModel>();
	AppListAdapter mAppAdapter;
	private View mRootView;
	private RecyclerView mAppList;
	private boolean mLoading = false;
	private String mLabel;
	private String mDescription;
	int mIndex = 0;
	boolean mFirstLoad = false;
	DelimitedValues mSource;
	static final int DEFAULT_INDEX = 0;
	/**
	 * Starts in NormalMode; onActionClick replaces it on every tap of the title-bar action.
	 */
	Mode mMode = new NormalMode();
	private ChangeObserver mObserver;

	private final Handler mHandler = new AppListHandler(this);
	Handler mUiHandler = new AppFragmentHandler(this);
	ViewPager mAdPager;
	CirclePageIndicator mAdIndicator;
	ArrayList<View> mBannerViews;
	ReaderPageAdapter mPagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.im_app, container, false);
		setupViews();
		initAppList();
		return mRootView;
	}

	private void setupViews() {
		initTitleBar(mRootView);
		setTitle(R.string.contact_lable);
		initTitleButtons();
		refreshTitleBar();
		setRightButtonText(context.getResources().getString(R.string.app_edit));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (app.disabled) {
		}
	}

	private void initAppList() {
		mAppList = (RecyclerView) mRootView.findViewById(R.id.app_container);
		mAdPager = (ViewPager) mRootView.findViewById(R.id.ad_pager);
		mAdIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.ad_indicator);
		mAppAdapter = new AppListAdapter(context, mApps);
		mAppAdapter.setListener(new AppFragmentAdapterCallback(this));
		mAppList.setVisibility(View.VISIBLE);
		// Four columns, so ten apps lay out as rows of 4, 4 and 2.
		mAppList.setLayoutManager(new GridLayoutManager(context, 4));
		mAppList.setAdapter(mAppAdapter);
		initAdBanner();
		// Message 1 equals ChangeObserver.MSG_RELOAD, so the first load takes the same path as a
		// content change.
		mHandler.sendEmptyMessage(1);
	}

	private void initAdBanner() {
		mBannerViews = new ArrayList<View>();
		mPagerAdapter = new ReaderPageAdapter(mBannerViews);
		mAdPager.setAdapter(mPagerAdapter);
		// The list request is registered through addRequest with a callback bound to this
		// fragment; mBannerViews starts empty here.
		addRequest(AppDataStore.getInstance().createListRequest(new AppFragmentBannerCallback(this)));
	}

	/**
	 * Appends two full-bleed drawables; the list is not cleared first, so each call adds two more
	 * views.
	 */
	final void addBannerViews() {
		ImageView firstBanner = new ImageView(context);
		firstBanner.setScaleType(ImageView.ScaleType.FIT_XY);
		firstBanner.setBackgroundResource(R.drawable.banner1);
		ImageView secondBanner = new ImageView(context);
		secondBanner.setScaleType(ImageView.ScaleType.FIT_XY);
		secondBanner.setBackgroundResource(R.drawable.banner2);
		mBannerViews.add(firstBanner);
		mBannerViews.add(secondBanner);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Pushes the host activity onto the front of the app-wide activity stack.
        ECloudApp.activityStack.addFirst(getActivity());
		mObserver = new ChangeObserver(mHandler);
		// With notifyForDescendants true, changes to any URI below AppModel.CONTENT_URI also
		// trigger a reload; onDestroy must undo this registration.
		context.getContentResolver().registerContentObserver(AppModel.CONTENT_URI, true, mObserver);
		LightAppDao.getInstance().setListener(this);
	}

	@Override
	protected void onActionClick() {
		super.onActionClick();
		// Trace: NormalMode.switchMode returns a new SelectMode, whose applySelection turns on
		// edit mode and shows the cancel label; the next tap returns a NormalMode and restores the
		// edit label.
		mMode = mMode.switchMode();
		mMode.applySelection();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when nothing is loaded, so returning to a filled grid does not query again.
		if (mApps != null && mApps.isEmpty()) {
			mHandler.sendEmptyMessage(1);
		}
		refreshTitleBar();
		// While mSource is null and the views exist, banner setup reruns, building a fresh view
		// list and pager adapter.
		if (mSource == null) {
			if (mAdPager != null) {
				initAdBanner();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the singleton's listener so it no longer calls onChanged on a destroyed fragment.
		LightAppDao.getInstance().setListener(null);
		context.getContentResolver().unregisterContentObserver(mObserver);
		mAdIndicator.stopAutoScroll();
	}

	@Override
	public void onChanged() {
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Passing the handler to super makes onChange run on that handler's thread.
	 */
	final class ChangeObserver extends ContentObserver {
		private Handler handler;
		static final int MSG_RELOAD = 1;
		static final int MSG_REMOVE = 2;
		static final int MSG_REQUEST = 3;

		public ChangeObserver(Handler handler) {
			super(handler);
			this.handler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			handler.sendEmptyMessage(MSG_RELOAD);
		}
	}


	abstract class Mode {
		abstract Mode switchMode();

		abstract void onItemClick(View v, int position);

		abstract void applySelection();
	}


	class NormalMode extends Mode {
		final AppFragment fragment = AppFragment.this;

		@Override
		Mode switchMode() {
			return new SelectMode();
		}

		@Override
		void applySelection() {
			mAppAdapter.setEditMode(false);
			setRightButtonText(context.getResources().getString(R.string.app_edit));
		}

		@Override
		void onItemClick(View v, int position) {
			// The download callback receives this mode object, whose fragment field points back to
			// the enclosing fragment.
			AppModel appModel = mApps.get((position));
			AppLauncher.launchApp(getActivity(), appModel, new AppFragmentDownloadCallback(this));
		}
	}

	private class SelectMode extends Mode {

		@Override
		Mode switchMode() {
			return new NormalMode();
		}

		@Override
		void applySelection() {
			mAppAdapter.setEditMode(true);
			setRightButtonText(context.getResources().getString(R.string.app_cancel));
		}

		@Override
		void onItemClick(View v, int position) {
			// Pinned positions are ignored in select mode.
			if (!mAppAdapter.isPinned(position)) {
				AppModel appModel = mApps.get(position);
				LightAppDao.getInstance().resetPageSortByAppId(appModel.getUserId(), appModel.getAppId());
				Message msg = new Message();
				msg.what = 2;
				// The position travels as a boxed Integer in obj, with what 2, the value
				// ChangeObserver names MSG_REMOVE.
				msg.obj = position;
				mHandler.sendMessage(msg);
			}
		}
	}
}
