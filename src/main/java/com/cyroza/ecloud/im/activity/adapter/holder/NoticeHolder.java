/*
 * Caches the three views of a notice row (the notice text, the date and the RelativeLayout under
 * change_chat_name_rl), each found by id under the row view on first request.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class NoticeHolder {

    private View itemView;

    private TextView noticeTv;
    private TextView dateTv;
    private RelativeLayout changeNameLayout;

    public NoticeHolder(View itemView){
        this.itemView = itemView;
    }

    public TextView getNoticeTv(){
        if(noticeTv==null){
            noticeTv = (TextView)itemView.findViewById(R.id.tvChatNotice);
        }
        return noticeTv;
    }

    public TextView getDateTv(){
        if(dateTv==null){
            // Reads the same tvChatDate id as the chat-row holder, but this class does not extend
            // it, so each keeps its own cached reference.
            dateTv = (TextView)itemView.findViewById(R.id.tvChatDate);
        }
        return dateTv;
    }

    public RelativeLayout getChangeNameLayout(){
        if(changeNameLayout==null){
            changeNameLayout = (RelativeLayout)itemView.findViewById(R.id.change_chat_name_rl);
        }
        return changeNameLayout;
    }

}
