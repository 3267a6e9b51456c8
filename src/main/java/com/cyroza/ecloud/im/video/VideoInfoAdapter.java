/*
 * Grid adapter that shows one thumbnail and one checkbox per VideoInfoItem. It keeps the given
 * list by reference, so the owner's removals show up after notifyDataSetChanged. Thumbnails are
 * built from the video file on first display and cached by file path under soft references, so
 * memory pressure can drop them and the next getView rebuilds them. Checkbox taps go through
 * ThumbnailCheckClickListener, which updates the item and calls the listener set with
 * setOnItemCheckListener. clearCache releases the cached bitmaps when the owner is done.
 */
package com.cyroza.ecloud.im.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cyroza.ecloud.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class VideoInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<VideoInfoItem> items;

    /** 视频缩略图缓存 */
    private HashMap<String, SoftReference<Bitmap>> thumbCache = new HashMap<String, SoftReference<Bitmap>>();

    /** 用于标记视频点选动作的监听器 */
    OnItemCheckListener itemCheckListener;

    public VideoInfoAdapter(Context context, List<VideoInfoItem> items, View nextView) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemCheckListener(OnItemCheckListener l) {
        itemCheckListener = l;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null and an id of 0 for every position; callers reach items by position through
        // their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Every bitmap that is still reachable is recycled before the map is cleared; entries the
        // GC has already cleared give null and are skipped.
        for (SoftReference<Bitmap> softBitmap : thumbCache.values()) {
            Bitmap bitmap = softBitmap.get();
            if (bitmap != null && !bitmap.isRecycled()) {
            	bitmap.recycle();
            }
        }
        System.gc();
        thumbCache.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoInfoItem item = items.get(position);

        ViewHolder holder;
        // Rows are recycled: a new view and ViewHolder are inflated only when convertView is null,
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.video_info_list_item, null);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.folder_list_item_img);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.folder_list_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Bitmap thumbBmp = null;
        // A cached entry whose bitmap has been reclaimed gives null here and falls through to
        // regeneration below.
        if (thumbCache.containsKey(item.getFilePath())) {
            SoftReference<Bitmap> softBitmap = thumbCache.get(item.getFilePath());
            thumbBmp = softBitmap.get();
        }

        if(null == thumbBmp) {
            // The thumbnail is built at MINI_KIND and cropped to 150 by 150; a null result is not
            // cached, so it is tried again on the next getView.
            thumbBmp = createThumbnail(item.getFilePath(),150,150, MediaStore.Images.Thumbnails.MINI_KIND);
            if (null != thumbBmp) {
                thumbCache.put(item.getFilePath(), new SoftReference<Bitmap>(thumbBmp));
            }
        }

        if (null != thumbBmp) {
            holder.thumbView.setImageBitmap(thumbBmp);
        } else {
            // Clearing the image keeps a recycled row from showing the previous video's thumbnail.
            holder.thumbView.setImageBitmap(null);
        }

        // Checkbox state is always reset from the item, because a recycled row may carry another
        // item's state.
        holder.checkBox.setChecked(item.isSelected());

        final ImageView thumbView = holder.thumbView;
        final CheckBox checkBox = holder.checkBox;

        // A new listener is attached on every call because the row may now show a different item
        // and position.
        holder.checkBox.setOnClickListener(new ThumbnailCheckClickListener(this,checkBox,item,thumbView,position));

        return convertView;
    }

    public interface OnItemCheckListener {
        /**
         * 当视频文件的Item被点选时，进行全选框选中状态的变更
         * @param isChecked 当前被点击的Item的选中状态
         * @param position 当前点击的Item的位置
         * @param checkBox 当前被点击的Item右上角的选择框
         */
        void onItemChecked(boolean isChecked, int position, android.widget.CheckBox checkBox);
    }

    private class ViewHolder {
        public CheckBox checkBox;
        public ImageView thumbView;
    }

    /**
     * 利用MediaMetadataRetriever获取缩略图
     * @param filePath 视频文件路径
     * @return 视频帧，文件不存在时为null
     */
    @SuppressLint("NewApi")
	private Bitmap getFrameFromFile(String filePath){
        MediaMetadataRetriever media = null;
        Bitmap bitmap = null;
        File file = new File(filePath);
        if (!file.exists()){
            return null;
        } else{
            media = new MediaMetadataRetriever();
            // A missing file returns null before any retriever is created; otherwise the
            // retriever's default frame is returned.
            media.setDataSource(filePath);
            bitmap = media.getFrameAtTime();
        }

        return bitmap;
    }

    /**
     * 利用ThumbnailUtils获取缩略图
     * @param filePath 视频文件路径
     * @param width 方阵宽度
     * @param height 方阵高度
     * @param kind 缩略图类型
     * @return 缩略图
     */
    private Bitmap createThumbnail(String filePath, int width, int height, int kind) {
        // 获取视频的缩略图
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        // extractThumbnail crops the center to width by height, and OPTIONS_RECYCLE_INPUT recycles
        // the full-size frame once the crop exists.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

}
