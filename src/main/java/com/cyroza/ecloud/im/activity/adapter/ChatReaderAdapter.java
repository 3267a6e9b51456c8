/*
 * Lists accounts as rows with a name, avatar, time and presence icon, and opens
 * ContactViewActivity for a row's user when its avatar background is tapped. The time comes from
 * getGender read as epoch seconds and shortened by formatTime. bindAvatar serves avatars from a
 * soft-reference cache or local storage and, when the server album time is newer or the file is
 * missing, queues the account on a ReaderAvatarThread; after a successful download the thread
 * posts to ReaderRefreshHandler, whose notifyDataSetChanged rebinds the rows.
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
import com.cyroza.ecloud.model.ContactInfo;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.AlbumDownLoad;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class ChatReaderAdapter extends ArrayAdapter<Account> {

	private LayoutInflater inflater;

	private Context context;

	/** 头像刷新Handler */
	private ReaderRefreshHandler refreshHandler;
	/** 头像下载线程 */
	private ReaderAvatarThread avatarThread;
	/** 头像缓存 */
	private HashMap<Integer, SoftReference<Bitmap>> bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();

	/**
	 * formatTime splits the result by its dash and space positions, so this pattern and that
	 * parsing must change together.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");


	public ChatReaderAdapter(Context context, List<Account> objects) {
		super(context, 0, objects);
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The handler binds to the constructing thread's Looper, where the download thread's
		// refresh message later runs notifyDataSetChanged.
		this.refreshHandler = new ReaderRefreshHandler(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		Account account = getItem(position);
		UserDetailHolder holder;

		if (convertView == null) {
			itemView = inflater.inflate(R.layout.im_chat_reader_item,null);
			holder = new UserDetailHolder(itemView);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (UserDetailHolder) itemView.getTag();
		}
		// bindAvatar only ever shows the presence icon, so it is hidden first or a reused row
		// would keep the previous user's icon.
		holder.getLeaveIcon().setVisibility(View.GONE);
		bindName(account, holder);
		bindAvatar(account, holder.getUserIcon(), holder.getLeaveIcon());
		bindTime(account, holder);
		// A new listener per bind keeps a reused row pointing at the account it now shows.
		holder.getUserIconBg().setOnClickListener(new ReaderItemClickListener(account));

		return itemView;
	}

	/**
	 * 为阅读列表项设置时间
	 * 
	 * @param account
	 *            帐户对象
	 * @param holder
	 *            阅读列表项Holder
	 * 
	 */
	private void bindTime(Account account, UserDetailHolder holder) {
		if (account.getGender() > 0) {
			// The seconds are widened to long before multiplying, since 1,000,000,000 seconds
			// gives 1,000,000,000,000 milliseconds, far past the int limit of 2,147,483,647.
			String time = formatTime(timeFormat.format(new Date(
					(long) account.getGender() * (long) 1000)));
			holder.getUserSign().setText(time);
			holder.getUserSign().setVisibility(View.VISIBLE);
		} else {
			holder.getUserSign().setVisibility(View.GONE);
		}
	}

	/**
	 * Returns "" without a dash or space. The same day gives the today string plus HH:mm. The
	 * previous day gives the yesterday string plus HH:mm. Other days
	 * this year drop the year, giving MM-dd HH:mm. Other years are returned unchanged.
	 */
	private String formatTime(String s) {
		if (s.indexOf("-") == -1 || s.indexOf(" ") == -1) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		int yearIn = calendar.get(Calendar.YEAR);
		int monthIn = calendar.get(Calendar.MONTH) + 1;
		int dayIn = calendar.get(Calendar.DATE);
		Calendar ycal = Calendar.getInstance();
		// ycal is today minus one day, so the yesterday check also holds across month and year
		// boundaries, such as the 1st against the last day of the previous month.
		ycal.add(Calendar.DAY_OF_MONTH, -1);
		// Year is the text before the first dash, month between the first and last dash, day
		// between the last dash and the space, time everything after the space.
		int year = Integer.valueOf(s.substring(0, s.indexOf("-")));
		int month = Integer.valueOf(s.substring(s.indexOf("-") + 1,
				s.lastIndexOf("-")));
		int day = Integer.valueOf(s.substring(s.lastIndexOf("-") + 1,
				s.indexOf(" ")));
		String time = s.substring(s.indexOf(" ") + 1);
		if (yearIn == year && monthIn == month && dayIn == day) {
			s = ECloudApp.getInstance().getResources().getString(R.string.today)
					+ time;
		} else if (ycal.get(Calendar.YEAR) == year && ycal.get(Calendar.MONTH) + 1 == month && ycal.get(Calendar.DATE) == day) {
			s = ECloudApp.getInstance().getResources().getString(R.string.yesterday)
					+ time;
		} else if (yearIn == year) {
			s = s.substring(s.indexOf("-") + 1);
		}
		return s;
	}

	@SuppressLint("ResourceAsColor")
	private void bindName(Account buddy, UserDetailHolder memberHolder) {
		int status = buddy.getScore();
		String buddy_nick = buddy.getAvatar();
		memberHolder.getUserName().setText(buddy_nick);
	}

	public void bindAvatar(Account account, ImageView imgBtn,
			ImageView leaveIcon) {
		int accountId = account.getLevel();
		Bitmap bmp = null;
		int localTime = OrganizationDao.getInstance()
				.getLocalAlbumTime(accountId);
		int serverTime = OrganizationDao.getInstance().getServerAlbumTime(
				accountId);
		int status_jx = account.getScore();
		int userStatus = ECloudApp.getInstance().getEnd(accountId);
		if (localTime == 0
				&& "".equals(CtxStorageUtils.getLocalFilePath(accountId))) {
			int defRes = ImageUtils.getAvatarDrawable(accountId,
					account.getAge());
			imgBtn.setImageResource(defRes);
		} else {
			// The cache holds the bitmap as loaded, neither dimmed nor rounded, so dimming for a
			// getEnd of 0 or 3 and the rounding are redone on every bind.
			if (bitmapCache.containsKey(accountId)) {
				bmp = bitmapCache.get(accountId).get();
				imgBtn.setImageBitmap(bmp);
			}
			if (bmp == null) {
				bmp = CtxStorageUtils.loadBitmapById(accountId, 90, 120, 1);
				if (bmp != null) {
					bitmapCache.put(accountId, new SoftReference<Bitmap>(bmp));
				}
			}
			if (bmp == null) { // 读本地头像失败使用默认头像
				int defRes = ImageUtils.getAvatarDrawable(accountId,
						 account.getAge());
				imgBtn.setImageResource(defRes);
			} else {
				if (userStatus == 0 || userStatus == 3)// 不在线	
				{
					bmp = ImageUtils.dimBitmap(bmp);
				}
				bmp = ImageUtils.toRoundedBitmap(bmp, 10.0f);
				imgBtn.setImageBitmap(bmp);
			}
		}
		/*
		 * 服务器的时间大于用户的本地时间则重新更新下新的相片
		 */
		if (serverTime > 0 && CtxStorageUtils.isExternalStorageMounted()) {
			if (serverTime > localTime
					|| "".equals(CtxStorageUtils.getLocalFilePath(accountId))) {
				// 下载头像
				// setPhone carries serverTime, so the thread can store it as the local album time
				// once the download succeeds.
				account.setPhone(serverTime + "");
				if (avatarThread != null) {
					avatarThread.enqueue(account);
				}
				// running is true from the constructor until run finds the queue empty, so a
				// started thread is not replaced, while a drained one gives way to a new thread
				// with a fresh queue.
				if (avatarThread == null || !avatarThread.isRunning()) {
					avatarThread = new ReaderAvatarThread();
					avatarThread.enqueue(account);
					avatarThread.start();
				}
			}
		}
		

			// Away sets state_leave, and a getScore of 1 or 2 sets state_phone.
			if (userStatus==2) { // 离开
				leaveIcon.setVisibility(View.VISIBLE);
				leaveIcon.setImageResource(R.drawable.state_leave);
			} else if (status_jx ==1 ||status_jx ==2) { // 手机在线
				leaveIcon.setVisibility(View.VISIBLE);
				leaveIcon.setImageResource(R.drawable.state_phone);
			}

	}

	/**
	 * 释放所有缓存资源
	 */
	public void releaseResources() {
		for (SoftReference<Bitmap> reference : bitmapCache.values()) {
			Bitmap bmp_item = reference.get();
			if (null != bmp_item && !bmp_item.isRecycled()) {
				bmp_item.recycle();
			}
		}
		System.gc();
		bitmapCache.clear();
		if (avatarThread != null) {
			avatarThread.stopDownloading();
		}
		avatarThread = null;
	}

	@NBSInstrumented
	private class ReaderItemClickListener implements View.OnClickListener {

		private Account item;

		public ReaderItemClickListener(Account item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v,ReaderItemClickListener.this);

			// Only a non-null brief opens the profile; otherwise the tap does nothing.
			ContactInfo buddy = OrganizationDao.getInstance().getUserBrief(item.getLevel());
			if (buddy == null) {
			} else {
				Intent i = new Intent(ChatReaderAdapter.this.context,ContactViewActivity.class);
				// The getLevel value travels as the Integer extra userid, with from_tag set to
				// from_chat.
				i.putExtra("userid", Integer.valueOf(item.getLevel()));
				i.putExtra("from_tag", "from_chat");
				ChatReaderAdapter.this.context.startActivity(i);
			}
		    NBSEventTraceEngine.onClickEventExit();
		}

	}

	private class ReaderAvatarThread extends Thread {
		// 下载队列
		private Vector<Account> queue;
		// 下载标记
		private volatile boolean running;
		// 头像下载者
		private AlbumDownLoad downloader;
		// 正在下载的ID
		private HashSet<Integer> pendingIds;
		// 聊天数据存储
		private OrganizationDao store;

		public ReaderAvatarThread() {
			this.queue = new Vector<Account>();
			this.downloader = new AlbumDownLoad(getContext());
			this.pendingIds = new HashSet<Integer>();
			this.store = OrganizationDao.getInstance();
			this.running = true;
		}

		@Override
		public void run() {
			Log.v("ChatMemberListAdapter", "下载用户头像");
			running = true;
			boolean saved = false;
			while (running) {
				Account buddy = null;
				synchronized (queue) {
					if (queue.isEmpty()) {
						// Clearing running as the queue empties makes isRunning false, telling
						// bindAvatar to start a new thread for later downloads.
						running = false;
						break;
					}
					buddy = queue.remove(0);
				}
				// On success getPhone, which bindAvatar set to the server album time, is parsed
				// and saved as the local album time.
				if (downloader.downloadAlbum(ECloudApp.getInstance()
						.getDataManager().getUserToken(), buddy.getLevel(), 1)) {
					// 相片下载到本地后更新时间戳
					store.saveLocalAlbumTime(buddy.getLevel(),
							Integer.parseInt(buddy.getPhone()));
					saved = true;
				}
			}
			// One refresh message after the queue drains makes the list rebind and pick up the
			// downloaded files through the new local times; without a saved avatar the rebind
			// would only queue the failed ones again.
			if (saved) {
				refreshHandler.sendEmptyMessage(0);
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
				// pendingIds is never emptied, so within one thread an id is queued at most once.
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
				// The loop stops at its next check; a download under way completes, and the
				// refresh still posts if any download succeeded.
				running = false;
				queue.notify();
			}
		}
	}

	/**
	 * 对话成员列表头像刷新Handler
	 */
	static class ReaderRefreshHandler extends Handler {
		private ChatReaderAdapter owner;

		public ReaderRefreshHandler(ChatReaderAdapter owner) {
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any message triggers a full notifyDataSetChanged on the handler's thread.
			owner.notifyDataSetChanged();
		}
	}
}
