/*
 * Receives the result of an UploadSession started by BroadcastChatAdapter.UploadTask. On success
 * it stores the link as the item's subtitle, saves it through BroadcastDao and passes the item to
 * onDownloadRequest. On failure it marks the item level 2, saves that flag and posts what=1 to the
 * adapter's SendStatusHandler so a visible row shows the fail icon.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.os.Message;

import com.cyroza.ecloud.store.BroadcastDao;
import com.cyroza.ecloud.utils.UploadSession;

class UploadCallback implements UploadSession.UploadListener {
	final BroadcastChatAdapter.UploadTask task;

	UploadCallback(BroadcastChatAdapter.UploadTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(int pos) {
		
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onSuccess(String link) {
		task.item.setSubtitle(link);
		BroadcastDao.getInstance().updateAttachmentUrl(task.item.getSequence(), link);
		task.adapter.listener.onDownloadRequest(task.item);
	}

	@Override
	public void onFailure() {
		task.item.setLevel(2);
		BroadcastDao.getInstance().updateSendFlagById(String.valueOf(task.item.getSequence()), 2);
		// Going through sendHandler runs the row update on the thread the handler was bound to
		// when the adapter was built.
		Message msg = task.adapter.sendHandler.obtainMessage();
		msg.obj = task.item;
		msg.what = 1;
		task.adapter.sendHandler.sendMessage(msg);
	}

}
