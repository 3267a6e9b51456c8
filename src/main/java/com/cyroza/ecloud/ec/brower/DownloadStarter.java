/*
 * Handles WebView downloads by queuing them with the system DownloadManager. Each request carries
 * the fragment's cookie string and is saved under oa_documents in the app's external files folder,
 * with a name taken from the Content-Disposition header, and a dialog reports that the download
 * has started.
 */
package com.cyroza.ecloud.ec.brower;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;

import com.cyroza.ecloud.utils.DialogHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class DownloadStarter implements DownloadListener {

    /**
     * Supplies the cookie string, the context and the activity used for each download.
     */
    final OaBrowserFragment fragment;

    DownloadStarter(OaBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Below GINGERBREAD the download is ignored and nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The same cookie string the fragment holds is sent, so the download request carries
            // the page's login values.
            request.addRequestHeader("Cookie", fragment.cookie);
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Both Wi-Fi and mobile networks are allowed, and the notification stays after
            // completion.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.allowScanningByMediaScanner();
            String fileName = extractFileName(contentDisposition);
            request.setTitle("下载附件:" + fileName);
            request.setDestinationInExternalFilesDir(fragment.context, "oa_documents", fileName);
            DownloadManager downloadManager = (DownloadManager) fragment.getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            DialogHelper.getInstance(fragment.context).show("开始下载附件...");
        }
    }

    /**
     * Takes the text after "filename" plus 9 characters, the length of "filename=". For example,
     * attachment; filename="a%20b.pdf" gives "a%20b.pdf" with its quotes, which decodes to "a
     * b.pdf" with quotes. The outermost quotes are then stripped. Without a header or a filename
     * in it, the name is file_ followed by the current time in milliseconds.
     */
    private String extractFileName(String contentDisposition) {
        String rawName;
        if (contentDisposition != null && contentDisposition.indexOf("filename") >= 0
                && contentDisposition.indexOf("filename") + 9 < contentDisposition.length()) {
            rawName = contentDisposition.substring(contentDisposition.indexOf("filename") + 9);
        } else {
            rawName = "file_" + System.currentTimeMillis();
        }
        String fileName = null;
        try {
            fileName = URLDecoder.decode(rawName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // Not percent-encoded, e.g. "100%.pdf": the name is kept as sent.
            fileName = rawName;
        }
        if (fileName == null) {
            fileName = "file_" + String.valueOf(System.currentTimeMillis());
        }
        // Quotes are stripped only when at least two are present: with one or none, indexOf equals
        // lastIndexOf and the name is kept.
        if (fileName.indexOf("\"") < fileName.lastIndexOf("\"")) {
            fileName = fileName.substring(fileName.indexOf("\"") + 1, fileName.lastIndexOf("\""));
        }
        // getName keeps only the last path segment, so ../x.pdf becomes x.pdf and the file lands
        // inside oa_documents.
        fileName = new File(fileName).getName();
        // A name left empty, . or .. falls back to file_ plus the time in milliseconds.
        if (fileName.length() == 0 || fileName.equals(".") || fileName.equals("..")) {
            fileName = "file_" + String.valueOf(System.currentTimeMillis());
        }
        return fileName;
    }
}
