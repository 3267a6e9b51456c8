/*
 * Wraps one list item view and finds its child views on demand. Each getter calls findViewById on
 * itemView the first time and keeps the result in a field, so later calls skip the view-tree
 * search. Subclasses add getters for their own layouts through the shared protected itemView.
 */
package com.cyroza.ecloud.ec.activity.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;

/***
 * ListView Item 显示类的基类
 * <p>
 * Base control 
 * 
 */
public class BaseViewHolder
{
    protected View itemView; // item view
    
    private TextView timeText; // item time control
    private ImageView albumImage; // item album image control
    
    public BaseViewHolder(View itemView)
    {
        this.itemView = itemView;
    }
    
    /***
     * Time's control
     * 
     */
    public TextView getTimeText()
    {
        if (timeText == null)
        {
            timeText = (TextView)itemView.findViewById(R.id.service_item_time_tv);
        }
        
        return timeText;
    }
    
    /**
     * 显示相册icon的View
     */
    public ImageView getAlbumImage()
    {
        if (albumImage == null)
        {
            albumImage = (ImageView) itemView.findViewById(R.id.ivUserAlbum);
        }
        
        return albumImage;
    }
}
