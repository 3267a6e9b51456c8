/*
 * Resolves face names in Html-parsed text to drawables through EmoticonUtil.faceNameToResId and
 * sizes each from its intrinsic size; an unknown name yields null.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.cyroza.ecloud.model.EmoticonUtil;

class FaceImageGetter implements Html.ImageGetter {
    final RecentChatAdapter adapter;

    FaceImageGetter(RecentChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        if (EmoticonUtil.faceNameToResId.containsKey(source)) {
            int resId = EmoticonUtil.faceNameToResId.get(source);
            drawable = adapter.getContext().getResources().getDrawable(resId);
            // For a 120-pixel intrinsic width, "n" faces get 120 / 6 + 10 = 30 pixels and other
            // faces get 120 / 2 - 3 = 57.
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            // faces named "n.." with at least 3 chars are drawn smaller than the others
            if (source.startsWith("n") && source.length() >= 3) {
                dw = dw / 6 + 10;
                dh = dh / 6 + 10;
            } else {
                dw = dw / 2 - 3;
                dh = dh / 2 - 3;
            }
            drawable.setBounds(0, 0, dw, dh);
        }

        return drawable;
    }
};
