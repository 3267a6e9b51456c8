/*
 * Resolves emoji names to drawables for ChatAdapter with the same EmoticonUtil lookup, but shrinks
 * the bounds by 10 pixels.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.cyroza.ecloud.model.EmoticonUtil;

class SmallEmojiImageGetter implements Html.ImageGetter {
	final ChatAdapter owner;

	SmallEmojiImageGetter(ChatAdapter owner) {
		this.owner = owner;
	}

	@SuppressWarnings("deprecation")
	@Override
	public Drawable getDrawable(String source) {
		Drawable emoji = null;

		if (EmoticonUtil.faceNameToResId.containsKey(source)) {
			int id = EmoticonUtil.faceNameToResId.get(source);

			emoji = owner.getContext().getResources().getDrawable(id);
			// A 40-pixel emoji draws 30 by 30; names missing from the map return null.
			emoji.setBounds(0, 0, emoji.getIntrinsicWidth()-10, emoji.getIntrinsicHeight()-10);
		}

		return emoji;
	}
}
