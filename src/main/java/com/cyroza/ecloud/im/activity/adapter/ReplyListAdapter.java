/*
 * Binds a flattened organization tree for broadcast replies into list rows, where each
 * ContactTreeNode is a department (type 0) or a user (type 1). getView shows the matching icon
 * block, indents by tree level and sets a count badge. Department rows show a reply count from
 * replyCounts and user rows an unread count from unreadCounts. Both maps are keyed by node id and
 * held by reference, so changes to them show on the next getView. Rows are recycled through a
 * ReplyListViewHolder kept in the view tag.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ContactTreeNode;
import com.cyroza.ecloud.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 功能:广播回复组织树列表
 */
public class ReplyListAdapter extends ArrayAdapter<ContactTreeNode>{

	/**
	 * Node id to reply count for department rows; ids missing from the map count as 0.
	 */
	private HashMap<Integer, Integer> replyCounts;
	/**
	 * Node id to unread count for user rows; a missing id keeps the user badge hidden.
	 */
	private HashMap<Integer, Integer> unreadCounts;

	public ReplyListAdapter(Context context, List<ContactTreeNode> items, HashMap<Integer, Integer> replyCounts, HashMap<Integer, Integer> unreadCounts) {
		// Resource and text view ids are 0 because getView inflates its own layout instead of
		// using ArrayAdapter's default view.
		super(context, 0, 0, items);
		this.replyCounts = replyCounts;
		this.unreadCounts = unreadCounts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyListViewHolder holder = null;
		// Only new rows are inflated and tagged; recycled rows reuse the holder from the tag, so
		// every visible state must be set again below.
		if (convertView == null) {
			convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.broadcast_reply_list_item, null);
			holder = new ReplyListViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ReplyListViewHolder) convertView.getTag();
		}

		ContactTreeNode item = this.getItem(position);
		// The name is bound for every row. Types other than 0 and 1 get only this and the level-1
		// background, keeping whatever icon blocks and badges a recycled row last showed.
		holder.getDeptName().setText(item.getName());
		// The level-1 background is set first for every row; user rows replace it with level 3
		// below.
		convertView.setBackgroundResource(R.drawable.im_list_item_selector_level_1);

		//根据两种布局的id绑定数据: 0 为部门, 1 为用户
        if (item.getType() == 0) {
            holder.getDeptIconLayout().setVisibility(View.VISIBLE);
            holder.getUserIconLayout().setVisibility(View.GONE);
            // The node's checked flag picks the expanded or the normal fold icon.
            if (item.isChecked() == true) {
                holder.getFoldIcon().setImageResource(R.drawable.expand);
            } else {
                holder.getFoldIcon().setImageResource(R.drawable.normal);
            }
            // Departments indent 30 px per level, so level 2 gives left padding 60; the name's own
            // left padding is reset to 0.
            holder.getDeptLayout().setPadding(item.getLevel() * 30, holder.getDeptLayout().getPaddingTop(),
                    holder.getDeptLayout().getPaddingRight(), holder.getDeptLayout().getPaddingBottom());
            holder.getDeptName().setPadding(0, holder.getDeptName().getPaddingTop(), holder.getDeptName().getPaddingRight(),
                    holder.getDeptName().getPaddingBottom());

		// A missing id gives 0, and any count of 0 or less hides the badge; an entry of 5 for this
		// id shows "5".
		int replyCount = replyCounts.containsKey(item.getId()) ? replyCounts.get(item.getId()) : 0;
		if(replyCount > 0) {
            holder.getReplyCount().setText(String.valueOf(replyCount));
            holder.getReplyCount().setVisibility(View.VISIBLE);
        }else{
            holder.getReplyCount().setVisibility(View.GONE);//默认不显示
        }

        } else if (item.getType() == 1) {
            // The reply badge is hidden here because a recycled department row may have left it
            // visible.
            holder.getReplyCount().setVisibility(View.GONE);
            holder.getDeptIconLayout().setVisibility(View.GONE);
            holder.getUserIconLayout().setVisibility(View.VISIBLE);

            // The default avatar comes from ImageUtils by id and position. When ECloudApp.getEnd
            // returns 2 for this user, it is replaced by the lady leave image for position 0 and
            // the man leave image otherwise.
            int resId = ImageUtils.getAvatarDrawable(item.getId(), item.getPosition());
            ECloudApp ctx = ECloudApp.getInstance();
            if(ctx.getEnd(item.getId()) == 2){
                if(item.getPosition() == 0)
                    resId = R.drawable.lady_leave;
                else
                    resId = R.drawable.man_leave;
            }
            holder.getUserIcon().setImageResource(resId);
            // Users indent 20 px per level, so level 3 gives left padding 60.
            holder.getDeptLayout().setPadding(item.getLevel() * 20, holder.getDeptLayout().getPaddingTop(), holder
				.getDeptLayout().getPaddingRight(), holder.getDeptLayout().getPaddingBottom());

            convertView.setBackgroundResource(R.drawable.im_list_item_selector_level_3);
			// The unread badge is hidden first and shown only when the map has this id with a
			// count above 0; the text is set even when the count is 0.
			holder.getUserReply().setVisibility(View.GONE);
            if(unreadCounts.containsKey(item.getId())){
                int unreadCount = unreadCounts.get(item.getId());
				holder.getUserReply().setText(String.valueOf(unreadCount));
				if(unreadCount > 0){
					holder.getUserReply().setVisibility(View.VISIBLE);
				}
			}
		
        }
		return convertView;
	}
}
