/*
 * Extends the shared chat-row holder with the views of a video message. These are the image,
 * trans, download, loading and progress views and content frame that the image holder also reads,
 * plus a TextureVideoView, a play icon and the two row layouts. Since the ids and types match the
 * image holder's, a row layout used here needs those views, along with movieVideoView and
 * ivVideoPlayerIcon, for each getter that is called. Every getter searches the row once by id,
 * caches the result in a field, and returns the cached view afterwards.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.video.TextureVideoView;

public class VideoChatHolder extends ChatItemHolder {

    private ImageView imageIcon;
    private ImageView transIcon;
    private ImageView imageIconNormal;
    private ImageView downloadIcon;
    private ProgressBar loadingBar;
    private TextView progressTv;
    private FrameLayout contentCell;
    /**
     * The project's own video view type; the cast needs the view under movieVideoView to be a
     * TextureVideoView or a subclass of it.
     */
    private TextureVideoView videoView;
    private ImageView playIcon;
    private RelativeLayout chatItemLayout;
    private LinearLayout chatItemLinear;

    public VideoChatHolder(View itemView) {
        super(itemView);
    }

    public ImageView getImageIcon(){
        if(imageIcon==null){
            imageIcon = (ImageView)itemView.findViewById(R.id.ivImageIco);
        }
        return imageIcon;
    }

    public ImageView getImageIconNormal(){
        if(imageIconNormal==null){
            imageIconNormal = (ImageView)itemView.findViewById(R.id.ivImageIco_nomal);
        }
        return imageIconNormal;
    }

    public ProgressBar getLoadingBar(){
        if(loadingBar==null){
            loadingBar = (ProgressBar)itemView.findViewById(R.id.ivloadingBar);
        }
        return loadingBar;
    }

    public ImageView getTransIcon(){
        if(transIcon==null){
            transIcon = (ImageView)itemView.findViewById(R.id.ivImageTrans);
        }
        return transIcon;
    }

    public ImageView getDownloadIcon(){
        if(downloadIcon==null){
            downloadIcon = (ImageView)itemView.findViewById(R.id.ivDownloadStatus);
        }
        return downloadIcon;
    }

    public TextView getProgressTv(){
        if(progressTv==null){
            progressTv = (TextView)itemView.findViewById(R.id.tvImageProgress);
        }
        return progressTv;
    }

    public FrameLayout getContentCell(){
        if(contentCell==null){
            contentCell = (FrameLayout)itemView.findViewById(R.id.chatContentCell);
        }
        return contentCell;
    }

    public TextureVideoView getVideoView(){
        if(videoView==null){
            videoView = (TextureVideoView)itemView.findViewById(R.id.movieVideoView);
        }
        return videoView;
    }

    public ImageView getPlayIcon(){
        // The play icon is a plain ImageView found under ivVideoPlayerIcon; nothing in this class
        // ties its visibility to the video view's state.
        if (playIcon == null) {
            playIcon = (ImageView)itemView.findViewById(R.id.ivVideoPlayerIcon);
        }
        return playIcon;
    }

    public RelativeLayout getChatItemLayout(){
        if (chatItemLayout == null) {
            chatItemLayout = (RelativeLayout)itemView.findViewById(R.id.ChatItem_rl);
        }
        return chatItemLayout;
    }

    public LinearLayout getChatItemLinear(){
        if (chatItemLinear== null) {
            chatItemLinear = (LinearLayout)itemView.findViewById(R.id.ChatItem_ly);
        }
        return chatItemLinear;
    }
}
