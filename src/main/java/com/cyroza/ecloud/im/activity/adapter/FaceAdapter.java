/*
 * Shows emoticons where each item is a drawable resource id, set on the face_iv image of a freshly
 * inflated row.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cyroza.ecloud.R;

import java.util.List;

public class FaceAdapter extends ArrayAdapter<Integer> {

    private LayoutInflater inflater;


    public FaceAdapter(Context context, List<Integer> faceList) {
        super(context, 0, faceList);
        inflater = LayoutInflater.from(context);

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int item = getItem(position);
        // A new view is inflated on every call and convertView is never reused, so scrolling
        // creates new rows each time.
        View itemView = inflater.inflate(R.layout.im_chat_face_item, null);

        ((ImageView) itemView.findViewById(R.id.face_iv)).setImageResource(item);

        return itemView;
    }

}
