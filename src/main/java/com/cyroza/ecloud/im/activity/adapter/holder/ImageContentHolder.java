/*
 * Adds a cached content image view, found by id under the row on first use, to the receiver-row
 * views of its parent holder.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.cyroza.ecloud.R;

public class ImageContentHolder extends ReceiverChatHolder{

    public ImageContentHolder(View itemView) {
        super(itemView);
    }

    private ImageView contentIcon;

    public ImageView getContentIcon(){
        if(contentIcon==null){
            contentIcon = (ImageView)itemView
                    .findViewById(R.id.content_iv);
        }
        return contentIcon;
    }
}
