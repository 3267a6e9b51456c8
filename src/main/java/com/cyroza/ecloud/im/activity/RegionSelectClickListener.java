/*
 * Opens RegionSelectActivity for the region stored as the clicked view's tag. The region is kept
 * in the activity's selectedRegion and sent as the "region" extra, which requires MemberSelection
 * to be Serializable or Parcelable. The screen starts with request code 0, so its result returns
 * to the activity's onActivityResult.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.view.View;

import com.cyroza.ecloud.model.MemberSelection;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class RegionSelectClickListener implements View.OnClickListener {

    final ContactSelectActivity activity;

    RegionSelectClickListener(ContactSelectActivity contactSelectActivity) {
        activity = contactSelectActivity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        Intent selectRegionIntent = new Intent(activity, RegionSelectActivity.class);

        MemberSelection region = (MemberSelection) v.getTag();
        activity.selectedRegion = region;
        selectRegionIntent.putExtra("region", region);

        activity.startActivityForResult(selectRegionIntent, 0);

        NBSEventTraceEngine.onClickEventExit();
    }

}
