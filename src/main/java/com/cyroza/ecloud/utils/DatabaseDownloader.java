/*
 * Downloads a database file on a background thread and, once the file is fully written, hands it
 * to decryptFile with the app's databases directory as the target. Each stage is reported through
 * a listener. start runs the thread, and download streams the file into a temporary name and
 * renames it when complete. run performs the import only if the download succeeded. Every listener
 * callback fires on the download thread, not on the caller's thread.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DatabaseDownloader {
	private DatabaseDownloadListener listener;
	private Context context;
	private DatabaseDownloadThread downloadThread;

	public DatabaseDownloader(Context context, DatabaseDownloadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void start() {
		downloadThread = new DatabaseDownloadThread();
		downloadThread.start();
	}

	@NBSInstrumented
	private class DatabaseDownloadThread extends Thread {
		private boolean succeeded = false;

		@Override
		public void run() {

			download();

			// The import step runs only when download has set succeeded, and a failed download has
			// already reported onDownloadFailed.
			if (succeeded) {
				try {
					String packageName;
					try {
						packageName = context.getPackageManager().getPackageInfo(
								context.getPackageName(), 0).packageName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						packageName = "";
					}
					String databasePath = "data/data/"
							+ packageName + "/databases/";
					System.out.println("mDataBasePath download===>"
							+ databasePath);
					// Passes the downloaded file under ctxRootPath and the databases path to
					// CtxStorageUtils.decryptFile. Only a missing string resource leads to
					// onImportFailed.
					CtxStorageUtils.decryptFile(CtxStorageUtils.ctxRootPath
							+ context.getResources().getString(
									R.string.dbfile_name), databasePath,
							"sxit2014_zhj");
					listener.onImportSuccess();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
					listener.onImportFailed();
				}
			}
		}

		private void download() {
			try {
				String fileUrl = context.getResources().getString(
						R.string.dbfile_url)
						+ context.getResources().getString(R.string.dbfile_name);
				System.out.println("download===>" + fileUrl);
				String filePath = CtxStorageUtils.ctxRootPath;
				String fileName_temp = context.getResources().getString(
						R.string.dbfile_name)
						+ "_part";
				String fileName = context.getResources().getString(
						R.string.dbfile_name);
				// Data goes to the _part file first and is renamed to the final name only after
				// the whole body is read. A broken transfer therefore leaves no partial data under
				// the final name.
				File file_temp = new File(filePath + fileName_temp);
				File file = new File(filePath + fileName);
				file.exists();
				File f = new File(filePath);
				if (!f.exists()) {
					f.mkdirs();
				}

				URL myFileUrl = new URL(fileUrl);
				succeeded = false;

				// times starts at 1, so the loop makes a single attempt, and a non-200 response
				// ends it with succeeded false.
				int times = 1;
				HttpURLConnection conn = null;
				while (times > 0) {
					System.out.println("times download===>" + times);
					times--;

					conn = (HttpURLConnection) NBSInstrumentation.openConnection(myFileUrl.openConnection());
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Accept", "*/*");
					conn.setRequestProperty("Accept-Language", "zh-CN");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("netsense", "netsense");
					conn.setRequestProperty("Connection", "close");
					conn.connect();
					int res = conn.getResponseCode();
					if (res == 200) {
						System.out.println("200 download===>" + res);
						int lenghtOfFile = conn.getContentLength();

						InputStream is = conn.getInputStream();
						byte[] buffer = new byte[1024];
						int len;
						int total = 0;
						FileOutputStream fos = null;
						int progress = 0;
						try {
							fos = new FileOutputStream(file_temp);
							while ((len = is.read(buffer, 0, 1024)) != -1) {
								fos.write(buffer, 0, len);
								total += len;
								// Progress is reported only when the length is known. The float
								// division avoids integer truncation: for example, 512 of 2048
								// bytes gives 25.
								if (lenghtOfFile > 0) {
									progress = (int) (Float.valueOf(total)
											/ lenghtOfFile * 100);
									listener.onProgress(progress);
								}
							}
						} finally {
							if (fos != null) {
								fos.close();
							}
							is.close();
						}

						file_temp.renameTo(file);
						succeeded = true;
						break;
					} else {
						succeeded = false;
					}
				}
				if (conn != null) {
					conn.disconnect();
				}

				if (succeeded) {
					System.out.println("200 download===>onComplete");
					listener.onDownloadSuccess();
				} else {
					listener.onDownloadFailed();
				}
			} catch (Exception e) {
				succeeded = false;
				Logger.error("DataBase", "DAO File Download Failed!!!");
				e.printStackTrace();

				listener.onDownloadFailed();
			}
		}

		/**
		 * Returns the lowercased suffix from the last dot, so "a.DB" gives ".db". No dot, or a dot
		 * at the start or end, gives an empty string.
		 */
		private String getExtension(String fileName) {
			int dot = fileName.lastIndexOf('.');

			if ((dot > 0) && (dot < (fileName.length() - 1))) {
				return fileName.substring(dot).toLowerCase();
			}
			return "";
		}

		/**
		 * Returns the part before the last dot, so "a.db" gives "a", with the same empty-string
		 * cases as getExtension.
		 */
		private String getBaseName(String fileName) {
			int dot = fileName.lastIndexOf('.');

			if ((dot > 0) && (dot < (fileName.length() - 1))) {
				return fileName.substring(0, dot);
			}
			return "";
		}
	}

	public interface DatabaseDownloadListener {
		public void onDownloadSuccess();

		public void onDownloadFailed();

		public void onImportSuccess();

		public void onImportFailed();

		public void onProgress(int progress);
	}
}
