/*
 * RecyclerView adapter that fills eight identical cells with one watermark text. The text is built
 * once in the constructor from a fixed first line, the holder name and a formatted time. Each cell
 * inflates water_marker_unit and binds only that text, so a different holder or time needs a new
 * adapter.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroza.ecloud.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WaterMarkAdapter extends RecyclerView.Adapter<WaterMarkAdapter.WaterMarkHolder> {
	
    private Context context;
    /**
     * Formatter built once per adapter from the pattern below, using the default locale and time
     * zone.
     */
    private SimpleDateFormat dateFormat;
    private String watermarkText;
    private final String dateFormatPattern = "yyyy/MM/dd HH:mm:ss";
	
	public WaterMarkAdapter(Context c, String waterMark, long time){
        this.context = c;
        this.dateFormat = new SimpleDateFormat(dateFormatPattern);
        // A null or empty holder name becomes "Default", and the time in epoch milliseconds
        // becomes the third line via the pattern above.
        this.watermarkText = String.format("示例企业\n持有人:%s\n%s", 
                (TextUtils.isEmpty(waterMark) ? "Default" : waterMark),
                dateFormat.format(new  Date(time)));
	}

    @Override
    public WaterMarkHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.water_marker_unit, viewGroup, false);
        return new WaterMarkHolder(convertView);
    }

    @Override
    public void onBindViewHolder(WaterMarkHolder holder, int position) {
        // Position is ignored, since every cell shows the same text.
        holder.watermarkView.setText(watermarkText);
    }

    @Override
    public int getItemCount() {
        // Always eight cells whatever the data; the layout manager decides how they tile.
        return 8;
    }

    /**
     * Finds the water_marker TextView once per created cell so rebinding only sets text.
     */
    static class WaterMarkHolder extends  RecyclerView.ViewHolder {
        TextView watermarkView;
        public WaterMarkHolder(View itemView) {
            super(itemView);
            this.watermarkView = (TextView)itemView.findViewById(R.id.water_marker);
        }
    }
}
