/*
 * Resolves each img src passed by Html.fromHtml as an integer resource id, loads that drawable
 * through the adapter's context and sets its bounds to its intrinsic size so the inline image gets
 * a size.
 */
package com.cyroza.ecloud.im.activity.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

class ResourceImageGetter implements Html.ImageGetter {

	final ContactMainAdapter adapter;

	ResourceImageGetter(ContactMainAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public Drawable getDrawable(String source) {
		// A non-numeric source throws NumberFormatException.
		int id = Integer.parseInt(source);

		// Get the drawable and set its size to the right size
		Drawable drawable = adapter.getContext().getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}
}
