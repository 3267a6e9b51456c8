/*
 * Caches the five text views of one broadcast list item, looked up once by id so an adapter can
 * refill them without searching again.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class BroadcastItemHolder {

    public final TextView chatTime;
    
    public final TextView broadcastName;
    
    public final TextView source;
    
    public final TextView detail;
    
    public final TextView lastContent;
    
    /**
     * A missing id leaves that field null; a view with that id that is not a TextView makes its
     * cast throw ClassCastException.
     */
    public BroadcastItemHolder(View view) {
        chatTime = (TextView) view.findViewById(R.id.tvChatTime);
        broadcastName = (TextView) view.findViewById(R.id.tvBroadcastName);
        source = (TextView) view.findViewById(R.id.tvSource);
        detail = (TextView) view.findViewById(R.id.detail_tv);
        lastContent = (TextView) view.findViewById(R.id.tvLastContent);
    }
}
