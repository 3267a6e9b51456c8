/*
 * Caches the single tip TextView of a department tip row, looking it up from the row view on first
 * request.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class DeptTipHolder {

    private View itemView;

    private TextView deptTip;

    public DeptTipHolder(View view) {
        itemView = view;
    }

    public TextView getDeptTip() {
        if (deptTip == null) {
            deptTip = ((TextView) itemView.findViewById(R.id.iv_dept_tip));
        }
        return deptTip;
    }
}
