/*
 * Forwards ImageDownload callbacks to ImageViewActivity's handler, but only for the download whose
 * request code equals the id of the message on screen. Callbacks for other downloads are ignored.
 * Handler message 0 carries progress in both arg1 and arg2, 1 signals an error, and 2 carries the
 * result as obj.
 */
package com.cyroza.ecloud;

import com.cyroza.ecloud.utils.ImageDownload;

class ImageViewDownloadListener implements ImageDownload.ProgressListener {
    final ImageViewActivity activity;

    ImageViewDownloadListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result, int requsetCode) {
        if (requsetCode == this.activity.currentMessage.getId()) {
            // The message store is updated before the handler is told, so by the time the UI
            // reacts, the stored attachment already holds the result.
            this.activity.messageStore.updateAttachment(String.valueOf(requsetCode), result, 0);
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(2, result));
        }
    }

    @Override
    public void onProgress(int process, int requsetCode) {
        if (requsetCode == this.activity.currentMessage.getId()) {
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(0, process, process));
        }
    }

    @Override
    public void onError(int requsetCode) {
        if (requsetCode == this.activity.currentMessage.getId()) {
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1));
        }
    }
}
