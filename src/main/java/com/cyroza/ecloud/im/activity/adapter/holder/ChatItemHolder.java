/*
 * Holds one chat row's view and hands out the views that chat rows share: date, avatar, leave
 * icon, user name, send status icon and progress, and the notice, revoke and ding views. Each is
 * looked up by id on first request and then cached. It is a plain class rather than a framework
 * view holder, and several holders in this package extend it and run their own lookups against the
 * protected itemView.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class ChatItemHolder{

    /**
     * Root of the row; every getter here and in the subclasses searches beneath it, so a holder
     * must be built with the inflated row layout that holds the ids it will be asked for.
     */
    protected View itemView;

    private TextView dateTv;
    private ImageView albumIcon;
    private ImageView leaveIcon;
    private TextView userNameTv;
    private ImageView sendStatusIcon;
    private ProgressBar sendProgress;
    private TextView noticeTv;
    private TextView revokeTv;
    private ImageView dingIcon;

    public ChatItemHolder(View itemView){
        this.itemView = itemView;
    }

    public View getItemView(){
        return itemView;
    }

    public TextView getDateTv(){
        // The search runs only while the field is null; a null result is not remembered, so a
        // missing id is searched for again on every call.
        if (dateTv == null) {
            dateTv = (TextView)itemView.findViewById(R.id.tvChatDate);
        }

        return dateTv;
    }

    public ImageView getAlbumIcon(){
        if(albumIcon==null){
            albumIcon = (ImageView) itemView.findViewById(R.id.ivUserAlbum);
        }
        return albumIcon;
    }

    public ImageView getLeaveIcon(){
        if(leaveIcon==null){
            leaveIcon = (ImageView)itemView.findViewById(R.id.ivLeaveIco);
        }
        return leaveIcon;
    }

    public TextView getUserNameTv(){
        if(userNameTv==null){
            userNameTv = (TextView) itemView.findViewById(R.id.tvUserName);
        }
        return userNameTv;
    }

    public ImageView getSendStatusIcon(){
        if(sendStatusIcon==null){
            sendStatusIcon = (ImageView) itemView.findViewById(R.id.ivSendStatus);
        }
        return sendStatusIcon;
    }

    public ProgressBar getSendProgress(){
        if(sendProgress==null){
            sendProgress = (ProgressBar)itemView.findViewById(R.id.sendProgress);
        }
        return sendProgress;
    }

    public TextView getNoticeTv(){
        if (noticeTv == null) {
            noticeTv = (TextView)itemView.findViewById(R.id.yhby_view);
        }
        return noticeTv;
    }

    public TextView getRevokeTv(){
        if (revokeTv == null) {
            revokeTv = (TextView)itemView.findViewById(R.id.tvChatRevoke);
        }
        return revokeTv;
    }

    public ImageView getDingIcon(){
        if (dingIcon == null) {
            dingIcon = (ImageView)itemView.findViewById(R.id.dingxiaoxi_view);
        }
        return dingIcon;
    }
}
