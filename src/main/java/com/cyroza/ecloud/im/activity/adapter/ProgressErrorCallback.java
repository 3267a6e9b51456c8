/*
 * Upload listener for a TransferTask that turns upload events into handler messages with the
 * task's item as obj: what 0 for progress, 5 for success and 1 for failure. Success and failure
 * first store the new send state on the item and in the transfer store.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.os.Message;

import com.cyroza.ecloud.utils.UploadSession;

import java.io.File;

class ProgressErrorCallback implements UploadSession.UploadListener {
	final ChatListAdapter.TransferTask outer;
	ProgressErrorCallback(ChatListAdapter.TransferTask transferTask) {
		this.outer = transferTask;
	}

	@Override
	public void onProgress(int progress) {
		// Progress goes into both arg1 and arg2, so a value of 40 arrives as arg1 = arg2 = 40.
		Message message = this.outer.chatListAdapter.handler.obtainMessage(0, progress, progress);
		message.obj = this.outer.item;
		this.outer.chatListAdapter.handler.sendMessage(message);
	}

	@Override
	public void onSuccess(String result) {
		Message message = new Message();
		message.obj = this.outer.item;
		message.what = 5;
		// Send state 0 is stored before what 5 is posted, and an item with error code 7 has its
		// local file deleted only after the message is sent.
		this.outer.item.setOrder(0);
		this.outer.chatListAdapter.transferDao.updateSendState(String.valueOf(this.outer.item.getId()), 0);
		this.outer.chatListAdapter.handler.sendMessage(message);
		this.outer.chatListAdapter.chatService.showError("您问小虫："+result);
		if (this.outer.item.getErrorCode() == 7) {
			File file = new File(this.outer.item.getFileName());
			if (file.exists())
				file.delete();
		}
	}

	@Override
	public void onFailure() {
		// Send state 2 is written to the item and to the stored row before what 1 is posted, so
		// the handler sees the failed state.
		this.outer.item.setOrder(2);
		this.outer.chatListAdapter.transferDao.updateSendState(String.valueOf(this.outer.item.getId()), 2);
		Message message = this.outer.chatListAdapter.handler.obtainMessage();
		message.obj = this.outer.item;
		message.what = 1;
		this.outer.chatListAdapter.handler.sendMessage(message);
	}
	@Override
	public void onCancel() {}
}
