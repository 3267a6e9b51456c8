/*
 * Caches the image view and delete icon of one image row, found lazily under the row view the
 * constructor receives.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.cyroza.ecloud.R;

public class ImageItemHolder {

    private View itemView;
    
    private ImageView imageItem;
    
    private ImageView deleteIcon;
    
    public ImageItemHolder(View itemView){
        this.itemView=itemView;
    }
    
    /**
     * Returns the row view itself, with no search.
     */
    public View getItemView(){
        return itemView;
    }
    
    public ImageView getImageItem() {
        if (null == imageItem) {
            imageItem = (ImageView) itemView.findViewById(R.id.iv_image_item);
        }
        return imageItem;
    }
    
    public ImageView getDeleteIcon() {
        // As with the image, the first call searches the row and later calls reuse the stored
        // reference once it is non-null.
        if (null == deleteIcon) {
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete_ico);
        }
        return deleteIcon;
    }
}
