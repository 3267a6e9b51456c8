/*
 * Holds the settings for one file or image download and starts a DownloadThread that reads them
 * directly from its fields. The constructor chosen decides the URL prefix, taken from string
 * resources. setListener and setIndex must be called before start, because the thread reads
 * listener and index while it runs. parseFileName and getFileExtension are what the thread uses to
 * name the saved file.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;

import com.cyroza.ecloud.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件下载工具包
 * 
 */
public final class FileDownloader {

	/**
	 * 下载监听
	 * 
	 */
	public interface DownloadListener {

		/**
		 * 下载完成
		 * @param fileSavePath 文件存放路径
		 * @param index 头像序号
		 */
		void onComplete(String fileSavePath, int index);
        /**
         * 下载失败
         */
		void onError();

        /**
         * 下载进度
         */
		void onProgress(int percent, int index);
	}

	/**
	 * Appended to urlPrefix to form the request URL; unless filePrefix is set, it is also the
	 * saved file's base name.
	 */
	String remoteName;
	String filePrefix;
	/**
	 * Joined to the file name with no separator added, so it must end with a path separator.
	 */
	String saveDir;
	String urlPrefix = "";
	DownloadListener listener;
	/**
	 * Passed back unchanged in onProgress and onComplete, so one listener can tell several
	 * downloads apart.
	 */
	int index;

    /**
     * 构造函数一
     * @param remoteName 远程文件名
     * @param saveDir 存放目录
     */
    public FileDownloader(String remoteName, String saveDir, int profileType, Context context) {
		this.remoteName = remoteName;
		this.saveDir = saveDir;
		// The prefix ends in "key=", so remoteName becomes that query value; e.g. profileType 2
		// gives "...?type=2&key=" followed by remoteName.
		this.urlPrefix = context.getResources().getString(R.string.imagedownload_url) + "?type="  + profileType + "&" + "key=";
	}

    /**
     * 构造函数二
     */
    public FileDownloader(String remoteName, String saveDir, Context context) {
        this.remoteName = remoteName;
        this.saveDir = saveDir;
        this.urlPrefix =context.getResources().getString(R.string.filedownload_url);
    }

    /**
     * 构造函数三
     * @param remoteName 远程文件名
     * @param saveDir 存放目录
     */
    public FileDownloader(String remoteName, String saveDir, String filePrefix, Context context) {
        this.remoteName = remoteName;
        this.saveDir = saveDir;
        this.filePrefix = filePrefix;
        this.urlPrefix =context.getResources().getString(R.string.filedownload_url);
    }

    /**
     * 设置下载成功监听
     */
	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

    /**
     * 头像序号
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 开始下载
     */
    public void start() {
        // The directory is created before the thread starts; a failed mkdirs is ignored and shows
        // up later as onError when the file cannot be opened.
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        DownloadThread thread = new DownloadThread(this);
        thread.start();
    }

    /**
     * 从响应头解析文件名
     */
    String parseFileName(HttpURLConnection conn) {
        // Used when the response has no Content-Disposition header, and then ".tmp" becomes the
        // extension.
        String fileName = UUID.randomUUID() + ".tmp";
        String contentDisposition = conn.getHeaderField("Content-Disposition");
        if (contentDisposition == null) {
            return fileName;
        }
        Pattern pattern = Pattern.compile(".*filename=(.*)");
        // The header is lowercased before matching, so the returned name is lowercase; the greedy
        // pattern takes everything after the last "filename=", including any quotes or later
        // parameters.
        Matcher matcher = pattern.matcher(contentDisposition.toLowerCase());
        if (matcher.find()) {
            fileName = matcher.group(1);
            if (fileName != null) {
                fileName = URLDecoder.decode(fileName);
                // Keeps only what follows the last / or \, e.g. "dir/a.png" gives "a.png".
                fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
            }
        }
        return fileName;
    }

    /**
     * 文件扩展名
     */
    public static String getFileExtension(String filename){
        int dotPos = filename.lastIndexOf('.');
        // A dot at the start or at the end counts as no extension, e.g. ".bashrc" and "a." both
        // return null.
        if(0 < dotPos && dotPos < filename.length() - 1)
            return filename.substring(dotPos).toLowerCase();
        return null;
    }

}
