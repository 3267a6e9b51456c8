package com.cyroza.ecloud.im.multimage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.component.SuperImageView;

import java.util.List;

/**
 * 图片预览分页适配器: one zoomable page per picture path, loaded in the background with a spinner
 * until it shows.
 */
public class ImagePagerAdapter extends PagerAdapter {
	Context context;
	private List<String> paths;
	private ImageLoader imageLoader;
	private View.OnClickListener itemClickListener;

	public ImagePagerAdapter(Context context, List<String> paths, ViewPager viewPager) {
		this.context = context;
		this.paths = paths;
		this.imageLoader = new ImageLoader(context, viewPager, BitmapCache.TYPE_PATH);
	}

	/**
	 * Called when a picture is tapped.
	 */
	public void setItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(context).inflate(R.layout.item_pager_image, container, false);
		SuperImageView imageView = (SuperImageView) page.findViewById(R.id.zoomview);
		ProgressBar progressBar = (ProgressBar) page.findViewById(R.id.progress_view);
		imageView.setOnClickListener(itemClickListener);
		imageLoader.loadBitmap(paths.get(position), new ImageViewCallback(this, progressBar, imageView));
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
