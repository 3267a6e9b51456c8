/*
 * Binds Account items into chat member cells, where getStatus picks the cell: 1 and 2 draw add and
 * delete buttons, 3 an empty filler, 4 and 5 inflate separate down and up layouts, and every other
 * value draws a member with name, avatar and presence icon. Member avatars come from local storage
 * through a soft-reference cache keyed by the getLevel value, and recycleBitmaps frees that cache.
 * setEditMode only stores a flag that getView reads, so the change shows on the next bind.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.AlbumDownLoad;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class ChatMemberAdapter extends ArrayAdapter<Account> {
	/** LayoutInflater对象 */
	private LayoutInflater inflater;
	/** Context对象 */
	private Context context;

	/** 头像缓存 */
	private HashMap<Integer, SoftReference<Bitmap>> bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();

	/** 是否编辑模式 */
	private boolean editMode = false;

	public ChatMemberAdapter(Context context, List<Account> objects) {
		// Passes 0 as the layout resource because getView inflates its own layouts and never lets
		// ArrayAdapter build a view.
		super(context, 0, objects);
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public int getItemViewType(int position) {
		Account buddy = getItem(position);

		// Statuses 4 and 5 form their own view type, so the list never hands their down and up
		// layouts back as a recycled member cell, or the reverse.
		if (buddy.getStatus() == 4 || buddy.getStatus() == 5) {
			return 1;
		} else
			return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values returned by getItemViewType, 0 and 1, since the list keeps one
		// recycle pool per type.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		Account buddy = getItem(position);
		// Member cells reuse convertView and its MemberViewHolder tag, so each branch below must
		// set the properties it relies on rather than trust inflate defaults.
		if (getItemViewType(position) == 0) {
			MemberViewHolder memberHolder;
			if (convertView == null) {
				itemView = inflater.inflate(R.layout.im_chat_members_item,
						null);
				memberHolder = new MemberViewHolder(itemView);
				itemView.setTag(memberHolder);
			} else {
				itemView = convertView;
				memberHolder = (MemberViewHolder) itemView.getTag();
			}
			/* 好友状态设置在线/离线/登陆位置 */
			if (buddy.getStatus() == 1) {// 添加好友按钮
				memberHolder.leaveIconView.setVisibility(View.GONE);
				memberHolder.editIconView.setVisibility(View.GONE);
				memberHolder.iconView.setImageResource(
						R.drawable.im_member_add_button_selector);
				memberHolder.iconView.setVisibility(View.VISIBLE);
				memberHolder.nameView.setText("");
			} else if (buddy.getStatus() == 2) {// 删除好友按钮
				memberHolder.leaveIconView.setVisibility(View.GONE);
				memberHolder.editIconView.setVisibility(View.GONE);
				if (editMode) {
					memberHolder.iconView.setVisibility(View.GONE);
				} else {
					memberHolder.iconView.setVisibility(View.VISIBLE);
				}
				memberHolder.iconView.setImageResource(
						R.drawable.im_member_del_button_selector);
				memberHolder.nameView.setText("");
			} else if (buddy.getStatus() == 3) {// 整行为空把名片隐藏掉，没有交互event
				memberHolder.leaveIconView.setVisibility(View.GONE);
				memberHolder.editIconView.setVisibility(View.GONE);
				memberHolder.deleteIconView.setVisibility(View.GONE);
				memberHolder.iconView.setVisibility(View.GONE);
				memberHolder.nameView.setText("");
			} else {
				if (editMode) {
					memberHolder.editIconView.setVisibility(View.VISIBLE);
				} else {
					memberHolder.editIconView.setVisibility(View.GONE);
				}
				// A member cell may reuse a button or filler cell, so the avatar view is made
				// visible again before binding.
				memberHolder.iconView.setVisibility(View.VISIBLE);
				// 设置名称
				bindName(buddy, memberHolder);
				// 设置头像
				bindAvatar(buddy, memberHolder);
			}

			/* 聊天群组创建人高亮显示 */
			if (buddy.getAvatar() != null && buddy.getEmail() != null && buddy.getEmail().length() > 0) {
				if (ChatStore.getInstance().isChatCreator(buddy.getEmail(),
						buddy.getLevel())) {
					memberHolder.nameView.setTextColor(
							Color.parseColor("#FF8C00"));
				}
			}
		} else {
			// Type 1 cells ignore convertView and inflate a fresh view on every call; this branch
			// runs only for status 4 or 5, so itemView is always set.
			if (buddy.getStatus() == 4) { 
				itemView = inflater.inflate(
						R.layout.im_chat_members_item_down, null);
			} else if (buddy.getStatus() == 5) { // 向上按钮
				itemView = inflater
						.inflate(R.layout.im_chat_members_item_up, null);
			}
		}
		return itemView;
	}

	@SuppressLint("ResourceAsColor")
	private void bindName(Account buddy, MemberViewHolder memberHolder) {
		// Shows the getAvatar text as the name in gray, the color getView relies on before
		// deciding on the creator highlight.
		int account = buddy.getLevel();
		ECloudApp app = ECloudApp.getInstance();
		int userStatus = app.getEnd(account);
		memberHolder.nameView.setTextColor(
				context.getResources().getColor(R.color.search_gray));
		String buddy_nick = buddy.getAvatar();
		memberHolder.nameView.setText(buddy_nick);
	}

	/**
	 * 给用户设置头像和状态图标
	 * 
	 * @param buddy
	 *            联系人
	 * @param memberHolder
	 *            联系人对应的ViewHolder
	 */
	private void bindAvatar(Account buddy, MemberViewHolder memberHolder) {
		// With no local album time and no local file, the default drawable for this id and getAge
		// is shown and putTime records 0; otherwise the two album times choose a stale or a
		// current path.
		int account = buddy.getLevel();
		int localTime = OrganizationDao.getInstance().getLocalAlbumTime(account);
		int serverTime = OrganizationDao.getInstance().getServerAlbumTime(account);
		int status = buddy.getScore();
		int userStatus = ECloudApp.getInstance().getEnd(account);
		if (localTime == 0
				&& "".equals(CtxStorageUtils.getLocalFilePath(account))) {
			int defRes = ImageUtils.getAvatarDrawable(account, buddy.getAge());
			memberHolder.iconView.setImageResource(defRes);
			ECloudApp.getInstance().putTime(account, 0);
		} else {
			Bitmap bmp = null;
			// A newer server time, e.g. local 100 and server 120, marks the local copy stale: a
			// cached bitmap is used once and dropped, a disk load is not cached, and putTime
			// records 1.
			if (serverTime > localTime) {
				if (bitmapCache.containsKey(account)) {
					// A SoftReference cleared by the collector leaves bmp null, which sends the
					// bind on to the disk load below.
					bmp = bitmapCache.get(account).get();
					bitmapCache.remove(account);
					memberHolder.iconView.setImageBitmap(bmp);
				}
				if (bmp == null) {
					bmp = CtxStorageUtils.loadBitmapById(account, 90, 120, 1);
					if (bmp != null) {
						bmp = ImageUtils.toRoundedBitmap(bmp, 10.0f);
						memberHolder.iconView.setImageBitmap(bmp);
					}
				}
				if (bmp == null) { // 读本地头像失败使用默认头像
					int defRes = ImageUtils.getAvatarDrawable(account,
							buddy.getAge());
					memberHolder.iconView.setImageResource(defRes);
				}
				ECloudApp.getInstance().putTime(account, 1);

			} else {
				if (bitmapCache.containsKey(account)) {
					bmp = bitmapCache.get(account).get();
					memberHolder.iconView.setImageBitmap(bmp);
				}
				// On the current path a disk load is rounded and cached, so later binds of the
				// same id skip the read until the reference is cleared or recycleBitmaps runs.
				if (bmp == null) {
					bmp = CtxStorageUtils.loadBitmapById(account, 90, 120, 1);
					if (bmp != null) {
						bmp = ImageUtils.toRoundedBitmap(bmp, 10.0f);
						bitmapCache.put(account, new SoftReference<Bitmap>(bmp));
						memberHolder.iconView.setImageBitmap(bmp);
					}
				}
				if (bmp == null) {
					// 默认头像,没有相册显示
					int defRes = ImageUtils.getAvatarDrawable(account,
							buddy.getAge());
					memberHolder.iconView.setImageResource(defRes);
				}

			}
		}
		// getStatusFlag 0 or 3 shows offline and 2 shows away. Otherwise getScore 1 or 2 shows the
		// phone icon and 3 the PC icon. Any other combination hides leaveIcon.
		if(userStatus == 0 || userStatus == 3){//离线
			memberHolder.leaveIconView.setVisibility(View.VISIBLE);
			memberHolder.leaveIconView.setImageResource(R.drawable.state_offline);
		} else if(userStatus == 2){//离开
			memberHolder.leaveIconView.setVisibility(View.VISIBLE);
			memberHolder.leaveIconView.setImageResource(R.drawable.state_leave);
		} else if(status == 1 || status == 2) { //手机在线
			memberHolder.leaveIconView.setImageResource(R.drawable.state_phone);
			memberHolder.leaveIconView.setVisibility(View.VISIBLE);
		} else if(status == 3) { //电脑在线
			memberHolder.leaveIconView.setImageResource(R.drawable.state_pc);
			memberHolder.leaveIconView.setVisibility(View.VISIBLE);
		} else {
			memberHolder.leaveIconView.setVisibility(View.GONE);
		}
	}

	/**
	 * 释放ChatMemberAdapter中的所有资源
	 */
	public void recycleBitmaps() {

		/** 释放头像缓存 */
		for (SoftReference<Bitmap> reference : bitmapCache.values()) {
			// References already cleared yield null and are skipped; only live, unrecycled bitmaps
			// get recycled.
			Bitmap bmp_item = reference.get();
			if (null != bmp_item && !bmp_item.isRecycled()) {
				bmp_item.recycle();
			}
		}
		System.gc();
		// The map is cleared after recycling so no later bind pulls a recycled bitmap from it.
		bitmapCache.clear();
	}

	/**
	 * 聊天成员头像下载线程
	 * */
	private class ChatMemberAvatarThread extends Thread {
		// 下载队列
		private Vector<Account> queue;
		// 下载标记
		private boolean running;
		// 头像下载者
		private AlbumDownLoad downloader;
		// 正在下载的ID
		private HashSet<Integer> pendingIds;
		// 聊天数据存储
		private OrganizationDao store;
		public ChatMemberAvatarThread() {
			this.queue = new Vector<Account>();
			this.downloader = new AlbumDownLoad(getContext());
			this.pendingIds = new HashSet<Integer>();
			this.store = OrganizationDao.getInstance();
		}

		@Override
		public void run() {
			Log.v("ChatMemberListAdapter", "下载用户头像");
			running = true;
			while (running) {
				Account buddy = null;
				// The head is taken under the queue lock and the loop ends as soon as the queue is
				// empty.
				synchronized (queue) {
					if (queue.isEmpty()) {
						break;
					}
					buddy = queue.remove(0);
				}
				// The download runs outside the lock so enqueue is not blocked; on success
				// getPhone, parsed as an int, becomes the local album time.
				if (downloader.downloadAlbum(ECloudApp.getInstance()
						.getDataManager().getUserToken(), buddy.getLevel(), 1)) {
					// 相片下载到本地后更新时间戳
					store.saveLocalAlbumTime(buddy.getLevel(),
							Integer.parseInt(buddy.getPhone()));
				}
			}
			Log.v("ChatMemberListAdapter", "结束下载用户头像");
		}

		/**
		 * 把buddy添加到下载队列里
		 * 
		 * @param buddy
		 *            联系人对象
		 */
		public void enqueue(Account buddy) {
			synchronized (queue) {
				// pendingIds is never emptied, so an id is queued at most once per thread
				// instance.
				if (!pendingIds.contains(buddy.getLevel())) {
					pendingIds.add(buddy.getLevel());
					queue.add(buddy);
					queue.notify();
				}
			}
		}

		public boolean isRunning() {
			return running;
		}

		/** 停止下载 */
		public void stopDownloading() {
			synchronized (queue) {
				// The loop stops at its next check; a download already under way still completes.
				running = false;
				queue.notify();
			}
		}

	}

	/**
	 * 对话联系人刷新Handler
	 */
	static class ChatMemberRefreshHandler extends Handler {
		private ChatMemberAdapter owner;

		public ChatMemberRefreshHandler(ChatMemberAdapter owner) {
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on the Looper of the thread that created the handler, and any message refreshes
			// the adapter.
			owner.notifyDataSetChanged();
		}
	}

}
