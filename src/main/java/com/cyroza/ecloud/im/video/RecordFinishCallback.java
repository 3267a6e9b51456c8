/*
 * Recording-finished callback that posts message 1 to VideoActivity's handler, the same message
 * sent when a long enough recording is released.
 */
package com.cyroza.ecloud.im.video;

class RecordFinishCallback implements MovieRecorderView.RecordFinishListener {
    final VideoRecordTouchListener touchListener;


    RecordFinishCallback(VideoRecordTouchListener listener) {
        this.touchListener = listener;
    }

    public void onRecordFinished() {
        this.touchListener.videoActivity.handler.sendEmptyMessage(1);
    }
}
