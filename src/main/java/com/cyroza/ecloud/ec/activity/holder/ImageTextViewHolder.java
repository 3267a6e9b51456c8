/*
 * Holds the child views of an image-and-title list item: a photo, a title, a loading bar, a
 * failure tip, and three LinearLayouts used as the text container and the top and bottom slots.
 * Each getter finds its view in the item view once and caches it. The photo, loading bar, failure
 * tip and top slot use the same ids as NewsArticleViewHolder, so both holders can work on layouts
 * that share those parts.
 */
package com.cyroza.ecloud.ec.activity.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class ImageTextViewHolder extends BaseViewHolder
{
	private ImageView photo;//Item照片
	private TextView title;
	private ProgressBar loadingBar;//loading
	private TextView failTips;//"Download fail"
	private LinearLayout container;
	private LinearLayout topSlot;
	private LinearLayout bottomSlot;
    
    public ImageTextViewHolder(View itemView)
    {
        super(itemView);
    }
    
    public ImageView getPhoto()
    {
        if (photo == null)
        {
            photo = (ImageView)itemView.findViewById(R.id.reader_app_item_photo_iv);
        }
        return photo;
    }
    
    public TextView getTitle()
    {
        if (title == null)
        {
        	title = (TextView)itemView.findViewById(R.id.title_textview_in_image);
        }
        return title;
    }
    
    public ProgressBar getLoadingBar()
    {
        if (loadingBar == null)
        {
            loadingBar = (ProgressBar) itemView.findViewById(R.id.item_loading_pb);
        }
        
        return loadingBar;
    }
    
    public TextView getFailTips()
    {
        if (failTips == null)
        {
            failTips = (TextView)itemView.findViewById(R.id.download_fail_tips);
        }
        
        return failTips;
    }
    
    /***
     * 文本的container
     * 
     */
    public LinearLayout getContainer()
    {
        if (container == null)
        {
        	// The cast requires R.id.news_itemcontainer to be a LinearLayout; any other view type
        	// throws ClassCastException on the first call.
        	container = (LinearLayout) itemView.findViewById(R.id.news_itemcontainer);
        }
        
        return container;
    }
    
    public LinearLayout getTopSlot()
    {
    	// A null lookup is not remembered, so while the layout lacks R.id.topSlot each call
    	// searches again.
    	if(topSlot == null)
    	{
    		topSlot = (LinearLayout) itemView.findViewById(R.id.topSlot);
    	}
    	
    	return topSlot;
    }
    
    public LinearLayout getBottomSlot()
    {
    	if(bottomSlot == null)
    	{
    		bottomSlot = (LinearLayout) itemView.findViewById(R.id.bottomSlot);
    	}
    	
    	return bottomSlot;
    }
}
