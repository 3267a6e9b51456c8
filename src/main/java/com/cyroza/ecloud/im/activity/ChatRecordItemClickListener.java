/*
 * Opens a tapped chat record in the image viewer when it qualifies; any other tap does nothing
 * beyond the trace calls.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.ImageViewActivity;
import com.cyroza.ecloud.model.TaskInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatRecordItemClickListener implements AdapterView.OnItemClickListener {
    final ChatContentRecordActivity activity;
    
    ChatRecordItemClickListener(ChatContentRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	NBSEventTraceEngine.onItemClickEnter(view, position, this);
    	TaskInfo chatMessage = activity.records.get(position);
    	// Only a record whose error code is 1 and whose file name is non-empty opens. A record
    	// with code 1 and an empty name is ignored, as is any record with another code. The file
    	// name is passed as the source and the progress value as the id, under the file type.
    	if(chatMessage.getErrorCode() == 1 && !TextUtils.isEmpty(chatMessage.getFileName())){
			Intent intent = new Intent(activity, ImageViewActivity.class);
			intent.putExtra(ImageViewActivity.KEY_TYPE, ImageViewActivity.KEY_FILE);
			intent.putExtra(ImageViewActivity.KEY_SOURCE, chatMessage.getFileName());
			intent.putExtra(ImageViewActivity.KEY_ID, chatMessage.getProgress());
			activity.startActivity(intent);
		}
    	NBSEventTraceEngine.onItemClickExit();
    }
}
