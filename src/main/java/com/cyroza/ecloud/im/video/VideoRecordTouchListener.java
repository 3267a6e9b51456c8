/*
 * Press-and-hold recording control for VideoActivity. Touching down shows a tip toast and starts
 * recording. Sliding far enough above the view cancels the recording and deletes its file. Lifting
 * the finger either hands on a long enough recording or discards a short one. The toast is kept on
 * the activity so later events can change or cancel it, and both the release path and the
 * recorder's own finish callback send message 1 to the activity's handler.
 */
package com.cyroza.ecloud.im.video;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;

import java.io.File;

class VideoRecordTouchListener implements View.OnTouchListener {
    final VideoActivity videoActivity;


    VideoRecordTouchListener(VideoActivity activity) {
        this.videoActivity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // The toast is centered and shifted 200 px down.
            this.videoActivity.toast = Toast.makeText(ECloudApp.getInstance(), R.string.towards_remove_cancel, Toast.LENGTH_LONG);
            this.videoActivity.toast.setGravity(Gravity.CENTER, 0, 200);
            this.videoActivity.showTipToast();
            // RecordFinishCallback posts message 1 if the recorder ends on its own.
            this.videoActivity.recorderView.startRecording(new RecordFinishCallback(this), this.videoActivity.recorderListener);
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            // Touch coordinates are relative to this view, so a y below -30 means the finger is
            // more than 30 px above its top edge.
            if(event.getY() < -30.0F) {
                this.videoActivity.toast.setText(R.string.undo_cancel);
                this.videoActivity.toast.setDuration(1000);
                this.videoActivity.showTipToast();
                // Deleting the file here also means the later ACTION_UP finds no file, so that
                // event only cancels the toast.
                if(this.videoActivity.recorderView.getVecordFile() != null) {
                    (new File(this.videoActivity.recorderView.getVecordFile())).delete();
                }

                this.videoActivity.recorderView.stopRecording();
            }
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            if(this.videoActivity.toast != null) {
                this.videoActivity.toast.cancel();
                this.videoActivity.toast = null;
            }

            if(this.videoActivity.recorderView.getVecordFile() != null && (new File(this.videoActivity.recorderView.getVecordFile())).exists()) {
                // A time count above 1 keeps the recording; 1 or less deletes the file, stops the
                // recorder and shows the too-short toast at the bottom.
                if(this.videoActivity.recorderView.getTimeCount() > 1) {
                    this.videoActivity.handler.sendEmptyMessage(1);
                } else {
                    if(this.videoActivity.recorderView.getVecordFile() != null) {
                        (new File(this.videoActivity.recorderView.getVecordFile())).delete();
                    }

                    this.videoActivity.recorderView.stopRecording();
                    Toast shortToast = Toast.makeText(ECloudApp.getInstance(), R.string.recording_time_is_too_short, Toast.LENGTH_SHORT);
                    shortToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    shortToast.show();
                }
            }
        }

        // Returns false so the event is not consumed and the view's own touch handling still runs.
        return false;
    }
}
