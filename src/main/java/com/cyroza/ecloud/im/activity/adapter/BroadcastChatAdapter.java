/*
 * Binds sent broadcasts (SortableItem) to ListView rows and drives their attachments and voice
 * playback. getView picks a layout from the item's type code and fills in the date, receiver
 * counts, send state and unread reply badge. For a level-1 image, voice or vcard item, it either
 * starts an UploadTask when there is no subtitle yet or asks the BroadcastItemListener to
 * download. Upload failures reach the visible row through SendStatusHandler, and the fail icon
 * leads to showResendDialog, whose confirm button calls onResend. Voice rows share the
 * BroadcastVoicePlayer singleton, with playingMessage and voiceAnimation tracking the animated
 * row.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.adapter.holder.ImageContentHolder;
import com.cyroza.ecloud.im.activity.adapter.holder.ReceiverChatHolder;
import com.cyroza.ecloud.im.activity.adapter.holder.TextContentHolder;
import com.cyroza.ecloud.im.activity.adapter.holder.VoiceChatHolder;
import com.cyroza.ecloud.model.SortableItem;
import com.cyroza.ecloud.store.BroadcastDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.EmojiParser;
import com.cyroza.ecloud.utils.UploadSession;
import com.cyroza.ecloud.utils.BroadcastVoicePlayer;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import javax.crypto.Cipher;

/**
 * 广播记录适配器。功能：显示广播，发送失败重发，触发下载
 *
 */
public class BroadcastChatAdapter extends ArrayAdapter<SortableItem> implements
		BroadcastVoicePlayer.PlayCallback {

	/** 正在播放语音 */
	private SortableItem playingMessage;
	/** 缓存图片 */
	private HashMap<String, SoftReference<Bitmap>> imageCache;
	/** 更新信息状态 */
	private BroadcastDao messageStore;
	/** 播放语音工具 */
	private BroadcastVoicePlayer voicePlayer;
	private Context context;
	private ListView listView;
	private LayoutInflater inflater;
	private AudioManager audioManager;
	/**
	 * Package-private so BroadcastResendConfirmListener and UploadCallback can reach the owner's resend
	 * and download callbacks.
	 */
	BroadcastItemListener listener;
	/** 日期处理 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Minute precision; formatRelativeDate parses this exact pattern back by its dashes and its
	 * space.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * Built once in the constructor and reused by setFormattedText for every row.
	 */
	private Html.ImageGetter imageGetter;

	/**
	 * Static, so each adapter instance overwrites both in its constructor with the same dimension
	 * values; loadImage scales thumbnails to them.
	 */
	private static int thumbWidth;
	private static int thumbHeight;

	/**
	 * Must be constructed on a thread with a Looper, because the no-argument Handler below binds
	 * to the constructing thread. It also points the player from BroadcastVoicePlayer.getInstance() at
	 * this adapter.
	 */
	public BroadcastChatAdapter(Context context, ArrayList<SortableItem> items,
			ListView listView, BroadcastItemListener listener) {
		super(context, 0, items);
		this.listView = listView;
		this.listener = listener;
		// The handler gets this adapter so handleMessage can map an item back to its row position.
		sendHandler = new SendStatusHandler(listView, this);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		imageGetter = new BroadcastEmojiImageGetter(this);
		thumbWidth = context.getResources().getDimensionPixelSize(
				R.dimen.destination_320);
		thumbHeight = context.getResources().getDimensionPixelSize(
				R.dimen.destination_128);
		voicePlayer = BroadcastVoicePlayer.getInstance();
		voicePlayer.setCallback(this);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		messageStore = BroadcastDao.getInstance();
		this.context = context;
	}

	/**
	 * Android requires getItemViewType to return values from 0 to count-1; the codes used here run
	 * from 0 to 4, so there are 5 types.
	 */
	private static final int VIEW_TYPE_COUNT = 5;
	private static final int VIEW_TYPE_SEND_TEXT = 1;
	private static final int VIEW_TYPE_SEND_IMAGE = 2;
	private static final int VIEW_TYPE_SEND_VOICE = 3;
	private static final int VIEW_TYPE_SEND_VCARD = 4;

	/**
	 * 获取条目的类型
	 * 
	 * @param position
	 *            信息位置
	 * @return 条目的类型
	 */
	@Override
	public int getItemViewType(int position) {
		// The item's getUnread() value selects the row type: 0 is text, 1 is image, 2 is voice and
		// 7 is vcard. Any other value gives type 0, which gets a blank view.
		SortableItem chatMessage = this.getItem(position);
		if (chatMessage.getUnread() == 0) {
			return VIEW_TYPE_SEND_TEXT;
		} else if (chatMessage.getUnread() == 1) {
			return VIEW_TYPE_SEND_IMAGE;
		} else if (chatMessage.getUnread() == 2) {
			return VIEW_TYPE_SEND_VOICE;
		} else if (chatMessage.getUnread() == 7) {
			return VIEW_TYPE_SEND_VCARD;
		} else {
			return 0;
		}
	}

	/**
	 * 返回条目的类型数目
	 * 
	 * @return 条目的类型数目 5
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * 创建一个条目
	 * 
	 * @param position
	 *            条目的位置
	 * @param convertView
	 *            条目的View
	 * @param parent
	 *            条目的父容器
	 * @return 条目的view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReceiverChatHolder holder = null;

		final int itemViewType = getItemViewType(position);

		// Type 0 items are not bound at all; they get an empty view.
		if (0 != itemViewType) {
			if (convertView == null) {
				if (itemViewType == VIEW_TYPE_SEND_TEXT
						|| itemViewType == VIEW_TYPE_SEND_VCARD) {
					// 定义view
					convertView = inflater.inflate(R.layout.broadcast_text_item,
							null);
					holder = new TextContentHolder(convertView);
					convertView.setTag(holder);
				} else if (itemViewType == VIEW_TYPE_SEND_IMAGE) {
					convertView = inflater
							.inflate(R.layout.broadcast_image_item, null);
					holder = new ImageContentHolder(convertView);
					convertView.setTag(holder);
				} else if (itemViewType == VIEW_TYPE_SEND_VOICE) {
					convertView = inflater
							.inflate(R.layout.broadcast_voice_item, null);
					holder = new VoiceChatHolder(convertView);
					convertView.setTag(holder);
				}
			} else {
				// ListView only hands back a convertView built for the same view type, so the tag
				// holds the matching holder subclass.
				holder = (ReceiverChatHolder) convertView.getTag();
			}

			// 获取的数据
			SortableItem sortableItem = getItem(position);

			// getScore() is taken as seconds since the epoch.
			setDateText(sortableItem.getScore(), holder.getChatDateTv());
			// Fills in getTotal() first and getExtra() second, e.g. 5 and 2 give a text saying 5
			// receivers and 2 replies.
			holder.getReceiverTv().setText(String.format("%d位接收者,%d位已回复", sortableItem.getTotal(), sortableItem.getExtra()));

			// 发送的状态调整
			holder.getSendingProgress().setVisibility(View.GONE);
			holder.getSendFailIcon().setVisibility(View.GONE);
			if (sortableItem.getLevel() == 1
					|| sortableItem.getLevel() == 4) {
				holder.getSendingProgress().setVisibility(View.VISIBLE);
			} else if (sortableItem.getLevel() == 2) {
				holder.getSendFailIcon().setVisibility(View.VISIBLE);
				// The item rides on the icon's tag; ResendClickListener reads it back to open the
				// resend dialog.
				holder.getSendFailIcon().setTag(sortableItem);
				holder.getSendFailIcon().setOnClickListener(new ResendClickListener(this));
			}
			
			if (itemViewType == VIEW_TYPE_SEND_TEXT) {
				TextContentHolder textContentHolder = (TextContentHolder) holder;
				setFormattedText(sortableItem.getPhone(),
						textContentHolder.getContentText());
			} else if (itemViewType == VIEW_TYPE_SEND_IMAGE) {
				ImageContentHolder imageContentHolder = (ImageContentHolder) holder;
				loadImage(imageContentHolder.getContentIcon(),
						sortableItem.getLastMessage());
				if (sortableItem.getLevel() == 1) {
					// A level-1 item with no subtitle has no uploaded link yet. Setting level 4
					// before send means later getView calls for the same item, which recur on
					// scroll or refresh, skip the upload but still show progress. An item that has
					// a subtitle is handed to the listener for download instead.
					if (TextUtils.isEmpty(sortableItem.getSubtitle())) {
						sortableItem.setLevel(4);
						new UploadTask(sortableItem, 0)
								.send();
					} else {
						listener.onDownloadRequest(sortableItem);
					}
				}
			} else if (itemViewType == VIEW_TYPE_SEND_VOICE) {
				VoiceChatHolder voiceChatHolder = (VoiceChatHolder) holder;
				// The duration text is the flag followed by a double-quote mark. Right padding
				// grows 5 px per unit: flag 10 gives 40 px and flag 2 gives 0.
				voiceChatHolder.getVoiceSizeTv().setText(sortableItem.getFlag() + "\"");
				voiceChatHolder.getVoiceSizeTv().setPadding(
						voiceChatHolder.getVoiceSizeTv().getPaddingLeft(),
						voiceChatHolder.getVoiceSizeTv().getPaddingTop(),
						sortableItem.getFlag() * 5 - 10,
						voiceChatHolder.getVoiceSizeTv().getPaddingBottom());
				// 设置播放的监听
				VoicePlayClickListener playClickListener = new VoicePlayClickListener(
						sortableItem);
				// A new listener per bind captures this row's item, so a recycled view plays the
				// item it now shows.
				voiceChatHolder.getVoiceLayout().setOnClickListener(playClickListener);
				if (sortableItem.getLevel() == 1) {
					if (TextUtils.isEmpty(sortableItem.getSubtitle())) {
						sortableItem.setLevel(4);
						new UploadTask(sortableItem, 2)
								.send();
					} else {
						listener.onDownloadRequest(sortableItem);
					}
				}
				
			} else if (itemViewType == VIEW_TYPE_SEND_VCARD) {
				TextContentHolder textContentHolder = (TextContentHolder) holder;
				setFormattedText(sortableItem.getPhone(),
						textContentHolder.getContentText());
				// Vcard rows follow the same level-1 rule as voice rows and upload with mode 2.
				if (sortableItem.getLevel() == 1) {
					if (TextUtils.isEmpty(sortableItem.getSubtitle())) {
						sortableItem.setLevel(4);
						new UploadTask(sortableItem, 2)
								.send();
					} else {
						listener.onDownloadRequest(sortableItem);
					}
				}
			}

			// ReplyClickListener reads getName() and getAvatarUrl() from this tag.
			holder.getReceiverDiv().setTag(sortableItem);
			holder.getReceiverDiv().setOnClickListener(new ReplyClickListener(this));

			// 未读的数量调整
			holder.getReplyCountTv().setVisibility(View.GONE);
			// getAvatarUrl() must be a numeric string, or Long.valueOf throws
			// NumberFormatException. The new-reply count for that broadcast id is queried on each
			// bind, and the badge stays hidden for 0.
			int unread = messageStore.getNewCountByBroadcast(Long
					.valueOf(sortableItem.getAvatarUrl()));
			if (unread > 0) {
				holder.getReplyCountTv().setVisibility(View.VISIBLE);
				holder.getReplyCountTv().setText(String.valueOf(unread));
			}
		} else if (convertView == null) {
			// Type 0 rows keep any given convertView as is; a new empty View is made only when
			// none is given.
			convertView = new View(getContext());
		}

		return convertView;
	}

	/**
	 * '&' is escaped before '&nbsp;' is inserted, or the entity would become '&amp;nbsp;'. Each
	 * space becomes two non-breaking spaces, and "\r\n" gives two breaks, e.g. "a b\r\n" gives
	 * "a&nbsp;&nbsp;b<br/><br/>". Emoji tags are replaced after escaping so their markup stays
	 * intact.
	 */
	private void setFormattedText(String textContent, TextView mTextView) {
		String temp = textContent.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\r", "<br/>").replace("\n", "<br/>")
				.replace(" ", "&nbsp;&nbsp;");
		temp = EmojiParser.replaceEmojiTagsWithImages(temp);
		Spanned span = Html.fromHtml(temp, imageGetter, null);
		mTextView.setText(span);
	}

	/**
	 * 显示日期，时间以秒为单位
	 */
	private void setDateText(int seconds, TextView dateView) {
		// Multiplying by 1000L makes the product a long; an int product would overflow for any
		// second count above 2147483, about 24.8 days.
		dateView.setText(formatRelativeDate(dateFormat.format(new Date(seconds * 1000L))));
	}

	private void loadImage(ImageView target, String absoluteFilePath) {
		Bitmap bmp = null;
		// The soft reference may have been cleared by the collector, so get() can return null even
		// for a cached key; that case falls through to reloading.
		if (imageCache.containsKey(absoluteFilePath)) {
			bmp = imageCache.get(absoluteFilePath).get();
		}
		if (bmp == null) {
			// When a copy with the "tmp" suffix exists, it is decrypted into the plain path before
			// decoding.
			File temp = new File(absoluteFilePath + "tmp");
			if(temp.exists())
				CtxStorageUtils.processFileCipher(Cipher.DECRYPT_MODE, absoluteFilePath + "tmp", absoluteFilePath, "FILE_CIPHER_KEY");
			// The bitmap is decoded scaled to thumbWidth by thumbHeight. Only non-null bitmaps are
			// cached, so a failed load is tried again on the next bind.
			bmp = CtxStorageUtils.loadScaledBitmapFile(
					new File(absoluteFilePath), thumbWidth, thumbHeight);
			if (bmp != null) {
				imageCache.put(absoluteFilePath, new SoftReference<Bitmap>(bmp));
			}
		}
		if (bmp != null) {
			target.setImageBitmap(bmp);
		} else {
			target.setImageResource(R.drawable.default_image_icon);
		}
	}

	/**
	 * Created in the constructor; UploadCallback.onFailure posts to it.
	 */
	SendStatusHandler sendHandler;

	/**
	 * A static nested class, so it holds no implicit adapter reference and is given one
	 * explicitly. It only acts on what == 1, which UploadCallback.onFailure posts with the item as
	 * obj.
	 */
	static class SendStatusHandler extends Handler {
		private ListView listView;
		/**
		 * Holds the last item handled; RetrySendClickListener reads this field when its icon is
		 * clicked.
		 */
		SortableItem item;
		BroadcastChatAdapter adapter;

		SendStatusHandler(ListView listView, BroadcastChatAdapter adapter) {
			this.listView = listView;
			this.adapter = adapter;
		}

		/**
		 * 处理接收到的消息。改变要显示的状态
		 * @param msg 信息
		 */
		@Override
		public void handleMessage(Message msg) {
			item = (SortableItem) msg.obj;
			int position = adapter.getPosition(item);
			int status = msg.what;
			int visiblePosition = listView.getFirstVisiblePosition();
			// getChildAt takes an index among on-screen children, so the adapter position is
			// offset by the first visible position. An off-screen item, or one getPosition cannot
			// find (-1), yields null, and getView later draws that row from the item's level 2.
			View view = listView.getChildAt(position - visiblePosition);
			if (null != view) {
				if (status == 1) {// 1为发送失败
					ImageView ivSendFailed = (ImageView) view
							.findViewById(R.id.ivMsgSendFail);
					ivSendFailed.setVisibility(View.VISIBLE);
					ProgressBar progress = (ProgressBar) view.findViewById(R.id.pb_sending);
					progress.setVisibility(View.GONE);
					
					ivSendFailed.setOnClickListener(new RetrySendClickListener(this));
				}
			}
		}
	}

	/**
	 * 显示是否重新发送信息
	 * @param item 待发送的信息
	 */
	final void showResendDialog(final SortableItem item) {
		View dialog_view = View.inflate(getContext(), R.layout.im_dialog, null);
		Dialog dialog = new Dialog(getContext(), R.style.my_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);

		dialog.addContentView(dialog_view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		dialog.show();
		TextView title = (TextView) dialog_view.findViewById(R.id.dialog_title);
		TextView content = (TextView) dialog_view
				.findViewById(R.id.dialog_content);
		title.setText(context.getResources().getString(R.string.resend));
		content.setText(context.getResources().getString(R.string.resendmsg));
		Button no = (Button) dialog_view.findViewById(R.id.cancel_btn);
		Button yes = (Button) dialog_view.findViewById(R.id.ok_btn);
		no.setText(context.getResources().getString(R.string.cancel));
		yes.setText(context.getResources().getString(R.string.ok));
		// Cancel only dismisses. Confirm calls listener.onResend with this item, then dismisses.
		no.setOnClickListener(new BroadcastResendCancelListener(this, dialog));
		yes.setOnClickListener(new BroadcastResendConfirmListener(this, item, dialog));
	}

	/**
	 * An inner class, so it can reach BroadcastChatAdapter.this; UploadCallback reads item and
	 * adapter through it. mode goes unchanged to UploadSession: getView passes 0 for images and 2
	 * for voice and vcard.
	 */
	class UploadTask {
		final SortableItem item;
		private int mode = 1;
		final BroadcastChatAdapter adapter;

		public UploadTask(SortableItem item, int mode) {
			this.item = item;
			this.mode = mode;
			this.adapter = BroadcastChatAdapter.this;
		}

		public void send() {
			UploadSession session = new UploadSession(new UploadCallback(this),
					mode, getContext());

			// Uploads the file at getLastMessage(); the results arrive in UploadCallback.
			session.startUpload(null, item.getLastMessage());
		}

	}

	/**
	 * 停止播放
	 */
	private void stopVoice() {
		// Nothing is reset when no voice item was started. The icon is found by the same
		// visible-offset lookup as SendStatusHandler, and it is reset only if that row is on
		// screen.
		if (playingMessage != null) {
			if (voiceAnimation != null && voiceAnimation.isRunning()) {
				voiceAnimation.stop();
			}
			int visiblePosition = listView.getFirstVisiblePosition();
			int position = this.getPosition(playingMessage);
			View view = listView.getChildAt(position - visiblePosition);
			if (view != null) {
				ImageView voiceIco = (ImageView) view
						.findViewById(R.id.ivVoiceIco);
				voiceIco.setImageResource(R.drawable.chat_voice_left_playing);
			}
		}
	}

	/**
	 * Set by startVoice and stopped by stopVoice; it is shared across rows and refers to the
	 * animation started last.
	 */
	private AnimationDrawable voiceAnimation;

	/**
	 * 开始播放
	 */
	private void startVoice() {
		if (playingMessage != null) {
			int visiblePosition = listView.getFirstVisiblePosition();
			int position = this.getPosition(playingMessage);
			View view = listView.getChildAt(position - visiblePosition);
			if (view != null) {
				ImageView voiceIco = (ImageView) view
						.findViewById(R.id.ivVoiceIco);
				voiceIco.setImageResource(R.drawable.chat_voice_left_anim);
				// The reference is kept so stopVoice can stop this animation later.
				voiceAnimation = (AnimationDrawable) voiceIco.getDrawable();
				voiceAnimation.start();
			}

		}
	}

	@NBSInstrumented
	private class VoicePlayClickListener implements View.OnClickListener {
		private SortableItem item;

		public VoicePlayClickListener(SortableItem voiceMessage) {
			this.item = voiceMessage;
		}

		/**
		 * 播放语音
		 */
		@Override
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			// Without mounted external storage, the click only shows a toast.
			if (!CtxStorageUtils.isExternalStorageMounted()) {
				Toast.makeText(getContext(), "SD卡未装载", Toast.LENGTH_SHORT).show();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// Decrypts the "tmp" copy to the plain path on every click, then requires the plain
			// file to exist and be non-empty.
			CtxStorageUtils.processFileCipher(Cipher.DECRYPT_MODE, item.getLastMessage()+"tmp", item.getLastMessage(), "FILE_CIPHER_KEY");
			File temp = new File(item.getLastMessage());
			if(!temp.exists() || temp.length()==0){
				Toast.makeText(getContext(), "音频文件不存在", Toast.LENGTH_SHORT).show();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if (!TextUtils.isEmpty(item.getLastMessage())) {
				// Clicking the item already playing stops it; clicking another item stops the
				// current playback first. stopVoice runs before playingMessage is reassigned,
				// because it uses playingMessage to find the old row's icon.
				if (!voicePlayer.isPlayingMessage(item)) {
					if (voicePlayer.isPlaying()) {
						stopVoice();
						voicePlayer.stop();
					}
					// The "audioincall" preference, false by default, picks in-call audio mode
					// over ringtone mode; onPlayComplete and onPlayError set normal mode again.
					if (getContext()
							.getSharedPreferences(
									getContext().getResources().getString(
											R.string.packagename),
									Context.MODE_PRIVATE).getBoolean(
											"audioincall", false)) {
						audioManager
						.setMode(AudioManager.MODE_IN_CALL);
					} else {
						audioManager
						.setMode(AudioManager.MODE_RINGTONE);
					}
					// playingMessage must be set before startVoice, which locates the row from it.
					playingMessage = item;
					startVoice();
					voicePlayer.play(item);
				} else {
					stopVoice();
					voicePlayer.stop();
				}

			}
			NBSEventTraceEngine.onClickEventExit();
		}

	}

	/**
	 * End of playback and playback error both restore normal audio mode and reset the row's icon.
	 */
	@Override
	public void onPlayComplete(SortableItem voiceMessage) {
		audioManager.setMode(AudioManager.MODE_NORMAL);
		stopVoice();
		
	}

	@Override
	public void onPlayError(SortableItem voiceMessage) {
		audioManager.setMode(AudioManager.MODE_NORMAL);
		stopVoice();
		
	}

	/**
	 * format the date, from yyyy-MM-dd HH:mm to "Today HH:mm", "Yesterday HH:mm"
	 * or "MM-dd HH:mm" within the current year; other years stay unchanged,
	 * an input without date gives an empty string
	 * 
	 * @param date date in yyyy-MM-dd HH:mm
	 * @return String
	 */
	private String formatRelativeDate(String date) {
		String formatted = "";
		// Both a dash and a space must be present, or the empty string is returned before any
		// parsing.
		if (date.indexOf("-") == -1 || date.indexOf(" ") == -1) {
			return formatted;
		}
		formatted = date;
		Calendar today = Calendar.getInstance();
		int todayYear = today.get(Calendar.YEAR);
		int todayMonth = today.get(Calendar.MONTH) + 1;
		int todayDay = today.get(Calendar.DAY_OF_MONTH);
		// The year lies before the first dash, the month between the first and last dash, and the
		// day between the last dash and the space. In the pattern's output the dashes sit at
		// indices 4 and 7 and the space at 10.
		int year = Integer.valueOf(date.substring(0, date.indexOf("-")));
		int month = Integer.valueOf(date.substring(date.indexOf("-") + 1,
				date.lastIndexOf("-")));
		int day = Integer.valueOf(date.substring(date.lastIndexOf("-") + 1,
				date.indexOf(" ")));
		String timeStr = date.substring(date.indexOf(" ") + 1);

		if (todayYear == year && todayMonth == month && todayDay == day) {
			formatted = "今天  " + timeStr;
		} else if (isYesterday(year, month, day)) {
			formatted = ECloudApp.getInstance().getResources()
					.getString(R.string.yesterday) + timeStr;
		} else if (todayYear == year) {
			// Dropping everything up to the first dash leaves MM-dd HH:mm; dates in other years
			// keep the full string.
			formatted = date.substring(date.indexOf("-") + 1);
		}
		return formatted;
	}

	private boolean isYesterday(int year, int month, int day) {
		Calendar yesterday = Calendar.getInstance();
		// Calendar.add rolls the month and year over, so on the first of a month yesterday is the
		// previous month's last day.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		return yesterday.get(Calendar.YEAR) == year
				&& yesterday.get(Calendar.MONTH) + 1 == month
				&& yesterday.get(Calendar.DAY_OF_MONTH) == day;
	}

	/**
	 * Callbacks the hosting screen supplies. onResend comes from the resend dialog's confirm
	 * button. onDownloadRequest comes from getView, for level-1 items that already have a
	 * subtitle, and from UploadCallback after a successful upload.
	 */
	public interface BroadcastItemListener {
		/**
		 * 重发
		 * @param item 待重发的信息
		 */
		void onResend(SortableItem item);

		/**
		 * 下载
		 * @param item 待下载的信息
		 */
		void onDownloadRequest(SortableItem item);
	}

}
