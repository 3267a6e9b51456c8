/*
 * Plain data holder for one album: display name, cover image path, image count kept as text, and
 * the cover image id that adapters use as a thumbnail cache key. toString leaves out coverId.
 */
package com.cyroza.ecloud.im.multimage;

/**
 * 文件夹信息实体类
 */
public class FolderModel {
	// 文件夹名称
	private String folderName;
	// 封面图片路径
	private String imgPath;
	// 图片个数
	private String imgCount;
	// 图片的封面Id
	private long coverId;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getImgCount() {
		return imgCount;
	}

	/**
	 * Kept as a string; FolderAdapter shows it unchanged with "张" appended.
	 */
	public void setImgCount(String imgCount) {
		this.imgCount = imgCount;
	}

	public long getCoverId() {
		return coverId;
	}

	public void setCoverId(long coverId) {
		this.coverId = coverId;
	}

	@Override
	public String toString() {
		return "GallerFolderModel [folderName=" + folderName + ", imgPath=" + imgPath + ", imgCount=" + imgCount + "]";
	}
}
