package com.cyroza.ecloud.im.activity;

/**
 * Ticks the recording timer. It shows the count followed by two apostrophes (5 shows as 5''), adds
 * one, and reposts recordTimeUpdater after 1000 ms.
 */
class ChatDurationUpdater implements Runnable {
    final ChatActivity activity;

    ChatDurationUpdater(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recordTimeText.setText(new StringBuilder().append(activity.recordSeconds).append("''").toString());
        activity.recordSeconds = activity.recordSeconds + 1;
        activity.recordHandler.postDelayed(activity.recordTimeUpdater, 1000);
    }
}
