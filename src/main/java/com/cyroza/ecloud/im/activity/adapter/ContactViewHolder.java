/*
 * Caches the child views of a contact list row. Each getter looks its view up by id in the row
 * view on first call and keeps the result, so later binds of the same recycled row skip
 * findViewById. Unlike the adapter holders in this package, it does not set itself as the row's
 * tag.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class ContactViewHolder {
    private ImageView logoView;
    private ImageView sendingIcon;
    private ImageView leaveIcon;
    private ImageView notifyIcon;
    private ImageView newNoticeIcon;
    private TextView nameView;
    private TextView timeView;
    private TextView lastContentView;
    private TextView unreadView;
    private View itemView;
    /**
     * The row view must come from a layout that contains these ids. A getter whose id is absent
     * returns null and repeats the lookup on every call, because a null field still counts as not
     * yet looked up.
     */
    public ContactViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /**
     * Every getter below follows the same pattern: check the cached field, look the view up once,
     * return it.
     */
    public ImageView getLogoView() {
        if(logoView == null) {
            logoView = (ImageView) itemView.findViewById(R.id.contact_logo_iv);
        }
        return logoView;
    }

    public TextView getNameView() {
        if(nameView == null) {
            nameView = (TextView) itemView.findViewById(R.id.contact_name_tv);
        }
        return nameView;
    }

    public TextView getTimeView() {
        if(timeView == null) {
            timeView = (TextView) itemView.findViewById(R.id.contact_time_tv);
        }
        return timeView;
    }

    public TextView getLastContentView() {
        if(lastContentView == null) {
            lastContentView = (TextView) itemView.findViewById(R.id.tv_lastChatContent);
        }
        return lastContentView;
    }

    public TextView getUnreadView() {
        if(unreadView == null) {
            unreadView = (TextView) itemView.findViewById(R.id.contact_unread_tv);
        }
        return unreadView;
    }

    public ImageView getLeaveIcon() {
        if(leaveIcon == null) {
            leaveIcon = (ImageView) itemView.findViewById(R.id.iv_leave_ico);
        }
        return leaveIcon;
    }

    public ImageView getNotifyIcon() {
        if(notifyIcon == null) {
            notifyIcon = (ImageView) itemView.findViewById(R.id.iv_notifyicon);
        }
        return notifyIcon;
    }

    public ImageView getNewNoticeIcon() {
        if(newNoticeIcon == null) {
            newNoticeIcon = (ImageView) itemView.findViewById(R.id.iv_newnotice);
        }
        return newNoticeIcon;
    }

    public ImageView getSendingIcon() {
        if(sendingIcon == null) {
            sendingIcon = (ImageView) itemView.findViewById(R.id.iv_sending_ico);
        }
        return sendingIcon;
    }

    public View getItemView() {
        return itemView;
    }
}
