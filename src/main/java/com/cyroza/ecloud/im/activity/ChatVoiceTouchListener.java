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
        // Only DOWN and UP change state. Returning true consumes every event, including others
        // such as ACTION_CANCEL.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // The input field cannot take focus while the button is held and becomes focusable
                // again on release.
                activity.inputView.setFocusable(false);
                break;

            case MotionEvent.ACTION_UP:
                activity.inputView.setFocusable(true);
                activity.isRecording = false;
                // On release the recorder is stopped and reset, and the timer callbacks are
                // removed. Upload progress and state go back to 0.
                activity.voiceRecorder.stop();
                // 复原
                activity.voiceToggle.setChecked(false);

                activity.resetRecordView();

                activity.voiceRecorder.reset();

                activity.recordState = 1;
                activity.timerHandler.removeCallbacks(activity.timerRunnable);
                activity.recordTimeText.setText("0''");
                activity.uploadProgress = 0;
                activity.uploadState = 0;
                activity.chatController.updateProgress(activity.uploadProgress);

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
