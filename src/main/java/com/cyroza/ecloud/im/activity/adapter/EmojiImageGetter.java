/*
 * Resolves emoticon names from HTML image tags to drawables through EmoticonUtil's
 * name-to-resource map, using the adapter's context for resources.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.cyroza.ecloud.model.EmoticonUtil;

class EmojiImageGetter implements Html.ImageGetter {
	final ChatMessageAdapter outer;
	EmojiImageGetter(ChatMessageAdapter chatMessageAdapter) {
		this.outer = chatMessageAdapter;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable=null;
		// A name missing from the map returns null.
		if(EmoticonUtil.faceNameToResId.containsKey(source)){
			int resId = EmoticonUtil.faceNameToResId.get(source).intValue();
			drawable = outer.getContext().getResources().getDrawable(resId);
			// Bounds start at (5,5) but end at the intrinsic size, so a 40x40 image is drawn in a
			// 35x35 area.
			drawable.setBounds(5, 5, drawable
					.getIntrinsicWidth(), drawable
					.getIntrinsicHeight());
		}
		
		return drawable;
	}
}
