/*
 * Calls service.keepAlive about every 60 seconds. stopHeartbeat sets running to false and notifies
 * the lock, which wakes the timed wait early and skips that last call.
 */
package com.cyroza.ecloud.service;

public class HeartbeatThread extends Thread {

	private Object lock = new Object();

	private CommunicationService service;

	private boolean running = true;

	public HeartbeatThread(CommunicationService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {

		while (running) {
			synchronized (lock) {
				try {
					lock.wait(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (running) {
					service.keepAlive();
				}

			}

		}

	}

	public void stopHeartbeat() {
		synchronized (lock) {
			running = false;
			lock.notify();
		}
	}

}
