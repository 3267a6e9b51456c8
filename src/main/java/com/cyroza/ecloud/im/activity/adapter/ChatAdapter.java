package com.cyroza.ecloud.im.activity.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ChatActivity;
import com.cyroza.ecloud.im.activity.adapter.holder.ChatItemHolder;
import com.cyroza.ecloud.model.RobotReply;
import com.cyroza.ecloud.model.TaskInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The message list of ChatActivity: the rows of ChatMessageAdapter, plus video and file uploads,
 * recalled messages and links, and the long-press menus (copy, delete, forward, collect, revoke;
 * open or download for files).
 */
public class ChatAdapter extends ChatMessageAdapter {

	/** The screen's answer to a long-press menu. */
	public interface MessageOptionListener {
		void onOptionSelected(String option, ChatItemHolder viewHolder);

		void onMessageRevoked(ChatItemHolder viewHolder);
	}

	/** Actions on the rows of a multi image-text message. */
	public interface ChatItemListener {
		void onItemAction(String action, int mode);
	}

	/** Own messages younger than this (seconds) can be revoked. */
	private static final int REVOKE_SECONDS = 120;

	MessageOptionListener messageOptionListener;
	boolean isDialogShowing;
	private HashMap<ChatItemHolder, TaskInfo> holderMessages = new HashMap<ChatItemHolder, TaskInfo>();

	public ChatAdapter(Context context, MessageActionListener listener,
			MessageOptionListener optionListener, List<TaskInfo> messages, ListView listView) {
		super(context, listener, messages, listView);
		this.messageOptionListener = optionListener;
	}

	/**
	 * Videos show as file rows, recalled messages as notices, links and any other type as text.
	 */
	@Override
	public int getItemViewType(int position) {
		TaskInfo message = getItem(position);
		boolean sent = message.getDuration() == 2;
		int code = message.getErrorCode();
		if (code == 3)
			return sent ? 7 : 8;
		if (code == 50 || code == 100)
			return 11;
		int type = super.getItemViewType(position);
		if (type == 0)
			return sent ? 1 : 2;
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TaskInfo message = getItem(position);
		Object tag = view.getTag();
		if (tag instanceof ChatItemHolder) {
			ChatItemHolder holder = (ChatItemHolder) tag;
			holderMessages.put(holder, message);
			int code = message.getErrorCode();
			if (message.getDuration() == 2 && (code == 3 || code == 4)) {
				// Files and videos are uploaded first; the screen sends the message once the
				// server token is in the thumbnail.
				holder.getSendProgress().setVisibility(View.GONE);
				holder.getSendStatusIcon().setVisibility(View.GONE);
				if (message.getOrder() == 1) {
					if (TextUtils.isEmpty(message.getThumbnail())) {
						message.setOrder(4);
						new FileSendTask(message, 2).send();
					} else {
						actionListener.onMessageReady(message);
					}
				}
				if (message.getOrder() == 1 || message.getOrder() == 4) {
					holder.getSendProgress().setVisibility(View.VISIBLE);
				} else if (message.getOrder() == 2) {
					holder.getSendStatusIcon().setVisibility(View.VISIBLE);
					holder.getSendStatusIcon().setOnClickListener(new ResendClickListener(message));
				}
			}
			if (code == RobotReply.linkMsgType && !TextUtils.isEmpty(message.getThumbnail())) {
				view.findViewById(R.id.tvChatContent).setOnClickListener(new RobotLinkClickListener(this, message));
			}
		}
		return view;
	}

	/** The message a row holder shows now. */
	public TaskInfo getMessage(ChatItemHolder viewHolder) {
		return holderMessages.get(viewHolder);
	}

	/**
	 * Long press on the row at list position: the menu that fits the message. One menu at a time.
	 */
	public void showOptions(int position, View row) {
		if (isDialogShowing || position < 0 || position >= getCount())
			return;
		TaskInfo message = getItem(position);
		Object tag = row.getTag();
		ChatItemHolder viewHolder = tag instanceof ChatItemHolder ? (ChatItemHolder) tag : null;
		int code = message.getErrorCode();
		if (viewHolder == null || code == 50 || code == 100)
			return;
		if (message.getOrder() == 1 || message.getOrder() == 4) {
			new ConfirmDialogHolder().show(context.getResources().getString(R.string.please_wait));
		} else if (message.getDuration() == 1 && message.getOrder() == 100) {
			new DownloadDialogHolder(message, viewHolder).show();
		} else if (code == 3 || code == 4) {
			new FileDialogHolder(message, viewHolder).show();
		} else if (message.getDuration() == 2 && message.getOrder() == 0
				&& nowSeconds() - message.getCount() <= REVOKE_SECONDS) {
			new RevokeDialogHolder(message, viewHolder).show();
		} else {
			new OptionDialogHolder(message, viewHolder).show();
		}
	}

	private int nowSeconds() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	/** Shows a menu as the one open menu until it is dismissed. */
	private void showTracked(Dialog dialog) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				isDialogShowing = false;
			}
		});
		isDialogShowing = true;
		dialog.show();
	}

	/** The menu entries every message gets: copy (text only), delete, forward, collect. */
	ArrayAdapter<String> buildOptions(TaskInfo message) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.im_dialog_list_item, R.id.dialog_list_item_tv);
		if (message.getErrorCode() == 0 || message.getErrorCode() == 7)
			adapter.add(context.getResources().getString(R.string.copy));
		adapter.add(context.getResources().getString(R.string.delete_lable));
		adapter.add(context.getResources().getString(R.string.forwarding));
		adapter.add(context.getResources().getString(R.string.collection));
		return adapter;
	}

	/** A white list dialog titled ChatActivity.dialogTitle; the listener comes from the caller. */
	Dialog showListDialog(ArrayAdapter<String> adapter, ListView[] list) {
		View view = View.inflate(context, R.layout.im_dialog_list, null);
		Dialog dialog = new Dialog(context, R.style.white_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		((TextView) view.findViewById(R.id.dialog_title)).setText(ChatActivity.dialogTitle);
		list[0] = (ListView) view.findViewById(R.id.dialog_content_listview);
		list[0].setAdapter(adapter);
		return dialog;
	}

	/** Asks whether a failed download should run again. */
	class DownloadDialogHolder {
		final ChatAdapter chatAdapter = ChatAdapter.this;
		final TaskInfo message;
		final ChatItemHolder viewHolder;

		DownloadDialogHolder(TaskInfo message, ChatItemHolder viewHolder) {
			this.message = message;
			this.viewHolder = viewHolder;
		}

		void show() {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.hint));
			builder.setMessage(context.getResources().getString(R.string.chat_content_file_down_fail));
			builder.setPositiveButton(context.getResources().getString(R.string.chat_content_file_down),
					new ResumeDownloadListener(this));
			builder.setNegativeButton(context.getResources().getString(R.string.cancel),
					new CancelDialogListener(this));
			builder.create().show();
		}
	}

	/** A notice with a single button. */
	class ConfirmDialogHolder {
		final ChatAdapter chatAdapter = ChatAdapter.this;

		void show(String text) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.hint));
			builder.setMessage(text);
			builder.setPositiveButton(context.getResources().getString(R.string.ok),
					new DismissDialogListener(this));
			builder.create().show();
		}
	}

	/** The common menu; every pick goes to messageOptionListener. */
	class OptionDialogHolder {
		final ChatAdapter chatAdapter = ChatAdapter.this;
		final TaskInfo message;
		final ChatItemHolder viewHolder;

		OptionDialogHolder(TaskInfo message, ChatItemHolder viewHolder) {
			this.message = message;
			this.viewHolder = viewHolder;
		}

		void show() {
			ArrayAdapter<String> adapter = buildOptions(message);
			ListView[] list = new ListView[1];
			Dialog dialog = showListDialog(adapter, list);
			list[0].setOnItemClickListener(new OptionItemClickListener(this, adapter, dialog));
			dialog.setOnDismissListener(new ResetFlagDismissListener(this));
			isDialogShowing = true;
			dialog.show();
		}
	}

	/** The menu of a fresh own message, with revoke at the end. */
	class RevokeDialogHolder {
		final ChatAdapter chatAdapter = ChatAdapter.this;
		final TaskInfo message;
		final ChatItemHolder viewHolder;

		RevokeDialogHolder(TaskInfo message, ChatItemHolder viewHolder) {
			this.message = message;
			this.viewHolder = viewHolder;
		}

		void show() {
			ArrayAdapter<String> adapter = buildOptions(message);
			adapter.add(context.getResources().getString(R.string.revoke));
			ListView[] list = new ListView[1];
			Dialog dialog = showListDialog(adapter, list);
			list[0].setOnItemClickListener(new RevokeItemClickListener(this, adapter, dialog));
			showTracked(dialog);
		}
	}

	/** The menu of a file or video: open (or download when it is not here) first. */
	class FileDialogHolder {
		final ChatAdapter chatAdapter = ChatAdapter.this;
		final TaskInfo message;
		final ChatItemHolder viewHolder;

		FileDialogHolder(TaskInfo message, ChatItemHolder viewHolder) {
			this.message = message;
			this.viewHolder = viewHolder;
		}

		void show() {
			ArrayAdapter<String> adapter = buildOptions(message);
			adapter.insert(context.getResources().getString(TextUtils.isEmpty(message.getFileName())
					? R.string.chat_content_file_down : R.string.open), 0);
			ListView[] list = new ListView[1];
			Dialog dialog = showListDialog(adapter, list);
			list[0].setOnItemClickListener(new FileOpenItemClickListener(this, adapter, dialog));
			showTracked(dialog);
		}
	}
}
