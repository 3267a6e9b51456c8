/*
 * Lazily looked-up views for one row of the broadcast reply tree list. Each getter calls
 * findViewById on the row root the first time it is asked and caches the result, so later binds of
 * a recycled row skip the lookup. The cache test is only for null, so a lookup that found nothing
 * is tried again on the next call. ReplyListAdapter keeps one instance per inflated row in the
 * view tag.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

/**
 * 功能: 广播回复组织成员列表控件
 * 
 */
public class ReplyListViewHolder {
	private RelativeLayout deptLayout;
	private RelativeLayout userIconLayout;
	private RelativeLayout deptIconLayout;
	private ImageView foldIcon;
	private ImageView userIcon;
	private TextView deptName;
	private TextView replyCount;
	private TextView userReply;
	/**
	 * Row view that every lookup searches, fixed at construction.
	 */
	private View root;

	public ReplyListViewHolder(View root) {
		this.root = root;
	}

	public RelativeLayout getDeptLayout() {
		if (deptLayout == null) {
			// Both department and user rows are indented through this layout's left padding.
			deptLayout = (RelativeLayout) root.findViewById(R.id.dept_div);
		}
		return deptLayout;
	}

	public RelativeLayout getUserIconLayout() {
		if (userIconLayout == null) {
			userIconLayout = (RelativeLayout) root.findViewById(R.id.user_icon_div);
		}
		return userIconLayout;
	}

	public RelativeLayout getDeptIconLayout() {
		if (deptIconLayout == null) {
			deptIconLayout = (RelativeLayout) root.findViewById(R.id.dept_icon_div);
		}
		return deptIconLayout;
	}

	public ImageView getFoldIcon() {
		if (foldIcon == null) {
			foldIcon = (ImageView) root.findViewById(R.id.iv_flod_icon);
		}
		return foldIcon;
	}
    public ImageView getUserIcon() {
        if (userIcon == null) {
            userIcon = (ImageView) root.findViewById(R.id.iv_user_icon);
        }
        return userIcon;
    }

	public TextView getDeptName() {
		if (deptName == null) {
			deptName = (TextView) root.findViewById(R.id.tv_dept_name);
		}
		return deptName;
	}
	
	public TextView getReplyCount(){
		if(replyCount == null)
			replyCount = (TextView) root.findViewById(R.id.tvreplycount);
		return replyCount;
	}
	
	public TextView getUserReply(){
		if(userReply == null)
			userReply = (TextView) root.findViewById(R.id.tv_user_reply);
		return userReply;
	}
}
