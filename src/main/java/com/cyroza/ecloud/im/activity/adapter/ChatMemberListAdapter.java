/*
 * Shows the accounts of a multi-person chat as rows with a name and an avatar. getView binds each
 * row and calls loadAvatar, which takes the avatar from a soft-reference cache, from local storage
 * or from a default drawable, and queues a download on AvatarDownloadThread when the server
 * timestamp is newer or no local file exists. The worker downloads queued accounts one at a time,
 * saves their new local timestamps, and posts to RefreshHandler, whose notifyDataSetChanged
 * re-runs getView so the new files are picked up. releaseBitmaps recycles the cached bitmaps and
 * stops the worker; the next loadAvatar that needs a download starts a fresh thread.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ContactViewActivity;
import com.cyroza.ecloud.im.activity.adapter.holder.UserDetailHolder;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.AlbumDownLoad;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * 显示多人聊天中的用户头像列表<br/>
 * 多一个上下文环境，方便处理进入联系人详细页面的依赖关系
 */
public class ChatMemberListAdapter extends ArrayAdapter<Account> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Created on demand in loadAvatar and replaced once the previous thread has stopped, since a
	 * finished Thread cannot be started again.
	 */
	private AvatarDownloadThread downloadThread;
	/**
	 * Keyed by the id from getLevel; soft references let the collector reclaim bitmaps under
	 * memory pressure, so get() on an entry may return null.
	 */
	private HashMap<Integer, SoftReference<Bitmap>> bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();
	/**
	 * A Handler built with no Looper binds to the constructing thread, so the worker's message
	 * makes notifyDataSetChanged run on that thread rather than on the download thread.
	 */
	private RefreshHandler handler;

	public ChatMemberListAdapter(Context context, List<Account> members) {
		super(context, 0, members);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = new RefreshHandler(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Account member = getItem(position);
		UserDetailHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_chat_reply_item, null);
			holder = new UserDetailHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (UserDetailHolder) convertView.getTag();
		}
		// Hidden first because loadAvatar only ever makes the icon visible, and a recycled row may
		// still show it.
		holder.getLeaveIcon().setVisibility(View.GONE);
		bindMember(member, holder);
		loadAvatar(member, holder.getUserIcon(),holder.getLeaveIcon());
		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void bindMember(Account member, UserDetailHolder holder) {
		member.getScore().intValue();
		holder.getUserName().setText(member.getAvatar());
	}

	public void loadAvatar(Account member,ImageView avatar,ImageView leaveIcon) {
		int id = member.getLevel();

		int localTimeStap = OrganizationDao.getInstance().getLocalAlbumTime(id);
		int remoteTimeStap = OrganizationDao.getInstance().getServerAlbumTime(id);
		int flag = member.getScore();
		int state = ECloudApp.getInstance().getEnd(id);
		// No local timestamp and no local file path means nothing can be loaded, so the default
		// drawable for id and getAge is used directly.
		if (localTimeStap == 0
				&& "".equals(CtxStorageUtils.getLocalFilePath(id))) {
			int avatarId = ImageUtils.getAvatarDrawable(id,
					member.getAge());
			avatar.setImageResource(avatarId);
		} else {
			Bitmap bitmap = null;
			// A cache hit is shown at once; if the bitmap was reclaimed, get() gives null and the
			// code falls through to reading it from storage at 90 by 120.
			if (bitmapCache.containsKey(id)) {
				bitmap = bitmapCache.get(id).get();
				avatar.setImageBitmap(bitmap);
			}
			if (bitmap == null) {
				bitmap = CtxStorageUtils.loadBitmapById(id,
						90,
						120, 1);
				if (bitmap != null) {
					bitmapCache.put(id, new SoftReference<Bitmap>(bitmap));
				}
			}

			if (bitmap == null) {
				int avatarId = ImageUtils.getAvatarDrawable(id,
						member.getAge());
				avatar.setImageResource(avatarId);
			} else {
				// The cache keeps the plain bitmap, so dimming for states 0 and 3 and rounding
				// with radius 10 are redone on every bind.
				if (state == 0 || state == 3) {
					// 头像灰化
					bitmap = ImageUtils.dimBitmap(bitmap);
				}
				bitmap = ImageUtils.toRoundedBitmap(bitmap, 10);
				avatar.setImageBitmap(bitmap);
			}
		}

		// A download is queued only if the server timestamp is positive, external storage is
		// mounted, and the server is newer or no local file exists. Example: local 100, remote 150
		// queues; local 150, remote 150 with a file present does not.
		if (remoteTimeStap > 0
				&& CtxStorageUtils.isExternalStorageMounted()
				&& (remoteTimeStap > localTimeStap || "".equals(CtxStorageUtils
						.getLocalFilePath(id)))) {
			// The remote timestamp travels on the account as a string; after a successful download
			// the worker parses it back and saves it as the local time.
			member.setPhone(remoteTimeStap+"");
			if (downloadThread != null) {
				downloadThread.enqueue(member);
			}
			// If the current thread has finished, the member is also handed to a new thread and
			// that thread is started; the duplicate entry left in the finished thread's queue is
			// never processed.
			if (downloadThread == null || !downloadThread.isRunning()) {
				downloadThread = new AvatarDownloadThread();
				downloadThread.enqueue(member);
				downloadThread.start();
			}
		}
		// State 2 takes priority over the flag from getScore; when neither matches, the icon stays
		// hidden from getView.
		if (state == 2) {
			/*离职*/
			leaveIcon.setVisibility(View.VISIBLE);
			leaveIcon.setImageResource(R.drawable.state_leave);
		} else if(flag ==1 || flag == 2){
			leaveIcon.setVisibility(View.VISIBLE);
			leaveIcon.setImageResource(R.drawable.state_phone);
		}
	}
	
	
	public void releaseBitmaps() {
		for (SoftReference<Bitmap> reference : bitmapCache.values()) {
			Bitmap bitmap = reference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		// The cache is emptied after recycling, so later binds reload from storage instead of
		// reusing recycled bitmaps.
		System.gc();
		bitmapCache.clear();
		if (downloadThread!=null){
			downloadThread.shutdown();
		}
		downloadThread=null;
	}
	
	/**
	 * Drains the queue, exits when it is empty, then posts a single refresh if an avatar was saved.
	 */
	private class AvatarDownloadThread extends Thread {
		/**
		 * Volatile so isRunning, called from the UI thread, sees the worker clearing it.
		 */
		private volatile boolean running;
		private Vector<Account> pending;
		private AlbumDownLoad downLoad;
		/**
		 * Ids are never removed, so each id is downloaded at most once per thread, and a failed id
		 * is not retried until a new thread is created.
		 */
		private HashSet<Integer> queuedIds;
		private OrganizationDao store;

		public AvatarDownloadThread() {
			this.pending = new Vector<Account>();
			this.downLoad = new AlbumDownLoad(getContext());
			this.queuedIds = new HashSet<Integer>();
			this.store = OrganizationDao.getInstance();
			this.running = true;
		}

		@Override
		public void run() {
			Log.v("ChatMemberListAdapter", "下载用户头像");
			Account contact;
			running = true;
			boolean saved = false;
			// Ends when the queue is empty or shutdown clears running; a download already in
			// progress finishes before the flag is checked again.
			while (running) {
				synchronized (pending) {
					// Clearing running inside the same lock that enqueue uses means that a member
					// added afterwards sees isRunning false, so loadAvatar starts a new thread for
					// it.
					if (pending.isEmpty()) {
						running = false;
						break;
					}
					contact = pending.remove(0);
				}
				// Downloads the album for the current user id and the contact's getLevel id; only
				// a true result saves the timestamp and marks a refresh.
				if (downLoad.downloadAlbum(ECloudApp.getInstance().getDataManager().getCurrentUserId(),
						contact.getLevel(),
						1)) {
					store.saveLocalAlbumTime(contact.getLevel(),
							Integer.parseInt(contact.getPhone()));
					saved = true;
				}
			}
			// Without a saved avatar the rebind would only queue the failed ones again.
			if (saved) {
				ChatMemberListAdapter.this.handler.sendEmptyMessage(0);
			}
			Log.v("ChatMemberListAdapter", "结束下载用户头像");
		}

		public void enqueue(Account task) {
			synchronized (pending) {
				// Duplicate ids are dropped while the thread lives, so repeated binds of one row
				// do not queue repeated downloads.
				if (!queuedIds.contains(task.getLevel())) {
					queuedIds.add(task.getLevel());
					pending.add(task);
					pending.notify();
				}
			}
		}

		public boolean isRunning() {
			return running;
		}

		public void shutdown() {
			synchronized (pending) {
				running = false;
				pending.notify();
			}
		}
	}
	
	/**
	 * 对联系人单击事件进行处理
	 */
	@NBSInstrumented
	private class ContactClickListener implements View.OnClickListener {
		/**
		 * Opens ContactViewActivity for the member's getLevel id, tagged as coming from chat, but
		 * does nothing when getUserBrief finds no record. Each return path closes the NBS click
		 * trace.
		 */
		private Account member;

		public ContactClickListener(Account member) {
			this.member = member;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if(OrganizationDao.getInstance().getUserBrief(member.getLevel()) == null){
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			Intent intent = new Intent(context, ContactViewActivity.class);
			intent.putExtra("userid", Integer.valueOf(member.getLevel()));
			intent.putExtra("from_tag", "from_chat");
			context.startActivity(intent);
			NBSEventTraceEngine.onClickEventExit();
		}
	}
	
	/**
	 * Static, so it holds the adapter only through the explicit field and not through a hidden
	 * outer-class reference.
	 */
	static class RefreshHandler extends Handler {
		private ChatMemberListAdapter adapter;

		public RefreshHandler(ChatMemberListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	}

}
