/*
 * Opens the full-screen image viewer for a tapped broadcast message, but only when the item's
 * unread value is 1 and its last-message text is non-empty. That text is passed as the viewer's
 * source, with type KEY_FILE and id 0.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.ImageViewActivity;
import com.cyroza.ecloud.model.SortableItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class BroadcastImageItemClickListener implements AdapterView.OnItemClickListener {
	final BroadcastChatActivity activity;

    BroadcastImageItemClickListener(BroadcastChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view,position,this);
        // position indexes activity.messages directly, so that list must line up row for row with
        // the adapter.
        SortableItem taskInfo = activity.messages.get(position);
        // getUnread() works as a flag here: only the value 1 leads to the viewer, and any other
        // value makes the tap do nothing.
        if (taskInfo.getUnread() == 1) {
            if (!TextUtils.isEmpty(taskInfo.getLastMessage())) {

                Intent intent = new Intent(activity, ImageViewActivity.class);
                intent.putExtra(ImageViewActivity.KEY_TYPE,
                        ImageViewActivity.KEY_FILE);
                intent.putExtra(ImageViewActivity.KEY_SOURCE,
                        taskInfo.getLastMessage());
                // The id is always 0 here, while the Yhwy image listener passes the message's
                // progress value instead.
                intent.putExtra(ImageViewActivity.KEY_ID, 0);
                activity.startActivity(intent);
            }
        }
		NBSEventTraceEngine.onItemClickExit();
	}
}
