/*
 * Caches the icon and name views of a department row, each looked up by id under the row view the
 * first time its getter runs.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class DepartmentHolder {

    private View itemView;

    public DepartmentHolder(View itemView){
        this.itemView = itemView;
    }

    /**
     * These are declared after the constructor, but as instance fields they still start null
     * before any getter is called.
     */
    private ImageView deptIcon;
    private TextView deptNameTv;

    public ImageView getDeptIcon() {
        if(deptIcon==null){
            deptIcon = (ImageView)itemView
                    .findViewById(R.id.iv_dept_icon);
        }
        return deptIcon;
    }

    public TextView getDeptNameTv() {
        if(deptNameTv==null){
            deptNameTv = (TextView)itemView
                    .findViewById(R.id.tv_dept_name);
        }
        return deptNameTv;
    }
}
