/*
 * Extends the shared chat-row holder with the views of an image message: two image views, the
 * trans icon, a download status icon, a loading bar, progress text, the content frame and the two
 * row layouts. Every getter follows the same pattern. It searches the row once by id, caches the
 * view in its field and returns the cached view afterwards.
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

public class ImageChatHolder extends ChatItemHolder {

    private ImageView imageIcon;
    private ImageView transIcon;
    private ImageView imageIconNormal;
    private ImageView downloadIcon;
    private ProgressBar loadingBar;
    private TextView progressTv;
    /**
     * Typed as FrameLayout here, while the attachment and image-text holders cast the same
     * chatContentCell id to RelativeLayout, so each holder must be used only with a layout whose
     * view at that id has its type, or the cast throws.
     */
    private FrameLayout contentCell;
    private RelativeLayout chatItemLayout;
    private LinearLayout chatItemLinear;

    public ImageChatHolder(View itemView) {
        super(itemView);
    }

    public ImageView getImageIcon(){
        if(imageIcon==null){
            imageIcon = (ImageView)itemView.findViewById(R.id.ivImageIco);
        }
        return imageIcon;
    }

    public ImageView getImageIconNormal(){
        if(imageIconNormal==null){
            imageIconNormal = (ImageView)itemView.findViewById(R.id.ivImageIco_nomal);
        }
        return imageIconNormal;
    }

    public ProgressBar getLoadingBar(){
        if(loadingBar==null){
            loadingBar = (ProgressBar)itemView.findViewById(R.id.ivloadingBar);
        }
        return loadingBar;
    }

    public ImageView getTransIcon(){
        if(transIcon==null){
            transIcon = (ImageView)itemView.findViewById(R.id.ivImageTrans);
        }
        return transIcon;
    }

    public ImageView getDownloadIcon(){
        if(downloadIcon==null){
            downloadIcon = (ImageView)itemView.findViewById(R.id.ivDownloadStatus);
        }
        return downloadIcon;
    }

    public TextView getProgressTv(){
        if(progressTv==null){
            progressTv = (TextView)itemView.findViewById(R.id.tvImageProgress);
        }
        return progressTv;
    }

    public FrameLayout getContentCell(){
        if(contentCell==null){
            contentCell = (FrameLayout)itemView.findViewById(R.id.chatContentCell);
        }
        return contentCell;
    }

    /**
     * The same ChatItem_rl and ChatItem_ly ids, with the same types, are also read by the
     * attachment, new-voice, text and video holders.
     */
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
