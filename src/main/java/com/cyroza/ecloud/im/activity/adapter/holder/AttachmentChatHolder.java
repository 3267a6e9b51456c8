/*
 * Gives cached access to the views of an attachment chat row: the file icon, size, description,
 * progress bar and progress text, the content cell and the two row layouts, added to the chat-row
 * views the parent holder already serves. Each getter looks its view up by resource id in the
 * row's itemView on the first call, stores it in a field, and returns that field afterwards, so
 * binding the same row again costs one lookup per view.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class AttachmentChatHolder extends ChatItemHolder {

    /**
     * Every field starts null and is written only by its own getter, so all of them hold views
     * from the one itemView passed to the constructor.
     */
    private ImageView attachmentIcon;
    private TextView attachmentSize;
    private ProgressBar progressBar;
    private TextView attachmentDesc;
    private TextView attachmentProgress;
    private RelativeLayout contentCell;
    private RelativeLayout contentLayout;
    private RelativeLayout chatItemLayout;
    private LinearLayout chatItemLinear;

    public AttachmentChatHolder(View itemView) {
        super(itemView);
    }

    public ImageView getAttachmentIcon(){
        if(attachmentIcon==null){
            // If the layout has no view with this id, the lookup gives null, the field stays null
            // and the next call searches again; a view of another type under the id makes the cast
            // throw ClassCastException.
            attachmentIcon = (ImageView)itemView.findViewById(R.id.ivAttachmentIco);
        }
        return attachmentIcon;
    }

    public TextView getAttachmentSize(){
        if(attachmentSize==null){
            attachmentSize = (TextView)itemView.findViewById(R.id.tvAttachmentSize);
        }
        return attachmentSize;
    }

    public ProgressBar getProgressBar(){
        if(progressBar==null){
            progressBar = (ProgressBar)itemView.findViewById(R.id.progressbar_chat_item_file);
        }
        return progressBar;
    }

    public TextView getAttachmentDesc(){
        if(attachmentDesc==null){
            attachmentDesc = (TextView)itemView.findViewById(R.id.tvAttachmentDesc);
        }
        return attachmentDesc;
    }

    public TextView getAttachmentProgress(){
        if(attachmentProgress==null){
            attachmentProgress = (TextView)itemView.findViewById(R.id.tvAttachmentProgress);
        }
        return attachmentProgress;
    }

    public RelativeLayout getContentCell(){
        if(contentCell==null){
            contentCell = (RelativeLayout)itemView.findViewById(R.id.chatContentCell);
        }
        return contentCell;
    }

    public RelativeLayout getContentLayout(){
        if(contentLayout==null){
            contentLayout = (RelativeLayout)itemView.findViewById(R.id.layout_content);
        }
        return contentLayout;
    }

    public RelativeLayout getChatItemLayout(){
        if (chatItemLayout == null) {
            chatItemLayout = (RelativeLayout)itemView.findViewById(R.id.ChatItem_rl);
        }
        return chatItemLayout;
    }

    public LinearLayout getChatItemLinear(){
        if (chatItemLinear== null) {
            chatItemLinear = (LinearLayout)itemView.findViewById(R.id.ChatItem_ly);
        }
        return chatItemLinear;
    }
}
