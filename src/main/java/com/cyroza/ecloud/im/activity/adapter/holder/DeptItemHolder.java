/*
 * Caches the icon, name and count views of one department row, so an adapter can refill a recycled
 * row without searching the view tree each time.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class DeptItemHolder {
    
    private View itemView;
    
    private ImageView deptIcon;
    
    private TextView deptName;
    
    private TextView deptCount;
    
    /**
     * Only stores the row view. No lookup happens until a getter is first called.
     */
    public DeptItemHolder(View itemView){
        this.itemView =itemView;
    }
    
    public ImageView getDeptIcon(){
        // The search runs only while the field is null. If the layout has no view with this id,
        // null is returned and the search repeats on the next call.
        if (null == deptIcon) {
            deptIcon = (ImageView) itemView.findViewById(R.id.iv_dept_icon);
        }
        return deptIcon;
    }
    
    
    public TextView getDeptName(){
        if (null == deptName) {
            deptName = (TextView) itemView.findViewById(R.id.tv_dept_name);
        }
        return deptName;
    }
    
    public TextView getDeptCount(){
        if (null == deptCount) {
            deptCount = (TextView) itemView.findViewById(R.id.tv_dept_count);
        }
        return deptCount;
    }
}
