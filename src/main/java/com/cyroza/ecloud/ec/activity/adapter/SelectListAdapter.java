/*
 * Shows SelectableItem rows, each with its label and a status image that is visible only for
 * selected items. Recycled row views are reused through a holder stored in their tag.
 */
package com.cyroza.ecloud.ec.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.ec.activity.holder.SelectableItem;

import java.util.List;

public class SelectListAdapter extends ArrayAdapter<SelectableItem> {

	private Context context;
	
	public SelectListAdapter(Context context, List<SelectableItem> objects) {
		super(context, 0, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectableItem item = getItem(position);

		SelectViewHolder holder;
		// A fresh row is inflated and its views are looked up once; a recycled row takes its
		// holder back from the tag.
		if (convertView == null) {
			holder = new SelectViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_list_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.statusView = (ImageView) convertView
					.findViewById(R.id.item_status);
			convertView.setTag(holder);
		} else {
			holder = (SelectViewHolder) convertView.getTag();
		}

		holder.nameView.setText(item.getLabel());
		if (item.isSelected()) {
			holder.statusView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the status image's space, so unselected rows lay
			// out the same as selected ones.
			holder.statusView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public class SelectViewHolder {
		private TextView nameView;
		private ImageView statusView;
	}

}
