/*
 * Runs one upload at a time. startUpload creates an UploadThread that works through this object's
 * socket, stream and context fields, and cancel closes those same resources from the caller's
 * thread to break off the transfer. The listener passed in is wrapped so that onFailure is dropped
 * once cancel has been called, because closing the streams makes the upload thread fail.
 * readResponse is the line-based and length-based reader the thread uses to parse raw HTTP
 * responses.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Map;

/**
 * 文件上传类
 * 
 */
public final class UploadSession {
    

	/**
	 * 文件上传监听类
	 * 
	 */
	public interface UploadListener {

		/**
		 * 上传成功
		 */
		void onSuccess(String fileId);

        /**
         * 上传失败
         */
		void onFailure();

        /**
         * 上传进度
         */
		void onProgress(int percent);

        /**
         * 取消上传
         */
        void onCancel();
	};

	/**
	 * The wrapped listener; its callbacks run on the upload thread, except onCancel, which runs on
	 * whatever thread calls cancel.
	 */
	final UploadListener listener;
	Context context;
	/**
	 * Assigned by UploadThread as it connects; both cancel and the thread's finally block close
	 * these handles.
	 */
	Socket socket = null;
	InputStream fileStream = null;
	InputStream socketIn = null;
	OutputStream socketOut = null;
    private Thread uploadThread;
    /**
     * Volatile because cancel writes it on one thread while the guard reads it on the upload
     * thread.
     */
    private volatile boolean cancelled = false;
    /**
     * 2 makes UploadThread use the file upload endpoints; any other value uses the image
     * endpoints.
     */
    int mode = 0;

    /**
     *
     * @param mode 2表示文件上传，其他表示图片上传
     */
    public UploadSession(UploadListener listener, int mode, Context context) {
		this.listener = guard(listener);
        this.context = context;
        this.mode = mode;
	}

    /**
     * 取消文件上传
     */
    public void cancel() {
        // Set before the streams are closed, so the failure the upload thread hits afterwards is
        // not reported.
        cancelled = true;
        listener.onCancel();
        if (socketOut != null) {
            try {
                socketOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (socketIn != null) {
            try {
                socketIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        uploadThread.interrupt();
    }

    /**
     * 开始上传
     */
    public void startUpload(Map<String, String> params, String filePath) {
        // Reset so that a session can be used again after a cancel.
        cancelled = false;
        uploadThread = new UploadThread(this, filePath, params);
        uploadThread.start();
    }

    /**
     * @param stream SocketInputStream
     * @param length 为0时读取一行
     * @return String readed.
     */
    static String readResponse(InputStream stream, int length) throws IOException {
        ArrayList<Byte> bytelist = new ArrayList<Byte>();
        // Line mode reads up to and including a newline, stopping after at most 101 bytes; at end
        // of stream it returns the bytes read so far, or throws if none were read.
        if (length == 0) {
            do {
                int b = stream.read();
                if (b == -1) {
                    if (bytelist.isEmpty()) {
                        throw new IOException("end of stream");
                    }
                    break;
                }
                bytelist.add((byte) b);
            } while (bytelist.size() <= 100 && !(bytelist.get(bytelist.size() - 1) == '\n'));
        } else {
            int len = 0;
            do {
                // Length mode reads exactly length bytes, one read call per byte.
                bytelist.add((byte) stream.read());
                len++;
            } while (len < length);
        }

        byte[] bytes = new byte[bytelist.size()];
        for (int i = 0; i < bytelist.size(); i++) {
            bytes[i] = bytelist.get(i);
        }
        bytelist.clear();

        // The bytes are decoded with the platform default charset.
        return new String(bytes);
    }

    /**
     * Only onFailure is filtered; onSuccess, onProgress and onCancel pass straight through.
     */
    private UploadListener guard(final UploadListener target) {
        return new UploadListener() {
            @Override
            public void onSuccess(String fileId) {
                target.onSuccess(fileId);
            }

            @Override
            public void onFailure() {
                if (!cancelled) {
                    target.onFailure();
                }
            }

            @Override
            public void onProgress(int percent) {
                target.onProgress(percent);
            }

            @Override
            public void onCancel() {
                target.onCancel();
            }
        };
    }



}
