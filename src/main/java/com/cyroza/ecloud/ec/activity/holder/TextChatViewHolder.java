/*
 * Holds the child views of a text chat item: the sender avatar, send status icon, sending progress
 * bar and message text. Each getter looks its view up in the item view on the first call and
 * caches it, so binding the same holder again does no further searches.
 */
package com.cyroza.ecloud.ec.activity.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyroza.ecloud.R;

/***
 * 文本消息显示类
 * <p>
 * Text message
 * 
 */
public class TextChatViewHolder extends BaseViewHolder
{
    /**
     * albumImage is kept apart from the base field, yet the override still resolves
     * R.id.ivUserAlbum, so both getters return the same view.
     */
    private ImageView albumImage;
    private ImageView sendStatus;
    private ProgressBar sendProgress;
    private TextView content;
    
    public TextChatViewHolder(View itemView)
    {
        super(itemView);
    }
    
    @Override
    public ImageView getAlbumImage()
    {
        if (albumImage == null)
        {
            albumImage = (ImageView) itemView.findViewById(R.id.ivUserAlbum);
        }
        
        return albumImage;
    }
    
    /***
     * 消息发送状态的ImageView
     * 
     */
    public ImageView getSendStatus()
    {
        if (sendStatus == null)
        {
        	// A null lookup result is not remembered, so with no R.id.ivSendStatus in the layout
        	// every call searches again and returns null.
        	sendStatus = (ImageView) itemView.findViewById(R.id.ivSendStatus);
        }
        
        return sendStatus;
    }

    /**
     * 消息正在发送状态的ProgressBar
     */
    public ProgressBar getSendProgress() {
        if (sendProgress == null)
        {
            sendProgress = (ProgressBar) itemView.findViewById(R.id.sendProgress);
        }

        return sendProgress;
    }

    /***
     * 文本content文字
     * 
     */
    public TextView getContent()
    {
        if (content == null)
        {
            // The cast needs R.id.tvChatContent to name a TextView or one of its subclasses.
            content = (TextView) itemView.findViewById(R.id.tvChatContent);
        }
        
        return content;
    }
}
