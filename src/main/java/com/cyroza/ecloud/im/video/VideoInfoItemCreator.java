/*
 * Parcelable creator that rebuilds a VideoInfoItem from a parcel: first the file path string, then
 * an int in which any nonzero value means selected. This read order must match the order in which
 * the item writes itself.
 */
package com.cyroza.ecloud.im.video;

import android.os.Parcel;
import android.os.Parcelable;

class VideoInfoItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.readItem(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createItemArray(size);
    }

    public VideoInfoItem readItem(Parcel in) {
        VideoInfoItem item = new VideoInfoItem();
        item.setFilePath(in.readString());
        item.setSelected(in.readInt() != 0);
        return item;
    }

    public VideoInfoItem[] createItemArray(int size) {
        return new VideoInfoItem[size];
    }
}
