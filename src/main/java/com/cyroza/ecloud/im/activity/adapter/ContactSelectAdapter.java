package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.cyroza.ecloud.im.activity.adapter.holder.ContactSelectHolder;
import com.cyroza.ecloud.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the contact picker (im_contact_select_label): type 4 is a label row, type 1 a user whose
 * box is checked while the user is picked, and type 0 a department (its box picks all its users)
 * or, with a negative id, a fixed entry such as the common contacts or a group.
 */
public class ContactSelectAdapter extends BaseAdapter {

	/**
	 * Told when a department's box is toggled, or when several rows change at once.
	 */
	public interface SelectionListener {
		void onItemChecked(ContactTreeNode node, boolean checked);

		void onItemsChecked(ArrayList<ContactTreeNode> nodes, boolean checked);
	}

	private LayoutInflater inflater;
	private ArrayList<ContactTreeNode> nodes;
	private HashMap<Integer, String> selectedMap;
	private SelectionListener listener;

	public ContactSelectAdapter(Context context, ArrayList<ContactTreeNode> nodes, HashMap<Integer, String> selectedMap,
			SelectionListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.nodes = nodes;
		this.selectedMap = selectedMap;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	@Override
	public ContactTreeNode getItem(int position) {
		return nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactSelectHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_contact_select_label, null);
			holder = new ContactSelectHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ContactSelectHolder) convertView.getTag();
		}
		final ContactTreeNode node = getItem(position);
		CheckBox checkBox = holder.getCheckBox();
		checkBox.setOnClickListener(null);
		checkBox.setClickable(false);
		holder.getUserRemarkTv().setText("");
		holder.getFullDeptNameTv().setText("");
		holder.getDeptNameTv().setText("");
		if (node.getType() == 4) {
			holder.getDeptLayout().setVisibility(View.GONE);
			holder.getSelectLabelTv().setVisibility(TextUtils.isEmpty(node.getName()) ? View.GONE : View.VISIBLE);
			holder.getSelectLabelTv().setText(node.getName());
			return convertView;
		}
		holder.getSelectLabelTv().setVisibility(View.GONE);
		holder.getDeptLayout().setVisibility(View.VISIBLE);
		holder.getUserName().setText(node.getName());
		if (node.getType() == 1) {
			holder.getUserIconLayout().setVisibility(View.VISIBLE);
			holder.getUserIcon().setImageResource(ImageUtils.getAvatarDrawable(node.getId(), node.getGender()));
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(selectedMap.containsKey(node.getId()) || !node.isSelectable());
			checkBox.setEnabled(node.isSelectable());
		} else {
			holder.getUserIconLayout().setVisibility(View.GONE);
			if (node.getId() > 0) {
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setEnabled(true);
				checkBox.setChecked(node.isExpanded());
				checkBox.setClickable(true);
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onItemChecked(node, ((CheckBox) v).isChecked());
					}
				});
			} else {
				checkBox.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
