/*
 * Click handler for one grid cell's check box. It copies the box's new checked state into the
 * PictureFolderItem, then re-applies the item's stored state to the box. If the owning adapter has
 * a listener, it is told the state, the position and the box, bracketed by the event-trace enter
 * and exit calls.
 */
package com.cyroza.ecloud.im.multimage;

import android.view.View;
import android.widget.CheckBox;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class CheckClickListener implements View.OnClickListener{
	final PictureSelectAdapter owner;
	private final CheckBox checkBox;
	private final PictureFolderItem item;
	private final int position;

	CheckClickListener(PictureSelectAdapter owner, CheckBox checkBox, PictureFolderItem item, int position) {
		this.owner = owner;
		this.checkBox = checkBox;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		boolean check = checkBox.isChecked();
		item.setSelected(check);
		// The box is set from the item, so it shows whatever the item actually holds.
		checkBox.setChecked(item.isSelected());
		if (null != owner.listener) {
			owner.listener.onItemChecked(item.isSelected(), position, checkBox);
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
