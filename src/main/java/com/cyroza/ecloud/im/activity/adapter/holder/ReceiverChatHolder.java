/*
 * Base holder that caches, for one row, the receiver text, date, receiver container, sending
 * progress, send-fail icon and reply count, each found by id on its first request. The
 * text-content, image-content and voice holders extend it and search the protected itemView the
 * same way for their own views.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class ReceiverChatHolder {

    /**
     * Protected so subclasses can look up their own ids; it must be an inflated row that carries
     * both this class's ids and the subclass's.
     */
    protected View itemView;

    private TextView receiverTv;

    private TextView chatDateTv;

    private RelativeLayout receiverDiv;

    private ProgressBar sendingProgress;

    private ImageView sendFailIcon;

    private TextView replyCountTv;

    public ReceiverChatHolder(View itemView){
        this.itemView = itemView;
    }

    public TextView getReceiverTv(){
        if(receiverTv==null){
            receiverTv = (TextView)itemView
                    .findViewById(R.id.reciver_tv);
        }
        return receiverTv;
    }

    public TextView getChatDateTv(){
        if(chatDateTv==null){
            chatDateTv = (TextView)itemView
                    .findViewById(R.id.tvchatdate);
        }
        return chatDateTv;
    }

    public RelativeLayout getReceiverDiv(){
        if(receiverDiv==null){
            receiverDiv = (RelativeLayout)itemView
                    .findViewById(R.id.reciver_div);
        }
        return receiverDiv;
    }

    public ProgressBar getSendingProgress() {
        if(sendingProgress == null){
            sendingProgress = (ProgressBar)itemView
                    .findViewById(R.id.pb_sending);
        }
        return sendingProgress;
    }

    public ImageView getSendFailIcon(){
        if(sendFailIcon==null){
            sendFailIcon = (ImageView)itemView
                    .findViewById(R.id.ivMsgSendFail);
        }
        return sendFailIcon;
    }

    public TextView getReplyCountTv(){
        if(replyCountTv== null){
            replyCountTv = (TextView)itemView
                    .findViewById(R.id.tvreplycount);
        }
        return replyCountTv;
    }
}
