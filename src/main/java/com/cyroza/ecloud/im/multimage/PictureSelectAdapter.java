/*
 * Adapts the pictures of one folder to grid cells with a thumbnail and a check box. Thumbnails
 * come only from the ImageLoader cache by image id, which gets every id at construction; on a
 * miss, a placeholder is shown instead. Each bind attaches a fresh CheckClickListener that updates
 * the item and forwards to the OnItemCheckListener if one is set. clearCache() frees the loader's
 * bitmaps when the grid is done.
 */
package com.cyroza.ecloud.im.multimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cyroza.ecloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择适配器类
 */
public class PictureSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PictureFolderItem> pictures;
	private ImageLoader imageLoader;
	/**
	 * Read by CheckClickListener; null means check changes are kept only in the items.
	 */
	OnItemCheckListener listener;

	public PictureSelectAdapter(Context context, List<PictureFolderItem> pictures, View parentView) {
		this.pictures = pictures;
		inflater = LayoutInflater.from(context);
		List<Long> imageIds = new ArrayList<Long>();
		for (PictureFolderItem picItem : pictures) {
			imageIds.add(picItem.getImageId());
		}
		// All image ids go to the loader up front, since getView only reads the cache and never
		// requests a load.
		imageLoader = new ImageLoader(context, parentView, imageIds, 0);
	}

	public void setListener(OnItemCheckListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PictureHolder holder;
		PictureFolderItem item = pictures.get(position);
		// Cells are recycled: views are found once and kept in a PictureHolder tag.
		if (convertView == null) {
			holder = new PictureHolder();
			convertView = inflater.inflate(R.layout.gallery_folder_list_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.folder_list_item_img);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.folder_list_item_check);
			holder.defaultImage = (ImageView) convertView.findViewById(R.id.default_folder_img);
			convertView.setTag(holder);
		} else {
			holder = (PictureHolder) convertView.getTag();
		}

		holder.imageView.setTag(item.getImageId());
		// Example: image id 42 tags the placeholder with "42default", keeping it apart from the
		// image view's Long tag.
		holder.defaultImage.setTag(item.getImageId() + "default");
		// The placeholder is reset first so a recycled cell shows it only when this item's bitmap
		// is missing.
		holder.defaultImage.setVisibility(View.INVISIBLE);
		// 从缓存中取图片
		Bitmap bitmap = imageLoader.getBitmapFromCache(item.getImageId());
		if (bitmap != null) {
			holder.imageView.setImageBitmap(bitmap);
		} else {
			holder.defaultImage.setVisibility(View.VISIBLE);
			holder.imageView.setImageBitmap(null);
		}

		// setChecked triggers no click listener, so restoring state here sends no callback.
		holder.checkBox.setChecked(item.isSelected());
		final ImageView imageView = holder.imageView;
		final CheckBox checkBox = holder.checkBox;
		// A new listener per bind captures this cell's item and position, replacing the one left
		// by the cell's previous item.
		holder.checkBox.setOnClickListener(new CheckClickListener(this, checkBox, item, position));
		return convertView;
	}

	/**
	 * 清理缓存
	 */
	public void clearCache() {
		imageLoader.clearCache();
	}

	private class PictureHolder {
		public ImageView imageView;
		public CheckBox checkBox;
		public ImageView defaultImage;
	}

	/** 选中CheckBox接口 */
	public interface OnItemCheckListener {
		/**
		 * Called after a cell's item has taken the check box's new state, with that state, the
		 * item's position and the box itself.
		 */
		public void onItemChecked(boolean isChecked, int position, CheckBox checkView);
	}
}
