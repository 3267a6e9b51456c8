/*
 * Records voice into temporary .amr files under a directory, cut into 60-second pieces, and
 * reports each finished piece to a RecordListener. startTimer starts a RecordTimer thread, which
 * opens the first file and rotates to a new one each minute. stopTimer ends recording and reports
 * the last piece if it ran at least 2 s. stopRecording cancels and deletes the current file.
 */
package com.cyroza.ecloud.service;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

	private com.cyroza.ecloud.utils.VoiceRecorder recorder;

	private String path;

	private File tempFile;

	private RecordListener listener;

	public interface RecordListener {
		public void onRecorded(String path, int duration, String format);
	}

	public VoiceRecorder(String path, RecordListener listener) {
		this.path = path;
		this.listener = listener;
	}

	/**
	 * On IOException both recorder and tempFile end up null, so the timer later skips stopping and
	 * reporting.
	 */
	public void startRecording() {
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}

			tempFile = null;
			tempFile = File.createTempFile("record", ".amr", file);

			recorder = new com.cyroza.ecloud.utils.VoiceRecorder(
					tempFile.getAbsolutePath());
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			recorder = null;
			if (tempFile != null) {
				tempFile.delete();
				tempFile = null;
			}
		}
	}

	private RecordTimer timer;

	public void startTimer() {
		timer = new RecordTimer();
		timer.start();
	}

	public void stopTimer() {
		if (timer != null)
			timer.finish();
	}

	public void releaseTimer() {
		timer = null;
	}

	/**
	 * Reports the current tempFile, so it must run before startRecording replaces it.
	 */
	public void notifyRecorded(int duration) {
		listener.onRecorded(tempFile.getAbsolutePath(), duration,
				tempFile.getName());
	}

	public void stopRecording() {
		if (timer != null)
			timer.cancel();
	}

	private class RecordTimer extends Thread {

		private boolean running = true;
		private boolean cancelled = false;

		private Object lock = new Object();

		private long startTime = 0;

		@Override
		public void run() {
			startTime = System.currentTimeMillis();

			startRecording();

			while (true) {
				synchronized (lock) {
					try {
						// record in 60-second slices
						if (running)
							lock.wait(60000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// On a cancel the current file is stopped and deleted without being reported.
					if (cancelled) {
						if (recorder != null) {
							recorder.stop();
							tempFile.delete();
						}
						break;
					}

					// Still running after the wait means the full 60 s passed, since finish and
					// cancel both clear running. The piece is reported as 60 and a new file
					// starts.
					if (running) {
						if (recorder != null) {
							recorder.stop();
							notifyRecorded(60);
						}
						startRecording();
						startTime = System.currentTimeMillis();
					} else {
						// Truncated to whole seconds: 1.9 s gives 1, which is below 2 and not
						// reported.
						int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
						if (recorder != null) {
							recorder.stop();
							if (duration >= 2)
								notifyRecorded(duration);
						}
						break;
					}
				}
			}
		}

		public void finish() {
			synchronized (lock) {
				running = false;
				lock.notify();
			}
		}

		public void cancel() {
			synchronized (lock) {
				running = false;
				cancelled = true;
				lock.notify();
			}
		}

	}

}
