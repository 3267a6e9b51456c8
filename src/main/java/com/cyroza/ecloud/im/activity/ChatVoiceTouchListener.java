package com.cyroza.ecloud.im.activity;

import android.view.MotionEvent;
import android.view.View;

class ChatVoiceTouchListener implements View.OnTouchListener {
    final ChatActivity activity;

    ChatVoiceTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN, UP and CANCEL change state; CANCEL drops the take, as onPause does, and then
        // resets like UP. Returning true consumes every event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // The input field cannot take focus while the button is held and becomes focusable
                // again on release.
                activity.inputEditText.setFocusable(false);
                activity.startRecording();
                break;

            case MotionEvent.ACTION_CANCEL:
                activity.discardRecording();
                // falls through
            case MotionEvent.ACTION_UP:
                activity.inputEditText.setFocusable(true);
                activity.recording = false;
                // On release the recorder is stopped, the take is sent, and the timer callbacks
                // are removed. The receipt mode (message type and receipt flag) goes back to 0.
                activity.voiceRecorder.stop();
                // 复原
                activity.voiceCheckBox.setChecked(false);
                activity.resetRecordingState();
                activity.sendRecording();
                activity.recordState = 1;
                activity.recordHandler.removeCallbacks(activity.timerRunnable);
                activity.recordTimeText.setText("0''");
                activity.uploadProgress = 0;
                activity.uploadState = 0;
                activity.showProgress(activity.uploadProgress);

                // Switching panels returns the screen to text input, with inputMode 0.
                activity.voicePanel.setVisibility(View.GONE);
                activity.inputPanel.setVisibility(View.VISIBLE);
                activity.inputMode = 0;

                break;
        }
        return true;
    }
}
