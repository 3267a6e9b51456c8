/*
 * Gives an adapter cached access to the parts of one row: the row view, an item container, a title
 * icon, an image container, and status, title and time text. Each getter runs findViewById only
 * while its field is null and keeps the result. After the first successful call, repeated binds of
 * a recycled row return the same view objects. The holder only finds views; callers set their
 * content.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class FlyItemHolder {

    private View itemView;
    
    private LinearLayout flyItem;
    
    private ImageView flyTitleIcon;

    private LinearLayout flyImageItem;
    
    private TextView flyStatusItem;
    
    private TextView titleItem;
    
    private TextView timeItem;
    
    public FlyItemHolder(View itemView){
        this.itemView=itemView;
    }
    
    /**
     * Returns the view passed to the constructor as it is, with no lookup.
     */
    public View getItemView(){
        return itemView;
    }
    
    public LinearLayout getFlyItem(){
        // The cast throws ClassCastException if the view with this id in the layout is not a
        // LinearLayout. A missing id yields null, and the search runs again next time.
        if(null==flyItem){
            flyItem = (LinearLayout) itemView.findViewById(R.id.fly_item);
        }
        return flyItem;
    }
    
    public ImageView getFlyTitleIcon(){
        if(null==flyTitleIcon){
            flyTitleIcon=(ImageView) itemView.findViewById(R.id.fly_title_icon);
        }
        return flyTitleIcon;
    }
    
    public TextView getFlyStatusItem(){
        if(null==flyStatusItem){
            flyStatusItem = (TextView) itemView.findViewById(R.id.fly_status_item);
        }
        return flyStatusItem;
    }
    
    public TextView getTitleItem(){
        if(null==titleItem){
            titleItem = (TextView) itemView.findViewById(R.id.title_item);
        }
        return titleItem;
    }
    
    public LinearLayout getFlyImageItem(){
        if(null==flyImageItem){
            flyImageItem = (LinearLayout) itemView.findViewById(R.id.fly_image_item);
        }
        return flyImageItem;
    }
    
    public TextView getTimeItem(){
        if(null==timeItem){
            timeItem = (TextView) itemView.findViewById(R.id.time_item);
        }
        return timeItem;
    }
}
