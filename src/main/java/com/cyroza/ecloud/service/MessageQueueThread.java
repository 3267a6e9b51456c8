/*
 * Takes integer codes in FIFO order, delays each one, and forwards it as a Handler message's what
 * value. A code of 1 is held 800 ms and any other code 500 ms before sending. enqueue and shutdown
 * share the queue monitor with run. A wake-up that finds the queue empty ends the thread.
 */
package com.cyroza.ecloud.service;

import android.os.Handler;

import com.cyroza.ecloud.callback.SettingsView;

import java.util.Vector;

public class MessageQueueThread extends Thread {

	private Vector<Integer> queue = new Vector<Integer>();

	private boolean running = true;

	SettingsView listener;

	public MessageQueueThread(SettingsView listener) {
		this.listener = listener;
	}

	/**
	 * Built while the instance is constructed, so setCount runs on the constructing thread's
	 * looper, not on this worker.
	 */
	private Handler handler = new MessageHandler(this);

	@Override
	public void run() {
		while (running) {
			synchronized (queue) {
				if (queue.isEmpty()) {
					if (!running)
						break;
					try {
						queue.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (!queue.isEmpty()) {
					Integer integer = queue.remove(0);
					if (integer == 1) {
						
						try {
							// The timed wait releases the queue lock so enqueue can add meanwhile,
							// and its notify can cut this delay short.
							queue.wait(800);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						try {
							queue.wait(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					handler.sendEmptyMessage(integer);
				} else {
					// used to exit the running
					running = false;
					break;
				}
			}
		}

	}

	public void enqueue(int process) {
		synchronized (queue) {
			queue.add(process);
			queue.notify();
		}
	}

	public void shutdown() {
		synchronized (queue) {
			running = false;
			queue.notifyAll();
		}
	}

}
