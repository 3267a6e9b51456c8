/*
 * Fills service group rows from ChatSummary data. The tag is the group name, the width is the
 * message type, the rank is the last time in seconds, the path is the last content and the weight
 * is the unread count. Text types show the content, media types show an inline icon through
 * GroupImageGetter, and the time goes through formatChatTime.
 */
package com.cyroza.ecloud.ec.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.ChatSummary;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Renders each ChatSummary as a service group row. Resource id 0 is passed to super because
 * getView inflates its own layout.
 */
public class ServiceGroupAdapter extends ArrayAdapter<ChatSummary> {
	/**
	 * Produces the dash-and-space shape that formatChatTime parses.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	public ServiceGroupAdapter(Context context, List<ChatSummary> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatSummary groupInfo = getItem(position);
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.service_group_item, null);
			holder.groupNameView = (TextView) convertView
					.findViewById(R.id.tvGroupName);
			holder.lastContentView = (TextView) convertView
					.findViewById(R.id.tvLastContent);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tvChatTime);
			holder.unreadView = (TextView) convertView
					.findViewById(R.id.tvMsgUnread);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.groupNameView.setText(groupInfo.getTag());
		int msgtype = groupInfo.getWidth();
		int lastTime = groupInfo.getRank();
		String lastContent = groupInfo.getPath();
		int unreadCount = groupInfo.getWeight();
		// the img src values are drawable resource ids resolved by GroupImageGetter
		if (msgtype == 0) {
			holder.lastContentView.setText(lastContent);
		}
		else if (msgtype == 7) {
			holder.lastContentView.setText(lastContent);
		}
		else if (msgtype == 1) {
			String imageHint = "<img src='2130837611'/>";
			holder.lastContentView
					.setText(Html.fromHtml(imageHint, imageGetter, null));
		} else if (msgtype == 2) {
			String imageHint = "<img src='2130837629'/>";
			holder.lastContentView
					.setText(Html.fromHtml(imageHint, imageGetter, null));
		} else if (msgtype == 4) {
			String imageHint = "<img src='2130837524'/>";
			holder.lastContentView
					.setText(Html.fromHtml(imageHint, imageGetter, null));
		} else if (msgtype == 100) {
			holder.lastContentView.setText(lastContent);
		}

		// A zero time blanks the time view so a recycled row shows nothing. Other values are
		// seconds, and multiplying by 1000L makes the product a long.
		if (lastTime != 0) {
			String chatTime = dateFormat.format(new Date(lastTime * 1000L));
			chatTime = formatChatTime(chatTime);
			holder.timeView.setText(chatTime);
		} else {
			holder.timeView.setText("");
		}

		// A positive count shows the badge; zero or a negative count hides it with GONE, so the
		// badge takes no space.
		if (unreadCount > 0) {
			holder.unreadView.setVisibility(View.VISIBLE);
			holder.unreadView.setText(unreadCount + "");
		} else {
			holder.unreadView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * This field is created during construction, before any getView call, and it gets this adapter
	 * so that its drawables come from this adapter's context.
	 */
	private final Html.ImageGetter imageGetter = new GroupImageGetter(this);

	/**
	 * Follows the chat list's rules. Today and yesterday get a label plus HH:mm, other days this
	 * year drop the year, older years keep the full string, and input that cannot be split returns
	 * empty.
	 */
	private String formatChatTime(String chatTime) {
		if (chatTime.indexOf("-") == -1 || chatTime.indexOf(" ") == -1) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		int currYear = cal.get(Calendar.YEAR);
		int currMonth = cal.get(Calendar.MONTH) + 1; // 从0开始
		int currDay = cal.get(Calendar.DAY_OF_MONTH);
		Calendar ycal = Calendar.getInstance();
		ycal.add(Calendar.DAY_OF_MONTH, -1);

		// The parts come from the fixed positions of the dashes and the space, so the input must
		// follow dateFormat's pattern or Integer.valueOf throws.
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

	public class GroupViewHolder {
		private TextView groupNameView;
		private TextView lastContentView;
		private TextView timeView;
		private TextView unreadView;
	}

}
