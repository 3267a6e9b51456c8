/*
 * Shows a contact tree as list rows for picking members to add. Group rows (node type 0) show an
 * expand or collapse icon, no checkbox, and a background chosen by tree level. Other rows show an
 * avatar and a checkbox, which is hidden when the id is already in checkedIds. Every checkbox
 * shares one CheckBoxClickListener, which finds its node through the checkbox tag set in getView
 * and reports changes through listener.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.cyroza.ecloud.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class AddMemberAdapter extends ArrayAdapter<ContactTreeNode> {

	private LayoutInflater inflater;
	/**
	 * One listener serves every row, so it has no per-row state; it learns which node was clicked
	 * from the checkbox tag.
	 */
	private final View.OnClickListener clickListener = new CheckBoxClickListener(
			this);
	/**
	 * Left package-private so CheckBoxClickListener can call it through its owner reference.
	 */
	OnMemberCheckedListener listener;
	/**
	 * Ids of people who are already members; their rows keep the checkbox hidden.
	 */
	private HashSet<Integer> checkedIds;

	public AddMemberAdapter(Context context, ArrayList<ContactTreeNode> contacts,
			OnMemberCheckedListener listener, HashSet<Integer> checkedIds) {
		super(context, 0, contacts);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		this.checkedIds = checkedIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactTreeNode node = getItem(position);
		MemberViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.im_chat_addmember_item, null);
			viewHolder = new MemberViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MemberViewHolder) convertView.getTag();
		}
		// Checked state, tag and listener are set on every bind because the row view may be
		// recycled from another node; the tag must be current before any click arrives.
		viewHolder.checkBox.setChecked(node.isChecked());
		viewHolder.checkBox.setTag(node);
		viewHolder.checkBox.setOnClickListener(clickListener);

		viewHolder.nameView.setText(node.getName());
		// Reset to VISIBLE because a recycled view may still carry GONE from a group row or an
		// existing member.
		viewHolder.checkBox.setVisibility(View.VISIBLE);

		if (node.getType() == 0) {
			if (node.isExpanded()) {
				viewHolder.iconView.setImageResource(R.drawable.expand);
			} else {
				viewHolder.iconView.setImageResource(R.drawable.normal);
			}
			viewHolder.checkBox.setVisibility(View.GONE);
			// Indent is 30 px per tree level, so level 2 gets left padding 60; the other three
			// paddings are kept.
			viewHolder.itemLayout.setPadding(node.getLevel() * 30,
					viewHolder.itemLayout.getPaddingTop(),
					viewHolder.itemLayout.getPaddingRight(),
					viewHolder.itemLayout.getPaddingBottom());
			viewHolder.nameView.setPadding(0,
					viewHolder.nameView.getPaddingTop(),
					viewHolder.nameView.getPaddingRight(),
					viewHolder.nameView.getPaddingBottom());
			if (node.getLevel() == 0) {
				convertView
						.setBackgroundResource(R.drawable.im_list_item_selector_level_1);
			} else if (node.getLevel() == 1) {
				convertView
						.setBackgroundResource(R.drawable.im_list_item_selector_level_2);
			}
		} else {
			// Only hides the checkbox; the row is still shown, so an existing member cannot be
			// picked twice.
			if (checkedIds.contains(node.getId())) {
				viewHolder.checkBox.setVisibility(View.GONE);
			}
			int avatar_id = ImageUtils.getAvatarDrawable(node.getId(),
					node.getGender());
			// When getEnd returns 2, the avatar is swapped for a leave drawable: gender 0 gets the
			// lady one, any other value the man one.
			if (ECloudApp.getInstance().getEnd(node.getId()) == 2) {
				if (node.getGender() == 0) {
					avatar_id = R.drawable.lady_leave;
				} else {
					avatar_id = R.drawable.man_leave;
				}
			}
			viewHolder.iconView.setImageResource(avatar_id);
			viewHolder.itemLayout.setPadding(node.getLevel() * 30,
					viewHolder.itemLayout.getPaddingTop(),
					viewHolder.itemLayout.getPaddingRight(),
					viewHolder.itemLayout.getPaddingBottom());
			// Member names get left padding 10, while group rows use 0.
			viewHolder.nameView.setPadding(10,
					viewHolder.nameView.getPaddingTop(),
					viewHolder.nameView.getPaddingRight(),
					viewHolder.nameView.getPaddingBottom());
			convertView
					.setBackgroundResource(R.drawable.im_list_item_selector_level_3);
		}

		return convertView;
	}

	public interface OnMemberCheckedListener {
		void onCheckChanged(ContactTreeNode node, boolean checked);
	}
}
