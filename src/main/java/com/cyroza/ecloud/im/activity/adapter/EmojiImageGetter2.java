/*
 * Image getter for Html that turns an emoticon name given as an img source into the matching
 * drawable from EmoticonUtil's name-to-resource map.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.cyroza.ecloud.model.EmoticonUtil;

class EmojiImageGetter2 implements Html.ImageGetter {

    final ChatMessageAdapter owner;

    EmojiImageGetter2(ChatMessageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Names not in the map return null.
        Drawable drawable = null;
        if (EmoticonUtil.faceNameToResId.containsKey(source)) {
            int id = EmoticonUtil.faceNameToResId.get(source).intValue();
            drawable = owner.getContext().getResources().getDrawable(id);
            // Bounds start at 5,5 but end at the intrinsic size, so a 40x40 emoticon gets a 35x35
            // box.
            drawable.setBounds(5, 5, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

}
