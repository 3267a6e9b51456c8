/*
 * Holds cached lookups for the views of a user detail row: the avatar and its frame, a leave icon,
 * name, sign and department text, and a padding container. Each getter searches the row view only
 * while its field is null, so after a successful first call the same object is returned every
 * time. The holder sets no content; callers fill the views it hands out.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class UserDetailHolder {

    private View itemView;

    private ImageView userIcon;/*中间图*/

    private ImageView userIconBg;/*周围框*/

    private ImageView leaveIcon;

    private TextView userName;

    private TextView userSign;

    private TextView deptName;

    private RelativeLayout paddingDiv;

    /**
     * Every getter searches under this view, so it must be the inflated row that holds all of
     * these ids.
     */
    public UserDetailHolder(View itemView) {
        this.itemView = itemView;
    }

    public ImageView getUserIcon() {
        if (null == userIcon) {
            userIcon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
        }
        return userIcon;
    }
    
    public ImageView getUserIconBg() {
        if (null == userIconBg) {
            userIconBg = (ImageView) itemView.findViewById(R.id.iv_user_icon_bg);
        }
        return userIconBg;
    }

    public TextView getUserName() {
        if (null == userName) {
            userName = (TextView) itemView.findViewById(R.id.tv_user_name);
        }
        return userName;
    }

    public TextView getUserSign() {
        if (null == userSign) {
            userSign = (TextView) itemView.findViewById(R.id.tv_user_sign);
        }
        return userSign;
    }

    public TextView getDeptName() {
        if (null == deptName) {
            deptName = (TextView) itemView.findViewById(R.id.tv_dept_name);
        }
        return deptName;
    }

    public ImageView getLeaveIcon() {
        if (null == leaveIcon) {
            leaveIcon = (ImageView) itemView.findViewById(R.id.iv_leave_ico);
        }
        return leaveIcon;
    }

    /**
     * The view with this id must be a RelativeLayout, or the cast throws ClassCastException. A
     * missing id returns null and is looked up again on the next call.
     */
    public RelativeLayout getPaddingDiv() {
        if (null == paddingDiv) {
            paddingDiv = (RelativeLayout) itemView.findViewById(R.id.padding_div);
        }
        return paddingDiv;
    }
}
