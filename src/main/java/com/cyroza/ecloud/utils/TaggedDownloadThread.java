/*
 * Downloads one file over HTTP GET on its own thread, using the URL, save location, names and
 * listener held by the TaggedFileDownloader that started it. The request URL is the downloader's
 * base URL plus its file name. The saved name is the file name, or customName when set, plus the
 * extension taken from the server's Content-Disposition name. The body is streamed to disk while
 * progress, success or error is reported with the downloader's tag.
 */
package com.cyroza.ecloud.utils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程
 */
@NBSInstrumented
class TaggedDownloadThread extends Thread
{
    /**
     * Source of every setting for this run; the thread only reads it.
     */
    private final TaggedFileDownloader downloader;

    TaggedDownloadThread(TaggedFileDownloader downloader)
    {
        this.downloader = downloader;
    }

    @Override
    public void run()
    {
    	URL url = null;
    	HttpURLConnection conn = null;
    	int totalSize = 0;//文件总大小
        try
        {
            url = new URL(downloader.baseUrl + downloader.fileName);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "close");
            conn.connect();
            
            // Any status other than 200, including other 2xx codes, skips the write and reports
            // onError.
            if (conn.getResponseCode()==200){
				
            	// getContentLength gives -1 when the length is unknown, so the totalSize check
            	// below then suppresses all progress callbacks.
            	totalSize = conn.getContentLength();

                String filename = downloader.resolveFileName(conn);
                
                String ext = TaggedFileDownloader.getFileExtension(filename);
                // Only the extension comes from the server's name; the base name is always the
                // requested file name or customName.
                String fn = downloader.fileName+ext;
                if (downloader.customName!=null) {
                	fn = downloader.customName+ext;
				}
                
                InputStream is = conn.getInputStream();
                FileOutputStream out = null;
                try {
                
                byte[] buf = new byte[1024];
				int ch = -1;
				int process = 0;
				out=new FileOutputStream(downloader.savePath+fn);
				while ((ch = is.read(buf, 0, buf.length)) != -1) {
					out.write(buf, 0, ch);
					process = process + ch;
					
					if (downloader.listener!=null && totalSize > 0) {
						// The float percentage is truncated, e.g. 512 of 2048 bytes gives 25.0 and
						// reports 25.
						float temp = Float.valueOf(process) / totalSize * 100;
						int progress = (int)temp;
						downloader.listener.onProgress(progress, downloader.tag);
					}
				}
                } finally {
                	// The nested finally closes the input stream even if closing the output stream
                	// throws.
                	try {
                		if (out != null) {
                			out.close();
                		}
                	} finally {
                		is.close();
                	}
                }
				
				// onSuccess runs only after both streams are closed, so the reported file is fully
				// written.
				if (downloader.listener!=null) {
					downloader.listener.onSuccess(downloader.savePath+fn, downloader.tag);
				}
            }else{
            	if (downloader.listener!=null) {
           		 	downloader.listener.onError();
				}
            }
        }
        catch(Exception e)
        {
        	// Exceptions thrown by listener callbacks also land here, so a failing onSuccess or
        	// onProgress leads to onError.
        	e.printStackTrace();
        	
        	if (downloader.listener!=null) {
           		downloader.listener.onError();
			}
        }
        finally
        {
            if(conn != null)
            {
                // Runs on every path, including non-200 responses and exceptions.
                conn.disconnect();
            }
        }
    }
}
