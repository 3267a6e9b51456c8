package com.cyroza.ecloud.callback;

import java.util.ArrayList;

import android.graphics.Bitmap;

import com.cyroza.ecloud.model.RecordInfo;

/**
 * Header of the "Me" screens: name, avatar and the feature entries.
 */
public interface GalleryView extends BaseView {

	public void addImage(String path);

	public void setCover(Bitmap bitmap);

	public void selectImage(int index);

	public void removeImage(String path);

	public void clearImages();

	public ArrayList<RecordInfo> getImages();
}
