package com.cyroza.ecloud.im.multimage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片实体类: one picture of an album, its MediaStore id, its file path and whether it is picked.
 */
public class PictureFolderItem implements Parcelable {

	public static final Parcelable.Creator<PictureFolderItem> CREATOR = new PictureFolderItemCreator();

	private long imageId;
	private String filePath;
	private boolean selected;

	public long getImageId() {
		return imageId;
	}

	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the id, the path and the selected flag as an int, the order PictureFolderItemCreator
	 * reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(imageId);
		dest.writeString(filePath);
		dest.writeInt(selected ? 1 : 0);
	}
}
