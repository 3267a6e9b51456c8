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
			chatActivity.voiceRecorder.stopRecording();
			chatActivity.finish();
			dialog.dismiss();
		} else {
			chatActivity.inputVoiceLayout.setVisibility(View.GONE);
			chatActivity.inputTextLayout.setVisibility(View.VISIBLE);
			chatActivity.elapsedTime = 0;
			chatActivity.voiceCheckBox.setChecked(false);
			// The recorder is stopped, its state cleared, and then started again. Removing the
			// pending stop callback keeps it from firing for the discarded take.
			chatActivity.voiceRecorder.stopRecording();
			chatActivity.resetRecordingState();
			chatActivity.voiceRecorder.startRecording();
			chatActivity.recordState = 1;
			chatActivity.timerHandler.removeCallbacks(chatActivity.stopRecordingRunnable);
			chatActivity.durationView.setText("0''");
			chatActivity.recording = false;
			chatActivity.chatAdapter.clearPlayingState();
			dialog.dismiss();
		}
	}
}
