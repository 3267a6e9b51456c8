/*
 * Runs reconnect rounds for a CommunicationService, with one lock for every wait and wake-up.
 * reconnect marks a round pending and broadcasts. The loop then checks the network, backs off,
 * calls service.reconnect, and waits up to 30 s for onLoginResponse to clear the flag. ECloudApp
 * flags and broadcasts report progress and failure. startHeartbeat and stopHeartbeat forward
 * keep-alive control to the service.
 */
package com.cyroza.ecloud.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.utils.FileLogger;

/**
 * Worker thread that sleeps on lock until reconnect arrives, then retries until a login
 * response, stopReconnect or shutdown clears the pending flag.
 */
public class ReconnectScheduler extends Thread {

	private boolean running = true;

	public ReconnectScheduler(CommunicationService context) {
		service = context;
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private Object lock = new Object();
	private boolean reconnectPending;

	private CommunicationService service;
	private ConnectivityManager connectivityManager;

	@Override
	public void run() {

		while (running) {
			Log.i("ScheduleReconnect", "等待接收重连计划");
			FileLogger.writeLog("ScheduleReconnect:"+"等待接收重连计划");

			synchronized (lock) {
				// Each round waits until something is pending. Only reconnect sets the flag
				// to true, and it does so before notifying.
				while (!reconnectPending && running) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (!running) {
					break;
				}

				// retry counts waits made while offline in this round; tryCount counts passes
				// through the loop. Both reset for each new round.
				int retry = 0;
				int tryCount = 1;
				while (reconnectPending && running) {
					if (!isNetworkAvailable()) {
						
						Log.i("ScheduleReconnect", "暂时无网络连接，取消本次重连");
						FileLogger.writeLog("ScheduleReconnect:"+"暂时无网络连接，取消本次重连");

						// While offline, the loop makes up to five waits of 5 s, then gives up on
						// the sixth check: it clears the round, sets the failed flag, broadcasts a
						// disconnect and drops pending messages. retry is not reset when the
						// network returns.
						if (retry < 5) {
							retry++;

							try {
								lock.wait(5000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							continue;
						} else {
							reconnectPending = false;
							
							ECloudApp.getInstance().setConnected(false);
							ECloudApp.getInstance().setReconnectFailed(true);
							ECloudApp.getInstance().clearStatusMap();
							
							Intent intent = new Intent("com.cyroza.ecloud.im.disconnect");
							service.sendBroadcast(intent);
							service.pendingMessages.clear();
							break;
						}
					}
					
					// A previous round that gave up left the failed flag set, so it is cleared and
					// one disconnect broadcast goes out before retrying.
					if(ECloudApp.getInstance().isReconnectFailed()){
						ECloudApp.getInstance().setReconnectFailed(false);
						Intent intent = new Intent("com.cyroza.ecloud.im.disconnect");
						service.sendBroadcast(intent);
					}

					Log.i("ScheduleReconnect", "接收到重连计划，10秒后执行重连");
					FileLogger.writeLog("ScheduleReconnect:"+"接收到重连计划，10秒后执行重连");

					// Backoff by pass: pass 1 waits nothing, pass 2 waits 5 s, and pass 3 and
					// every later pass wait 10 s. A notify from onLoginResponse or stopReconnect
					// cuts the wait short.
					if (tryCount>5) {
						try {
							lock.wait(10000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if(tryCount>1 ){
						try {
							if(tryCount<3)
							lock.wait(5000L);
							else
								lock.wait(10000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					// On the sixth pass only, the disconnected state is published and pending
					// messages are cleared, yet the attempts go on.
					if(tryCount==6){
						ECloudApp.getInstance().setConnected(false);
						ECloudApp.getInstance().clearStatusMap();
						Intent intent = new Intent("com.cyroza.ecloud.im.disconnect");
						service.sendBroadcast(intent);
						service.pendingMessages.clear();
					}

					if (running) {
						Log.i("ScheduleReconnect", "开始执行重连");
						FileLogger.writeLog("ScheduleReconnect:"+"开始执行重连");
						if (service.reconnect()) {
							Log.i("ScheduleReconnect", "已经完成重连，等待接收登录应答");
							FileLogger.writeLog("ScheduleReconnect:"+"已经完成重连，等待接收登录应答");
							
							try {
								// onLoginResponse clears the flag and notifies, which ends this
								// wait and the round; after 30 s with no reply, the next pass
								// runs.
								lock.wait(30000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						if (!running)
							break;
					}else{
						break;
					}
					
					tryCount++;
				}
				
				// Sent whenever the inner loop ends, whether by login, cancel, give-up or
				// shutdown.
				Intent intent = new Intent("com.cyroza.ecloud.im.reconnect");
				ECloudApp.getInstance().sendBroadcast(intent);
			}
		}
	}

	/**
	 * When a round is already pending, only the reconnecting flag is set; otherwise the flag is
	 * set under the lock and the waiting loop is woken.
	 */
	public void reconnect() {
		if (reconnectPending) {
			ECloudApp.getInstance().setReconnecting(true);
			Log.i("ScheduleReconnect", "正在重连");
			FileLogger.writeLog("notifyConnect() 正在重连");
		} else {
			synchronized (lock) {
				reconnectPending = true;
				ECloudApp.getInstance().setReconnecting(true);
				Intent intent = new Intent("com.cyroza.ecloud.im.reconnect");
				ECloudApp.getInstance().sendBroadcast(intent);
				lock.notify();
			}
		}
	}

	/**
	 * Clearing the flag under the lock and notifying ends the current round at whatever wait it is
	 * in.
	 */
	public void onLoginResponse() {
		if (reconnectPending) {
			Log.i("ScheduleReconnect", "收到登录应答");
			 FileLogger.writeLog("ScheduleReconnect:"+"收到登录应答");
			synchronized (lock) {
				reconnectPending = false;
				lock.notify();
			}
		}
	}

	/**
	 * A login response arrived: ends a pending reconnect round and starts the keep-alive.
	 */
	public void startHeartbeat() {
		onLoginResponse();
		service.startKeepAlive();
	}

	public void stopHeartbeat() {
		service.stopKeepAlive();
	}

	public void stopReconnect() {
		if (reconnectPending) {
			Log.i("ScheduleReconnect", "取消重连");
			 FileLogger.writeLog("ScheduleReconnect:"+"取消重连");
			synchronized (lock) {
				reconnectPending = false;
				lock.notify();
			}
		}
	}

	
	/**
	 * running false makes both the outer wait loop and the retry loop exit once notified.
	 */
	public void shutdown() {
		synchronized (lock) {
			running = false;
			lock.notify();
		}
	}

	
	public boolean isReconnectPending() {
		return reconnectPending;
	}

	/**
	 * True only when an active network exists and reports isConnected.
	 */
	private boolean isNetworkAvailable() {
		boolean isAvailable = false;
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			FileLogger.writeLog("isNetworkAvailable()  无网络");
		} else {
			if (activeNetInfo.isConnected()) {
				FileLogger.writeLog("isNetworkAvailable()  有网络有连接");
				isAvailable = true;
			} else {
				FileLogger.writeLog("isNetworkAvailable()  有网络但无连接");
			}
		}

		return isAvailable;
	}
}
