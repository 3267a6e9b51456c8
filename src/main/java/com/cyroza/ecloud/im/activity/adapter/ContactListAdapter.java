/*
 * Lists ChatTarget items using three row kinds: types 3, 5 and 2 become user rows, type 1 becomes
 * a department row, and any other type becomes an empty placeholder. Type 3 users get a signature,
 * an avatar from a soft-reference cache, storage or a default, and a status icon, while types 5
 * and 2 get fixed group icons. A click on a type 3 avatar background goes to the shared
 * ContactOpenListener, which receives the getTitle string as the view tag. releaseBitmaps recycles
 * the cached avatars and empties the cache.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ChatTarget;
import com.cyroza.ecloud.im.activity.adapter.holder.DepartmentHolder;
import com.cyroza.ecloud.im.activity.adapter.holder.UserHolder;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class ContactListAdapter extends ArrayAdapter<ChatTarget> {
	private LayoutInflater inflater;
	/**
	 * One listener shared by all rows; it learns the contact from the view tag set in getView.
	 */
	private final View.OnClickListener clickListener = new ContactOpenListener(this);
	private OrganizationDao contactStore;
	private HashMap<Integer, SoftReference<Bitmap>> bitmapCache;

	public ContactListAdapter(Context context, ArrayList<ChatTarget> members) {
		super(context, 0, members);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contactStore = OrganizationDao.getInstance();
		bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();
	}

	@Override
	public int getItemViewType(int position) {
		// ListView recycles views per type, so each result must stay in 0 to getViewTypeCount() -
		// 1. Example: a type 4 item maps to 0 and gets a placeholder.
		ChatTarget member = getItem(position);

		if (member.getType() == 3 || member.getType() == 5
				|| member.getType() == 2) {
			return 1;
		} else if (member.getType() == 1) {
			return 2;
		} else {
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserHolder userHolder = null;
		DepartmentHolder deptHolder = null;
		int type = getItemViewType(position);

		// Type 0 rows have no layout, so an empty view is returned.
		if (type == 0) {
			// A recycled type 0 view is always a bare View, because the list only passes back
			// views of the same type.
			if (convertView == null) {
				convertView = new View(getContext());
			}
			return convertView;
		}

		if (convertView == null) {
			if (type == 1) {// 用户
				convertView = inflater.inflate(R.layout.im_contact_item, null);
				userHolder = new UserHolder(convertView);
				convertView.setTag(userHolder);
			} else if (type == 2) {// 部门
				convertView = inflater.inflate(R.layout.im_contact_group, null);
				deptHolder = new DepartmentHolder(convertView);
				convertView.setTag(deptHolder);
			}
		} else {
			// Recycling by type guarantees the tag holds the holder class that matches this type.
			if (type == 1) {
				userHolder = (UserHolder) convertView.getTag();
			} else if (type == 2) {
				deptHolder = (DepartmentHolder) convertView.getTag();
			}
		}

		ChatTarget item = getItem(position);
		if (type == 1) {
			userHolder.getUserNameTv().setText(item.getChatId());
			if (item.getType() == 3) {
				String id = item.getSignature();
				if (!TextUtils.isEmpty(id)) {
					userHolder.getUserSignTv().setText(id);
					userHolder.getUserSignTv().setVisibility(View.VISIBLE);
				} else {
					userHolder.getUserSignTv().setVisibility(View.GONE);
				}
				// getTitle must be a decimal id string; Integer.valueOf throws
				// NumberFormatException otherwise.
				int uid = Integer.valueOf(item.getTitle());
				bindAvatar(uid, item.getGender(), userHolder);
				userHolder.getUserIconBg().setVisibility(View.VISIBLE);
			    // The tag carries the getTitle id string so the shared listener knows which
			    // contact was tapped.
			    userHolder.getUserIconBg().setTag(item.getTitle());
				userHolder.getUserIconBg().setOnClickListener(clickListener);
				convertView
						.setBackgroundResource(R.drawable.im_list_item_selector_level_2);
			} else if (item.getType() == 5) {
				// Group rows hide the signature, the icon background and the leave icon because a
				// recycled type 3 row may have shown them.
				userHolder.getUserIcon().setImageResource(R.drawable.group_default);
				userHolder.getUserSignTv().setVisibility(View.GONE);
				userHolder.getUserIconBg().setVisibility(View.GONE);	
				userHolder.getLeaveIcon().setVisibility(View.GONE);
				convertView
						.setBackgroundResource(R.drawable.im_list_item_selector_level_2);
			} else if (item.getType() == 2) {
				userHolder.getUserIcon().setImageResource(R.drawable.group_fixed);
				userHolder.getUserSignTv().setVisibility(View.GONE);
				userHolder.getUserIconBg().setVisibility(View.GONE);
				userHolder.getLeaveIcon().setVisibility(View.GONE);
				convertView
						.setBackgroundResource(R.drawable.im_list_item_selector_level_2);
			}

		} else if (type == 2) {
			deptHolder.getDeptNameTv().setText(item.getChatId());
			if (item.isSubject()) {
				deptHolder.getDeptIcon().setImageResource(R.drawable.expand);
			} else {
				deptHolder.getDeptIcon().setImageResource(R.drawable.normal);
			}
			convertView
					.setBackgroundResource(R.drawable.im_list_item_selector_level_1);
		}

		return convertView;
	}

	private void bindAvatar(int uid, int age, UserHolder holder) {
		int flag = ECloudApp.getInstance().getStart(uid);
		int state = ECloudApp.getInstance().getEnd(uid);
		// A bitmap is tried when a local timestamp exists or a local file path is non-empty;
		// otherwise the default avatar for uid and age is used.
		if (contactStore.getLocalAlbumTime(uid) != 0
				|| !"".equals(CtxStorageUtils.getLocalFilePath(uid))) {
			Bitmap bm = null;
			// A cache hit is shown at once; a reclaimed entry gives null and the bitmap is read
			// again from storage at 90 by 120 and cached.
			if (bitmapCache.containsKey(uid)) {
				bm = bitmapCache.get(uid).get();
				holder.getUserIcon().setImageBitmap(bm);
			}
			if (bm == null) {
				bm = CtxStorageUtils.loadBitmapById(uid,
						90,
						120, 1);
				if (bm != null) {
					bitmapCache.put(uid, new SoftReference<Bitmap>(bm));
				}
			}

			if (bm == null) {
				int iconRes = ImageUtils.getAvatarDrawable(uid, age);
				holder.getUserIcon().setImageResource(iconRes);
			} else {
				// Dimming for states 0 and 3 and rounding with radius 10 are applied to a copy on
				// each bind; the cache keeps the plain bitmap.
				if (state == 0 || state == 3) {
					// 头像灰化
					bm = ImageUtils.dimBitmap(bm);
				}
				bm = ImageUtils.toRoundedBitmap(bm, 10);
				holder.getUserIcon().setImageBitmap(bm);
			}
		} else {
			int iconRes = ImageUtils.getAvatarDrawable(uid, age);

			holder.getUserIcon().setImageResource(iconRes);
		}
		
		// State 2 takes priority over flag 1 or 2; otherwise the icon is hidden so recycled rows
		// do not keep an old status.
		if (state == 2) {
			/*departure*/
			holder.getLeaveIcon().setVisibility(View.VISIBLE);
			holder.getLeaveIcon().setImageResource(R.drawable.state_leave);
		} else if(flag ==1 || flag == 2){
			holder.getLeaveIcon().setVisibility(View.VISIBLE);
			holder.getLeaveIcon().setImageResource(R.drawable.state_phone);
		}else{
			holder.getLeaveIcon().setVisibility(View.GONE);
		}
	}

	public void releaseBitmaps() {
		for (SoftReference<Bitmap> reference : bitmapCache.values()) {
			Bitmap bitmap = reference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		System.gc();
		// Clearing after recycling forces the next bind to reload from storage instead of reusing
		// recycled bitmaps.
		bitmapCache.clear();
	}
}
