/*
 * Extends the shared chat-row holder with the views of a text message: the content text and its
 * layout, a receipt icon, a download icon, a loading bar, the content frame and the two row
 * layouts. Each getter looks its view up under the row once, caches it in a private field, and
 * returns the cached view on every later call.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class TextChatHolder extends ChatItemHolder{

    private TextView contentTv;
    private ImageView receiptIcon;
    /**
     * A FrameLayout, as in the image and video holders, so the row layout used with this holder
     * must hold a FrameLayout or a subclass of it under chatContentCell, or the cast throws
     * ClassCastException.
     */
    private FrameLayout contentCell;
    private ImageView downloadIcon;
    private ProgressBar loadingBar;
    private RelativeLayout chatItemLayout;
    private LinearLayout chatItemLinear;
    private LinearLayout textContentLayout;

    public TextChatHolder(View itemView) {
        super(itemView);
    }

    public TextView getContentTv(){
        // A null result from a missing id is not cached, so the next call searches again.
        if(contentTv==null){
            contentTv = (TextView)itemView.findViewById(R.id.tvChatContent);
        }
        return contentTv;
    }

    public  ImageView getReceiptIcon(){
        if(receiptIcon==null){
            receiptIcon = (ImageView)itemView.findViewById(R.id.ivReceipt);
        }
        return receiptIcon;
    }

    public ImageView getDownloadIcon(){
        if(downloadIcon==null){
            downloadIcon = (ImageView)itemView.findViewById(R.id.ivDownloadStatus);
        }
        return downloadIcon;
    }

    public ProgressBar getLoadingBar(){
        if(loadingBar==null){
            loadingBar = (ProgressBar)itemView.findViewById(R.id.ivloadingBar);
        }
        return loadingBar;
    }

    public FrameLayout getContentCell(){
        if(contentCell==null){
            contentCell = (FrameLayout)itemView.findViewById(R.id.chatContentCell);
        }
        return contentCell;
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

    public LinearLayout getTextContentLayout(){
        if (textContentLayout == null) {
            textContentLayout = (LinearLayout)itemView.findViewById(R.id.ll_textContent);
        }
        return textContentLayout;
    }
}
