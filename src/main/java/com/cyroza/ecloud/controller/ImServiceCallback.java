package com.cyroza.ecloud.controller;

import com.cyroza.ecloud.service.ChatHistoryLoader;
import com.cyroza.ecloud.service.aidl.ChatMessageCallback;

/**
 * Events of the open chat from CommunicationService. They arrive on a binder thread; the view
 * methods called here post their work to the UI thread.
 */
class ImServiceCallback extends ChatMessageCallback.Stub {
	final ChatController controller;

	ImServiceCallback(ChatController controller) {
		this.controller = controller;
	}

	/** A message of another chat arrived: the back button shows the unread count of the others. */
	@Override
	public void onRefresh() {
		controller.handler.sendEmptyMessage(controller.messageStore.getUnreadCountExcluding(
				controller.targetId, String.valueOf(controller.chatId)));
	}

	/**
	 * The server answered a sent message (key 0 taken, other keys failed); the service has stored
	 * the row's new send state, which the view picks up.
	 */
	@Override
	public void onMessageSent(int key, int msgId) {
		controller.chatView.showContent();
	}

	/** A new row (id) was stored for this chat: it is loaded and shown. */
	@Override
	public void onMessageStatus(int id, String chatId) {
		if (controller.sender == null)
			return;
		ChatHistoryLoader.LoadRequest request = controller.sender.new LoadRequest();
		request.type = 2;
		request.value = id;
		controller.sender.submit(request);
	}

	@Override
	public void onSendFailed() {
		controller.chatView.showContent();
	}

	@Override
	public void onMessageChanged(String chatId, String name) {
		if (controller.targetId != null && controller.targetId.equals(chatId))
			controller.setTitle(name);
	}

	/** The membership changed: the title's member count is recounted. */
	@Override
	public void onProgress(int state) {
		controller.setTitle(controller.chatName);
	}

	@Override
	public void onReadStatus(int readCount, int totalCount, long time) {
		controller.chatView.showContent();
	}

	@Override
	public void onNotify(int type, String content) {
		controller.chatView.showContent();
	}
}
