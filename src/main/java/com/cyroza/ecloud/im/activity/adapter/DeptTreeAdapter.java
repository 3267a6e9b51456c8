/*
 * Renders a flat list of ContactTreeNode items as an organisation tree, with separate layouts for
 * department, user and label rows chosen from the node's type. Department rows show an expanded or
 * normal icon and are indented by level. User rows pull data from OrganizationDao, ECloudApp and
 * CtxStorageUtils to draw the avatar, an optional department line and a status icon. When the
 * local avatar is missing or older than the server's, the row calls putTime on the app with value
 * 1 for that user id. Tapping the avatar opens ContactViewActivity for the user id stored in the
 * view's tag.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ContactViewActivity;
import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.cyroza.ecloud.im.activity.adapter.holder.DeptItemHolder;
import com.cyroza.ecloud.im.activity.adapter.holder.DeptTipHolder;
import com.cyroza.ecloud.im.activity.adapter.holder.UserDetailHolder;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class DeptTreeAdapter extends ArrayAdapter<ContactTreeNode> {
	private LayoutInflater inflater;
	private ECloudApp app;

	public DeptTreeAdapter(Context context, List<ContactTreeNode> nodes) {
		super(context, 0, nodes);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		app = ECloudApp.getInstance();
	}

	/**
	 * Maps node type to view type: type 0 gives 1 (department), type 1 gives 2 (user), type -1
	 * gives -1 (label), and anything else gives 0. For example, a node of type 1 yields 2 and uses
	 * the im_dept_unode layout.
	 */
	@Override
	public int getItemViewType(int position) {
		ContactTreeNode dept = this.getItem(position);
		return dept.getType() == 0 ? 1 : (dept.getType() == 1) ? 2 : dept
				.getType() == -1 ? -1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeptItemHolder itemholder = null;
		UserDetailHolder userholder = null;
		DeptTipHolder tipHolder = null;
		int viewType = this.getItemViewType(position);
		// ListView hands back recycled views only for the same view type, so the tag cast in the
		// else branch matches the holder created here.
		if (convertView == null) {
			switch (viewType) {
			case 1:
				convertView = inflater.inflate(R.layout.im_dept_dnode, null);
				itemholder = new DeptItemHolder(convertView);
				convertView.setTag(itemholder);
				break;

			case 2:
				convertView = inflater.inflate(R.layout.im_dept_unode, null);
				userholder = new UserDetailHolder(convertView);
				convertView.setTag(userholder);
				break;
			case -1:
				convertView = inflater.inflate(R.layout.im_dept_labelnode,
						null);
				tipHolder = new DeptTipHolder(convertView);

				convertView.setTag(tipHolder);
				break;
			}
		} else {
			switch (viewType) {
			case 1:
				itemholder = (DeptItemHolder) convertView.getTag();
				break;
			case 2:
				userholder = (UserDetailHolder) convertView.getTag();
				break;
			case -1:
				tipHolder = (DeptTipHolder) convertView.getTag();
				break;
			}
		}
		ContactTreeNode node = this.getItem(position);

		if (viewType == 1) {
			// A checked node is shown as expanded.
			if (node.isChecked()) {
				itemholder.getDeptIcon().setImageResource(R.drawable.expand);
			} else {
				itemholder.getDeptIcon().setImageResource(R.drawable.normal);
				convertView.setBackgroundResource(R.drawable.im_list_item_selector_level_1);
			}
			itemholder.getDeptName().setText(node.getName());
			// The indent is 20 px of left icon padding per level, so level 2 gives 40 px. The
			// other padding sides keep their current values.
			itemholder.getDeptIcon().setPadding(node.getLevel() * 20,
					itemholder.getDeptIcon().getPaddingTop(),
					itemholder.getDeptIcon().getPaddingRight(),
					itemholder.getDeptIcon().getPaddingBottom());
			// Levels 0 and 1 get their own backgrounds. Deeper levels keep the level-1 background
			// set above when collapsed, or otherwise whatever the recycled view already had.
			if (node.getLevel() == 0) {
				convertView.setBackgroundResource(R.drawable.im_list_item_selector_level_1);
			} else if(node.getLevel() == 1){
				convertView.setBackgroundResource(R.drawable.im_list_item_selector_level_2);
			}
		} else if (viewType == 2) {

			// The profile is read only when the node is selected, to supply the text of the
			// department line.
			DeviceProfile profile = OrganizationDao.getInstance().getUserBasic(
					node.getId());

			userholder.getUserName().setText(node.getName());
			userholder.getUserSign().setVisibility(View.GONE);
			if (node.isSelected()) {
				userholder.getDeptName().setVisibility(View.VISIBLE);
				userholder.getDeptName().setText(profile.getUserAgent());
			} else {
				userholder.getDeptName().setVisibility(View.GONE);
			}

			// show status
			int phoneStatus = ECloudApp.getInstance().getStart(
					node.getId());
			int pcStatus = ECloudApp.getInstance().getEnd(node.getId());
			
			// The default drawable is set first and stays in place unless a local bitmap loads
			// below.
			int imageId = ImageUtils
					.getAvatarDrawable(node.getId(),
							node.getPosition());
			userholder.getUserIcon().setImageResource(imageId); // 若没有头像则取默认图片
			int localTime = OrganizationDao.getInstance()
					.getLocalAlbumTime(node.getId());
			int serverTime = OrganizationDao.getInstance()
					.getServerAlbumTime(node.getId());
			// A local avatar is assumed when the local album time is positive or the stored file
			// path is non-empty. It is loaded at 120x120 and its corners are rounded with radius
			// 10.
			if (localTime > 0
					|| !"".equals(CtxStorageUtils.getLocalFilePath(node.getId()))) {
				Bitmap mBitmap = CtxStorageUtils.loadBitmapById(node.getId(),
						120, 120, 1);

				if (mBitmap != null) {
					Bitmap bitmap = ImageUtils.toRoundedBitmap(mBitmap,
							10.0f);
					userholder.getUserIcon()
					.setImageBitmap(bitmap);
				}

				// A server time newer than the local one marks the user through putTime. For
				// example, local 5 and server 8 leads to putTime(id, 1).
				if (serverTime > localTime) {
					ECloudApp.getInstance().putTime(node.getId(), 1);
				}
			} else {
				// With no local avatar at all, the user is marked the same way.
				app.putTime(node.getId(), 1);
			}

			// pcStatus is checked first: 0 or 3 shows offline and 2 shows leave. Only otherwise
			// does phoneStatus apply: 1 or 2 shows the phone icon, 3 shows the PC icon, and any
			// other value hides the icon. For example, pcStatus 1 with phoneStatus 3 gives
			// state_pc.
			if (pcStatus == 0 || pcStatus == 3){
				userholder.getLeaveIcon().setVisibility(View.VISIBLE);
				userholder.getLeaveIcon().setImageResource(
						R.drawable.state_offline);
			} else if (pcStatus == 2){
				userholder.getLeaveIcon().setVisibility(View.VISIBLE);
				userholder.getLeaveIcon().setImageResource(
						R.drawable.state_leave);
			}else if (phoneStatus == 1
					|| phoneStatus == 2){
				userholder.getLeaveIcon().setVisibility(View.VISIBLE);
				userholder.getLeaveIcon().setImageResource(
						R.drawable.state_phone);
			} else if (phoneStatus == 3){
				userholder.getLeaveIcon().setVisibility(View.VISIBLE);
				userholder.getLeaveIcon().setImageResource(R.drawable.state_pc);
			} else {
				userholder.getLeaveIcon().setVisibility(View.GONE);
			}

			// 点头像出个人界面
			userholder.getUserIconBg().setTag(node.getId());
			// The listener reads the user id back from the tag set above, and node.getCount()
			// becomes the hideType extra.
			userholder.getUserIconBg().setOnClickListener(
					new ContactClickListener(node.getCount()));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					userholder.getPaddingDiv().getLayoutParams());
			convertView
					.setBackgroundResource(R.drawable.im_list_item_selector_level_3);
		} else if (viewType == -1) {
			tipHolder.getDeptTip().setText(node.getName());
		}

		return convertView;
	}
	
	@NBSInstrumented
	private class ContactClickListener implements View.OnClickListener {
		private int hideType;

		public ContactClickListener(int flag) {
			hideType = flag;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// The tag is parsed back into an int user id.
			int userid = Integer.valueOf(v.getTag().toString());
			// With no brief record for the user, the click does nothing but still calls
			// onClickEventExit, so every enter call is paired with an exit.
			if(OrganizationDao.getInstance().getUserBrief(userid)==null){
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			
			Intent it = new Intent(getContext(), ContactViewActivity.class);
			it.putExtra("userid", userid);
			it.putExtra("hideType", hideType);
			getContext().startActivity(it);
			NBSEventTraceEngine.onClickEventExit();
		}
	}
	
	
}
