/*
 * Runs an album upload on a background thread and reports progress, success, failure and start
 * through an UploadListener. The socket and stream fields are package-visible and nothing in this
 * class opens them; cancel closes whichever of them are non-null. readLine is a static helper that
 * reads either one newline-ended line or a fixed number of bytes from a stream.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

public final class AlbumUploader {
	public interface UploadListener {
		public void onProgress(int percent);

		public void onSuccess(String respStr);

		public void onFailure();

		public void onStart();
	}

	Socket socket = null;
	InputStream inputStream = null;
	InputStream responseStream = null;
	OutputStream outputStream = null;
	final UploadListener callback;
	Context context;

	private Thread uploadThread;
	private static final String TAG = "AlbumUpLoad";

	public AlbumUploader(UploadListener listener, Context context) {
		callback = listener;
		this.context = context;
	}

	/**
	 * Reports failure to the listener before tearing anything down, so the listener is told even
	 * if a close throws. A close error is only printed, and a field is nulled only when its close
	 * succeeds. The upload thread is interrupted last.
	 */
	public void cancel() {
		callback.onFailure();
		if (responseStream != null) {
			try {
				responseStream.close();
				responseStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (inputStream != null) {
			try {
				inputStream.close();
				inputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (outputStream != null) {
			try {
				outputStream.close();
				outputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (socket != null) {
			try {
				socket.close();
				socket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (uploadThread != null) {
			uploadThread.interrupt();
		}
	}

	public void upload(String userId, String time, String token,
			String filePath) {
		Log.i(TAG, filePath);
		// Each call starts a new thread and overwrites uploadThread, so cancel only interrupts the
		// most recent upload.
		uploadThread = new AlbumUploadThread(this, filePath, userId, time, token);
		uploadThread.start();
	}

	/**
	 * Mode 0 reads one line: bytes up to and including a newline (10), capped at 51 bytes because
	 * the loop stops once the list grows past 50. End of stream with nothing read throws;
	 * otherwise it ends the line early. Any other mode reads that many bytes, and at least one
	 * because the loop is a do-while. Example: mode 0 over "OK\nrest" returns "OK\n". Bytes are
	 * decoded with the platform default charset.
	 */
	static String readLine(InputStream in, int mode) throws IOException {
		int b;
		ArrayList list = new ArrayList();
		if (mode == 0) {
			do {
				b = in.read();
				if (b == -1) {
					if (list.isEmpty()) {
						throw new IOException("end of stream");
					}
					break;
				}
				list.add(Byte.valueOf((byte) b));
			} while (list.size() <= 50 && b != 10);
		} else {
			int i = 0;
			do {
				list.add(Byte.valueOf((byte) in.read()));
				i++;
			} while (i < mode);
		}
		byte[] c = new byte[list.size()];
		for (int i = 0; i < list.size(); i++) {
			c[i] = ((Byte) list.get(i)).byteValue();
		}
		list.clear();
		return new String(c);
	}
}
