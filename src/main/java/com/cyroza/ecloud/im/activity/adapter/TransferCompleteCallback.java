package com.cyroza.ecloud.im.activity.adapter;

import android.os.Message;

import com.cyroza.ecloud.utils.UploadSession;

import java.io.File;

/**
 * Transfer listener whose success result is the server token of the file. Progress and failure are
 * posted the same way as in ProgressErrorCallback.
 */
class TransferCompleteCallback implements UploadSession.UploadListener {
	final ChatListAdapter.TransferTaskHolder outer;
	TransferCompleteCallback(ChatListAdapter.TransferTaskHolder transferTaskHolder) {
		this.outer = transferTaskHolder;
	}

	@Override
	public void onProgress(int progress) {
		Message message = this.outer.chatListAdapter.handler.obtainMessage(0, progress, progress);
		message.obj = this.outer.item;
		this.outer.chatListAdapter.handler.sendMessage(message);
	}

	@Override
	public void onSuccess(String localPath) {
		// The token goes to the item's thumbnail and the stored row, and the chat service sends
		// the item, all before what 2 is queued.
		this.outer.item.setThumbnail(localPath);
		this.outer.chatListAdapter.transferDao.updateThumbnail(this.outer.item.getId(), localPath);
		this.outer.chatListAdapter.chatService.refreshItem(this.outer.item);

		Message message = this.outer.chatListAdapter.handler.obtainMessage();
		message.obj = this.outer.item;
		message.what = 2;

		this.outer.chatListAdapter.handler.sendMessage(message);

		// For a long text (error code 7), the uploaded text file is deleted after the message is
		// queued.
		if (this.outer.item.getErrorCode() == 7) {
			File file = new File(this.outer.item.getFileName());
			if (file.exists())
				file.delete();
		}
	}

	@Override
	public void onCancel() {}

	@Override
	public void onFailure() {
		this.outer.item.setOrder(2);
		this.outer.chatListAdapter.transferDao.updateSendState(String.valueOf(this.outer.item.getId()), 2);
		Message message = this.outer.chatListAdapter.handler.obtainMessage();
		message.obj = this.outer.item;
		message.what = 1;
		this.outer.chatListAdapter.handler.sendMessage(message);
	}
}
