/*
 * Handles checkbox clicks for AddMemberAdapter: it reads the ContactTreeNode from the checkbox
 * tag, copies the new checked state into the node and tells the adapter's listener.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class CheckBoxClickListener implements View.OnClickListener {
	final AddMemberAdapter owner;

	CheckBoxClickListener(AddMemberAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		CheckBox checkBox = (CheckBox) v;
		ContactTreeNode node = (ContactTreeNode) checkBox.getTag();

		// Reports only a real change, so a click that leaves the state equal to the node's stored
		// value fires nothing.
		if (checkBox.isChecked() != node.isChecked()) {
			node.setChecked(checkBox.isChecked());
			owner.listener.onCheckChanged(node, checkBox.isChecked());
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
