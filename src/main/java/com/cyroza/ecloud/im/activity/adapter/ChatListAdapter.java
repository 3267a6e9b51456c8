package com.cyroza.ecloud.im.activity.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.utils.UploadSession;

import java.util.List;

/**
 * The robot (小虫) chat list: ChatAdapter's rows, plus the robot's own transfers and menus. A voice
 * question is uploaded and its recognised text comes back as a "您问小虫：" question; a file is
 * uploaded and then sent; related questions of an answer are offered as a list.
 */
public class ChatListAdapter extends ChatAdapter {

	/** The robot screen. */
	public interface ChatService {
		void onItemSelected(String item, TaskInfo target);

		void showError(String text);

		void refreshItem(TaskInfo item);
	}

	/** An action picked for a message in a dialog. */
	public interface ItemActionListener {
		void onItemAction(TaskInfo item);
	}

	final Handler handler;
	final ChatService chatService;
	final ChatStore transferDao;
	ItemActionListener itemActionListener;

	public ChatListAdapter(Context context, MessageActionListener listener, MessageOptionListener optionListener,
			ChatService chatService, ItemActionListener itemActionListener, List<TaskInfo> messages,
			ListView listView) {
		super(context, listener, optionListener, messages, listView);
		this.handler = imageSendHandler;
		this.chatService = chatService;
		this.itemActionListener = itemActionListener;
		this.transferDao = messageStore;
	}

	/** Confirmed: the item is sent again. */
	void confirmAction(TaskInfo item) {
		startTransfer(item);
	}

	/** Asks before the item is sent again. */
	class ConfirmDialogHolder {
		final ChatListAdapter adapter = ChatListAdapter.this;
		final TaskInfo item;

		ConfirmDialogHolder(TaskInfo item) {
			this.item = item;
		}

		void show() {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.resend));
			builder.setMessage(context.getResources().getString(R.string.resendmsg));
			builder.setPositiveButton(context.getResources().getString(R.string.ok), new ConfirmClickListener(this));
			builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
			builder.create().show();
		}
	}

	/** A list of choices (e.g. related questions) for a target message; a pick goes to the screen. */
	class ItemSink {
		final ChatListAdapter chatListAdapter = ChatListAdapter.this;
		final TaskInfo target;

		ItemSink(TaskInfo target) {
			this.target = target;
		}

		void show(List<String> choices) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.im_dialog_list_item,
					R.id.dialog_list_item_tv, choices);
			ListView[] list = new ListView[1];
			Dialog dialog = showListDialog(adapter, list);
			list[0].setOnItemClickListener(new DialogItemClickListener(this, adapter, dialog));
			dialog.show();
		}
	}

	/** A yes/no dialog whose OK hands the item to itemActionListener. */
	void showActionDialog(TaskInfo item, String text) {
		View view = View.inflate(context, R.layout.im_dialog, null);
		Dialog dialog = new Dialog(context, R.style.my_dialog);
		dialog.setContentView(view);
		((TextView) view.findViewById(R.id.dialog_title)).setText(context.getResources().getString(R.string.hint));
		((TextView) view.findViewById(R.id.dialog_content)).setText(text);
		((Button) view.findViewById(R.id.ok_btn)).setOnClickListener(new ItemActionClickListener(this, item, dialog));
		((Button) view.findViewById(R.id.cancel_btn)).setOnClickListener(new ActionDialogCancelListener(this, dialog));
		dialog.show();
	}

	/** Uploads a voice question; the recognised text is asked as "您问小虫：...". */
	class TransferTask {
		final ChatListAdapter chatListAdapter = ChatListAdapter.this;
		final TaskInfo item;

		TransferTask(TaskInfo item) {
			this.item = item;
		}

		void start() {
			new UploadSession(new ProgressErrorCallback(this), 2, context).startUpload(null, item.getFileName());
		}
	}

	/** Uploads a file; the token is stored on the item and the screen sends it. */
	class TransferTaskHolder {
		final ChatListAdapter chatListAdapter = ChatListAdapter.this;
		final TaskInfo item;

		TransferTaskHolder(TaskInfo item) {
			this.item = item;
		}

		void start() {
			item.setOrder(4);
			new UploadSession(new TransferCompleteCallback(this), item.getErrorCode() == 1 ? 0 : 2, context)
					.startUpload(null, item.getFileName());
		}
	}
}
