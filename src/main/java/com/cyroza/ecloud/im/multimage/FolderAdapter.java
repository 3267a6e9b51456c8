/*
 * Adapts a list of FolderModel albums to rows showing name, image count with a "张" suffix, and a
 * cover thumbnail. Covers are looked up in the ImageLoader cache by cover id. On a miss the row
 * keeps an empty thumbnail with the placeholder visible and asks the loader to fetch that id.
 * release() or clearCache() must be called when the list is done so the loader's cached bitmaps
 * are freed.
 */
package com.cyroza.ecloud.im.multimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹列表适配类
 */
public class FolderAdapter extends BaseAdapter {
	private List<FolderModel> folders;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	/**
	 * 文件夹选择列表适配器
	 * 
	 * @param context            上下文
	 * @param folders 文件夹列表信息
	 * @param parentView 父控件
	 */
	public FolderAdapter(Context context, List<FolderModel> folders, View parentView) {
		this.folders = folders;
		inflater = LayoutInflater.from(context);
		
		List<Long> coverIds = new ArrayList<Long>();
		for (FolderModel folderModel :folders) {
			coverIds.add(folderModel.getCoverId());
		}
		imageLoader = new ImageLoader(context, parentView, 0);
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null with id 0 below, so callers must index the folder list they passed in
		// themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderModel item = folders.get(position);
		FolderHolder holder = null;
		// Rows are recycled: a new row is inflated once and its views are kept in a FolderHolder
		// tag, reused on later binds.
		if (convertView == null) {
			holder = new FolderHolder();
			convertView = inflater.inflate(R.layout.gallery_folder_item, null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.folder_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.folder_name);
			holder.countText = (TextView) convertView.findViewById(R.id.folder_count);
			holder.defaultImage = (ImageView) convertView.findViewById(R.id.default_folder_img);
			convertView.setTag(holder);
		} else {
			holder = (FolderHolder) convertView.getTag();
		}
		holder.nameText.setText(item.getFolderName());
		holder.countText.setText(item.getImgCount() + "张");
		// The old image is cleared before rebinding so a recycled row never keeps another folder's
		// cover.
		holder.thumbnail.setImageDrawable(null);
		// The thumbnail view records the cover id of the folder it now displays.
		holder.thumbnail.setTag(item.getCoverId());
		holder.defaultImage.setVisibility(View.VISIBLE);
		// 通过imageLoader异步加载图片
		Bitmap bitmap = imageLoader.getBitmapFromCache(item.getCoverId());
		if (bitmap != null) {
			holder.thumbnail.setImageBitmap(bitmap);
		} else {
			holder.defaultImage.setVisibility(View.VISIBLE);
			holder.thumbnail.setImageBitmap(null);
			// A miss leaves the empty thumbnail in place until the loader has the bitmap for this
			// cover id.
			imageLoader.loadBitmap(item.getCoverId());
		}
		return convertView;
	}

	public void release() {
		clearCache();
	}

	/**
	 * 清理缓存,防止泄露
	 */
	public void clearCache() {
		imageLoader.clearCache();
	}

	private class FolderHolder {
		public ImageView thumbnail;
		public TextView nameText;
		public TextView countText;
		public ImageView defaultImage;
	}
}
