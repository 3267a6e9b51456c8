/*
 * Holds the child views of an article list item: title, date, preview photo, summary, loading bar,
 * failure tip and top slot. Each getter searches the item view on its first call and stores the
 * found view, so binding the holder again reuses it. The base class's time and avatar getters
 * remain available for layouts that include those ids.
 */
package com.cyroza.ecloud.ec.activity.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyroza.ecloud.R;

/***
 * 文章显示类
 * 
 */
public class NewsArticleViewHolder extends BaseViewHolder
{
	private TextView title;//文章的title
	private TextView date;//文章的time
	private ImageView photo;//文章的预览图片
	private TextView content;//文章的summary
	private ProgressBar loadingBar;//loading
	private TextView failTips;//"Download fail"
	private LinearLayout topSlot;
    
    public NewsArticleViewHolder(View itemView)
    {
        super(itemView);
    }
    
    public TextView getTitle()
    {
        if (title == null)
        {
            // The article title uses R.id.reader_app_item_title_tv, while ImageTextViewHolder's
            // title reads R.id.title_textview_in_image.
            title = (TextView)itemView.findViewById(R.id.reader_app_item_title_tv);
        }
        return title;
    }
    
    public TextView getDate()
    {
        if (date == null)
        {
            date = (TextView)itemView.findViewById(R.id.reader_app_item_date_tv);
        }
        return date;
    }
    
    public ImageView getPhoto()
    {
        if (photo == null)
        {
            photo = (ImageView)itemView.findViewById(R.id.reader_app_item_photo_iv);
        }
        return photo;
    }
    
    public TextView getContent()
    {
        if (content == null)
        {
        	content = (TextView)itemView.findViewById(R.id.reader_app_item_content_tv);
        }
        return content;
    }
    
    public ProgressBar getLoadingBar()
    {
        // Uses the same ids as ImageTextViewHolder for the loading bar and the failure tip.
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
    
    public LinearLayout getTopSlot()
    {
    	if(topSlot == null)
    	{
    		topSlot = (LinearLayout) itemView.findViewById(R.id.topSlot);
    	}
    	
    	return topSlot;
    }
}
