/*
 * Holds the five views of a department row, each looked up once by id so an adapter can keep the
 * holder as the row's tag instead of searching on every bind. All fields are final and set in the
 * constructor, and an id missing from the layout leaves its field null.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public final class DeptViewHolder {
	public final RelativeLayout deptDiv;
	public final ImageView iconView;
	public final TextView nameView;
	public final ImageView contectButton;
	public final TextView deptInfo;

	public DeptViewHolder(View convertView) {
		deptDiv = (RelativeLayout) convertView.findViewById(R.id.dept_div);
		iconView = (ImageView) convertView.findViewById(R.id.iv_dept_icon);
		nameView = (TextView) convertView.findViewById(R.id.tv_dept_name);
		contectButton = (ImageView) convertView
				.findViewById(R.id.iv_contect_button);
		deptInfo = (TextView) convertView.findViewById(R.id.dept_info);
	}
}
