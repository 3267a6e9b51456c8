/*
 * Caches the views of a contact-picker row: department and user-icon layouts, user and leave
 * icons, department name and full department name, selection label, remark, checkbox and user
 * name. Each getter finds its view under the row on its first call. The user-name pair is the one
 * place with extra behaviour. getUserName shows the name view on every call and hideUserName sets
 * it to GONE, so a binder that hides the name for one item has it shown again as soon as it asks
 * for the view for the next.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class ContactSelectHolder {

    private View itemView;

    private RelativeLayout deptLayout;
    private RelativeLayout userIconLayout;
    private ImageView userIcon;
    private TextView deptNameTv;
    private TextView fullDeptNameTv;
    private TextView selectLabelTv;
    private TextView userRemarkTv;
    private CheckBox checkBox;
    private TextView userNameTv;
    private ImageView leaveIcon;
    private ImageView fallbackIcon;
    private RelativeLayout fallbackLayout;

    public ContactSelectHolder(View itemView){
        this.itemView = itemView;
    }

    public RelativeLayout getDeptLayout(){
        if(deptLayout==null){
            deptLayout = (RelativeLayout) itemView.findViewById(R.id.dept_div);
        }
        return deptLayout;
    }

    public RelativeLayout getUserIconLayout(){
        if(userIconLayout==null){
            userIconLayout = (RelativeLayout) itemView.findViewById(R.id.user_icon_div);
        }
        return userIconLayout;
    }

    public ImageView getLeaveIcon(){
        if(leaveIcon==null){
            leaveIcon = (ImageView) itemView.findViewById(R.id.iv_leave_ico);
        }
        return leaveIcon;
    }

    public ImageView getUserIcon(){
        if(userIcon==null){
            userIcon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
        }
        return userIcon;
    }

    public TextView getDeptNameTv(){
        if(deptNameTv==null){
            deptNameTv = (TextView) itemView.findViewById(R.id.tv_dept_name);
        }
        return deptNameTv;
    }

    public TextView getFullDeptNameTv(){
        if(fullDeptNameTv==null){
            fullDeptNameTv = (TextView) itemView.findViewById(R.id.tv_full_dept_name);
        }
        return fullDeptNameTv;
    }

    public TextView getSelectLabelTv(){
        if(selectLabelTv==null){
            selectLabelTv = (TextView) itemView.findViewById(R.id.contact_select_lable);
        }
        return selectLabelTv;
    }

    public TextView getUserRemarkTv(){
        if(userRemarkTv==null){
            userRemarkTv = (TextView) itemView.findViewById(R.id.tv_user_remark);
        }
        return userRemarkTv;
    }

    public CheckBox getCheckBox(){
        if(checkBox==null){
            checkBox = (CheckBox) itemView.findViewById(R.id.chk);
        }
        return checkBox;
    }

    // Also makes the name view visible, undoing hideUserName()
    public TextView getUserName(){
        // A missing tv_user_name id leaves the field null, and the setVisibility call below then
        // throws NullPointerException.
        if(userNameTv==null){
            userNameTv = (TextView) itemView.findViewById(R.id.tv_user_name);
        }
        userNameTv.setVisibility(View.VISIBLE);
        return userNameTv;
    }

    /**
     * Does nothing until getUserName has run at least once, because the view is looked up only
     * there; hiding therefore works only on a name view that has already been fetched.
     */
    public void hideUserName(){
        if(userNameTv!=null){
            userNameTv.setVisibility(View.GONE);
        }
    }

}
