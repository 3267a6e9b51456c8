/*
 * Downloads one of three data lists chosen by downloadType, passes it to decryptFile, and parses
 * the result line by line into model objects delivered to a listener in batches. The constructor
 * picks the URL and name from the config. start runs a thread whose run calls download, which
 * streams into a temporary file, and then, on success, decryptFile and parseCache. parseCache
 * feeds each line to parseLine, which appends a record to that type's list and hands the list over
 * every 21 records; parseCache then sends the rest followed by a final null. All callbacks fire on
 * the download thread.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;
import android.content.res.Resources;

import com.cyroza.ecloud.model.AccountDetail;
import com.cyroza.ecloud.model.CategoryNode;
import com.cyroza.ecloud.model.SizeModel;
import com.cyroza.ecloud.model.UserDetail;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ResourceDownloader {
	private ResourceDownloadListener listener;
	private Context context;
	private ResourceDownloadThread downloadThread;

	private AccountDetail config;
	private int downloadType;
	private String downloadUrl;
	private String downloadFileName;
	private String baseName;
	
	/**
	 * After each batch is handed to the listener, these lists are replaced rather than cleared, so
	 * a list already passed on is not changed again here.
	 */
	private ArrayList<CategoryNode> sessionList = new ArrayList<CategoryNode>();
	private ArrayList<UserDetail> noticeList = new ArrayList<UserDetail>();
	private ArrayList<SizeModel> recordList = new ArrayList<SizeModel>();
	
	// 1:sessionlist;2:noticelist;3:recordlist
	public ResourceDownloader(Context context, ResourceDownloadListener listener, int downloadType, AccountDetail config) {
		this.context = context;
		this.listener = listener;
		this.config = config;
		this.downloadType = downloadType;
		
		// Types other than 1, 2 and 3 leave downloadUrl null, and the substring below then throws
		// a NullPointerException.
		if (downloadType == 1) {
			downloadUrl = this.config.text1;
			downloadFileName = this.config.text2;
		} else if (downloadType == 2) {
			downloadUrl = this.config.text3;
			downloadFileName = this.config.text4;
		}else if (downloadType == 3) {
			downloadUrl = this.config.text5;
			downloadFileName = this.config.text6;
		}
		
		// baseName is the last URL path segment without its extension, so a/b/list.dat gives list.
		// A segment without a dot makes substring throw. parseCache reads the decrypted data from
		// ctxRootPath + baseName.
		baseName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		baseName = baseName.substring(0, baseName.lastIndexOf("."));
	}

	public void start() {
		downloadThread = new ResourceDownloadThread();
		downloadThread.start();
	}

	@NBSInstrumented
	private class ResourceDownloadThread extends Thread {
		private boolean succeeded = false;

		@Override
		public void run() {
			download();

			if (succeeded) {
				try {
					// The download sits at ctxRootPath plus the type number, such as ctxRootPath +
					// "1" for type 1, and is passed to decryptFile with ctxRootPath as the target.
					CtxStorageUtils.decryptFile(CtxStorageUtils.ctxRootPath
							+ downloadType, CtxStorageUtils.ctxRootPath,
							downloadFileName);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
					listener.onError();
				}
				parseCache();
			}
		}

		private void parseCache() {
			File cacheFile = new File(CtxStorageUtils.ctxRootPath + baseName);

			InputStream is = null;
			try {
				is = new FileInputStream(cacheFile);

				byte[] buffer = new byte[1024];
				// The first line of the file is dropped as a header. Text after the last newline
				// stays in cache and is joined with the next chunk, so a line split across
				// 1024-byte reads is parsed whole. Chunks are joined as read, and what remains in
				// cache at the end is parsed as the last line.
				int readed = is.read(buffer);

				// 跳过第一行
				String front = new String(buffer, 0, readed);
				// If the first chunk holds no newline, indexOf gives -1 and the whole chunk is
				// kept, so nothing is dropped.
				String cache = front.substring(front.indexOf("\n") + 1);
				String line;
				while (cache.contains("\n")) {
					String[] splits = cache.split("\n");
					line = splits[0];
					cache = cache.substring(cache.indexOf("\n") + 1);
					parseLine(line);
				}

				while ((readed = is.read(buffer)) != -1) {
					cache += new String(buffer, 0, readed);

					String[] splits;
					while (cache.contains("\n")) {
						splits = cache.split("\n");
						line = splits[0];
						cache = cache.substring(cache.indexOf("\n") + 1);
						parseLine(line);
					}
				}
				parseLine(cache);

				// The remaining 0 to 20 records go out only if any exist, and a null call always
				// follows as the end marker. For example, 45 type-1 record lines give batches of
				// 21, 21 and 3, then null.
				if (downloadType == 1) {
					if (sessionList.size() > 0) {
						listener.onSessionsParsed(sessionList);
					}
					listener.onSessionsParsed(null);
				} else if (downloadType == 2) {
					if (noticeList.size() > 0) {
						listener.onNoticesParsed(noticeList);
					}
					listener.onNoticesParsed(null);
				}else if (downloadType == 3) {
					if (recordList.size() > 0) {
						listener.onRecordsParsed(recordList);
					}
					listener.onRecordsParsed(null);
				}

				// The decrypted file is deleted only after a full parse, so an IOException leaves
				// it in place.
				cacheFile.delete();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				listener.onError();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// 每行字段以 | 分隔
		private void parseLine(String str) {
			// Lines shorter than 8 characters are skipped, such as blank lines or the empty tail
			// after a final newline.
			String temp = str.replace("\n", "");
			if (temp.length() < 8) {
				return;
			} else {
				// Swapping | for newlines and then splitting amounts to splitting on the literal
				// bar. split drops trailing empty fields, so a type-2 line ending in an empty
				// signature yields 12 fields and takes the else branch.
				temp = temp.replace("|", "\n") + "\n";
				String[] data = temp.split("\n");
				// Type 1 needs 8 fields, and type 2 needs 12 plus an optional signature. Type 3
				// reads only fields 0 and 15, so it needs at least 16. Too few fields throw
				// ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException,
				// and parseCache catches neither.
				if (downloadType == 1) {
					CategoryNode node = new CategoryNode();
					node.setId(Integer.parseInt(data[0]));
					node.setParentId(Integer.parseInt(data[1]));
					node.setTitle(data[2]);
					node.setDescription(data[3]);
					node.setDepth(Integer.parseInt(data[4]));
					node.setType(Integer.parseInt(data[5]));
					node.setName(data[6]);
					node.setEmpId(Integer.parseInt(data[7]));

					sessionList.add(node);

					if (sessionList.size() > 20) {
						listener.onSessionsParsed(sessionList);
						sessionList = new ArrayList<CategoryNode>();
					}
				} else if (downloadType == 2) {
					UserDetail detail = new UserDetail();
					detail.setUserId(Integer.parseInt(data[0]));
					detail.setDeptId(Integer.parseInt(data[1]));
					detail.setName(data[2]);
					detail.setAccount(data[3]);
					detail.setTitle(data[4]);
					detail.setSex(Integer.parseInt(data[5]));
					detail.setRank(Integer.parseInt(data[6]));
					detail.setSortOrder(Integer.parseInt(data[7]));
					detail.setState(Integer.parseInt(data[8]));
					detail.setLevel(Integer.parseInt(data[9]));
					detail.setArea(Integer.parseInt(data[10]));
					detail.setUpdateType(Integer.parseInt(data[11]));
					if (data.length > 12)
						detail.setSignature(data[12]);
					else{
						detail.setSignature("");
					}

					noticeList.add(detail);

					if (noticeList.size() > 20) {
						listener.onNoticesParsed(noticeList);
						noticeList = new ArrayList<UserDetail>();
					}
				}
				else if (downloadType == 3) {
					SizeModel detail = new SizeModel();
					detail.setId(Integer.parseInt(data[0]));
					detail.setSize(Integer.parseInt(data[15]));

					recordList.add(detail);

					if (recordList.size() > 20) {
						listener.onRecordsParsed(recordList);
						recordList = new ArrayList<SizeModel>();
					}
				}
			}
		}

		private void download() {
			try {
				String fileUrl = downloadUrl;

				String filePath = CtxStorageUtils.ctxRootPath;
				String fileName_temp = downloadType + "_part";
				String fileName = downloadType + "";
				File file_temp = new File(filePath + fileName_temp);
				File file = new File(filePath + fileName);
				// Removing the earlier download first means that no file remains under the final
				// name after a failure.
				if (file.exists()) {
					file.delete();
				}
				File myFilePath = new File(filePath);
				if (!myFilePath.exists()) {
					myFilePath.mkdirs();
				}
				
				URL myFileUrl = new URL(fileUrl);
				succeeded = false;

				int times = 1;
				HttpURLConnection conn = null;
				try {
				while (times-- > 0) {

					conn = (HttpURLConnection) NBSInstrumentation.openConnection(myFileUrl.openConnection());
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Accept", "*/*");
					conn.setRequestProperty("Accept-Language", "zh-CN");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Connection", "close");
					conn.setRequestProperty("netsense", "netsense");
					conn.connect();
					if (conn.getResponseCode() == 200) {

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
								// Progress is a percentage computed in float, so 300 of 1200 bytes
								// gives 25. It is reported only when the server sends a length.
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
				} finally {
				if (conn != null) {
					conn.disconnect();
				}
				}

				if (succeeded) {
					listener.onDownloadSuccess();
				} else {
					listener.onDownloadFailed();
				}
			} catch (Exception e) {
				succeeded = false;
				e.printStackTrace();

				listener.onDownloadFailed();
			}
		}

		/**
		 * Returns the lowercased suffix from the last dot, so "a.DAT" gives ".dat". No dot, or a
		 * dot first or last, gives an empty string.
		 */
		private String getExtension(String fileName) {
			int dot = fileName.lastIndexOf('.');

			if ((dot > 0) && (dot < (fileName.length() - 1))) {
				return fileName.substring(dot).toLowerCase();
			}
			return "";
		}

		private String getBaseName(String fileName) {
			int dot = fileName.lastIndexOf('.');

			if ((dot > 0) && (dot < (fileName.length() - 1))) {
				return fileName.substring(0, dot);
			}
			return "";
		}
	}

	public interface ResourceDownloadListener {
		public void onDownloadSuccess();

		public void onDownloadFailed();

		public void onError();

		public void onProgress(int progress);

		public void onSessionsParsed(ArrayList<CategoryNode> sessions);

		public void onNoticesParsed(ArrayList<UserDetail> notices);
		
		public void onRecordsParsed(ArrayList<SizeModel> notices);

		public void onFinished();
	}
}
