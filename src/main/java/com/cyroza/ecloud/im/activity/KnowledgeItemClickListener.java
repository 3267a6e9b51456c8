package com.cyroza.ecloud.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cyroza.ecloud.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Handles a pick from the knowledge popup. knowledgeItemList and knowledgeKeyList must line up by
 * index, because the same position reads the name from one and the key from the other.
 */
@NBSInstrumented
class KnowledgeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    KnowledgeItemClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        activity.selectedKnowledgeItem = activity.knowledgeItemList.get(position).get("item");
        activity.updateKnowledgeTitle(activity.selectedKnowledgeItem);
        activity.selectedKnowledgeKey = activity.knowledgeKeyList.get(position).get("key");
        if (activity.knowledgePopup != null && activity.knowledgePopup.isShowing()) {
            activity.knowledgePopup.dismiss();
            activity.setKnowledgeArrow(R.drawable.knowledge_down);
        }
        // Both modes send the same robot question: the item name plus a fixed suffix, with the
        // message type, receipt flag, item and key. With neither flag set, the click only records
        // the selection and closes the popup.
        if (activity.isKnowledgeMode) {
            activity.chatController.sendRobotMessage((new StringBuilder(String.valueOf(activity.selectedKnowledgeItem))).append("相关知识").toString(), activity.uploadProgress, activity.uploadState, activity.selectedKnowledgeItem, activity.selectedKnowledgeKey);
        } else
            if (activity.isKnowledgeSearch)
                activity.chatController.sendRobotMessage((new StringBuilder(String.valueOf(activity.selectedKnowledgeItem))).append("相关知识").toString(), activity.uploadProgress, activity.uploadState, activity.selectedKnowledgeItem, activity.selectedKnowledgeKey);
        NBSEventTraceEngine.onItemClickExit();
    }

    final ChatActivity activity;
}
