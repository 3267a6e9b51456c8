/*
 * Lists file upload tasks, one card per FileTask. Each bind sets the card's look from the task's
 * progress (uploading, failed with an error message, or finished with a time). It writes the
 * task's URL, local path, remote path and file id as one slash-joined line, and adds a thumbnail
 * for each attachment. Thumbnails come from decoded attachment files and are cached as soft
 * references keyed by path; tapping one opens it through ImageClickListener.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.adapter.holder.FlyItemHolder;
import com.cyroza.ecloud.model.FileTask;
import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.crypto.Cipher;

public class UploadFileAdapter extends ArrayAdapter<FileTask> {
    private LayoutInflater inflater;
    /**
     * Formats the finished-upload time. SimpleDateFormat is not thread-safe; here it is used only
     * from getView's binding on the UI thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Context context;
    private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Text colors of the status label as first inflated, kept so a row that showed the red failure
     * color can be reset when it is reused for an uploading task.
     */
    private ColorStateList defaultStatusColors;

    public UploadFileAdapter(Context context, List<FileTask> list) {
        super(context, 0, list);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Recycles all cached thumbnails and empties the cache. Call it only when no card still shows
     * them, because a recycled bitmap can't be drawn.
     */
    public void clearBitmapCache() {
        Iterator<SoftReference<Bitmap>> itr = bitmapCache.values().iterator();
        while (itr.hasNext()) {
            SoftReference<Bitmap> item = itr.next();
            Bitmap b = item.get();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        System.gc();
        bitmapCache.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FlyItemHolder itemHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fly_item, null);
            itemHolder = new FlyItemHolder(convertView);
            convertView.setTag(itemHolder);
            // Captured once from the first inflated row, before any bind has changed the label's
            // color.
            if (defaultStatusColors == null) {
                defaultStatusColors = itemHolder.getFlyStatusItem().getTextColors();
            }
        } else {
            itemHolder = (FlyItemHolder) convertView.getTag();
        }

        FileTask item = getItem(position);

        //set state info
        bindUploadState(itemHolder, item);
        //set file path info
        bindFileInfo(itemHolder.getTitleItem(), item);
        //set uploaded images
        bindImages(itemHolder, item);

        return convertView;
    }

    private void setErrorText(TextView item, FileTask task) {
        item.setSingleLine(true);
        // A task with no error code gets the generic failure text, while a code that matches none
        // of the branches below shows no message.
        String errorCode = task.getErrorMessage();
        String errorMessage = "";
        /**
         * 上传文件错误返回码
         * 10001 MD5不匹配
         * 10002 文件接收长度大于文件长度
         * 10003 文件接收长度小于文件长度
         */
        //001 单个服务点只能上传1次
        //002 每次上传图片总数超出5张
        //003 校验失败，图片路径无效
        //004 校验失败， 图片数量不符
        //005 图片大小不能超过500kb
        //006 图片格式必须为jpg
        //007 校验失败，系统异常
        if (!TextUtils.isEmpty(errorCode)) {
            if (errorCode.equals("10001")) {
                errorMessage = "错误码：10001,MD5不匹配";
            } else if (errorCode.equals("10002")) {
                errorMessage = "错误码：10002,文件接收长度大于文件长度";
            } else if (errorCode.equals("10003")) {
                errorMessage = "错误码：10003,文件接收长度小于文件长度";
            } else if (errorCode.equals("001")) {
                errorMessage = "错误码：001,单个服务点只能上传1次";
            } else if (errorCode.equals("002")) {
                errorMessage = "错误码：002,每次上传图片总数超出5张";
            } else if (errorCode.equals("003")) {
                errorMessage = "错误码：003,校验失败，图片路径无效";
            } else if (errorCode.equals("004")) {
                errorMessage = "错误码：004,检验失败，图片数量不符";
            } else if (errorCode.equals("005")) {
                errorMessage = "错误码：005,图片大小不能超过500kb";
            } else if (errorCode.equals("006")) {
                errorMessage = "错误码：006,图片格式必须为jpg";
            } else if (errorCode.equals("007")) {
                errorMessage = "错误码：007,校验失败，系统异常";
            } else if (errorCode.equals("500")) {
                errorMessage = "500错误,服务器系统异常";
            }
        } else {
            errorMessage = "上传失败";
        }
        item.setText(errorMessage);
    }

    private void bindUploadState(FlyItemHolder itemHolder, FileTask task) {
        // Progress 0 means uploading, 3 means failed, and any other value means finished. Each
        // branch sets the icon, the background, and which of the status label or the time is
        // visible, so a recycled card keeps none of its previous task's state.
        if (task.getProgress() == 0) {
            itemHolder.getFlyTitleIcon().setImageResource(R.drawable.fly_uploading_icon);
            itemHolder.getFlyItem().setBackgroundResource(R.drawable.fly_blue);
            itemHolder.getFlyStatusItem().setVisibility(View.VISIBLE);
            itemHolder.getTimeItem().setVisibility(View.GONE);
            itemHolder.getFlyStatusItem().setText(context.getResources().getString(R.string.uploading));
            if (defaultStatusColors != null) {
                itemHolder.getFlyStatusItem().setTextColor(defaultStatusColors);
            }
        } else if (task.getProgress() == 3) {
            itemHolder.getFlyTitleIcon().setImageResource(R.drawable.fly_upload_fail_icon);
            itemHolder.getFlyItem().setBackgroundResource(R.drawable.fly_red);
            itemHolder.getFlyStatusItem().setVisibility(View.VISIBLE);
            itemHolder.getTimeItem().setVisibility(View.GONE);
            setErrorText(itemHolder.getFlyStatusItem(), task);
            itemHolder.getFlyStatusItem().setTextColor(context.getResources().getColor(R.color.red));
        } else {
            itemHolder.getFlyTitleIcon().setImageResource(R.drawable.fly_plane_icon);
            itemHolder.getFlyItem().setBackgroundResource(R.drawable.fly_gray);
            itemHolder.getFlyStatusItem().setVisibility(View.GONE);
            itemHolder.getTimeItem().setVisibility(View.VISIBLE);
            // The task's size value is used as a time in epoch milliseconds and formatted as
            // year-month-day hour:minute.
            String time = dateFormat.format(new Date(task.getSize()));
            itemHolder.getTimeItem().setText(time);
        }
    }

    private void bindFileInfo(TextView item, FileTask task) {
        // Joins four fields with slashes: URL "u", local "l", remote "r" and id 7 give "u/l/r/7".
        // A null field appears as the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append(task.getFileUrl()).append("/");
        sb.append(task.getLocalPath()).append("/");
        sb.append(task.getRemotePath()).append("/");
        sb.append(task.getFileId());
        item.setText(sb.toString());
    }

    private void bindImages(FlyItemHolder itemHolder, FileTask task) {
        // Clears thumbnails left by the row's previous task before adding this task's ones.
        itemHolder.getFlyImageItem().removeAllViews();
        for (int i = 0; i < task.getAttachments().size(); i++) {
            String path = task.getAttachments().get(i).getDesPath();
            Bitmap bitmap = null;
            // A cached path whose soft reference was cleared yields null and is decoded again.
            if (bitmapCache.containsKey(path)) {
                bitmap = bitmapCache.get(path).get();
            }
            if (bitmap == null) {
                // plain file missing: restore it from the ciphered "tmp" copy
                File file = new File(path);
                if (!file.exists()) {
                    CtxStorageUtils.processFileCipher(
                            Cipher.DECRYPT_MODE,
                            path + "tmp", path, "demo");
                }
                // Requests a 120 by 120 decode; a failed decode is neither cached nor shown, so
                // that attachment gets no thumbnail.
                bitmap = CtxStorageUtils.loadScaledBitmap(path, 120, 120);
                if (bitmap != null) {
                    bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
                }
            }
            if (bitmap != null) {
                View v = inflater.inflate(R.layout.fly_image_view_item, null);
                ImageView imageView = (ImageView) v.findViewById(R.id.iv_item);
                imageView.setImageBitmap(bitmap);
                itemHolder.getFlyImageItem().addView(v);
                // Each thumbnail's click opens its own path, captured per attachment.
                imageView.setOnClickListener(new ImageClickListener(this, path));
            }
        }
    }

}
