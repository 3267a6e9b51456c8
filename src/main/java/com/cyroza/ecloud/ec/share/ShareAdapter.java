/*
 * Adapter for the share dialog's grid. Each cell shows one label and one icon from two parallel
 * arrays, so the arrays must keep the same length and order. The cell count comes from the labels
 * array alone.
 */
package com.cyroza.ecloud.ec.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;

/**
 * 分享选择框的adapter
 */
public class ShareAdapter extends BaseAdapter {
    private static String[] labels = new String[]{"微信", "微信朋友圈"};    // 标签名
    private int[] icons = new int[]{R.drawable.sns_weixin_icon, R.drawable.sns_weixin_timeline_icon};    // 图标
    private LayoutInflater inflater;

    public ShareAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Two labels give two cells, at positions 0 and 1, which EcloudShare maps to the Weixin
        // tool.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cell views are reused, and only their icon and text are reset.
        if (convertView == null) {// 新建
            convertView = inflater.inflate(R.layout.share_item, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.share_icon);
        TextView textView = (TextView) convertView.findViewById(R.id.share_title);
        imageView.setImageResource(icons[position]);
        textView.setText(labels[position]);
        return convertView;
    }

}
