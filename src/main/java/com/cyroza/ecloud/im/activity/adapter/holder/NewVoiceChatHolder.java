/*
 * Extends the shared chat-row holder with the views of a voice message: the voice layout, size
 * text, voice icon, new flag, download icon and loading bar, plus the two row layouts. Each getter
 * searches the row by id only while its field is still null, so after the first successful call it
 * always returns the same view object.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class NewVoiceChatHolder extends ChatItemHolder{
    /**
     * A LinearLayout under voiceLayout here, while VoiceChatHolder reads its voice container from
     * voice_layout as a RelativeLayout, so the two holders cannot be swapped on the same row
     * layout.
     */
    private LinearLayout voiceLayout;
    private TextView voiceSizeTv;
    private ImageView voiceIcon;
    private ImageView newFlagIcon;
    private ImageView downloadIcon;
    private ProgressBar loadingBar;
    private RelativeLayout chatItemLayout;
    private LinearLayout chatItemLinear;

    public NewVoiceChatHolder(View itemView) {
        super(itemView);
    }

    public TextView getVoiceSizeTv(){
        if(voiceSizeTv==null){
            voiceSizeTv = (TextView)itemView.findViewById(R.id.tvVoiceSize);
        }
        return voiceSizeTv;
    }

    public ImageView getVoiceIcon(){
        if(voiceIcon==null){
            voiceIcon = (ImageView)itemView.findViewById(R.id.ivVoiceIco);
        }
        return voiceIcon;
    }

    public ProgressBar getLoadingBar(){
        if(loadingBar==null){
            // ivloadingBar is also read as a ProgressBar by the image, text and video holders.
            loadingBar = (ProgressBar)itemView.findViewById(R.id.ivloadingBar);
        }
        return loadingBar;
    }

    public ImageView getNewFlagIcon() {
        if (newFlagIcon == null) {
            newFlagIcon = (ImageView)itemView.findViewById(R.id.ivNewFlag);
        }
        return newFlagIcon;
    }

    public ImageView getDownloadIcon(){
        if(downloadIcon==null){
            downloadIcon = (ImageView)itemView.findViewById(R.id.ivDownloadStatus);
        }
        return downloadIcon;
    }

    public LinearLayout getVoiceLayout(){
        if(voiceLayout==null){
            voiceLayout = (LinearLayout)itemView.findViewById(R.id.voiceLayout);
        }
        return voiceLayout;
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
