/*
 * Shows a grid of member image tiles from KeyValue items. A value of 1 draws the add button, 2 the
 * delete button, 3 an empty tile, and any other value a photo loaded from the file path held in
 * the key. Edit mode, set through setEditMode, hides the delete-button tile and shows a delete
 * badge on photo tiles. Decoded photos are kept in a map of soft references keyed by path, so
 * rebinding a tile reuses its bitmap until memory pressure clears it or clearBitmapCache recycles
 * everything.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.adapter.holder.ImageItemHolder;
import com.cyroza.ecloud.model.KeyValue;
import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ImageMemberAdapter extends ArrayAdapter<KeyValue> {
    private LayoutInflater inflater;
    /**
     * Soft references let the garbage collector reclaim bitmaps under memory pressure; loadBitmap
     * treats a cleared reference like a missing entry.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    private boolean editMode = false;


    public ImageMemberAdapter(Context context, List<KeyValue> list) {
        super(context, 0, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not refresh the grid itself; tiles change only when the adapter next binds them, for
     * example after notifyDataSetChanged.
     */
    public void setEditMode(boolean isEditMode) {
        this.editMode = isEditMode;

    }


    /**
     * Recycles every cached bitmap before dropping the map. Call it only once no tile still draws
     * these bitmaps, because drawing a recycled bitmap fails.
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
        ImageItemHolder itemHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fly_image_item, null);
            itemHolder = new ImageItemHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ImageItemHolder) convertView.getTag();
        }

        KeyValue item = getItem(position);
        if (item.getValue() == 1) {
            itemHolder.getDeleteIcon().setVisibility(View.GONE);
            itemHolder.getImageItem().setImageResource(R.drawable.im_member_add_button_selector);
            itemHolder.getImageItem().setVisibility(View.VISIBLE);
        } else if (item.getValue() == 2) {
            itemHolder.getDeleteIcon().setVisibility(View.GONE);
            if (editMode) {
                itemHolder.getImageItem().setVisibility(View.GONE);
            } else {
                itemHolder.getImageItem().setVisibility(View.VISIBLE);
            }
            itemHolder.getImageItem().setImageResource(R.drawable.im_member_del_button_selector);
        } else if (item.getValue() == 3) {
            itemHolder.getDeleteIcon().setVisibility(View.GONE);
            itemHolder.getImageItem().setVisibility(View.GONE);
        } else {
            // In edit mode, member photo tiles show their delete badge.
            if (editMode) {
                itemHolder.getDeleteIcon().setVisibility(View.VISIBLE);
                itemHolder.getImageItem().setVisibility(View.GONE);
            } else {
                itemHolder.getDeleteIcon().setVisibility(View.GONE);
            }
        itemHolder.getImageItem().setVisibility(View.VISIBLE);
        //load bitmap here
        loadBitmap(itemHolder.getImageItem(), item);
        }
        return convertView;
    }

    private void loadBitmap(ImageView item, KeyValue keyValue) {
        Bitmap bitmap = null;
        // A cached key whose reference was cleared returns null here and falls through to a fresh
        // load.
        if(bitmapCache.containsKey(keyValue.getKey())) {
            bitmap = bitmapCache.get(keyValue.getKey()).get();
        }
        if(bitmap == null) {
            // Requests a 120 by 120 decode; a failed decode is not cached, so the next bind tries
            // again.
            bitmap = CtxStorageUtils.loadScaledBitmap(keyValue.getKey(), 120, 120);
            if(bitmap != null) {
                bitmapCache.put(keyValue.getKey(), new SoftReference<Bitmap>(bitmap));
            }
        }
        if(bitmap != null) {
            item.setImageBitmap(bitmap);
        }
    }

}
