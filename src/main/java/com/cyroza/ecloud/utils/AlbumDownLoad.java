/*
 * Downloads one user's avatar with an HTTP GET into a file in the album directory, then checks
 * that the saved file decodes as a bitmap. The request URL combines a string resource with srcId,
 * dstId, a checksum of the two ids concatenated, and the size type. Every failure is logged and
 * reported as a false return rather than thrown.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@NBSInstrumented
public class AlbumDownLoad {

    private static final String TAG = "AlbumDownLoad";
    private Context context;
    private URL url;
    private HttpURLConnection connection;
    private String downloadUrl;

    public AlbumDownLoad(Context c) {
        this.context = c;
    }

    public boolean downloadAlbum(int srcId, int dstId, int imgSize) {
        boolean isSuccess = false;
        // The checksum input is the two ids joined as text; for example, srcId 12 and dstId 34
        // give "1234".
        String rc = HexChecksum.hexChecksum(srcId + "" + dstId);
        downloadUrl = context.getResources().getString(R.string.albumdownload_url) + "?srcid=" + srcId + "&dstid=" + dstId + "&rc=" + rc + "&type=" + imgSize;
        try {
            url = new URL(downloadUrl);
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            // Only a connect timeout is set here.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, */*");
            connection.setRequestProperty("Accept-Language", "zh-CN");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("netsense", "netsense");
            connection.setRequestProperty("Connection", "close");
            connection.connect();

            int code = connection.getResponseCode();
            if (code == 200) {
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                String albumUrl = "";
                // Size type 0 saves to a file named by dstId alone; any other value adds the
                // "small" prefix, so the full and small avatars of one user are separate files.
                if (imgSize == 0) {
                    albumUrl = CtxStorageUtils.albumPath + dstId;
                } else {
                    albumUrl = CtxStorageUtils.albumPath + "small" + dstId;
                }
                FileOutputStream out = new FileOutputStream(albumUrl);
                try {
                    while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // The nested finally blocks make sure the output stream, the input stream and
                    // the connection are each closed even if an earlier close throws.
                    try {
                        out.close();
                    } finally {
                        try {
                            in.close();
                        } finally {
                            connection.disconnect();
                        }
                    }
                }
                File file = new File(albumUrl);
                if (file.exists()) {
                    // Decoding at 90×120 serves only as a check. A file that cannot be decoded is
                    // deleted so it is never used as an avatar, and a good bitmap is recycled at
                    // once because it is not kept.
                    Bitmap bitmap = ImageUtils.decodeSampledBitmap(file, 90, 120);
                    if (null == bitmap) {
                        file.delete();
                        Log.i(TAG, "头像下载失败:无法转成头像文件");
                    } else {
                        bitmap.recycle();
                        isSuccess = true;
                        Log.i(TAG, "头像下载成功");
                    }
                } else {
                    Log.i(TAG, "头像下载失败:下载文件不存在");
                }
            } else {
                Log.i(TAG, "头像下载失败:服务器返回错误码");
            }
        } catch (Exception e) {
            Log.i(TAG, "头像下载失败:未知错误码");
        }
        return isSuccess;
    }
}
