/*
 * Holds the child views of an image chat item: the picture, sender avatar, send status icon and
 * send progress bar. Each is looked up in the item view on first request and cached for reuse.
 */
package com.cyroza.ecloud.ec.activity.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyroza.ecloud.R;

/***
 * 图片消息显示类
 * 
 */
public class ImageChatViewHolder extends BaseViewHolder
{
    private ImageView chatImage;
    private ImageView albumImage;
    private ImageView sendStatus;
    private ProgressBar sendProgress;
    public ImageChatViewHolder(View itemView)
    {
        super(itemView);
    }
    
    /**
     * Caches the avatar in this class's own field while looking up the same R.id.ivUserAlbum as
     * the base getter.
     */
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
        	sendStatus = (ImageView) itemView.findViewById(R.id.ivSendStatus);
        }
        
        return sendStatus;
    }

    public ProgressBar getSendProgress() {
        // If the layout has no R.id.sendProgress, findViewById yields null, the field stays null
        // and every call repeats the search.
        if (sendProgress == null)
        {
            sendProgress = (ProgressBar) itemView.findViewById(R.id.sendProgress);
        }

        return sendProgress;
    }

    /***
     * 图片消息的图片
     * 
     */
    public ImageView getChatImage()
    {
        if (chatImage == null)
        {
        	chatImage = (ImageView)itemView.findViewById(R.id.ivChatImage);
        }
        
        return chatImage;
    }
}
