/*
 * Timer tick that advances a MovieRecorderView's recording progress by one and mirrors it on the
 * view's progress bar. On the run where the count reaches maxProgress, recording stops and the
 * finish listener, if set, is told.
 */
package com.cyroza.ecloud.im.video;

import java.util.TimerTask;

class MovieRecorderTimerTask extends TimerTask {
    final MovieRecorderView recorderView;

    MovieRecorderTimerTask(MovieRecorderView view) {
        this.recorderView = view;
    }

    public void run() {
        this.recorderView.recordProgress++;
        this.recorderView.progressBar.setProgress(this.recorderView.recordProgress);
        if(this.recorderView.recordProgress == this.recorderView.maxProgress) {
            this.recorderView.stopRecording();
            if(this.recorderView.finishListener != null) {
                this.recorderView.finishListener.onRecordFinished();
            }
        }

    }
}
