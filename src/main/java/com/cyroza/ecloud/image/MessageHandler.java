/*
 * Dispatches results from the manager's background work by the type in arg1, with the result code
 * in what. Type 1 finishes server setup and starts login, and type 2 handles a portrait lookup for
 * the user id in arg2. Type 3 broadcasts the unread message count, and type 4 forwards a
 * set-portrait result. Each outcome reaches listeners as a broadcast on manager.context.
 */
package com.cyroza.ecloud.image;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.b.session.SocketClient;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.utils.CtxStorageUtils;

class MessageHandler extends Handler {
	final IMManager manager;

	MessageHandler(IMManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		int msgType = msg.arg1;
		int resultCode = msg.what;

		switch (msgType) {
		case 1:
			// Cleared first, so the flag stays true only when the status check below finds 14.
			ECloudApp.getInstance().setOverloaded(false);
			// Any code other than 1 is broadcast as login code 9 and ends syncing.
			if (resultCode == 1) {
				SocketClient client = SocketClient.getInstance();
				if (client.getStatus() == 14) {
					ECloudApp.getInstance().setOverloaded(true);
					Intent intent = new Intent();
					intent.setAction("com.wanda.ecloud.im.login");
					intent.putExtra("code", 14);
					manager.context.sendBroadcast(intent);
				} else {
					SharedPreferences.Editor editor = manager.preferences.edit();
					editor.putString("serviceip", client.getServerAddr());
					editor.putInt("serviceport", client.getServerPortNum());
					editor.putString("version", client.getServerHost());
					editor.putString("upgradeurl", client.getServerName());
					// commit writes synchronously, so the saved server address is on disk before
					// the service is started.
					editor.commit();

					Intent intent = new Intent(manager.context, CommunicationService.class);
					manager.context.startService(intent);

					System.out.println("初始成功");
					try {
						// Registered before the login thread starts; LoginCallback removes it once
						// a result arrives.
						manager.communicationService.addConnectionListener(manager.loginListener);
						new Thread(new LoginTask(this)).start();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} else {
				Intent intent = new Intent();
				intent.setAction("com.wanda.ecloud.im.login");
				intent.putExtra("code", 9);
				manager.context.sendBroadcast(intent);
				ECloudApp.getInstance().setSyncing(false);
			}
			break;
		case 2:
			int userId = msg.arg2;
			if (1 == resultCode) {
				if (CtxStorageUtils.isExternalStorageMounted()) {
					// Code 1 carries the album time as an Integer in obj. Without mounted external
					// storage, nothing is downloaded or broadcast.
					int albumTime = ((Integer) msg.obj).intValue();
					new Thread(new PortraitDownloadTask(this, userId, albumTime)).start();
				}
			} else if (2 == resultCode) {
				String path = CtxStorageUtils.getLocalFilePath(userId);
				Intent intent = new Intent();
				intent.setAction("com.wanda.ecloud.im.getportrait");
				intent.putExtra("image", path);
				manager.context.sendBroadcast(intent);
			} else if (resultCode == 0) {
				String path = CtxStorageUtils.getLocalFilePath(userId);
				Intent intent = new Intent();
				intent.setAction("com.wanda.ecloud.im.getportrait");
				intent.putExtra("image", path);
				manager.context.sendBroadcast(intent);
			}
			break;
		case 3:
			ChatStore store = ChatStore.getInstance();
			int unReadCount = store.getUnreadCount(String.valueOf(manager.app.getDataManager()
					.getUserId()));
			System.out.println("---------------------收到未读消息数" + unReadCount);
			Intent unreadIntent = new Intent();
			unreadIntent.setAction("com.wanda.ecloud.im.unread");
			unreadIntent.putExtra("unReadCount", unReadCount);
			manager.context.sendBroadcast(unreadIntent);
			break;
		case 4:
			Intent intent = new Intent();
			intent.setAction("com.wanda.ecloud.im.setportrait");
			intent.putExtra("code", resultCode);
			manager.context.sendBroadcast(intent);
			break;
		}
	}
}
