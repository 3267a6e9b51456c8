/*
 * Lists contact tree nodes with checkboxes for choosing chat members, drawing group rows and
 * member rows differently. Each row's checkbox carries its node as tag and shares one
 * MemberCheckClickListener, which consults and updates the SelectionListener given here. The box
 * shows the node's expanded flag, which that click listener also writes. Member rows whose id is
 * in selectedIds hide the checkbox.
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

public class MemberSelectAdapter extends ArrayAdapter<ContactTreeNode> {

	/**
	 * Package-visible so MemberCheckClickListener can ask whether a node is already selected and
	 * can report changes.
	 */
	SelectionListener selectionListener;
	private LayoutInflater inflater;
	/**
	 * Ids whose member rows hide their checkbox; group rows ignore it.
	 */
	private HashSet<Integer> selectedIds;

	public MemberSelectAdapter(Context context, ArrayList<ContactTreeNode> objects, SelectionListener selectionListener, HashSet<Integer> selectedIds) {
		super(context, 0, objects);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectionListener = selectionListener;
		this.selectedIds = selectedIds;
	}

	public interface SelectionListener {
		boolean isSelected(ContactTreeNode node);

		void setSelected(ContactTreeNode node, boolean selected);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {

		ContactTreeNode node = getItem(pos);
		MemberViewHolder holder;

		// Rows are recycled: a new view gets a MemberViewHolder stored as its tag, and a reused
		// view reads it back, so every field set below must be set again on each call.
		if (view == null) {
			view = inflater.inflate(R.layout.im_chat_addmember_item, null);
			holder = new MemberViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (MemberViewHolder) view.getTag();
		}
		holder.checkBox.setChecked(node.isExpanded());
		holder.checkBox.setTag(node);
		holder.checkBox.setOnClickListener(checkListener);
		holder.nameView.setText(node.getName());
		// Visibility is reset to VISIBLE because a recycled member row may have hidden the box.
		holder.checkBox.setVisibility(View.VISIBLE);
		// Type 0 rows are drawn as groups: the icon follows isChecked, the indent is 30 px per
		// level (level 2 gives 60), and only levels 0 and 1 set their own background.
		if (node.getType() == 0) {
			if(node.isChecked()){
				holder.iconView.setImageResource(R.drawable.expand);
			}else{
				holder.iconView.setImageResource(R.drawable.normal);
			}
			holder.itemLayout.setPadding(node.getLevel() * 30, holder.itemLayout.getPaddingTop(), 
					holder.itemLayout.getPaddingRight(), holder.itemLayout.getPaddingBottom());
			holder.nameView.setPadding(0, holder.nameView.getPaddingTop(), 
					holder.nameView.getPaddingRight(), holder.nameView.getPaddingBottom());
			if(node.getLevel() == 0){
				view.setBackgroundResource(R.drawable.im_list_item_selector_level_1);
			}else if(node.getLevel() == 1){
				view.setBackgroundResource(R.drawable.im_list_item_selector_level_2);
			}
		} else {
			if(selectedIds.contains(node.getId())){
				holder.checkBox.setVisibility(View.GONE);
			}
			// The avatar comes from the node's id and position; when getEnd reports 2 it is
			// replaced by a leave avatar, chosen by whether position is 0.
			int drawable = ImageUtils.getAvatarDrawable(node.getId(), node.getPosition());
			// code 2 shows the "leave" avatar
			if (ECloudApp.getInstance().getEnd(node.getId()) == 2) {
				if (node.getPosition() == 0) {
					drawable = R.drawable.lady_leave;
				} else {
					drawable = R.drawable.man_leave;
				}

			}
			holder.iconView.setImageResource(drawable);
			holder.itemLayout.setPadding(node.getLevel() * 30, holder.itemLayout.getPaddingTop(), 
					holder.itemLayout.getPaddingRight(), holder.itemLayout.getPaddingBottom());
			// Member names get 10 px of left padding, while group names get 0.
			holder.nameView.setPadding(10, holder.nameView.getPaddingTop(), 
					holder.nameView.getPaddingRight(), holder.nameView.getPaddingBottom());
			view.setBackgroundResource(R.drawable.im_list_item_selector_level_3);
		}
		return view;
	}
	
	/**
	 * Created together with the adapter, so every row shares this one listener instance.
	 */
	private final View.OnClickListener checkListener = new MemberCheckClickListener(this);
}
