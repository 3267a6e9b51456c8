/*
 * Returns the tapped member to the calling screen and closes.
 */
package com.cyroza.ecloud.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.model.Account;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ChatReplySelectListener implements AdapterView.OnItemClickListener {
    final ChatReplyActivity activity;

    ChatReplySelectListener(ChatReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // 获取成员
        Account member = activity.members.get(position);

        // 将对象返回给上级
        Intent data = new Intent();
        // The value sent under the username key is the member's getAvatar result.
        data.putExtra("username", member.getAvatar());
        // setResult is called before finish so the caller receives RESULT_OK with this data.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
        NBSEventTraceEngine.onItemClickExit();
    }
}
