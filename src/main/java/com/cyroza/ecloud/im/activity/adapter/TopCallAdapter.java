/*
 * List adapter for a phone directory. Each item is a map whose "name" is a String shown with a
 * trailing colon, "number" is a String and "image" is an Integer drawable resource id. getView
 * inflates top_call_item for new rows and caches its three views in a TopCallViewHolder kept in
 * the tag. getItem returns null and getItemId returns 0 for every position, so callers must read
 * the list itself.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;
import java.util.Map;

/**
 * 
 * @Description 黄页布局的适配器.
 */
public class TopCallAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference; getCount reads its size on each call, so a null list throws there.
	 */
	private List<Map<String, Object>> items = null;
	/**
	 * Shared field reassigned on every getView call; it only carries the holder of the row being
	 * bound.
	 */
	private TopCallViewHolder holder = null;

	public TopCallAdapter(Context context, List<Map<String, Object>> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new TopCallViewHolder();
			convertView = inflater.inflate(R.layout.top_call_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.phone_name);
			holder.numberView = (TextView) convertView
					.findViewById(R.id.phone_number);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.phone_image);
			convertView.setTag(holder);
		} else {
			holder = (TopCallViewHolder) convertView.getTag();
		}

		// A missing "name" prints as "null:" through string concatenation, while a missing "image"
		// throws when unboxed two lines below.
		holder.nameView.setText((String) items.get(position).get("name") + ":");
		holder.numberView.setText((String) items.get(position).get("number"));
		holder.imageView.setImageResource((Integer) items.get(position).get(
				"image"));
		return convertView;
	}

	private class TopCallViewHolder {
		TextView nameView = null;
		TextView numberView = null;
		ImageView imageView = null;
	}
	
	@NBSInstrumented
	private class PositionClickListener implements View.OnClickListener{
		
		int position;
		
		public PositionClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			NBSEventTraceEngine.onClickEventExit();
		}
		
	}
}
