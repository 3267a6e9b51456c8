/*
 * Holds the child views of a received image item: the picture, sender avatar, status icon and
 * loading bar. Each is found in the item view on first use and then cached.
 */
package com.cyroza.ecloud.ec.activity.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyroza.ecloud.R;

/***
 * 图片消息显示类
 * 
 */
public class ImageReceiveViewHolder extends BaseViewHolder {
	private ImageView imageIco;
	private ImageView albumImage;
	private ImageView sendStatus;
	private ProgressBar loadingBar;

	public ImageReceiveViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public ImageView getAlbumImage() {
		if (albumImage == null) {
			albumImage = (ImageView) itemView.findViewById(R.id.ivUserAlbum);
		}

		return albumImage;
	}

	/***
	 * 消息发送状态的ImageView
	 * 
	 */
	public ImageView getSendStatus() {
		if (sendStatus == null) {
			sendStatus = (ImageView) itemView.findViewById(R.id.ivSendStatus);
		}

		return sendStatus;
	}

	public ProgressBar getLoadingBar() {
		if (loadingBar == null) {
			// Casts to ProgressBar, so a view of another type under R.id.ivloadingBar throws
			// ClassCastException on the first call.
			loadingBar = (ProgressBar) itemView
					.findViewById(R.id.ivloadingBar);
		}

		return loadingBar;
	}

	/***
	 * 图片消息的图片
	 * 
	 */
	public ImageView getImageIco() {
		if (imageIco == null) {
			imageIco = (ImageView) itemView.findViewById(R.id.ivImageIco);
		}

		return imageIco;
	}
}
