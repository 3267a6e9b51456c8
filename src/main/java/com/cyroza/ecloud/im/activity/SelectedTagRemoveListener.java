/*
 * Removes one chosen region. The clicked button's tag is its tag view, and that view's own tag is
 * the MemberSelection, so both are found from the button alone. The selection leaves
 * selectedRegions and the view leaves regionListLayout.
 */
package com.cyroza.ecloud.im.activity;

import android.view.View;

import com.cyroza.ecloud.model.MemberSelection;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class SelectedTagRemoveListener implements View.OnClickListener {

    final ContactSelectActivity activity;

    SelectedTagRemoveListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // 移除button对应的tag节点及其选中项
        View tagNode = (View) v.getTag();
        MemberSelection member = (MemberSelection) tagNode.getTag();
        activity.selectedRegions.remove(member);
        activity.regionListLayout.removeView(tagNode);
        NBSEventTraceEngine.onClickEventExit();
    }
}
