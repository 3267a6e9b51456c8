package com.cyroza.ecloud.im.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video file offered by the video picker and whether it is checked.
 */
public class VideoInfoItem implements Parcelable {

	public static final Parcelable.Creator CREATOR = new VideoInfoItemCreator();

	private String filePath;
	private boolean selected;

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
	 * Writes the path and then the selected flag as an int, the order VideoInfoItemCreator reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filePath);
		dest.writeInt(selected ? 1 : 0);
	}
}
