/*
 * Extends the receiver-row holder with a voice message's container, icon and size text, each
 * looked up under the row by id on the first call and cached.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class VoiceChatHolder extends ReceiverChatHolder{

    private RelativeLayout voiceLayout;
    private ImageView voiceIcon;
    private TextView voiceSizeTv;

    public VoiceChatHolder(View itemView) {
        super(itemView);
    }

    public ImageView getVoiceIcon(){
        if(voiceIcon==null){
            voiceIcon = (ImageView)itemView
                    .findViewById(R.id.ivVoiceIco);
        }
        return voiceIcon;
    }

    public TextView getVoiceSizeTv(){
        if(voiceSizeTv==null){
            voiceSizeTv = (TextView)itemView
                    .findViewById(R.id.tvVoiceSize);
        }
        return voiceSizeTv;
    }

    /**
     * A RelativeLayout under voice_layout, unlike the new voice holder's LinearLayout under
     * voiceLayout, so each holder needs its own row layout.
     */
    public RelativeLayout getVoiceLayout(){
        if(voiceLayout==null){
            voiceLayout = (RelativeLayout)itemView
                    .findViewById(R.id.voice_layout);
        }
        return voiceLayout;
    }
}
