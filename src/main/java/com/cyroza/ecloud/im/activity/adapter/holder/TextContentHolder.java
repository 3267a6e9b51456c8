package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.cyroza.ecloud.R;

/**
 * Receiver row holder that adds the text content view, found lazily like the inherited views.
 */
public class TextContentHolder extends ReceiverChatHolder{

    public TextContentHolder(View itemView) {
        super(itemView);
    }

    private TextView contentText;

    public TextView getContentText(){
        if(contentText==null){
            contentText = (TextView)itemView
                    .findViewById(R.id.content_tv);
        }
        return contentText;
    }

}
