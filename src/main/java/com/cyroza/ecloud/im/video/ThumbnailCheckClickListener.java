/*
 * Per-row checkbox handler for the video grid. It copies the box's new state into the item, grays
 * the thumbnail while the item is selected, and reports the change with the row position to the
 * adapter's item-check listener. The adapter binds a new instance to a row each time it builds
 * that row's view.
 */
package com.cyroza.ecloud.im.video;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/***
 * 複選按鈕開關事件處理類
 *
 */
@NBSInstrumented
class ThumbnailCheckClickListener implements View.OnClickListener {
    final VideoInfoAdapter adapter;
    private final CheckBox checkBox;
    private final VideoInfoItem item;
    private final ImageView imageView;
    private final int position;

    ThumbnailCheckClickListener(VideoInfoAdapter adapter, CheckBox checkBox, VideoInfoItem item, ImageView imageView, int position) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.item = item;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A CheckBox toggles itself before calling its click listener, so this read already gives
        // the state after the tap.
        boolean isChecked = checkBox.isChecked();
        item.setSelected(isChecked);

        if(isChecked) {
            imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }else{
            imageView.clearColorFilter();
        }

        // Re-applies the item's stored state to the box so the two agree before the listener runs;
        // the listener may then uncheck both again.
        checkBox.setChecked(item.isSelected());
        
        if (adapter.itemCheckListener != null) {
            adapter.itemCheckListener.onItemChecked(item.isSelected(), position, checkBox);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
