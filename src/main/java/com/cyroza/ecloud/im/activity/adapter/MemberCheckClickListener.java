/*
 * Keeps a member-picker checkbox, its node's expanded flag and the adapter's selection listener in
 * step when the box is tapped.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class MemberCheckClickListener implements View.OnClickListener {
	final MemberSelectAdapter outer;
	
	MemberCheckClickListener(MemberSelectAdapter memberSelectAdapter) {
		this.outer = memberSelectAdapter;
	}

	@Override
	public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        CheckBox cb = (CheckBox)v;
        ContactTreeNode node = (ContactTreeNode) cb.getTag();
        boolean isChecked = cb.isChecked();
        // Ticking a node that the listener already reports as selected is undone: the box is
        // unticked and nothing else changes.
        if (isChecked && outer.selectionListener.isSelected(node)) {
        	cb.setChecked(false);
        	NBSEventTraceEngine.onClickEventExit();
        	return;
        }
        // The node's expanded flag doubles as its checked state, and both it and the listener are
        // updated only when the box differs from it, so an unchanged state is ignored.
        if (isChecked != node.isExpanded()) {
        	node.setExpanded(cb.isChecked());
        	outer.selectionListener.setSelected(node, cb.isChecked());
        }
        NBSEventTraceEngine.onClickEventExit();
	}
}
