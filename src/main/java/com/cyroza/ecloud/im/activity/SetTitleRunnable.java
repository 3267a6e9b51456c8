/*
 * Sets ChatActivity's title to the given text, or to ChatActivity.DEFAULT_TITLE when the text is
 * null or empty.
 */
package com.cyroza.ecloud.im.activity;

class SetTitleRunnable implements Runnable {
	private final String text;
	final ChatActivity chatActivity;

	SetTitleRunnable(ChatActivity chatActivity, String text) {
		this.chatActivity = chatActivity;
		this.text = text;
	}

	@Override
	public void run() {
		if (text != null && text.length() > 0)
			chatActivity.setTitleText(text);
		else
			chatActivity.setTitleText(ChatActivity.DEFAULT_TITLE);
	}
}
