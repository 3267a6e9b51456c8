/*
 * Row view holder for a reply user list with a logo, a name and an unread view. Each getter finds
 * its view under the row root on first use and caches it, looking again only while the cached
 * value is null.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;

/**
 * 回复用户列表
 * 
 * 
 */
public class ReplyViewHolder {
	private ImageView logoView;
	private TextView nameView;
	private TextView unreadView;
	private View root;
	

	public ReplyViewHolder(View root) {
		this.root = root;
	}

	public ImageView getLogoView() {
		if (logoView == null) {
			logoView = (ImageView) root.findViewById(R.id.user_logo_iv);
		}
		return logoView;
	}

	public TextView getNameView() {
		if (nameView == null) {
			nameView = (TextView) root.findViewById(R.id.user_name_tv);
		}
		return nameView;
	}

	public TextView getUnreadView() {
		if (unreadView == null) {
			unreadView = (TextView) root.findViewById(R.id.unread_tv);
		}
		return unreadView;
	}
}
