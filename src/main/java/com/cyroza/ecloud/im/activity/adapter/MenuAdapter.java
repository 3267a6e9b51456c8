/*
 * Lists RecordInfo items as menu rows, each with a title from getKey, an icon resource id from
 * getCount and an unread badge from getPosition. The list is held by reference, and item ids are
 * just positions.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.RecordInfo;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    private ArrayList<RecordInfo> items;
    private LayoutInflater inflater;
    public MenuAdapter(Context context, ArrayList<RecordInfo> items){
        this.inflater=LayoutInflater.from(context);
        this.items=items;
    }
     

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordInfo item=items.get(position);//取得对应位置的对象
        // A new row is inflated on every call and convertView is never reused, so each row starts
        // from the layout defaults.
        View layout=inflater.inflate(R.layout.im_my_menu_item, null);//获取view对象
     
        ImageView menuImg=(ImageView)layout.findViewById(R.id.menu_pic_iv);
        TextView nameTxt=(TextView)layout.findViewById(R.id.title_tv);
        TextView codeTxt=(TextView)layout.findViewById(R.id.unread_tv);
        ImageView ivEdit = (ImageView)layout.findViewById(R.id.iv_edit_icon);
     
        nameTxt.setText(item.getKey());
        // Here getCount holds a drawable id. A nonzero value sets the icon, while zero leaves the
        // layout's default icon and hides the edit icon.
        if (item.getCount() != 0) {
            menuImg.setImageResource(item.getCount());
        }else {
            ivEdit.setVisibility(View.GONE);
        }
     
        // The badge shows only for positive values: 3 shows "3", while 0 or a negative value hides
        // it.
        if (item.getPosition()>0) {
            codeTxt.setVisibility(View.VISIBLE);
            codeTxt.setText(String.valueOf(item.getPosition()));
        }else {
            codeTxt.setVisibility(View.GONE);
        }
     
        return layout;
    }
}
