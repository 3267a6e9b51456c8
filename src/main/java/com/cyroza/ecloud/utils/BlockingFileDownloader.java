/*
 * Fetches a URL with GET and saves the body into a directory, naming the file from the
 * Content-Disposition header or a random UUID. It returns the saved file name, or "" for any
 * non-200 status or exception. The url, connection and fileName fields are overwritten by each
 * call.
 */
package com.cyroza.ecloud.utils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class BlockingFileDownloader {
	private URL url = null;
	private HttpURLConnection connection = null;
	private String fileName = "";

	/* 文件下载 */
	public String download(String dirPath, String fileUrl) {
		try {
			url = new URL(fileUrl);
			connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
			connection.setConnectTimeout(5 * 1000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, */*");
			connection.setRequestProperty("Accept-Language", "zh-CN");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("netsense", "netsense");
			connection.setRequestProperty("Connection", "close");
			connection.connect();

			int code = connection.getResponseCode();
			// Only a 200 response is saved; any other code returns "" without creating a file.
			if (code == 200) {
				fileName = parseFileName(connection);
				InputStream input = connection.getInputStream();
				try {

				byte[] b = new byte[1024];
				// dirPath is joined by plain concatenation, so it must already end with a path
				// separator.
				FileOutputStream fos = new FileOutputStream(dirPath + fileName);
				try {
				while (true) {
					int i = input.read(b, 0, 1024);
					if (i == -1) {
						fos.close();
						break;
					}
					fos.write(b, 0, i);
				}
				} finally {
					fos.close();
				}

				input.close();
				} finally {
					input.close();
				}
			} else {
				return "";
			}
		} catch (Exception ex) {
			return "";
		} finally {
			// Runs on every path, including the early "" returns, so the connection is always
			// released.
			if (connection != null) {
				connection.disconnect();
			}
		}

		return fileName;
	}

	private String parseFileName(HttpURLConnection connection) {
		// Fallback name used when the header is missing, unmatched or yields an unusable name.
		String defaultName = UUID.randomUUID() + ".tmp";
		String contentDisposition = connection.getHeaderField("Content-Disposition");
		if (contentDisposition == null) {
			return defaultName;
		}
		// For `attachment; filename="a%20b.jpg"` group 1 is a%20b.jpg, which decodes below to "a
		// b.jpg".
		Pattern pattern = Pattern.compile("filename\\s*=\\s*\"?([^\";]*)\"?", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(contentDisposition);
		String realName = matcher.find() ? matcher.group(1).trim() : defaultName;
		
		// File.getName drops any '/'-separated directories and the next line drops '\\'-separated
		// ones, so "../../x.jpg" becomes "x.jpg".
		String decoded = new File(URLDecoder.decode(realName)).getName();
		decoded = decoded.substring(decoded.lastIndexOf('\\') + 1);
		// An empty, "." or ".." name cannot be a file in dirPath, so the random name is used
		// instead.
		if (decoded.length() == 0 || decoded.equals(".") || decoded.equals("..")) {
			return defaultName;
		}
		return decoded;
	}

}
