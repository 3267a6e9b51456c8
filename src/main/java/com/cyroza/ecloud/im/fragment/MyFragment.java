/*
 * Builds the "me" page: a user header with icon, name and signature above a grid of menu entries,
 * or just the bare layout when app.disabled is set. Once the activity exists, a
 * ContactHeaderManager is created with this fragment as its GalleryView, pointed at userId, asked
 * to fill mMenuItems, and the connect receiver is registered. The GalleryView methods, whatever
 * their names, write the header fields and refresh the menu grid. Grid taps are routed by each
 * entry's title string to an activity.
 */
package com.cyroza.ecloud.im.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.GalleryView;
import com.cyroza.ecloud.controller.ContactHeaderManager;
import com.cyroza.ecloud.ec.activity.PlatformChatActivity;
import com.cyroza.ecloud.ec.activity.ServiceCodeActivity;
import com.cyroza.ecloud.ec.message.AppAccount;
import com.cyroza.ecloud.im.activity.BroadcastListActivity;
import com.cyroza.ecloud.im.activity.ContactActivity;
import com.cyroza.ecloud.im.activity.FileHelperActivity;
import com.cyroza.ecloud.im.activity.FlyActivity;
import com.cyroza.ecloud.im.activity.adapter.MenuAdapter;
import com.cyroza.ecloud.model.RecordInfo;
import com.cyroza.ecloud.store.PlatformDao;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 我fragment页面
 */
@NBSInstrumented
public class MyFragment extends BaseFragment
		implements AdapterView.OnItemClickListener, GalleryView {
	ImageView mUserIcon;
	private static final int REQUEST_CODE = 0;
	MenuAdapter mMenuAdapter;
	ContactHeaderManager mController;
	ArrayList<RecordInfo> mMenuItems = new ArrayList<RecordInfo>();
	private View mRootView;
	private GridView mMenuGrid;
	private TextView mUserName;
	private TextView mSignText;
	private RelativeLayout mUserView;
	/**
	 * Registered only in onActivityCreated when the config is enabled, for the
	 * "com.cyroza.ecloud.im.connect" action.
	 */
	private BroadcastReceiver mConnectReceiver = new UseImageClickListener(this);
	private boolean mReceiverRegistered;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Declares that this fragment contributes options menu items.
		setHasOptionsMenu(true);
		// Stores a receiver bound to this fragment in the inherited databaseReceiver field.
		databaseReceiver = new DatabaseCopyReceiver(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.im_my_main, container, false);
		// When disabled, no views are bound, which is why onActivityCreated also skips all its
		// work in that case.
		if (app.disabled) {
			return mRootView;
		}
		initTitleBar();
		initUserView();
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!app.disabled) {
			// The manager gets this fragment as the GalleryView it writes header data to.
			mController = new ContactHeaderManager(context, this);
			mController.setContact(userId);
			// Must run after the controller exists, because it asks the controller to fill
			// mMenuItems.
			initMenu();
			IntentFilter filter = new IntentFilter("com.cyroza.ecloud.im.connect");
			getActivity().registerReceiver(mConnectReceiver, filter);
			// The flag lets onDestroy unregister only after a real registration, since
			// unregistering an unknown receiver throws IllegalArgumentException.
			mReceiverRegistered = true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_CODE refreshes the header from userId; other results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode != REQUEST_CODE) {
				return;
			}
			mController.setContact(userId);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mController stays null when disabled, because it is only built in onActivityCreated.
		if (mController != null) {
			mController.release();
		}
		if (mReceiverRegistered) {
			getActivity().unregisterReceiver(mConnectReceiver);
			mReceiverRegistered = false;
		}
	}

	final void initTitleBar() {
		initTitleBar(mRootView);
		setTitle(R.string.contact_lable);
		initTitleButtons();
		refreshTitleBar();
	}

	private void initMenu() {
		// The list is filled before the adapter is built, so the first layout already shows the
		// entries.
		mController.fillHeaderItems(mMenuItems);
		mMenuGrid = (GridView) mRootView.findViewById(R.id.menu_grid_view);
		mMenuAdapter = new MenuAdapter(context, mMenuItems);
		mMenuGrid.setAdapter(mMenuAdapter);
		mMenuGrid.setOnItemClickListener(this);
	}

	final void initUserView() {
		mUserView = (RelativeLayout) mRootView.findViewById(R.id.user_view);
		mUserIcon = (ImageView) mRootView.findViewById(R.id.user_icon);
		mSignText = (TextView) mRootView.findViewById(R.id.header_text_sign);
		mUserName = (TextView) mRootView.findViewById(R.id.user_name_tv);
		mUserView.setOnClickListener(new UserInfoClickListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The trace hooks bracket the handler; the exit call runs after every branch, including
		// titles that match nothing.
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		RecordInfo info = mMenuItems.get(position);
		// A title with no matching branch does nothing.
		if (info.getTitle().equals("contact")) {
			startActivity(new Intent(context.getApplicationContext(), ContactActivity.class));
		} else if (info.getTitle().equals("nhrd")) {
			// Looks up the platform account by this fixed id; if none is stored, the intent
			// carries the same id with the entry's key as subject.
			AppAccount appAccount = PlatformDao.getInstance().getPlatform(Integer.parseInt("1467102720"));
			Intent addIntent = new Intent(context.getApplicationContext(), PlatformChatActivity.class);
			if (appAccount == null) {
				addIntent.putExtra("pid", Integer.parseInt("1467102720"));
				addIntent.putExtra("subject", info.getKey());
			} else {
				// A stored account supplies gid, title, description, and its subtitle as
				// imagePath.
				addIntent.putExtra("pid", appAccount.getGid());
				addIntent.putExtra("subject", appAccount.getTitle());
				addIntent.putExtra("desc", appAccount.getDescription());
				addIntent.putExtra("imagePath", appAccount.getSubtitle());
			}
			startActivity(addIntent);
		} else if (info.getTitle().equals("schedule")) {
			// schedule entry opens nothing
		} else if (info.getTitle().equals("file")) {
			startActivity(new Intent(context.getApplicationContext(), FileHelperActivity.class));
		} else if (info.getTitle().equals("ec")) {
			// These start from the host activity, while contact and file use the application
			// context.
			startActivity(new Intent(getActivity(), ServiceCodeActivity.class));
		} else if (info.getTitle().equals("yhwy")) {
			startActivity(new Intent(getActivity(), BroadcastListActivity.class));
		} else if (info.getTitle().equals("mmtf")) {
			startActivity(new Intent(getActivity(), FlyActivity.class));
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public Object getData() {
		// The context itself is the data object handed out.
		return context;
	}

	@Override
	public void addImage(String path) {
		// Sets the user name text from the argument.
		mUserName.setText(path);
	}

	@Override
	public void setCover(Bitmap bitmap) {
		FragmentActivity activity = getActivity();
		// If the fragment is detached the bitmap is dropped; otherwise SetBitmapTask applies it on
		// the UI thread.
		if (activity != null) {
			activity.runOnUiThread(new SetBitmapTask(this, bitmap));
		}
	}

	@Override
	public void selectImage(int index) {
		// The index is used as a drawable resource id for the user icon.
		mUserIcon.setImageResource(index);
	}

	@Override
	public void removeImage(String sign) {
		// A null or empty sign hides the signature line; any other text shows it.
		if (!TextUtils.isEmpty(sign)) {
			mSignText.setVisibility(View.VISIBLE);
			mSignText.setText(sign);
		} else {
			mSignText.setVisibility(View.GONE);
		}
	}

	@Override
	public void clearImages() {
		// Only redraws the grid and leaves mMenuItems unchanged; it needs initMenu to have built
		// the adapter.
		mMenuAdapter.notifyDataSetChanged();
	}

	@Override
	public ArrayList<RecordInfo> getImages() {
		// Returns the live list, so the caller's edits become the menu's contents.
		return mMenuItems;
	}
}
