package com.cyroza.ecloud.im.activity;

import android.content.DialogInterface;
import android.view.View;

/**
 * With leaving set, this stops recording and closes the chat. Otherwise it discards the take and
 * switches input back to text.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ChatActivity chatActivity;
	private final boolean leaving;

	ConfirmClickListener(ChatActivity chatActivity, boolean leaving) {
		this.chatActivity = chatActivity;
		this.leaving = leaving;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (leaving) {
			chatActivity.voiceRecorder.stop();
			chatActivity.finish();
			dialog.dismiss();
		} else {
			chatActivity.voicePanel.setVisibility(View.GONE);
			chatActivity.inputPanel.setVisibility(View.VISIBLE);
			chatActivity.elapsedSeconds = 0;
			chatActivity.voiceCheckBox.setChecked(false);
			// The recorder is stopped, its state cleared, and the take deleted. Removing the
			// pending animation callback keeps it from firing for the discarded take.
			chatActivity.voiceRecorder.stop();
			chatActivity.resetRecordingState();
			chatActivity.discardRecording();
			chatActivity.recordState = 1;
			chatActivity.recordHandler.removeCallbacks(chatActivity.timerRunnable);
			chatActivity.recordTimeText.setText("0''");
			chatActivity.recording = false;
			chatActivity.chatAdapter.clearPlayingState();
			dialog.dismiss();
		}
	}
}
