/*
 * Holds the five views of a notice list row. The constructor looks each one up once by id from the
 * row view, so an adapter can bind icon, subject, content, send time and unread text without
 * repeated lookups. An id missing from the layout leaves its field null.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class NoticeViewHolder {
    public final ImageView typeIcon;
	public final TextView subjectView;
	public final TextView contentView;
	public final TextView timeView;
	public final TextView unreadView;
	


	public NoticeViewHolder(View view) {
	    typeIcon = (ImageView) view.findViewById(R.id.notice_type_iv);
		subjectView = (TextView) view.findViewById(R.id.tv_noti_subject);
		contentView = (TextView) view.findViewById(R.id.tv_noti_content);
		timeView = (TextView) view.findViewById(R.id.tv_sendtime);
		unreadView = (TextView) view.findViewById(R.id.notice_unread_tv);		
	}

}
