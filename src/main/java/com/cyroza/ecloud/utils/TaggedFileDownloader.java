/*
 * Sets up and launches a background download of one file, picking a base URL from string
 * resources: an image endpoint with type and key query parameters, or a plain file endpoint.
 * Callers set the listener and tag, then call start, which creates the save directory and hands
 * this object to a new TaggedDownloadThread. That thread reads the package-private fields and
 * calls back resolveFileName and getFileExtension.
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
 * 文件下载器
 * */
public final class TaggedFileDownloader {
	
	// The get related request params.
	String baseUrl = "";
	/**
	 * Appended to baseUrl to form the request URL; with the image constructor it becomes the key
	 * value.
	 */
	String fileName;
	String savePath;
	/**
	 * When non-null, replaces fileName as the saved base name.
	 */
	String customName;
	/**
	 * Returned unchanged in onSuccess and onProgress so one listener can tell downloads apart.
	 */
	int tag;
	
	Callback listener;
	
	/**
	 * 参数2为保存路径，参数3规定图片类型
	 * */
	public TaggedFileDownloader(String fileName, String savePath, int imgType, Context ctx){
		this.fileName = fileName;
		this.savePath = savePath;
		
		// Ends in "&key=" so appending fileName completes the query, e.g. type 2 and fileName abc
		// give "?type=2&key=abc".
		this.baseUrl = ctx.getResources().getString(R.string.imagedownload_url)+"?type="+imgType+"&key=";
	}
	
	/**
	 * 参数2为保存路径
	 * */
	public TaggedFileDownloader(String fileName, String savePath, Context ctx){
		this.fileName = fileName;
		this.savePath = savePath;
		
		this.baseUrl = ctx.getResources().getString(R.string.filedownload_url);
	}
	
	/**
	 * 参数2为保存路径
	 * */
	public TaggedFileDownloader(String fileName, String savePath, String customName, Context ctx){
		this.fileName = fileName;
		this.savePath = savePath;
		
		this.customName = customName;
		
		this.baseUrl = ctx.getResources().getString(R.string.filedownload_url);
	}
	
	/**
	 * A null listener disables every callback.
	 */
	public void setListener(Callback listener) {
		this.listener = listener;
	}
	
	public void setTag(int tag) {
		this.tag = tag;
	}
	
	public void start(){
		// The thread joins savePath to the file name by plain concatenation, so it should end with
		// a separator.
		File temp = new File(savePath);
		if(!temp.exists()){
			temp.mkdirs();
		}
		
		new TaggedDownloadThread(this).start();
	}
	
	String resolveFileName(HttpURLConnection conn)
    {
        // Random fallback used when there is no header or the pattern finds no name.
        String filename = UUID.randomUUID() + ".tmp";// 默认取一个文件名  
        String disposition = conn.getHeaderField("Content-Disposition");// 读取Content-Disposition  
        if (disposition != null) {
            Pattern pattern = Pattern.compile(".*filename=\"?([^\";]*)");
            // The header is lowercased first, so attachment; filename="Report.PDF" yields
            // report.pdf; the group stops at a quote or semicolon.
            Matcher matcher = pattern.matcher(disposition.toLowerCase());
            if(matcher.find()){
            	filename = matcher.group(1);
            }
        }
		String decoded = URLDecoder.decode(filename);
		// Keeps only the part after the last / or \, e.g. a/b\c.txt gives c.txt.
		int sep = Math.max(decoded.lastIndexOf('/'), decoded.lastIndexOf('\\'));
		if (sep >= 0) {
			decoded = decoded.substring(sep + 1);
		}
		return decoded;
    }
    
	
	public static String getFileExtension(String filename)  
    {  
        // index > 0 rules out a leading dot and the upper bound rules out a trailing dot, e.g.
        // Photo.JPG gives .jpg, .bashrc gives null.
        int index = filename.lastIndexOf('.');  
        if (index > 0 && index < filename.length() - 1) {  
            String ext = filename.substring(index).toLowerCase();  
            if (ext.indexOf('/') >= 0 || ext.indexOf('\\') >= 0) {  
                return null;  
            }  
            return ext;  
        }  
        return null;  
    }
    
    /**
     * Callbacks run on the download thread, not on the caller's thread.
     */
    public interface Callback {
        void onSuccess(String path, int tag);
        void onProgress(int progress, int tag);
        void onError();
    }
	
}
