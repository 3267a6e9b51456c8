/*
 * Binds a ListView of chat messages, choosing one of eleven row layouts from each TaskInfo's
 * getDuration() and getErrorCode() and filling in the avatar, date, text, image, voice, attachment
 * or notice views. Rows whose file is only on the server (empty getFileName(), non-empty
 * getThumbnail()) are queued on a ContentDownloadManager. Own rows still to be sent are either
 * uploaded through FileSendTask or handed to MessageActionListener.onMessageReady. Download
 * callbacks (onComplete, onProgress, onFailed) update ChatStore and then post to DownloadHandler,
 * which changes the row only if it is on screen. Voice playback goes through the shared
 * VoicePlayer, whose end callbacks restore the audio mode and the row icon. Bitmaps live in a
 * soft-reference map keyed by sender id or file path, and release() must be called when the
 * adapter is done, to recycle them and stop the downloader and player.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.ImageViewActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ChatReaderActivity;
import com.cyroza.ecloud.im.activity.adapter.holder.AttachmentChatHolder;
import com.cyroza.ecloud.im.activity.adapter.holder.ChatItemHolder;
import com.cyroza.ecloud.im.activity.adapter.holder.ImageChatHolder;
import com.cyroza.ecloud.im.activity.adapter.holder.NewVoiceChatHolder;
import com.cyroza.ecloud.im.activity.adapter.holder.NoticeHolder;
import com.cyroza.ecloud.im.activity.adapter.holder.TextChatHolder;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.network.NetworkUtils;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ContentDownloadManager;
import com.cyroza.ecloud.utils.EmojiParser;
import com.cyroza.ecloud.utils.FileIntentFactory;
import com.cyroza.ecloud.utils.ImageUtils;
import com.cyroza.ecloud.utils.UploadSession;
import com.cyroza.ecloud.utils.VoicePlayer;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class ChatMessageAdapter extends ArrayAdapter<TaskInfo> implements
		VoicePlayer.PlayListener, ContentDownloadManager.ContentDownloadListener {

	/**
	 * HTML appended after a text that asks for a read receipt: a line break, then a red bracketed
	 * note whose %s is filled with getDescription() of the message.
	 */
	private static String receiptHintFormat = "<br/><font color='red'>(%s要求发送已读回执)</font>";

	private final ListView listView;
	/**
	 * A single listener shared by all avatar views; each avatar carries its getChunkSize() value
	 * as its view tag, set in getView, so the listener can tell which sender was tapped.
	 */
	private View.OnClickListener itemClickListener = new ContactClickListener(
			this);
	/**
	 * Resolves the emoji image markup that EmojiParser inserts when short text rows are rendered
	 * through Html.fromHtml in bindEscapedText.
	 */
	private Html.ImageGetter imageGetter = new EmojiImageGetter2(this);

	/**
	 * Decoded bitmaps keyed either by getChunkSize() as a string (avatars) or by the local file
	 * path (image thumbnails). The soft references can be cleared by the VM at any time, so every
	 * lookup must handle get() returning null.
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmapCache;

	/**
	 * Static, but reset from dimension resources by every constructor call; the static
	 * DownloadHandler reads them so that freshly downloaded images are scaled the same way as in
	 * bindImageThumbnail.
	 */
	private static int thumbWidth;
	private static int thumbHeight;

	private LayoutInflater inflater;

	private VoicePlayer voicePlayer;

	/**
	 * Handler for upload progress of image rows, built in the constructor with the list and this
	 * adapter; see its class for the meaning of msg.what.
	 */
	ImageSendHandler imageSendHandler;
	/**
	 * Receives what = 1 (done), 2 (progress) and 3 (failed) from the download callbacks and
	 * applies them to the visible row only.
	 */
	private DownloadHandler downloadHandler;

	/**
	 * Message whose voice was last started; startVoiceAnimation and stopVoiceAnimation use it to
	 * locate the row, so it must be set before the animation starts.
	 */
	private TaskInfo playingMessage;

	/**
	 * Animation last started on a voice icon; stopVoiceAnimation stops it only while it is still
	 * running.
	 */
	private AnimationDrawable voiceAnimation;

	Context context;

	ChatStore messageStore;

	private OrganizationDao userStore;
	private int selectedPosition;

	private AudioManager audioManager;

	/**
	 * Background download queue created and started in the constructor; release() stops it and
	 * sets this field to null.
	 */
	private ContentDownloadManager fileDownloader;

	/**
	 * Callbacks passed in the constructor: onMessageReady for own messages to send,
	 * onMessageTapped for receipt taps on received ones.
	 */
	MessageActionListener actionListener;

	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}

	/**
	 * Call once the adapter is no longer shown: recycles every cached bitmap that is still
	 * reachable and not yet recycled, empties the cache, stops the downloader and detaches this
	 * adapter from the shared VoicePlayer.
	 */
	public void release() {
		for (SoftReference<Bitmap> reference : bitmapCache.values()) {
			Bitmap image = reference.get();
			if (image != null && !image.isRecycled()) {
				image.recycle();
			}
		}

		System.gc();
		bitmapCache.clear();

		if (fileDownloader != null) {
			fileDownloader.stop();
		}

		// downloadFile reads this field without a null check, so no row should be bound after
		// release().
		fileDownloader = null;

		if (voicePlayer != null) {
			voicePlayer.stop();
			// VoicePlayer is one shared instance, so clearing its listener keeps it from calling
			// back into this adapter after release.
			voicePlayer.setListener(null);
		}
	}

	/**
	 * Registers as the VoicePlayer listener and as the downloader listener, and builds both
	 * handlers here; new Handler() binds to the Looper of the calling thread, so the adapter
	 * should be built on the thread that owns the list's views.
	 */
	public ChatMessageAdapter(Context context, MessageActionListener listener,
			List<TaskInfo> messages, ListView listView) {
		// Resource id 0 is passed because getView inflates its own layouts and never uses the
		// ArrayAdapter default.
		super(context, 0, messages);
		this.context = context;
		inflater = LayoutInflater.from(context);
		messageStore = ChatStore.getInstance();
		userStore = OrganizationDao.getInstance();

		this.listView = listView;
		actionListener = listener;

		voicePlayer = VoicePlayer.getInstance();
		voicePlayer.setListener(this);

		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

		// Image thumbnails are scaled to these two dimension resources in pixels.
		thumbWidth = context.getResources().getDimensionPixelSize(
				R.dimen.destination_width);
		thumbHeight = context.getResources().getDimensionPixelSize(
				R.dimen.destination_height);

		imageSendHandler = new ImageSendHandler(listView, this);
		downloadHandler = new DownloadHandler(listView, this);

		fileDownloader = new ContentDownloadManager(context, ECloudApp.getInstance()
				.getDataManager());
		fileDownloader.setListener(this);
		// The downloader runs from the start, so enqueue calls made by the first getView pass are
		// processed at once.
		fileDownloader.start();
	}

	// odd types: sent messages, even types: received messages, 11: notice
	@Override
	public int getItemViewType(int position) {
		// getDuration() 2 selects the odd types, whose layouts are the right-hand ones, and
		// getErrorCode() selects the content: 0 text, 1 image, 2 voice, 4 attachment, 7 long text.
		// For example, getDuration() 2 with getErrorCode() 4 gives type 7, the right attachment
		// layout.
		TaskInfo message = getItem(position);

		if (message.getDuration() == 2) {
			if (message.getErrorCode() == 0) {
				return 1;
			} else if (message.getErrorCode() == 1) {
				return 3;
			} else if (message.getErrorCode() == 2) {
				return 5;
			} else if (message.getErrorCode() == 4) {
				return 7;
			} else if (message.getErrorCode() == 7) {
				return 9;
			}
		} else if (message.getDuration() == 1) {
			if (message.getErrorCode() == 0) {
				return 2;
			} else if (message.getErrorCode() == 1) {
				return 4;
			} else if (message.getErrorCode() == 2) {
				return 6;
			} else if (message.getErrorCode() == 4) {
				return 8;
			} else if (message.getErrorCode() == 7) {
				return 10;
			} else if (message.getErrorCode() == 100) {
				return 11;
			}
		}

		// Any other pair, such as getDuration() 2 with getErrorCode() 100, falls back to 0, which
		// getView neither inflates nor binds.
		return 0;

	}

	/**
	 * Twelve covers types 0 to 11. ListView only hands back a recycled view of the same type,
	 * which keeps the cast of the tag to ChatItemHolder or NoticeHolder in getView valid.
	 */
	@Override
	public int getViewTypeCount() {
		return 12;
	}

	/**
	 * Inflates or reuses the layout for the row type, then binds the shared parts (avatar, name,
	 * date, send state) and afterwards the part specific to the kind. Binding can also start work:
	 * an own file row in state 1 without a token starts its upload, and a received file that is
	 * only remote starts its download.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatItemHolder holder = null;
		NoticeHolder noticeHolder = null;
		final int type = getItemViewType(position);
		// Type 0 rows are neither inflated nor bound; an empty view stands in when none came in.
		if (type != 0) {
			// A recycled view already holds its holder in the tag; a new view is inflated without
			// a parent and gets a new holder.
			if (convertView == null) {
				if (type == 1) {
					convertView = inflater.inflate(
							R.layout.im_chat_item_right_text, null);
				} else if (type == 3) {
					convertView = inflater.inflate(
							R.layout.im_chat_item_right_image, null);
				} else if (type == 5) {
					convertView = inflater.inflate(
							R.layout.im_chat_item_right_voice, null);
				} else if (type == 7) {
					convertView = inflater.inflate(
							R.layout.im_chat_item_right_attach, null);
				} else if (type == 9) {
					convertView = inflater.inflate(
							R.layout.im_chat_item_right_longtext, null);
				} else if (type == 11) {
					convertView = inflater.inflate(
							R.layout.im_chat_item_notice, null);
				} else if (type == 2) {
					convertView = inflater.inflate(
							R.layout.im_chat_item_left_text, null);
				} else if (type == 4) {
					convertView = inflater.inflate(
							R.layout.im_chat_item_left_image, null);
				} else if (type == 6) {
					convertView = inflater.inflate(
							R.layout.im_chat_item_left_voice, null);
				} else if (type == 8) {
					convertView = inflater.inflate(
							R.layout.im_chat_item_left_attach, null);
				} else if (type == 10) {
					convertView = inflater.inflate(
							R.layout.im_chat_item_left_longtext, null);
				}

				// Short and long text (1, 2, 9, 10) share TextChatHolder; only type 11 reaches the
				// final else, because type 0 never enters this block.
				if (type == 1 || type == 2 || type == 9 || type == 10) {
					holder = new TextChatHolder(convertView);
					convertView.setTag(holder);
				} else if (type == 3 || type == 4) {
					holder = new ImageChatHolder(convertView);
					convertView.setTag(holder);
				} else if (type == 5 || type == 6) {
					holder = new NewVoiceChatHolder(convertView);
					convertView.setTag(holder);
				} else if (type == 7 || type == 8) {
					holder = new AttachmentChatHolder(convertView);
					convertView.setTag(holder);
				} else {
					noticeHolder = new NoticeHolder(convertView);
					convertView.setTag(noticeHolder);
				}
			} else {
				if (type == 11) {
					noticeHolder = (NoticeHolder) convertView.getTag();
				} else {
					holder = (ChatItemHolder) convertView.getTag();
				}

			}

			final TaskInfo message = getItem(position);

			if (type != 11) {

				// Avatar and presence icon are bound for every row that is not a notice.
				bindThumbnail(message, holder, type);

				// The sender id travels in the avatar's tag for the shared itemClickListener.
				holder.getAlbumIcon().setTag(message.getChunkSize());
				holder.getAlbumIcon().setOnClickListener(itemClickListener);

				holder.getUserNameTv().setText(message.getDescription());

				// getMimeType() supplies the date text; an empty value hides the date line
				// entirely instead of leaving a blank gap.
				if ("".equals(message.getMimeType())) {
					holder.getDateTv().setVisibility(View.GONE);
				} else {
					holder.getDateTv().setVisibility(View.VISIBLE);
				}

				holder.getDateTv().setText(message.getMimeType());
			} else {

				if (type == 11) {
					if ("".equals(message.getMimeType())) {
						noticeHolder.getDateTv().setVisibility(View.GONE);
					} else {
						noticeHolder.getDateTv().setVisibility(View.VISIBLE);
					}

					noticeHolder.getDateTv().setText(message.getMimeType());

				}

			}

			// Only own rows other than attachments show send state. getOrder() 1 or 4 shows the
			// spinner, 2 shows the failure icon that opens the resend dialog, and any other value
			// shows neither. Both views are hidden first so that a recycled view does not keep its
			// old state.
			if (type == 1 || type == 3 || type == 5 || type == 9) {
				holder.getSendProgress().setVisibility(View.GONE);
				holder.getSendStatusIcon().setVisibility(View.GONE);

				if (message.getOrder() == 1 || message.getOrder() == 4) {
					holder.getSendProgress().setVisibility(View.VISIBLE);
				} else if (message.getOrder() == 2) {
					holder.getSendStatusIcon().setVisibility(View.VISIBLE);
					holder.getSendStatusIcon().setOnClickListener(
							new ResendClickListener(message));
				}
			}

			// For received short text asking for a receipt, getWidth() 1 shows the icon and also
			// writes receipt state 2 to ChatStore for this message id, every time the row is
			// bound.
			if (type == 1 || type == 2) {
				TextChatHolder textHolder = (TextChatHolder) holder;
				boolean receiptRequired = false;
				if (type == 1) {
					// A sent message that asked for read receipts opens the list of its readers.
					if (message.getWidth() == 1) {
						textHolder.getReceiptIcon().setVisibility(View.VISIBLE);
						textHolder.getReceiptIcon().setOnClickListener(
								new ChatReaderListener(message));
					} else {
						textHolder.getReceiptIcon().setVisibility(View.GONE);
						textHolder.getReceiptIcon().setOnClickListener(null);
					}
				} else if (type == 2) {

					receiptRequired = (message.getWidth() == 1) ? true : false;
					if (receiptRequired) {
						textHolder.getReceiptIcon().setVisibility(View.VISIBLE);
						textHolder.getReceiptIcon().setOnClickListener(
								new ReceiptClickListener(message));
						messageStore.updateReceipt(
								String.valueOf(message.getProgress()), 2);
					} else {
						textHolder.getReceiptIcon().setVisibility(View.GONE);
						textHolder.getReceiptIcon().setOnClickListener(null);
					}
				}

				// Short text goes through the emoji-aware renderer; long text (types 9 and 10)
				// uses bindPlainText instead, without emoji images.
				bindEscapedText(message, textHolder.getContentTv(),
						receiptRequired);
			} else if (type == 9 || type == 10) {
				TextChatHolder textHolder = (TextChatHolder) holder;
				textHolder.getLoadingBar().setVisibility(View.GONE);

				boolean receiptRequired = false;
				if (type == 9) {
					// An own long text in state 1 without a server token is switched to state 4
					// before its upload starts, so a later rebind does not start a second upload.
					// With a token it goes straight to onMessageReady.
					if (message.getOrder() == 1) {
						if (TextUtils.isEmpty(message.getThumbnail())) {
							message.setOrder(4);
							new FileSendTask(message, 2).send();
						} else {
							actionListener.onMessageReady(message);
						}
					}
				} else if (type == 10) {
					textHolder.getReceiptIcon().setVisibility(View.GONE);
					textHolder.getDownloadIcon().setVisibility(View.GONE);
					// getOrder() 100 marks a failed download; the download icon then retries it
					// through RetryDownloadListener.
					if (message.getOrder() == 100) {
						textHolder.getDownloadIcon().setVisibility(
								View.VISIBLE);
						textHolder.getDownloadIcon().setOnClickListener(
								new RetryDownloadListener(message));
					}
					receiptRequired = (message.getWidth() == 1) ? true : false;
					if (receiptRequired) {
						textHolder.getReceiptIcon().setVisibility(View.VISIBLE);
						textHolder.getReceiptIcon().setOnClickListener(
								new ReceiptClickListener(message));
						messageStore.updateReceipt(
								String.valueOf(message.getProgress()), 2);
					}
				}

				// Long text that is only on the server shows an empty body. Unless its last
				// download failed, it also shows a spinner and is queued; onComplete later reads
				// the file into getLabel().
				if (TextUtils.isEmpty(message.getFileName())
						&& !TextUtils.isEmpty(message.getThumbnail())) {
					textHolder.getContentTv().setText("");
					if (message.getOrder() != 100) {
						textHolder.getLoadingBar().setVisibility(View.VISIBLE);
						downloadFile(message);
					}
				} else {
					bindPlainText(message, textHolder.getContentTv(),
							receiptRequired);
				}

			} else if (type == 3 || type == 4) {
				ImageChatHolder imageHolder = (ImageChatHolder) holder;
				imageHolder.getLoadingBar().setVisibility(View.GONE);

				// Own images follow the same state-1 rule as long text, with upload type 0; the
				// progress overlay starts hidden and ImageSendHandler shows it.
				if (type == 3) {
					imageHolder.getTransIcon().setVisibility(View.GONE);
					imageHolder.getProgressTv().setVisibility(View.GONE);
					if (message.getOrder() == 1) {
						if (TextUtils.isEmpty(message.getThumbnail())) {
							message.setOrder(4);
							new FileSendTask(message, 0).send();
						} else {
							actionListener.onMessageReady(message);
						}
					}
				} else if (type == 4) {
					imageHolder.getDownloadIcon().setVisibility(View.GONE);
					if (message.getOrder() == 100) {
						imageHolder.getDownloadIcon().setVisibility(
								View.VISIBLE);
						imageHolder.getDownloadIcon().setOnClickListener(
								new RetryDownloadListener(message));
					}
				}

				// A remote image shows the default picture until the download lands, and the
				// download is not restarted automatically after a failure (state 100).
				if (TextUtils.isEmpty(message.getFileName())
						&& !TextUtils.isEmpty(message.getThumbnail())) {
					imageHolder.getImageIcon().setImageResource(
							R.drawable.default_image_icon);
					message.setLines(1);
					if (message.getOrder() != 100) {
						imageHolder.getLoadingBar().setVisibility(View.VISIBLE);
						downloadFile(message);
					}
				} else {
					bindImageThumbnail(message, imageHolder);
				}


			} else if (type == 5 || type == 6) {
				final NewVoiceChatHolder voiceHolder = (NewVoiceChatHolder) holder;
				// getVersion() is shown followed by a double quote mark; for example 12 is shown
				// as 12".
				voiceHolder.getVoiceSizeTv().setText(
						message.getVersion() + "\"");
				final TextView voiceSizeView = voiceHolder.getVoiceSizeTv();

				if (type == 5) {

					// The bubble grows with getVersion(): the padding on the far side is
					// getVersion() * 5 - 10 pixels. For example, 12 gives 50 px on the right for
					// own rows and on the left for received rows.
					voiceSizeView.setPadding(voiceSizeView.getPaddingLeft(),
							voiceSizeView.getPaddingTop(),
							(message.getVersion() * 5) - 10,
							voiceSizeView.getPaddingBottom());

					if (message.getOrder() == 1) {
						if (TextUtils.isEmpty(message.getThumbnail())) {
							message.setOrder(4);
							new FileSendTask(message, 2).send();
						} else {
							actionListener.onMessageReady(message);
						}
					}
				} else if (type == 6) {
					voiceHolder.getDownloadIcon().setVisibility(View.GONE);
					voiceHolder.getLoadingBar().setVisibility(View.GONE);

					if (message.getOrder() == 100) {
						voiceHolder.getDownloadIcon().setVisibility(
								View.VISIBLE);
						voiceHolder.getNewFlagIcon().setVisibility(View.GONE);
						voiceHolder.getDownloadIcon().setOnClickListener(
								new RetryDownloadListener(message));
					} else {
						// getHeight() 1 hides the new-flag dot; VoicePlayListener sets it to 1
						// when the voice is played.
						int listened = message.getHeight();
						voiceHolder.getNewFlagIcon().setVisibility(
								(listened == 1) ? View.GONE : View.VISIBLE);
					}

					voiceSizeView.setPadding(
							(message.getVersion() * 5) - 10,
							voiceSizeView.getPaddingTop(),
							voiceSizeView.getPaddingRight(),
							voiceSizeView.getPaddingBottom());

					// A remote voice is fetched automatically when its row is bound, unless the
					// last attempt failed.
					if (message.getOrder() != 100
							&& TextUtils.isEmpty(message.getFileName())
							&& !TextUtils.isEmpty(message.getThumbnail())) {
						voiceHolder.getLoadingBar()
								.setVisibility(View.VISIBLE);
						downloadFile(message);
					}
				}

				// Only a voice with a local path can be played; other rows get a null listener so
				// a recycled view does not keep an old one.
				if (!TextUtils.isEmpty(message.getFileName())) {
					voiceHolder.getVoiceLayout().setOnClickListener(
							new VoicePlayListener(message));
				} else {
					voiceHolder.getVoiceLayout().setOnClickListener(null);
				}

				voiceHolder.getVoiceLayout().setOnLongClickListener(
						new LongPressMenuListener(this));

			} else if (type == 7 || type == 8) {
				AttachmentChatHolder attachmentHolder = (AttachmentChatHolder) holder;

				// getVersion() is treated as a byte count and divided by 1024 for KB, then again
				// for MB above 1024 KB. For example, 3145728 gives 3072 KB, shown as (3.00M), and
				// 512000 gives (500.00KB). The pattern #.00 drops the leading zero, so 0.5 shows
				// as .50.
				String attchmentTag = message.getTag();
				DecimalFormat format = new DecimalFormat("#.00");
				float size = Float.valueOf(message.getVersion()) / 1024;
				attachmentHolder.getAttachmentDesc().setText(attchmentTag);
				if (size > 1024f) {
					attachmentHolder.getAttachmentDesc().append(
							"(" + format.format(size / 1024) + "M)");
				} else {
					attachmentHolder.getAttachmentDesc().append(
							"(" + format.format(size) + "KB)");
				}

				// The icon shows whether the attachment already exists locally.
				if (!TextUtils.isEmpty(message.getFileName())) {
					attachmentHolder.getAttachmentIcon().setImageResource(
							R.drawable.attachment_ok);
				} else {
					attachmentHolder.getAttachmentIcon().setImageResource(
							R.drawable.attachment);
				}
				// A tap opens or downloads the attachment; a long press opens the list dialog of
				// FileOpenHolder.
				attachmentHolder.getAttachmentIcon().setOnClickListener(
						new AttachmentClickListener(message));
				attachmentHolder.getAttachmentIcon().setOnLongClickListener(
						new FileOpenHolder(message));

			} else {
				if (type == 11) {
					noticeHolder.getNoticeTv().setText(message.getLabel());
				} else {
					if (holder.getNoticeTv() != null) {
						holder.getNoticeTv().setVisibility(View.GONE);
					}
				}

			}

			// Each bound row hides the view with id yhby_view; refreshSendStatus does the same.
			View view = convertView.findViewById(R.id.yhby_view);
			view.setVisibility(View.GONE);
		}

		if (convertView == null) {
			convertView = new View(getContext());
		}

		return convertView;
	}

	/**
	 * Only on-screen rows are updated; the child index is pos plus the header rows minus the first visible position.
	 * Off-screen rows get a null view and are bound by getView later. Only getDuration() == 2 rows
	 * are touched.
	 */
	public void refreshSendStatus(int pos) {
		int firstVisible = listView.getFirstVisiblePosition();
		View view = listView.getChildAt(pos + listView.getHeaderViewsCount() - firstVisible);

		if (view != null) {
			final TaskInfo message = getItem(pos);

			if (message.getDuration() == 2) {

				if (view != null) {
					ImageView sendStatusIcon = (ImageView) view
							.findViewById(R.id.ivSendStatus);
					ProgressBar sendProgress = (ProgressBar) view
							.findViewById(R.id.sendProgress);
					sendStatusIcon.setVisibility(View.GONE);
					sendProgress.setVisibility(View.GONE);

					// Here state 2 shows the resend icon, 1 the spinner, and any other value, 4
					// included, shows neither; getView, by contrast, also shows the spinner for 4.
					if (message.getOrder() == 2) {
						sendStatusIcon.setVisibility(View.VISIBLE);
						sendStatusIcon
								.setOnClickListener(new ResendClickListener(
										message));
					} else if (message.getOrder() == 1) {
						sendProgress.setVisibility(View.VISIBLE);
					}

					view.findViewById(R.id.yhby_view).setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Chooses the avatar. The ImageUtils default drawable is used when getLocalAlbumTime is 0 and
	 * there is no local file path; otherwise the cached or freshly loaded bitmap is used, rounded
	 * with radius 10 and dimmed when getStart() is 0. On received rows the presence icon shows
	 * leave when getEnd() is 2, phone when getStart() is 1 or 2, and nothing otherwise.
	 */
	private void bindThumbnail(TaskInfo message, ChatItemHolder holder,
			int itemViewType) {
		Bitmap image = null;

		String imageKey = String.valueOf(message.getChunkSize());
		int hasImg = OrganizationDao.getInstance().getLocalAlbumTime(
				message.getChunkSize());

		OrganizationDao.getInstance().getServerAlbumTime(message.getChunkSize());

		int status = ECloudApp.getInstance().getStart(
				message.getChunkSize());
		int leaveStatus = ECloudApp.getInstance().getEnd(
				message.getChunkSize());
		// The default is used only when both the stored album time is 0 and the local path is
		// empty; either one alone leads to a load attempt.
		if (hasImg == 0 && "".equals(CtxStorageUtils.getLocalFilePath(message.getChunkSize()))) {
			int id = ImageUtils.getAvatarDrawable(message.getChunkSize(),
					message.getRank());

			holder.getAlbumIcon().setImageResource(id);
		} else {

			// A cleared soft reference leaves image null, which falls through to loading from
			// storage.
			if (bitmapCache.containsKey(imageKey)) {
				SoftReference<Bitmap> imageReference = bitmapCache
						.get(imageKey);
				image = imageReference.get();
				holder.getAlbumIcon().setImageBitmap(image);
			}

			if (image == null) {
				// The raw bitmap is cached rather than the rounded one, so rounding and dimming
				// are redone on each bind and always match the current status.
				image = CtxStorageUtils.loadBitmapById(message.getChunkSize(), 90, 120, 1);
				if (image != null) {
					bitmapCache.put(imageKey,
							new SoftReference<Bitmap>(image));
				}
			}

			// When neither the cache nor storage returns a bitmap, the default drawable for the id
			// is shown.
			if (image == null) {
				int id = ImageUtils.getAvatarDrawable(message.getChunkSize(),
						message.getRank());
				holder.getAlbumIcon().setImageResource(id);
			} else {

				Bitmap rounded = (status == 0) ? ImageUtils.toRoundedBitmap(
						ImageUtils.dimBitmap(image), 10.0F) : ImageUtils
						.toRoundedBitmap(image, 10.0F);

				holder.getAlbumIcon().setImageBitmap(rounded);
			}
		}

		if (itemViewType == 2 || itemViewType == 4 || itemViewType == 6
				|| itemViewType == 8 || itemViewType == 10) {
			if (leaveStatus == 2) {
				holder.getLeaveIcon().setVisibility(View.VISIBLE);
				holder.getLeaveIcon().setImageResource(R.drawable.state_leave);
			} else if (status == 1 || status == 2) {
				holder.getLeaveIcon().setVisibility(View.VISIBLE);
				holder.getLeaveIcon().setImageResource(R.drawable.state_phone);
			} else {
				holder.getLeaveIcon().setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Escaping comes first so that only the markup added afterwards is rendered. Next, line breaks
	 * become <br/> and each space becomes two &nbsp;. Emoji tags are replaced last so that their
	 * image markup is not escaped. Example: "a\r\nb" becomes "a<br/><br/>b".
	 */
	private void bindEscapedText(TaskInfo message, TextView view,
			boolean receiptRequired) {
		final String text = message.getLabel();
		String escaped = TextUtils.htmlEncode(text).replace("\r", "<br/>")
				.replace("\n", "<br/>").replace(" ", "&nbsp;&nbsp;");
		String combined = EmojiParser.replaceEmojiTagsWithImages(escaped);

		// The receipt hint is appended after escaping and emoji replacement, so its red font
		// markup is rendered rather than shown as text.
		if (receiptRequired) {
			combined += String.format(receiptHintFormat,
					message.getDescription());
		}

		Spanned sp = Html.fromHtml(combined, imageGetter, null);

		view.setText(sp);
	}

	/**
	 * Same escaping as bindEscapedText but without emoji replacement and without an image getter.
	 * It is used for long text both in getView and in DownloadHandler after a download. Example:
	 * "a b" becomes "a&nbsp;&nbsp;b", so each space shows as two.
	 */
	private void bindPlainText(TaskInfo message, TextView view,
			boolean receiptRequired) {
		final String text = message.getLabel();
		String cooked = TextUtils.htmlEncode(text).replace("\r", "<br/>")
				.replace("\n", "<br/>").replace(" ", "&nbsp;&nbsp;");

		if (receiptRequired) {
			cooked += String.format(receiptHintFormat, message.getDescription());
		}

		Spanned sp = Html.fromHtml(cooked, null, null);

		view.setText(sp);
	}

	/**
	 * Case-sensitive suffix test that stops at the first entry ending input; an empty array gives
	 * false. For example, an entry "pdf" does not match "a.PDF".
	 */
	boolean hasFileEnding(String input, String[] match) {
		boolean result = false;
		for (String str : match) {
			if (input.endsWith(str)) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Checks then queues. External storage must be mounted and have at least 2 MB free, and each
	 * failed check shows a toast and stops. A message that already has a local path returns
	 * quietly. Enqueueing happens only when the downloader is not already handling this message,
	 * so repeated binds of a row do not queue it twice.
	 */
	final void downloadFile(TaskInfo message) {
		if (!CtxStorageUtils.isExternalStorageMounted()) {
			Toast.makeText(getContext(), "SD卡未装载", Toast.LENGTH_SHORT).show();
			return;
		}
		if (CtxStorageUtils.getAvailableSdCardMb() < 2) {
			Toast.makeText(getContext(), "SD卡空间不足", Toast.LENGTH_SHORT).show();
			return;
		}

		String path = message.getFileName();

		if (!TextUtils.isEmpty(path)) {
			return;
		}

		boolean isDownLoading = fileDownloader.isDownloading(message);

		System.out.println("isDownLoading:" + isDownLoading);

		if (!isDownLoading) {
			fileDownloader.enqueue(message);
		}
	}

	/**
	 * Looks up the path in the soft cache, otherwise decodes the file scaled to thumbWidth by
	 * thumbHeight and caches it; when no bitmap comes back, default_image_icon is shown.
	 */
	private void bindImageThumbnail(TaskInfo message, ImageChatHolder holder) {
		Bitmap img = null;
		if (bitmapCache.containsKey(message.getFileName())) {
			SoftReference<Bitmap> imageReference = bitmapCache.get(message
					.getFileName());
			img = imageReference.get();
		}
		if (img == null) {
			img = CtxStorageUtils.loadScaledBitmapFile(
					new File(message.getFileName()), thumbWidth, thumbHeight);
			if (img != null) {
				bitmapCache.put(message.getFileName(),
						new SoftReference<Bitmap>(img));
			}
		}

		if (img != null) {
			holder.getImageIcon().setImageBitmap(img);
		} else {
			holder.getImageIcon().setImageResource(
					R.drawable.default_image_icon);
		}
	}

	/**
	 * Uploads the message's local file through a new UploadSession. The type is passed through
	 * unchanged (0 for images, 2 for voice and long text in this adapter), and FileUploadListener
	 * receives this task for the upload callbacks.
	 */
	class FileSendTask {
		final ChatMessageAdapter owner = ChatMessageAdapter.this;
		final TaskInfo message;

		private int type = 1;

		public FileSendTask(TaskInfo message, int type) {
			super();
			this.message = message;

			this.type = type;
		}

		public void send() {
			UploadSession session = new UploadSession(
					new FileUploadListener(this), type, getContext());
			session.startUpload(null, message.getFileName());
		}
	}


	/**
	 * Custom dialog with a title, a text and two buttons: OK goes to MessageResendConfirmListener
	 * with the message and the dialog, and cancel goes to MessageResendCancelListener.
	 */
	private void showResendDialog(final TaskInfo message) {
		View view = View.inflate(getContext(), R.layout.im_dialog, null);
		final Dialog dialog = new Dialog(getContext(), R.style.my_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		dialog.show();
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialog_content = (TextView) view
				.findViewById(R.id.dialog_content);

		dialog_title.setText(context.getResources().getString(R.string.resend));
		dialog_content.setText(context.getResources().getString(
				R.string.resendmsg));

		Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		Button ok_btn = (Button) view.findViewById(R.id.ok_btn);

		cancel_btn.setText(context.getResources().getString(R.string.cancel));
		ok_btn.setText(context.getResources().getString(R.string.ok));

		cancel_btn.setOnClickListener(new MessageResendCancelListener(this, dialog));

		ok_btn.setOnClickListener(new MessageResendConfirmListener(this, message, dialog));
	}

	/**
	 * Download callback once a file has landed; all view work is posted to downloadHandler rather
	 * than done here. A received message in failure state 100 is reset to 0, both in memory and in
	 * the store. Long text (getErrorCode() 7) is read into getLabel() and stored together with its
	 * path. Other kinds only record the path, with kind 1 for images and 2 for everything else.
	 */
	@Override
	public void onComplete(final TaskInfo message) {
		if (message.getDuration() == 1) {
			if (message.getOrder() == 100) {
				message.setOrder(0);
				messageStore.updateMessageState(String.valueOf(message.getProgress()),
						0);
			}
		}

		if (message.getErrorCode() == 7) {
			File file = new File(message.getFileName());
			StringBuffer sb = new StringBuffer();
			BufferedReader br = null;
			FileReader fr = null;
			try {
				fr = new FileReader(file);
				br = new BufferedReader(fr);
				String temp = null;
				// Each line is appended followed by a newline, so "x\ny" without a final newline
				// is stored as "x\ny\n".
				while ((temp = br.readLine()) != null) {
					sb.append(temp);
					sb.append("\n");
				}
				message.setLabel(sb.toString());

				messageStore.updateAttachmentAndContent(
						String.valueOf(message.getProgress()), message.getFileName(),
						sb.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fr != null)
						fr.close();
					if (br != null)
						br.close();
					// The delete sits in finally, so the downloaded file is removed after a failed
					// read as well as after a successful one.
					file.delete();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (message.getErrorCode() == 1) {
				messageStore.updateAttachment(
						String.valueOf(message.getProgress()), message.getFileName(), 1);
			} else {
				messageStore.updateAttachment(
						String.valueOf(message.getProgress()), message.getFileName(), 2);
			}
		}

		Message msg = downloadHandler.obtainMessage();
		msg.obj = message;
		msg.what = 1;

		downloadHandler.sendMessage(msg);
	}

	/**
	 * Forwards the percentage as arg1 with what 2; DownloadHandler shows it only for attachments.
	 */
	@Override
	public void onProgress(int now, TaskInfo message) {
		Message msg = downloadHandler.obtainMessage();
		msg.obj = message;
		msg.arg1 = now;

		msg.what = 2;

		downloadHandler.sendMessage(msg);
	}

	/**
	 * A received message that is not an attachment is marked 100, which makes its row show the
	 * retry icon and stops getView from downloading it again automatically. Attachments keep their
	 * state and only get a failure toast.
	 */
	@Override
	public void onFailed(TaskInfo message) {
		if (message.getDuration() == 1) {
			if (message.getErrorCode() != 4) {
				message.setOrder(100);
				messageStore.updateMessageState(
						String.valueOf(message.getProgress()), 100);
			}
		}

		Message msg = downloadHandler.obtainMessage();
		msg.obj = message;

		msg.what = 3;

		downloadHandler.sendMessage(msg);

	}

	/**
	 * Called by VoicePlayer when playback ends: the audio mode returns to normal, undoing the
	 * in-call or ringtone mode set before playing.
	 */
	@Override
	public void onCompleted(TaskInfo message) {
		audioManager.setMode(AudioManager.MODE_NORMAL);
		stopVoiceAnimation();
	}

	@Override
	public void onPlayFailed(TaskInfo message) {
		audioManager.setMode(AudioManager.MODE_NORMAL);
		stopVoiceAnimation();
	}

	/** Stops the voice message that is playing, e.g. before a recording starts. */
	public void clearPlayingState() {
		if (voicePlayer.isPlaying()) {
			stopVoiceAnimation();
			voicePlayer.stop();
		}
	}

	/**
	 * The animation is stopped even when the row is off screen; the static icon for the row's side
	 * is only set when the row is visible.
	 */
	private void stopVoiceAnimation() {
		if (playingMessage == null) {
			return;
		}

		if (voiceAnimation != null && voiceAnimation.isRunning()) {
			voiceAnimation.stop();
		}
		int firstVisible = listView.getFirstVisiblePosition();

		int pos = getPosition(playingMessage);

		View view = listView.getChildAt(pos + listView.getHeaderViewsCount() - firstVisible);
		if (view != null) {
			ImageView voiceIco = (ImageView) view.findViewById(R.id.ivVoiceIco);

			if (playingMessage.getDuration() == 2) {
				voiceIco.setImageResource(R.drawable.chat_voice_right_playing);
			} else {
				voiceIco.setImageResource(R.drawable.chat_voice_left_playing);
			}
		}
	}

	/**
	 * Swaps in the animated drawable for the side of playingMessage and starts it, and received
	 * rows also lose the new flag. The cast requires the *_anim drawables to be AnimationDrawable.
	 * When the row is off screen nothing is started and voiceAnimation keeps its previous value.
	 */
	private void startVoiceAnimation() {
		if (playingMessage == null) {
			return;
		}
		int firstVisible = listView.getFirstVisiblePosition();

		int pos = getPosition(playingMessage);

		View view = listView.getChildAt(pos + listView.getHeaderViewsCount() - firstVisible);
		if (view != null) {
			ImageView voiceIco = (ImageView) view.findViewById(R.id.ivVoiceIco);

			if (playingMessage.getDuration() == 2) {
				voiceIco.setImageResource(R.drawable.chat_voice_right_anim);
			} else {
				voiceIco.setImageResource(R.drawable.chat_voice_left_anim);
				ImageView newIco = (ImageView) view
						.findViewById(R.id.ivNewFlag);
				newIco.setVisibility(View.GONE);
			}

			voiceAnimation = (AnimationDrawable) voiceIco.getDrawable();
			voiceAnimation.start();
		}
	}

	/**
	 * Moves the message's file again: an own message is uploaded again (or, when it is already on
	 * the server or has no file, handed to the screen to send), a received one is downloaded.
	 */
	void startTransfer(TaskInfo item) {
		if (item.getDuration() == 2) {
			// An own non-text message without a token is uploaded again, as image type 0 when
			// getErrorCode() is 1 and as 2 otherwise. Text, or a message that already has a token,
			// goes back to state 1 for onMessageReady. notifyDataSetChanged rebinds the rows so
			// that the new state shows.
			if (item.getErrorCode() != 0 && TextUtils.isEmpty(item.getThumbnail())) {
				item.setOrder(4);
				new FileSendTask(item, item.getErrorCode() == 1 ? 0 : 2).send();
			} else {
				item.setOrder(1);
				actionListener.onMessageReady(item);
			}
			notifyDataSetChanged();
		} else {
			downloadFile(item);
		}
	}

	/** Asks before fetching the file of a message again; OK shows the row's progress. */
	class ResendHolder {
		final ChatMessageAdapter chatMessageAdapter = ChatMessageAdapter.this;
		final TaskInfo item;
		final ChatItemHolder holder;

		ResendHolder(TaskInfo item, ChatItemHolder holder) {
			this.item = item;
			this.holder = holder;
		}

		void show() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(context.getResources().getString(R.string.resend));
			builder.setMessage(context.getResources().getString(R.string.resendmsg));
			builder.setPositiveButton(context.getResources().getString(R.string.ok),
					new ResendConfirmListener(this));
			builder.setNegativeButton(context.getResources().getString(R.string.cancel),
					new ResendCancelListener(this));
			builder.create().show();
		}
	}

	/** Asks before moving the file of a message on a mobile network. */
	class MobileTransferHolder {
		final ChatMessageAdapter chatMessageAdapter = ChatMessageAdapter.this;
		final TaskInfo item;

		MobileTransferHolder(TaskInfo item) {
			this.item = item;
		}

		void show() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(context.getResources().getString(R.string.hint));
			// network_type_hint is a format string filled with the attachment name from getTag().
			builder.setMessage(String.format(context.getResources().getString(
					R.string.network_type_hint), item.getTag()));
			builder.setPositiveButton(context.getResources().getString(R.string.ok),
					new ConfirmActionListener(this));
			builder.setNegativeButton(context.getResources().getString(R.string.cancel),
					new MobileTransferCancelListener(this));
			builder.create().show();
		}
	}

	/**
	 * Long press on an attachment: a list whose third entry opens the file (or downloads it when
	 * it is not here yet).
	 */
	class FileOpenHolder implements View.OnLongClickListener {
		final ChatMessageAdapter chatMessageAdapter = ChatMessageAdapter.this;
		final TaskInfo item;

		FileOpenHolder(TaskInfo item) {
			this.item = item;
		}

		@Override
		public boolean onLongClick(View v) {
			View view = View.inflate(context, R.layout.im_dialog_list, null);
			Dialog dialog = new Dialog(context, R.style.white_dialog);
			dialog.setCancelable(true);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.addContentView(view, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT));
			dialog.show();
			((TextView) view.findViewById(R.id.dialog_title)).setText(item.getTag());
			ListView listView = (ListView) view.findViewById(R.id.dialog_content_listview);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					R.layout.im_dialog_list_item, R.id.dialog_list_item_tv);
			// FileItemClickListener receives this adapter, which holds the three entries in this
			// order: copy, cancel, then open or download.
			adapter.add(context.getResources().getString(R.string.copy));
			adapter.add(context.getResources().getString(R.string.cancel));
			adapter.add(context.getResources().getString(
					TextUtils.isEmpty(item.getFileName()) ? R.string.chat_content_file_down : R.string.open));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new FileItemClickListener(this, adapter, dialog));
			// Returning true consumes the long press, so no click is delivered afterwards.
			return true;
		}
	}

	/** Renews the encrypted copy ("<path>tmp") of a file that was opened as plain text. */
	class FileCacheTask extends android.os.AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... paths) {
			for (String path : paths) {
				// Paths that no longer exist are skipped; each existing one is written to path +
				// "tmp" using the same key string that VoicePlayListener decrypts with.
				if (new File(path).exists())
					CtxStorageUtils.processFileCipher(javax.crypto.Cipher.ENCRYPT_MODE, path, path + "tmp", "zjc");
			}
			return null;
		}
	}

	/**
	 * Supplied to the constructor. onMessageReady receives own messages that are ready to send
	 * (text, or files that already have a token), and onMessageTapped receives taps on the receipt
	 * icon of received messages.
	 */
	public interface MessageActionListener {
		public void onMessageReady(TaskInfo message);

		/** The file of an outgoing message is uploaded; its thumbnail holds the server token. */
		void onMessageUpdated(TaskInfo message);

		public void onMessageTapped(TaskInfo message);

		void onMessageAction(TaskInfo message);
	}

	/**
	 * Opens the resend confirmation for an own message whose send failed; it is attached in
	 * getView, in refreshSendStatus and in ImageSendHandler.
	 */
	@NBSInstrumented
	class ResendClickListener implements View.OnClickListener {
		private TaskInfo message;

		public ResendClickListener(TaskInfo message) {
			this.message = message;

		}

		@Override
		public void onClick(View v) {
			// Each onClickEventEnter must be matched by onClickEventExit on every return path, as
			// the early returns in the listeners below do.
			NBSEventTraceEngine.onClickEventEnter(v, this);
			showResendDialog(message);
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	@NBSInstrumented
	private class VoicePlayListener implements View.OnClickListener {
		private TaskInfo message;

		public VoicePlayListener(TaskInfo message) {
			this.message = message;
		}

		/**
		 * Tapping the message that is playing stops it. Tapping another one stops any playback,
		 * then sets the audio mode from the "audioincall" preference (in-call when true, ringtone
		 * otherwise), marks the message listened in the store and in memory, starts the row
		 * animation and plays. The listener is set again each time because release() clears it.
		 */
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if (!CtxStorageUtils.isExternalStorageMounted()) {
				Toast.makeText(getContext(), "SD卡未装载", Toast.LENGTH_SHORT).show();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// After playing (or uploading) only the encrypted "<path>tmp" copy is kept, under "zjc".
			CtxStorageUtils.processFileCipher(javax.crypto.Cipher.DECRYPT_MODE, message.getFileName() + "tmp", message.getFileName(), "zjc");
			File voiceFile = new File(message.getFileName());
			// Checked after decryption, so a missing or empty plain file shows a toast and nothing
			// plays.
			if (!voiceFile.exists() || voiceFile.length() == 0) {
				Toast.makeText(getContext(), "音频文件不存在", Toast.LENGTH_SHORT).show();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			if (!TextUtils.isEmpty(message.getFileName())) {
				if (voicePlayer.isCurrent(message)) {
					stopVoiceAnimation();
					voicePlayer.stop();
				} else {
					if (voicePlayer.isPlaying()) {
						stopVoiceAnimation();
						voicePlayer.stop();
					}

					boolean audioMode = getContext()
							.getSharedPreferences(
									getContext()
											.getResources()
											.getString(R.string.packagename),
									Context.MODE_PRIVATE).getBoolean(
											"audioincall", false);
					if (audioMode) {
						audioManager.setMode(AudioManager.MODE_IN_CALL);
					} else {
						audioManager.setMode(AudioManager.MODE_RINGTONE);
					}
					// playingMessage must be set before startVoiceAnimation, which uses it to find
					// the row.
					playingMessage = message;
					messageStore.setListened(message.getProgress());

					message.setHeight(1);
					startVoiceAnimation();
					voicePlayer.setListener(ChatMessageAdapter.this);
					voicePlayer.play(message);

				}
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	@NBSInstrumented
	class AttachmentClickListener implements View.OnClickListener {
		final ChatMessageAdapter owner = ChatMessageAdapter.this;
		TaskInfo message;

		public AttachmentClickListener(TaskInfo message) {
			this.message = message;
		}

		/**
		 * A local file is matched by suffix in the order image, web text, package, audio, video,
		 * text, PDF, Word, Excel, PPT, so the first matching array wins. Images open in
		 * ImageViewActivity and the rest through FileIntentFactory intents. A remote file is
		 * downloaded: never without a network, after confirmation on mobile, and at once
		 * otherwise.
		 */
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if (!CtxStorageUtils.isExternalStorageMounted()) {
				Toast.makeText(getContext(), "SD卡未装载", Toast.LENGTH_SHORT).show();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if (!TextUtils.isEmpty(message.getFileName())) {
				File file = new File(message.getFileName());
				if (!file.exists()) {
					Toast.makeText(getContext(), "文件不存在", Toast.LENGTH_SHORT)
							.show();
					NBSEventTraceEngine.onClickEventExit();
					return;
				}

				String fileName = file.toString();
				if (hasFileEnding(fileName, getContext().getResources()
						.getStringArray(R.array.fileEndingImage))) {
					Intent intent = new Intent(getContext(),
							ImageViewActivity.class);
					intent.putExtra(ImageViewActivity.KEY_TYPE,
							ImageViewActivity.KEY_FILE);
					intent.putExtra(ImageViewActivity.KEY_SOURCE,
							message.getFileName());
					getContext().startActivity(intent);
				} else if (hasFileEnding(fileName, getContext().getResources()
						.getStringArray(R.array.fileEndingWebText))) {
					Intent intent = FileIntentFactory.getHtmlFileIntent(file);
					getContext().startActivity(intent);
				} else if (hasFileEnding(fileName, getContext().getResources()
						.getStringArray(R.array.fileEndingPackage))) {
					Intent intent = FileIntentFactory.getApkFileIntent(file);
					getContext().startActivity(intent);
				} else if (hasFileEnding(fileName, getContext().getResources()
						.getStringArray(R.array.fileEndingAudio))) {
					Intent intent = FileIntentFactory.getAudioFileIntent(file);
					getContext().startActivity(intent);
				} else if (hasFileEnding(fileName, getContext().getResources()
						.getStringArray(R.array.fileEndingVideo))) {
					Intent intent = FileIntentFactory.getVideoFileIntent(file);
					getContext().startActivity(intent);
				} else if (hasFileEnding(fileName, getContext().getResources()
						.getStringArray(R.array.fileEndingText))) {
					Intent intent = FileIntentFactory.getTextFileIntent(file);
					getContext().startActivity(intent);
				} else if (hasFileEnding(fileName, getContext().getResources()
						.getStringArray(R.array.fileEndingPdf))) {
					Intent intent = FileIntentFactory.getPdfFileIntent(file);
					getContext().startActivity(intent);
				} else if (hasFileEnding(fileName, getContext().getResources()
						.getStringArray(R.array.fileEndingWord))) {
					Intent intent = FileIntentFactory.getWordFileIntent(file);
					getContext().startActivity(intent);
				} else if (hasFileEnding(fileName, getContext().getResources()
						.getStringArray(R.array.fileEndingExcel))) {
					Intent intent = FileIntentFactory.getExcelFileIntent(file);
					getContext().startActivity(intent);
				} else if (hasFileEnding(fileName, getContext().getResources()
						.getStringArray(R.array.fileEndingPPT))) {
					Intent intent = FileIntentFactory.getPptFileIntent(file);
					getContext().startActivity(intent);
				} else {
					Toast.makeText(getContext(), "无法打开，请安装相应的软件！",
							Toast.LENGTH_SHORT).show();
				}
			} else if (!TextUtils.isEmpty(message.getThumbnail())) {
				// getNetworkType() is compared as text; any value other than "none" and "mobile"
				// downloads without asking.
				if (NetworkUtils.getNetworkType().equals("none")) {
					Toast.makeText(getContext(), "无法下载附件,请检查网络配置",
							Toast.LENGTH_SHORT).show();
					NBSEventTraceEngine.onClickEventExit();
					return;
				}

				if (NetworkUtils.getNetworkType().equals("mobile")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getContext());
					builder.setMessage(String.format(context.getResources()
							.getString(R.string.network_type_hint), message
							.getTag()));
					builder.setTitle(context.getResources().getString(
							R.string.hint));
					builder.setPositiveButton(
							context.getResources().getString(R.string.ok),
							new ConfirmDialogListener(this));
					builder.setNegativeButton(
							context.getResources().getString(R.string.cancel),
							new AttachmentDownloadCancelListener(this));
					builder.create().show();
				} else {
					downloadFile(message);
				}
			}
			NBSEventTraceEngine.onClickEventExit();
		}

	}

	@NBSInstrumented
	class ChatReaderListener implements View.OnClickListener {
		private TaskInfo message;

		public ChatReaderListener(TaskInfo message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// ChatReaderActivity gets getLocalPath() as chatid, getProgress() as _id and
			// getCreatedTime() as text under msgid.
			Intent intent = new Intent(context, ChatReaderActivity.class);
			intent.putExtra("chatid", message.getLocalPath());
			intent.putExtra("_id", message.getProgress());
			intent.putExtra("msgid", String.valueOf(message.getCreatedTime()));
			context.startActivity(intent);
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * Hands a tap on the receipt icon of a received message to
	 * MessageActionListener.onMessageTapped.
	 */
	@NBSInstrumented
	private class ReceiptClickListener implements View.OnClickListener {
		private TaskInfo message;

		public ReceiptClickListener(TaskInfo message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);

			actionListener.onMessageTapped(message);
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	@NBSInstrumented
	private class RetryDownloadListener implements View.OnClickListener {
		private TaskInfo message;

		public RetryDownloadListener(TaskInfo message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// Only files that are still remote are retried. If the row has scrolled off, the view
			// lookup returns null and nothing is downloaded; otherwise the spinner is shown before
			// the download is queued.
			if (TextUtils.isEmpty(message.getFileName())
					&& !TextUtils.isEmpty(message.getThumbnail())) {
				int pos = getPosition(message);
				int firstVisible = listView.getFirstVisiblePosition();
				View view = listView.getChildAt(pos + listView.getHeaderViewsCount() - firstVisible);
				if (view == null) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}

				ProgressBar bar = (ProgressBar) view
						.findViewById(R.id.ivloadingBar);
				if (bar != null) {
					bar.setVisibility(View.VISIBLE);
				}

				downloadFile(message);
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * Applies upload state to the visible row of msg.obj. For images (getErrorCode() 1), what 0
	 * shows arg1 as a percentage, and what 1 or 2 hides the overlay. For any kind, what 1 also
	 * shows the resend icon and hides the spinner. Rows that are off screen are skipped and get
	 * their state from getView when bound.
	 */
	static class ImageSendHandler extends Handler {
		private TaskInfo currentMessage;

		private ListView listView;
		private ChatMessageAdapter adapter;

		ImageSendHandler(ListView listView, ChatMessageAdapter adapter) {
			this.listView = listView;
			this.adapter = adapter;
		}

		@Override
		public void handleMessage(Message msg) {
			currentMessage = (TaskInfo) msg.obj;
			int pos = adapter.getPosition(currentMessage);

			int type = currentMessage.getErrorCode();
			int what = msg.what;
			int firstVisible = listView.getFirstVisiblePosition();
			View view = listView.getChildAt(pos + listView.getHeaderViewsCount() - firstVisible);

			if (view != null) {
				if (type == 1) {
					ImageView ivImageTrans = (ImageView) view
							.findViewById(R.id.ivImageTrans);
					TextView tvImageProgress = (TextView) view
							.findViewById(R.id.tvImageProgress);
					if (tvImageProgress != null) {
						if (what == 0) {
							ivImageTrans.setVisibility(View.VISIBLE);
							tvImageProgress.setVisibility(View.VISIBLE);
							tvImageProgress.setText(msg.arg1 + "%");
						} else if (what == 1) {
							ivImageTrans.setVisibility(View.INVISIBLE);
							tvImageProgress.setVisibility(View.INVISIBLE);
						} else if (what == 2) {
							ivImageTrans.setVisibility(View.INVISIBLE);
							tvImageProgress.setVisibility(View.INVISIBLE);
						}
					}
				}

				if (what == 1) {
					ImageView sendStatusIcon = (ImageView) view
							.findViewById(R.id.ivSendStatus);
					if (sendStatusIcon != null) {
						sendStatusIcon.setVisibility(View.VISIBLE);
						sendStatusIcon
								.setOnClickListener(adapter.new ResendClickListener(
										currentMessage));
					}

					ProgressBar sendProgress = (ProgressBar) view
							.findViewById(R.id.sendProgress);
					if (sendProgress != null) {
						sendProgress.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Runs on the Looper that was current when the adapter was built, so the download callbacks'
	 * changes reach the views there. Rows that are off screen are skipped and pick up the stored
	 * state from getView.
	 */
	static class DownloadHandler extends Handler {

		private ListView listView;
		private ChatMessageAdapter adapter;

		DownloadHandler(ListView listView, ChatMessageAdapter adapter) {
			this.listView = listView;
			this.adapter = adapter;
		}

		@Override
		public void handleMessage(Message msg) {
			TaskInfo message = (TaskInfo) msg.obj;
			int status = message.getErrorCode();
			int pos = adapter.getPosition(message);
			int firstVisible = listView.getFirstVisiblePosition();
			View view = listView.getChildAt(pos + listView.getHeaderViewsCount() - firstVisible);

			if (view != null) {
				int what = msg.what;

				// what 1 is success; a received row first loses its retry icon, then the kind
				// decides the rest.
				if (what == 1) {
					if (message.getDuration() == 1) {
						ImageView downloadIcon = (ImageView) view
								.findViewById(R.id.ivDownloadStatus);
						if (downloadIcon != null) {
							downloadIcon.setVisibility(View.GONE);
						}
					}

					// Long text: the spinner is hidden and the text that onComplete put into
					// getLabel() is rendered.
					if (status == 7) {

						TextView contentTv = (TextView) view
								.findViewById(R.id.tvChatContent);

						ProgressBar loadingBar = (ProgressBar) view
								.findViewById(R.id.ivloadingBar);
						loadingBar.setVisibility(View.GONE);

						boolean receiptRequired = (message.getWidth() == 1) ? true
								: false;

						adapter.bindPlainText(message, contentTv,
								receiptRequired);
					} else if (status == 1) {
						// Image: decoded and cached exactly as bindImageThumbnail does, so the
						// next bind hits the cache; a null bitmap clears the image view.
						ProgressBar bar = (ProgressBar) view
								.findViewById(R.id.ivloadingBar);
						bar.setVisibility(View.GONE);

						ImageView imgIcon = (ImageView) view
								.findViewById(R.id.ivImageIco);
						Bitmap image = CtxStorageUtils.loadScaledBitmapFile(
								new File(message.getFileName()), thumbWidth,
								thumbHeight);
						if (image != null) {
							adapter.bitmapCache.put(message.getFileName(),
									new SoftReference<Bitmap>(image));
						}
						imgIcon.setImageBitmap(image);
					} else if (status == 2) {
						// Voice: the new flag follows getHeight(), and the play listener is
						// attached now that a local path exists.
						ProgressBar bar = (ProgressBar) view
								.findViewById(R.id.ivloadingBar);
						bar.setVisibility(View.GONE);

						if (message.getDuration() == 1) {
							ImageView newFlag = (ImageView) view
									.findViewById(R.id.ivNewFlag);
							if (newFlag != null) {
								int listened = message.getHeight();
								newFlag.setVisibility((listened == 1) ? View.GONE
										: View.VISIBLE);
							}
						}

						LinearLayout voiceLayout = (LinearLayout) view
								.findViewById(R.id.voiceLayout);

						voiceLayout
								.setOnClickListener(adapter.new VoicePlayListener(
										message));
					} else if (status == 4) {
						// Attachment: the progress overlay is hidden, the icon marks the file as
						// local, and a toast with the attachment name reports the download as
						// successful.
						ImageView downloadIco = (ImageView) view
								.findViewById(R.id.ivAttachmentTrans);
						TextView downloadProgress = (TextView) view
								.findViewById(R.id.tvAttachmentProgress);
						ImageView imgIcon = (ImageView) view
								.findViewById(R.id.ivAttachmentIco);
						downloadIco.setVisibility(View.GONE);
						downloadProgress.setVisibility(View.GONE);
						imgIcon.setImageResource(R.drawable.attachment_ok);
						Toast.makeText(ECloudApp.getInstance(), message.getTag()
								+ "下载成功", Toast.LENGTH_SHORT).show();
					}
				} else if (what == 2) {
					// Progress is shown only for attachments, as a percentage from arg1.
					if (status == 4) {
						ImageView downloadIco = (ImageView) view
								.findViewById(R.id.ivAttachmentTrans);
						TextView downloadProgress = (TextView) view
								.findViewById(R.id.tvAttachmentProgress);
						downloadIco.setVisibility(View.VISIBLE);
						downloadProgress.setVisibility(View.VISIBLE);
						downloadProgress.setText(msg.arg1 + "%");
					}
				} else if (what == 3) {
					// On failure, attachments hide the overlay and show a toast with their name.
					if (status == 4) {
						ImageView downloadIco = (ImageView) view
								.findViewById(R.id.ivAttachmentTrans);
						TextView downloadProgress = (TextView) view
								.findViewById(R.id.tvAttachmentProgress);
						downloadIco.setVisibility(View.GONE);
						downloadProgress.setVisibility(View.GONE);
						Toast.makeText(ECloudApp.getInstance(), message.getTag()
								+ "下载失败", Toast.LENGTH_SHORT).show();
					} else {
						// Other kinds hide the spinner. Received rows then show the retry icon as
						// getView does for state 100, and also hide the new flag for voice and the
						// receipt icon for long text.
						ProgressBar bar = (ProgressBar) view
								.findViewById(R.id.ivloadingBar);
						if (bar != null) {
							bar.setVisibility(View.GONE);
						}

						if (message.getDuration() == 1) {
							ImageView downloadIcon = (ImageView) view
									.findViewById(R.id.ivDownloadStatus);
							if (downloadIcon != null) {
								downloadIcon.setVisibility(View.VISIBLE);
								downloadIcon
										.setOnClickListener(adapter.new RetryDownloadListener(
												message));
							}

							if (status == 2) {
								ImageView newFlag = (ImageView) view
										.findViewById(R.id.ivNewFlag);
								if (newFlag != null) {
									newFlag.setVisibility(View.GONE);
								}
							}

							if (status == 7) {
								ImageView receiptIcon = (ImageView) view
										.findViewById(R.id.ivReceipt);
								if (receiptIcon != null) {
									receiptIcon.setVisibility(View.GONE);
								}
							}
						}

					}
				}
			}

		}
	}

}
