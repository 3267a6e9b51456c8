/*
 * Caches the avatar, leave icon and name views of a user list row, looking each up from the row
 * view on first use.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class UserItemHolder {

    private View itemView;
    
    private ImageView userIcon;
    
    private ImageView leaveIcon;
    
    private TextView userName;
    
    /**
     * Stores the row view only. Each getter searches under it, so it must be the inflated row that
     * contains these ids.
     */
    public UserItemHolder(View itemView){
        this.itemView = itemView;
    }
    
    public ImageView getUserIcon(){
        if (null == userIcon) {
            userIcon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
        }
        return userIcon;
    }
    
    public TextView getUserName(){
        if (null == userName) {
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
        }
        return userName;
    }
    
    public ImageView getLeaveIcon(){
        if (null == leaveIcon) {
            leaveIcon = (ImageView) itemView.findViewById(R.id.iv_leave_ico);
        }
        return leaveIcon;
    }
}
