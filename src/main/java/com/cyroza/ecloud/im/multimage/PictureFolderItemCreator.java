/*
 * Rebuilds a PictureFolderItem from a Parcel by reading image id, file path and an int selected
 * flag, where nonzero means true. These reads must follow the order in which the fields were
 * written to the Parcel.
 */
package com.cyroza.ecloud.im.multimage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片实体类的Parcel创建器,传递参数时使用
 */
class PictureFolderItemCreator implements Parcelable.Creator<PictureFolderItem> {
	public PictureFolderItem createFromParcel(Parcel in) {
		return readItem(in);
	}

	public PictureFolderItem[] newArray(int size) {
		return newItemArray(size);
	}

	public PictureFolderItem readItem(Parcel parcel) {
		PictureFolderItem item = new PictureFolderItem();
		item.setImageId(parcel.readLong());
		item.setFilePath(parcel.readString());
		item.setSelected(parcel.readInt() != 0);
		return item;
	}

	public PictureFolderItem[] newItemArray(int size) {
		return new PictureFolderItem[size];
	}
}
