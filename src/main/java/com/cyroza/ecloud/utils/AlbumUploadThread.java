/*
 * Uploads a local file by writing a raw HTTP/1.1 POST over a plain socket, streaming the body in 1
 * KB chunks while reporting percent progress, then reading the status line and headers to report
 * success or failure through the owner's callback. The socket and all streams are stored on the
 * shared owner object rather than in locals, and the finally block closes and nulls each one, so
 * those owner fields are null again once run ends.
 */
package com.cyroza.ecloud.utils;

import android.util.Log;

import com.cyroza.ecloud.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.net.SocketFactory;

class AlbumUploadThread extends Thread {
	final AlbumUploader owner;
	private final String filePath;
	private final String time;
	private final String userId;
	private final String token;

	AlbumUploadThread(AlbumUploader owner, String filePath, String userId,
			String time, String token) {
		super();
		this.owner = owner;
		this.filePath = filePath;
		this.userId = userId;
		this.time = time;
		this.token = token;
	}

	@Override
	public void run() {
		// 上传文件
		try {
			File file = new File(filePath);
			// Read once as the progress denominator; it must match the Content-Length sent below.
			long totalLen = file.length();
			Log.i("AlbumUpLoad", "file.length()=" + file.length());

			URL url = new URL(
					owner.context.getResources().getString(R.string.albumupload_url));
			SocketFactory factory = SocketFactory.getDefault();

			owner.socket = factory.createSocket();

			InetSocketAddress remoteAddress = new InetSocketAddress(
					url.getHost(), url.getPort());
			// Connect waits at most 5 seconds; the 40-second read timeout then bounds each wait
			// for the server's response.
			owner.socket.connect(remoteAddress, 5000);
			owner.socket.setTcpNoDelay(true);
			owner.socket.setSoTimeout(40000);

			owner.outputStream = owner.socket.getOutputStream();
			PrintStream printStream = new PrintStream(owner.outputStream, true,
					"UTF-8");// 输出流

			// The user id, time and token travel as query parameters appended to the configured
			// request path.
			String params = "?userid=" + userId //
					+ "&t=" + time //
					+ "&rc=" + token;
			String method = owner.context.getResources().getString(R.string.albumupload_post) + params;
			printStream.println("POST " + method + " HTTP/1.1");

			printStream
					.println("Content-Type: application/octet-stream");

			// The body is the raw file bytes with no chunked encoding, so this length tells the
			// server where the body ends; the empty line after Host ends the headers.
			printStream.println("Content-Length: " + file.length());
			printStream.println("Host: "+owner.context.getResources().getString(R.string.upload_host));
			printStream.println("");

			owner.inputStream = new FileInputStream(file);
			long len = 0L;
			byte[] bytes = new byte[1024];
			int size = 0;
			while ((size = owner.inputStream.read(bytes)) != -1) {
				owner.outputStream.write(bytes, 0, size);
				len += size;
				// The float cast avoids integer division, which would give 0 until the end; for a
				// 3000-byte file the reads give 34, 68, then 100.
				int percent = (int) ((float) len / totalLen * 100f);
				owner.callback.onProgress(percent);

			}

			owner.outputStream.flush();

			owner.responseStream = owner.socket.getInputStream();

			String respLine = "";
			// Lines are skipped until one starts with the HTTP/1.1 status line.
			do {
				respLine = owner.readLine(owner.responseStream, 0);
			} while (!respLine.startsWith("HTTP/1.1"));

			// Success is judged by "200" appearing anywhere in the status line.
			if (respLine.startsWith("HTTP/1.1") && respLine.contains("200")) {// HTTP响应码为200表示请求处理成功
				int contentLen = 0;
				String tmp;
				// Header lines are read until readLine yields exactly "\r\n", the blank line
				// ending the headers.
				do {
					tmp = owner.readLine(owner.responseStream, 0);
					System.out.print(tmp);
					if (tmp.startsWith("Content-Length")) {
						String[] values = tmp.split(":");
						contentLen = Integer.parseInt(values[1].trim());// 接收到的返回数据的字节长度
					}

				} while (!tmp.equals("\r\n"));// 空行表示响应头结束

				owner.callback.onSuccess("success");
			} else {
				owner.callback.onFailure();// 接口未返回成功码，调用失败接口方法
			}

		} catch (Exception e) {
			// Any exception, including connect or read timeouts, reports failure to the callback.
			e.printStackTrace();
			owner.callback.onFailure();
		} finally {

			// Each resource is closed separately so that a failure closing one does not stop the
			// others from being closed.
			if (owner.responseStream != null) {
				try {
					owner.responseStream.close();
					owner.responseStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (owner.inputStream != null) {
				try {
					owner.inputStream.close();
					owner.inputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (owner.outputStream != null) {
				try {
					owner.outputStream.close();
					owner.outputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (owner.socket != null) {
				try {
					owner.socket.close();
					owner.socket = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
