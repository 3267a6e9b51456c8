/*
 * Shows chat menu entries from a list of label strings, choosing each entry's icon by comparing
 * its label with the arrays_menu_chat string array. The first title equal to the label decides the
 * icon, from the picture selector at index 0 to title_btn_contact at index 6; a label matching
 * none of the seven gets no background.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

import java.util.ArrayList;

public class ChatMenuAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<String> labels;
	private String[] menuTitles;
	

	public ChatMenuAdapter(Context context, ArrayList<String> labels) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.labels = labels;
		// A label matching none of the first seven titles reads all of them, so the array needs at
		// least seven entries.
		menuTitles = context.getResources().getStringArray(R.array.arrays_menu_chat);
	}

	@Override
	public int getCount() {
		return labels.size();
	}
	
	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String label = labels.get(position);
		// Every call inflates a new item view and ignores convertView.
		View view = inflater.inflate(R.layout.im_chat_menu_item, null);

		FrameLayout menu = (FrameLayout) view.findViewById(R.id.menu_iv);
		TextView menuTitle = (TextView) view
				.findViewById(R.id.title_tv);
		menuTitle.setText(label);
		if (label.equals(menuTitles[0])) {
			menu.setBackgroundResource(R.drawable.chat_picture_icon_selector);
		} else if (label.equals(menuTitles[1])) {
			menu.setBackgroundResource(R.drawable.chat_camera_icon_selector);
		} else if (label.equals(menuTitles[2])) {
			menu.setBackgroundResource(R.drawable.chat_video_icon_selector);
		} else if (label.equals(menuTitles[3])) {
			menu.setBackgroundResource(R.drawable.chat_file_icon_selector);
		} else if (label.equals(menuTitles[4])) {
			menu.setBackgroundResource(R.drawable.chat_receipt_icon_selector);
		} else if (label.equals(menuTitles[5])) {
			menu.setBackgroundResource(R.drawable.yhby_icon);
		} else if (label.equals(menuTitles[6])) {
			menu.setBackgroundResource(R.drawable.title_btn_contact);
		}
		
		return view;
	}
	

}
