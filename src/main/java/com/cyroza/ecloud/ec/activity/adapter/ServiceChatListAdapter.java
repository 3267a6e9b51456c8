/*
 * Lists chat entries held as MusicInfo objects. The title is the service name, the description is
 * the last message, the duration is a time in seconds, the quality is the unread count and the url
 * is a local logo path. Each row shows a relative time from formatChatTime, an unread badge when
 * the count is positive, and the logo or a default icon.
 */
package com.cyroza.ecloud.ec.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.message.MusicInfo;
import com.cyroza.ecloud.utils.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ServiceChatListAdapter extends ArrayAdapter<MusicInfo> {
	/**
	 * Its yyyy-MM-dd HH:mm output has exactly the shape that formatChatTime splits on its dashes
	 * and its space.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	public ServiceChatListAdapter(Context context, List<MusicInfo> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicInfo msgInfo = getItem(position);
		ChatViewHolder holder;
		if (convertView == null) {
			holder = new ChatViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.service_chat_list_item, null);
			holder.logoView = (ImageView) convertView
					.findViewById(R.id.ivServiceLogo);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tvServiceName);
			holder.lastContentView = (TextView) convertView
					.findViewById(R.id.tvLastContent);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tvChatTime);
			holder.unreadView = (TextView) convertView
					.findViewById(R.id.tvMsgUnread);
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		holder.nameView.setText(msgInfo.getTitle());
		holder.lastContentView.setText(msgInfo.getDescription());
		// Multiplying by 1000L makes the product a long, so a value above 2,147,483 seconds does
		// not overflow int milliseconds.
		String chatTime = dateFormat.format(new Date(
				msgInfo.getDuration() * 1000L));
		chatTime = formatChatTime(chatTime);
		holder.timeView.setText(chatTime);
		int unreadCount = msgInfo.getQuality();
		if (unreadCount > 0) {
			holder.unreadView.setVisibility(View.VISIBLE);
			holder.unreadView.setText(unreadCount + "");
		} else {
			holder.unreadView.setVisibility(View.GONE);
		}
		loadLogo(holder.logoView, msgInfo.getUrl());
		return convertView;
	}

	/**
	 * Decodes the logo only when the path is non-empty and the file exists. Otherwise it sets the
	 * default service icon, which also replaces any bitmap left on a recycled view.
	 */
	private void loadLogo(ImageView logoView, String filepath) {
		if (!TextUtils.isEmpty(filepath)) {
			File logo = new File(filepath);
			if (logo.exists()) {
				Bitmap bitmap = ImageUtils.decodeSmallBitmap(logo
						.getAbsolutePath());
				logoView.setImageBitmap(bitmap);
				return;
			}
		}
		logoView.setImageResource(R.drawable.service_default_ico);
	}

	/**
	 * Splits the formatted string back into its parts and picks a label. Today gives the literal
	 * prefix plus HH:mm, and yesterday gives the yesterday string plus HH:mm. An earlier day this
	 * year gives MM-dd HH:mm, and an older year gives the whole string.
	 */
	private String formatChatTime(String chatTime) {
		// A string without a dash or a space cannot be split, so it shows as empty.
		if (chatTime.indexOf("-") == -1 || chatTime.indexOf(" ") == -1) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		int currYear = cal.get(Calendar.YEAR);
		int currMonth = cal.get(Calendar.MONTH) + 1; // 从0开始
		int currDay = cal.get(Calendar.DAY_OF_MONTH);
		Calendar ycal = Calendar.getInstance();
		// Subtracting a day through Calendar handles month and year rollover, so yesterday still
		// matches on the first day of a month.
		ycal.add(Calendar.DAY_OF_MONTH, -1);

		int dtYear = Integer
				.valueOf(chatTime.substring(0, chatTime.indexOf("-")));
		int dtMonth = Integer.valueOf(chatTime.substring(
				chatTime.indexOf("-") + 1, chatTime.lastIndexOf("-")));
		int dtDay = Integer.valueOf(chatTime.substring(
				chatTime.lastIndexOf("-") + 1, chatTime.indexOf(" ")));
		String timeStr = chatTime.substring(chatTime.indexOf(" ") + 1);

		if (currYear == dtYear && currMonth == dtMonth && currDay == dtDay) {
			return "今天" + "  " + timeStr;
		} else if (ycal.get(Calendar.YEAR) == dtYear && ycal.get(Calendar.MONTH) + 1 == dtMonth
				&& ycal.get(Calendar.DAY_OF_MONTH) == dtDay) {
			return ECloudApp.getInstance().getResources()
					.getString(R.string.yesterday)
					+ timeStr;
		} else if (currYear == dtYear) {
			return chatTime.substring(chatTime.indexOf("-") + 1);
		} else {
			return chatTime;
		}
	}

	public class ChatViewHolder {
		private ImageView logoView;
		private TextView nameView;
		private TextView lastContentView;
		private TextView timeView;
		private TextView unreadView;
	}
}
