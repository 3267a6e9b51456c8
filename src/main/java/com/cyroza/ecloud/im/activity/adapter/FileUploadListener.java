/*
 * Upload callbacks for a file-send task. Each callback works on the task's message and posts to
 * the adapter's imageSendHandler with what 0 for progress, 2 for success and 1 for failure.
 * Success also records the returned path as the thumbnail, both in the message and in the message
 * store, and tells the action listener. Failure sets order 2 on the message and send state 2 in
 * the store.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.os.Message;

import com.cyroza.ecloud.utils.UploadSession;

import java.io.File;

class FileUploadListener implements UploadSession.UploadListener {

    final ChatMessageAdapter.FileSendTask holder;

    FileUploadListener(ChatMessageAdapter.FileSendTask holder) {
        this.holder = holder;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onProgress(int progress) {
        // The progress value goes into both arg1 and arg2, and the message object rides along so
        // the handler knows which row to update.
        Message msg = holder.owner.imageSendHandler.obtainMessage(0, progress, progress);
        msg.obj = holder.message;
        holder.owner.imageSendHandler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String filePath) {
        holder.message.setThumbnail(filePath);
        holder.owner.messageStore.updateThumbnail(holder.message.getProgress(), filePath);
        holder.owner.actionListener.onMessageUpdated(holder.message);
        Message msg = holder.owner.imageSendHandler.obtainMessage();
        msg.obj = holder.message;
        msg.what = 2;
        holder.owner.imageSendHandler.sendMessage(msg);
        // With error code 7, the local file named by getFileName is deleted after the success
        // message is posted.
        if (holder.message.getErrorCode() == 7) {
            File delete = new File(holder.message.getFileName());
            if (delete.exists()) {
                delete.delete();
            }
        }

    }

    @Override
    public void onFailure() {
        holder.message.setOrder(2);
        holder.owner.messageStore.updateSendState(String.valueOf(holder.message.getProgress()), 2);
        Message msg = holder.owner.imageSendHandler.obtainMessage();
        msg.obj = holder.message;
        msg.what = 1;
        holder.owner.imageSendHandler.sendMessage(msg);
    }

}
