package com.cyroza.ecloud.schedule.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Member grid of the schedule editor. Each tile follows the Account's status: 1 is the add
 * button, 2 the delete button, 3 an empty filler and anything else a member (name from
 * getAvatar(), user id from getLevel()). In delete mode every member tile carries the delete
 * mark.
 */
public class MemberAdapter extends ArrayAdapter<Account> {
    private final LayoutInflater inflater;
    private boolean deleteMode = false;

    public MemberAdapter(Context context, ArrayList<Account> members) {
        super(context, 0, members);
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectMode(boolean selectMode) {
        this.deleteMode = selectMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TileHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.im_chat_members_item, null);
            holder = new TileHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TileHolder) convertView.getTag();
        }
        Account member = getItem(position);
        holder.deleteIcon.setVisibility(View.GONE);
        holder.icon.setVisibility(View.VISIBLE);
        holder.name.setText("");
        if (member.getStatus() == 1) {
            holder.icon.setImageResource(R.drawable.im_member_add_button_selector);
        } else if (member.getStatus() == 2) {
            holder.icon.setImageResource(R.drawable.im_member_del_button_selector);
        } else if (member.getStatus() == 3) {
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.name.setText(member.getAvatar());
            Bitmap photo = CtxStorageUtils.loadBitmapById(member.getLevel(), 90, 120, 1);
            if (photo != null) {
                holder.icon.setImageBitmap(photo);
            } else {
                holder.icon.setImageResource(ImageUtils.getAvatarDrawable(member.getLevel(), member.getAge()));
            }
            if (deleteMode) {
                holder.deleteIcon.setImageResource(R.drawable.member_del_btn_normal);
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    static class TileHolder {
        final ImageView icon;
        final ImageView deleteIcon;
        final TextView name;

        TileHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_dept_icon);
            deleteIcon = (ImageView) view.findViewById(R.id.iv_delete_ico);
            name = (TextView) view.findViewById(R.id.tv_dept_name);
        }
    }
}
