package com.cyroza.ecloud.controller;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.PrivacyView;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.EditUserCallback;
import com.cyroza.ecloud.store.ChatStore;

import java.util.Vector;

/**
 * Binds to CommunicationService and registers the download-step receiver as soon as it is
 * constructed. disconnect() undoes both.
 */
public class ContactSyncController {

	private static final int SYNC_REQUEST_CODE=12;
	
	private Context context;
	private PrivacyView syncModel;
	private ChatStore store;
	private String account;
	com.cyroza.ecloud.service.aidl.ICommunicationService service;
	
	
	
	boolean refreshing=false; //是否手动刷新通讯录

			SyncHandler syncHandler;
			ProgressDialog progressDialog;
			
			EditUserCallback.Stub callback = new SyncCallback(this);
			
			private ServiceConnection connection=new SyncServiceConnection(this);
	private BroadcastReceiver receiver=new DownloadStepReceiver(this);
	
	
	public ContactSyncController(Context context,PrivacyView syncModel){
		this.syncModel=syncModel;
		this.context=context;
		store=ChatStore.getInstance();
		// Binding is asynchronous. service stays null until
		// SyncServiceConnection.onServiceConnected assigns it, so startSync sends nothing if it
		// runs before that.
		context.bindService(new Intent(context,CommunicationService.class), connection, Context.BIND_AUTO_CREATE);
		context.registerReceiver(receiver, new IntentFilter("com.cyroza.ecloud.im.download.step"));
	}
	public void startSync(String account){
		this.account=account;
		progressDialog=ProgressDialog.show(context, null, context.getResources()
                .getString(R.string.settingSyncMsg),false,false);
		// A Handler built with no looper argument is tied to the calling thread's looper, so
		// handleMessage runs on the thread that called startSync.
		syncHandler=new SyncHandler(progressDialog,context,syncModel);
		// SyncCallback reports through owner.waiter, so the waiter must exist before the request
		// is sent.
		waiter=new ResultWaiter();
		waiter.start();
		try {
			if(service!=null)
				service.setNickname(SYNC_REQUEST_CODE, account);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void refreshContacts(){
		try {
			refreshing = true;
			progressDialog = ProgressDialog.show(context,
					null,
					context.getResources().getString(
							R.string.refreshing_contact),
					false, false);
			service.reconnect();
		} catch (RemoteException e) {
			e.printStackTrace();
			progressDialog.dismiss();
			refreshing = false;
		}
	}

	public static class SyncHandler extends Handler{
		
		private ProgressDialog progressDialog;
		private Context context;
		private PrivacyView model;
		
		public SyncHandler(ProgressDialog progressDialog,Context context,PrivacyView model) {
			this.progressDialog=progressDialog;
			this.context=context;
			this.model=model;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every outcome, including the timeout result 1.
			progressDialog.dismiss();
			switch (msg.what) {
			case 0:
				model.setVisibility(msg.what);
				break;
			default:
				// Failure: the screen puts its toggle back.
				model.setVisibility(View.GONE);
				Toast.makeText(context, "同步消息设置失败", Toast.LENGTH_SHORT).show();
				break;
			}		
		}
		
	}
	ResultWaiter waiter;
	class ResultWaiter extends Thread {
		private Vector<Integer> results=new Vector<Integer>();
		
		@Override
		public void run() {
			synchronized (results) {
				try {
					// Waits at most 35 s, unless the result came before the wait. If no result has
					// arrived by then, failure code 1 is posted.
					if (results.isEmpty())
						results.wait(35000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(results.isEmpty()){
					syncHandler.sendEmptyMessage(1);
				}else{
					Integer result=results.remove(0);
					syncHandler.sendEmptyMessage(result);
				}
			}
		}
		
		/**
		 * Called from the binder thread through SyncCallback. notify wakes the waiting
		 * ResultWaiter.
		 */
		public void addResult(int status){
			synchronized (results) {
				results.add(status);
				results.notify();
			}
		}

	}
	
	/**
	 * A RemoteException from removeGroupListener does not skip unregisterReceiver. The service is
	 * still unbound.
	 */
	public void disconnect(){
		try {
			// service is still null when the screen closes before the binding completed
			if (service != null)
				service.removeGroupListener(callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		context.unregisterReceiver(receiver);
		context.unbindService(connection);
		connection=null;
		service=null;
	}
}
