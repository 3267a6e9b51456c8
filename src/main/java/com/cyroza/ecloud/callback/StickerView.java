package com.cyroza.ecloud.callback;

import com.cyroza.ecloud.ec.message.ArticleList;

/**
 * Service account chat screen: the menu text preview and the received article list.
 */
public interface StickerView extends BaseView {

	public void showPreview(String text);

	public void showSticker(ArticleList article);
}
