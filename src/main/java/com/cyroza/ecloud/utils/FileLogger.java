/*
 * Appends timestamped lines to per-day log files on external storage, and does nothing when that
 * storage is not mounted. Each writer method builds the day's file name, prunes old files when
 * that file is first created, then opens, appends to and closes a FileWriter. The shared writer
 * field and the two SimpleDateFormat instances are used only inside methods synchronized on the
 * class.
 */
package com.cyroza.ecloud.utils;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileLogger {
	
	private static FileWriter writer= null;
	
	private static final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");	

	public static synchronized void writeLog(String msg) {
		if (!CtxStorageUtils.isExternalStorageMounted())
			return;

		try {
			// The file is named by dateFormat plus -log.txt, so a new file starts when the date
			// changes.
			File logFile = new File(CtxStorageUtils.ctxRootPath, dateFormat.format(Calendar.getInstance().getTime()) + "-log.txt");
			if (!logFile.exists()) {
				// Pruning runs only when the day's file is about to be created, not on every
				// write.
				deleteOldLogs(CtxStorageUtils.ctxRootPath, 7);
				logFile.createNewFile();
			}

			writer = new FileWriter(logFile, true);
			// Each line is the full timestamp, a colon, the message and CRLF.
			writer.append(f.format(Calendar.getInstance().getTime()) + ":" + msg + "\r\n");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void log(String msg) {
		writeLog(msg);
	}

	/**
	 * Deletes every plain file directly in rootPath, not only log files, whose last change is more
	 * than duration days old. Subdirectories are skipped, and an empty or unlistable directory
	 * returns at once.
	 */
	public static void deleteOldLogs(String rootPath, int duration) {
		File fileDir = new File(rootPath);

		if (fileDir.isDirectory()) {
			File[] files = fileDir.listFiles();
			if (files == null || files.length <= 0) {
				return;
			}

			for (File file : files) {
				if (!file.isDirectory()) {
					long modifiedTime = file.lastModified() / 1000;
					long currTime = System.currentTimeMillis() / 1000;
					// Times are compared in whole seconds, so for a duration of 7 the limit is 7 *
					// 86400 = 604800 seconds.
					if (currTime - modifiedTime > duration * 24 * 60 * 60) {
						file.delete();
					}
				}
			}
		}
	}
	
	public static synchronized void writeLogV39(String msg) {
		if (!CtxStorageUtils.isExternalStorageMounted())
			return;
		
		try {
			// This file goes under logPath, while pruning still scans ctxRootPath.
			File logFile = new File(CtxStorageUtils.logPath, dateFormat.format(Calendar.getInstance().getTime())
					+ "-log_v39.txt");
			if (!logFile.exists()) {
				deleteOldLogs(CtxStorageUtils.ctxRootPath, 7);
				logFile.createNewFile();
			}
			
			writer = new FileWriter(logFile, true);
			writer.append(f.format(Calendar.getInstance().getTime()) + ":" + msg + "\r\n");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static synchronized void writeLogV60(String msg) {
		if (!CtxStorageUtils.isExternalStorageMounted())
			return;
		
		try {
			File logFile = new File(CtxStorageUtils.logPath, dateFormat.format(Calendar.getInstance().getTime())
					+ "-log_v6.0.txt");
			if (!logFile.exists()) {
				deleteOldLogs(CtxStorageUtils.ctxRootPath, 7);
				logFile.createNewFile();
			}
			
			writer = new FileWriter(logFile, true);
			writer.append(f.format(Calendar.getInstance().getTime()) + ":" + msg + "\r\n");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static synchronized void writeReconLog(String msg) {
		if (!CtxStorageUtils.isExternalStorageMounted())
			return;
		
		try {
			File logFile = new File(CtxStorageUtils.logPath, "recon_" + dateFormat.format(Calendar.getInstance().getTime())
					+ "-log.txt");
			if (!logFile.exists()) {
				deleteOldLogs(CtxStorageUtils.ctxRootPath, 7);
				logFile.createNewFile();
			}
			
			writer = new FileWriter(logFile, true);
			writer.append(f.format(Calendar.getInstance().getTime()) + ":" + msg + "\r\n");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
