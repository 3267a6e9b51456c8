package com.cyroza.ecloud.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.StickerView;
import com.cyroza.ecloud.ec.message.ArticleList;
import com.cyroza.ecloud.ec.message.ChatRecord;
import com.cyroza.ecloud.ec.message.TextMessage;
import com.cyroza.ecloud.model.ChatSummary;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.PlatformMessageCallback;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.store.PlatformDao;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * Drives one platform chat. open() binds the service and starts the sender thread, and close()
 * reverses both.
 */
public class PlatformMessageController {
	private ICommunicationService service;
	private PlatformMessageCallback.Stub listener = new MessageListener(this);
	private Context context;
	StickerView view;
	private ServiceLink connection;
	int type;
	int targetId;
	PlatformDao messageStore;
	private ChatStore contactStore;
	private SendThread sendThread;
	
	public PlatformMessageController(Context context, StickerView view) {
		this.context=context;
		this.view=view;
		messageStore=PlatformDao.getInstance();
		contactStore=ChatStore.getInstance();
	}
	/**
	 * msgId becomes targetId. sendText uses it as both sender and recipient, and it is also the
	 * sendNotice target.
	 */
	public void open(int msgId,int type){
		this.targetId=msgId;
		this.type=type;
		String name=messageStore.getPlatformName(msgId);
		view.showPreview(name);
		Intent intent = new Intent(context, CommunicationService.class);
		connection = new ServiceLink();
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		sendThread=new SendThread();
		sendThread.start();
	}
	
	private final class ServiceLink implements ServiceConnection{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				PlatformMessageController.this.service = ICommunicationService.Stub.asInterface(service);
				PlatformMessageController.this.service.addTransferListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			synchronized (sendThread.queue) {
				// Only a waiting message is worth a wake-up: an empty queue on waking ends the thread.
				if (!sendThread.queue.isEmpty()) sendThread.queue.notifyAll();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				PlatformMessageController.this.service.removeTransferListener(listener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}}
	
	public List<ArticleList> getMessages(){
		return messageStore.getPlatformChats(targetId, type);
	}
	
	private void storeMessage(TextMessage message){
		// The existence check, the update and the insert all use the same fixed chat key, so the
		// three literals must stay identical.
		if(contactStore.existsChat("0000000000000000000", type)){
			contactStore.upsertChat(message.getContent(), message.getCreateTime(), "0000000000000000000", 0, type);
		}else{
			ChatSummary rank = new ChatSummary();
			rank.setTitle("0000000000000000000");
			rank.setRank(message.getCreateTime());
			rank.setScore(1);
			rank.setTag(context.getResources().getString(R.string.org_header_name));
			rank.setPath(message.getDisplayContent());
			rank.setPriority(0);
			rank.setCount(type);
			// Integer.valueOf throws NumberFormatException on a non-numeric sender. sendText
			// always sets the sender from String.valueOf(targetId).
			rank.setLevel(Integer.valueOf(message.getFromUserName()));
			rank.setWidth(0);
			contactStore.saveGroup(rank);
		}
		messageStore.markPlatformRead(targetId, type);
	}
	public interface SendListener{
		void onFinished();
	}
	
	public void sendText(final String content){
		TextMessage item = new TextMessage();
		item.setContent(content);
		item.setMsgType("text");
		// Seconds since the epoch, narrowed to int.
		item.setCreateTime((int)(System.currentTimeMillis()/1000));
		item.setFromUserName(String.valueOf(targetId));
		item.setToUserName(String.valueOf(targetId));
		item.setFuncFlag(2);
		// Only messages that were persisted (id > 0) are queued for sending.
		long id = messageStore.saveMessage(item, type);
		if(id>0){
			sendThread.enqueue(item);
		}
	}
	
	public void deleteMessage(ArticleList message){
		messageStore.deletePlatformChats(message.getTotalCount());
		String title=message.getTitle();
		// For "news" entries, each article's downloaded cover (its local path, if any) is deleted
		// along with the rows.
		if(title.equals("news")){
			List<ChatRecord> articles = message.getArticles();
			for (ChatRecord article : articles) {
				String path=article.getLocalPath();
				if(path==null) continue;
				File file=new File(path);
				if(file.exists()) file.delete();
			}
		}
	}
	/**
	 * Order: the listener is removed, then the thread is stopped, then the service is unbound. A
	 * RemoteException is logged and the last two steps still run.
	 */
	public void close(){
		try {
			if(service!=null) service.removeTransferListener(listener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		sendThread.quit();
            context.unbindService(connection);
	}
	
	 private class SendThread extends Thread{
			private Vector<TextMessage> queue;
			private boolean running=true;
			private TextMessage current;
			
			public SendThread() {
				queue=new Vector<TextMessage>();
			}
			
			@Override
			public void run() {
				// Sleeps while the queue is empty or the service is not yet connected. Waking with
				// an empty queue, via quit() or a spurious wakeup, ends the thread, and an
				// interrupt also ends it.
				while(running){
					ICommunicationService remote;
					synchronized (queue) {
						if(queue.isEmpty() || service==null){
							if(running){
								 try {
									queue.wait();
								} catch (InterruptedException e) {
									break;
								}
							}else{	
								break;
							}
						}
						if(!queue.isEmpty()){
							remote=service;
							if(remote==null) continue;
							current=queue.remove(0);
						}else{
							running=false;
							break;
						}
					}
					try {
						// Runs outside the queue lock, so enqueue does not wait for the
						// send and the storing.
						remote.sendNotice(current.getContent(), targetId);
						ArticleList item=new ArticleList();
						item.setDate(current.getCreateTime());
						item.setFooter(current.getContent());
						item.setItemCount(2);
						item.setTitle(current.getMsgType());
						item.setPageSize(1);
						item.setOffset(targetId);
						item.setVersion(0);
						item.setPageIndex(type);
						// showSticker is called on this worker thread, not the main
						// thread.
						view.showSticker(item);
						// A message is stored only after sendNotice returns. A
						// RemoteException skips both the display and the storing.
						storeMessage(current);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			
			public void enqueue(TextMessage message){
				synchronized (queue) {
					queue.add(message);
					queue.notifyAll();
				}
			}
			
			public void quit(){
				synchronized (queue) {
					running=false;
					queue.notifyAll();
				}
			}
			
			public boolean isRunning(){
				return running;
			}

		}
}
