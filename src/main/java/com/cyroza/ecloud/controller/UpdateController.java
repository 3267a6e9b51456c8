/*
 * Runs one update request against the communication service and reports the outcome to a
 * SearchView. connect() stores the id and binds, and the connection registers updateCallback.
 * runUpdate() starts a thread that calls the service and then waits up to 15 seconds for the
 * callback's result. A result of 0 sets the query text; any other code or a timeout sets a failure
 * hint.
 */
package com.cyroza.ecloud.controller;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyroza.ecloud.callback.SearchView;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.service.aidl.ICommunicationService;
import com.cyroza.ecloud.service.aidl.UpdateChatCallback;

import java.util.Vector;

public class UpdateController {
	private Context context;
	private SearchView listener;
	UpdateChatCallback.Stub updateCallback = new UpdateCallback(
			this);
	ICommunicationService remoteService;
	private ServiceConnection serviceConnection = new UpdateServiceConnection(
			this);
	private String sourceId;
	private int mode;
	UpdateThread updateThread;

	public UpdateController(final Context context,
			final SearchView searchView) {
		this.context = context;
		listener = searchView;
	}

	public void connect(final String sourceId, final int mode) {
		this.sourceId = sourceId;
		this.mode = mode;
		Intent intent = new Intent(this.context, CommunicationService.class);
		// runUpdate() relies on remoteService, which is set only once onServiceConnected has run
		// after this bind.
		this.context.bindService(intent, this.serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	public void disconnect() {
		try {
			// unbindService runs even if removeSessionListener throws.
			if (this.remoteService != null) {
				this.remoteService.removeSessionListener(this.updateCallback);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			this.context.unbindService(this.serviceConnection);
		}
	}

	public void runUpdate(String title) {
		// Each call starts a new thread and replaces updateThread, so callbacks reach only the
		// latest one.
		this.updateThread = new UpdateThread(this.sourceId, title);
		updateThread.start();
	}

	class UpdateThread extends Thread {
		private String packageName;
		private String version;
		private Vector<Integer> results = new Vector<Integer>();

		public UpdateThread(final String packageName, final String version) {
			this.packageName = packageName;
			this.version = version;
		}

		@Override
		public void run() {
			try {
				remoteService.unbindAccount(packageName, version);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// A result added before this lock is taken stays in results, which is why wait() is
			// entered only when the list is empty.
			synchronized (results) {
				try {
					if (results.isEmpty()) {
						// Waits at most 15000 ms; the list is checked again afterwards, so still
						// being empty means a timeout.
						results.wait(15000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (results.isEmpty()) {
					listener.setHint("更新失败,网络超时");
				} else {
					// Only the oldest result is used; for example, 0 shows version as the query
					// text.
					int code = (results.remove(0));
					if (code == 0) {
						listener.setQuery(version);
					} else {
						listener.setHint("更新失败");
					}
				}
			}
		}

		/**
		 * Called through UpdateCallback on the binder thread; notify() wakes run() if it is
		 * waiting.
		 */
		public void addResult(int result) {
			synchronized (results) {
				results.add(result);
				results.notify();
			}
		}
	}
}
