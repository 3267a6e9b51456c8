/*
 * Extends the shared chat-row holder with one ListView, looked up by id under the row the first
 * time it is asked for and cached after that.
 */
package com.cyroza.ecloud.im.activity.adapter.holder;

import android.view.View;
import android.widget.ListView;

import com.cyroza.ecloud.R;

public class MultiImageTextHolder extends ChatItemHolder {

    private ListView listView;

    public MultiImageTextHolder(View itemView) {
        super(itemView);
    }

    public ListView getListView(){
        if (listView == null) {
            listView = (ListView)itemView.findViewById(R.id.muti_image_text_lv);
        }
        return listView;
    }
}
