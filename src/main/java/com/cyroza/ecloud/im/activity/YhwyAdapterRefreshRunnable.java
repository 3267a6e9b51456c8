/*
 * Redraws the chat list, then updates the send status of the message at the position fixed when
 * this runnable was created.
 */
package com.cyroza.ecloud.im.activity;

class YhwyAdapterRefreshRunnable implements Runnable {
	final YhwyChatActivity activity;
	private final int position;

	YhwyAdapterRefreshRunnable(YhwyChatActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.chatAdapter.notifyDataSetChanged();
		activity.chatAdapter.refreshSendStatus(position);
	}
}
