/*
 * Caches the views of a user row (icon, icon background, name, sign text, leave icon and icon
 * frame), each found by id under the row view the first time its getter is called and returned
 * from its field after that.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class UserHolder {

    private View itemView;

    public UserHolder(View itemView){
        this.itemView = itemView;
    }

    /**
     * These fields are declared after the constructor but start null, so the first call to each
     * getter always performs the lookup.
     */
    private ImageView userIcon;
    private ImageView userIconBg;
    private TextView userNameTv;
    private TextView userSignTv;
    private ImageView leaveIcon;
    private FrameLayout userIconLayout;

    public ImageView getUserIcon() {
        if(userIcon==null){
            userIcon = (ImageView)itemView
                    .findViewById(R.id.iv_user_icon);
        }
        return userIcon;
    }

    public ImageView getUserIconBg() {
        if(userIconBg==null){
            userIconBg = (ImageView)itemView
                    .findViewById(R.id.iv_user_icon_bg);
        }
        return userIconBg;
    }

    public TextView getUserNameTv() {
        if(userNameTv==null){
            userNameTv = (TextView)itemView
                    .findViewById(R.id.tv_user_name);
        }
        return userNameTv;
    }

    public TextView getUserSignTv() {
        if(userSignTv==null){
            userSignTv = (TextView)itemView
                    .findViewById(R.id.tv_user_sign);
        }
        return userSignTv;
    }

    public ImageView getLeaveIcon(){
        if(leaveIcon==null){
            leaveIcon = (ImageView)itemView
                    .findViewById(R.id.iv_leave_ico);
        }
        return leaveIcon;
    }

    public FrameLayout getUserIconLayout(){
        if(userIconLayout==null){
            // iv_user_icon_l is read as a FrameLayout here, while the contact-select holder reads
            // its own user-icon layout from a different id as a RelativeLayout.
            userIconLayout = (FrameLayout)itemView
                    .findViewById(R.id.iv_user_icon_l);
        }
        return userIconLayout;
    }

}
