/*
 * Extends the shared chat-row holder with the views of an image-and-text message: title, info
 * text, an image view and the content cell. Each is searched for once under the row and then
 * served from its field.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class ImageTextHolder extends ChatItemHolder {

    private ImageView imageIconNormal;
    private TextView titleTv;
    private TextView infoTv;
    private RelativeLayout contentCell;

    public ImageTextHolder(View itemView) {
        super(itemView);
    }

    public TextView getTitleTv(){
        if(titleTv==null){
            titleTv = (TextView)itemView.findViewById(R.id.image_text_title_tv);
        }
        return titleTv;
    }

    public TextView getInfoTv(){
        if(infoTv==null){
            infoTv = (TextView)itemView.findViewById(R.id.image_text_info_tv);
        }
        return infoTv;
    }

    public ImageView getImageIconNormal() {
        if(imageIconNormal==null){
            imageIconNormal = (ImageView)itemView.findViewById(R.id.ivImageIco_nomal);
        }
        return imageIconNormal;
    }

    /**
     * Cast to RelativeLayout, matching the attachment holder but not the image, text and video
     * holders, which read the same id as a FrameLayout.
     */
    public RelativeLayout getContentCell(){
        if(contentCell==null){
            contentCell = (RelativeLayout)itemView.findViewById(R.id.chatContentCell);
        }
        return contentCell;
    }
}
