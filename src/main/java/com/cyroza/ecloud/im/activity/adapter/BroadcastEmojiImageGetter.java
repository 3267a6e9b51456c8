/*
 * Turns emoji names from Html.fromHtml image tags into drawables for BroadcastChatAdapter's text
 * rows, through EmoticonUtil.faceNameToResId.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.cyroza.ecloud.model.EmoticonUtil;

class BroadcastEmojiImageGetter implements Html.ImageGetter {
	final BroadcastChatAdapter adapter;

	BroadcastEmojiImageGetter(BroadcastChatAdapter adapter) {
		this.adapter = adapter;
	}

	@SuppressWarnings("deprecation")
	@Override
	public Drawable getDrawable(String source) {

		Drawable emoji = null;
		if (EmoticonUtil.faceNameToResId.containsKey(source)) {
			int id = EmoticonUtil.faceNameToResId.get(source);

			emoji = adapter.getContext().getResources().getDrawable(id);
			// Names missing from the map return null. Bounds start at 5,5 and end at the intrinsic
			// size, so a 40-pixel emoji draws 35 pixels wide.
			emoji.setBounds(5, 5, emoji.getIntrinsicWidth(),
					emoji.getIntrinsicHeight());
		}

		return emoji;
	}

}
