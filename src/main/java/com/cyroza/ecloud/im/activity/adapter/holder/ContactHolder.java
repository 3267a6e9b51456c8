/*
 * Caches the views of a contact list row (logo, name, time, content preview and unread count),
 * each found by id under the row view on its first request and reused after that.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class ContactHolder {

    /**
     * Set once in the constructor and never replaced, so every cached view belongs to this row; a
     * null row view would make the first getter call throw NullPointerException.
     */
    private View itemView;

    private ImageView logoIcon;

    private TextView nameTv;

    private TextView timeTv;

    private TextView contentTv;

    private TextView unreadTv;

    public ContactHolder(View itemView){
        this.itemView = itemView;
    }

    public ImageView getLogoIcon(){
        if(logoIcon==null){
            logoIcon = (ImageView)itemView
                    .findViewById(R.id.contact_logo_iv);
        }
        return logoIcon;
    }

    public TextView getNameTv(){
        if(nameTv==null){
            nameTv = (TextView)itemView
                    .findViewById(R.id.contact_name_tv);
        }
        return nameTv;
    }

    public TextView getTimeTv(){
        if(timeTv==null){
            timeTv = (TextView)itemView
                    .findViewById(R.id.contact_time_tv);
        }
        return timeTv;
    }

    public TextView getContentTv(){
        if(contentTv==null){
            contentTv = (TextView)itemView
                    .findViewById(R.id.contact_content_tv);
        }
        return contentTv;
    }

    public TextView getUnreadTv(){
        if(unreadTv==null){
            // As with the other getters, a failed lookup leaves the field null, and the lookup is
            // retried on the next call.
            unreadTv = (TextView)itemView
                    .findViewById(R.id.contact_unread_tv);
        }
        return unreadTv;
    }

}
