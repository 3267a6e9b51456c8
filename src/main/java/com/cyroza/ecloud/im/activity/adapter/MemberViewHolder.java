/*
 * Caches the child views of one member-picker row so that a recycled row skips repeated lookups;
 * MemberSelectAdapter stores it as the row's tag.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class MemberViewHolder {
	public final RelativeLayout itemLayout;
	public final ImageView iconView;
	public final TextView nameView;
	public final CheckBox checkBox;
	public final ImageView leaveIconView;
	public final ImageView deleteIconView;
	public final ImageView editIconView;

	public MemberViewHolder(View view) {
		// Each lookup uses an id from the row layout, and an id the inflated view lacks leaves
		// that field null.
		itemLayout = (RelativeLayout) view.findViewById(R.id.dept_div);
		iconView = (ImageView) view.findViewById(R.id.iv_dept_icon);
		nameView = (TextView) view.findViewById(R.id.tv_dept_name);
		checkBox = (CheckBox) view.findViewById(R.id.chk);
		leaveIconView = (ImageView) view.findViewById(R.id.iv_leave_ico);
		deleteIconView = (ImageView) view.findViewById(R.id.iv_delete_ico);
		editIconView = (ImageView) view.findViewById(R.id.iv_edit_icon);
	}
}
