/*
 * Renders a ListView of Broadcast items, each showing its title, content and send time, with the
 * source line hidden. getView reuses recycled rows through a BroadcastItemHolder kept as the
 * view's tag. sendTime is read as seconds and scaled to milliseconds for Date.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.adapter.holder.BroadcastItemHolder;
import com.cyroza.ecloud.model.Broadcast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BroadcastAdapter extends ArrayAdapter<Broadcast>{
    
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat;
    
    public BroadcastAdapter(Context context, List<Broadcast> broadcasters) {
        super(context, 0, broadcasters);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One formatter serves the whole adapter and formats in the device's default time zone.
        // SimpleDateFormat is not thread-safe, and here it is used only from getView.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        BroadcastItemHolder holder = null;
        
        if (convertView == null) {
            // Inflating with a null parent means layout params from the row's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.broadcast_detail_item, null);
            holder = new BroadcastItemHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (BroadcastItemHolder) convertView.getTag();
        }

        Broadcast broadcast = this.getItem(position);
        
        holder.broadcastName.setText(broadcast.title);
        
        holder.lastContent.setText(broadcast.content);
        
        // The long literal makes the product long arithmetic, so a large seconds value does not
        // overflow int. For example, 1500000000 seconds becomes 1500000000000 ms.
        long time = broadcast.sendTime*1000L;
        
        holder.source.setVisibility(View.GONE);

        holder.chatTime.setText(dateFormat.format(new Date(time)));
		return convertView;
    }
    
    
}
