/*
 * Resolves each img source in Html.fromHtml text as a drawable resource id, loading it through the
 * owning adapter's context and sizing it to its intrinsic width and height.
 */
package com.cyroza.ecloud.ec.activity.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

class GroupImageGetter implements Html.ImageGetter {
	final ServiceGroupAdapter groupAdapter;

	GroupImageGetter(ServiceGroupAdapter groupAdapter) {
		this.groupAdapter = groupAdapter;
	}

	@Override
	public Drawable getDrawable(String source) {
		int id = Integer.parseInt(source);
		Drawable imgDrawable = groupAdapter.getContext().getResources()
				.getDrawable(id);
		imgDrawable.setBounds(0, 0, imgDrawable.getIntrinsicWidth(),
				imgDrawable.getIntrinsicHeight());
		return imgDrawable;
	}
}
