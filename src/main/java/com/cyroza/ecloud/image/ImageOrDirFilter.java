/*
 * Accepts image files and directories, except anything directly inside a folder named album.
 */
package com.cyroza.ecloud.image;

import java.io.File;
import java.io.FileFilter;

class ImageOrDirFilter implements FileFilter {
	final IMManager manager;

	ImageOrDirFilter(IMManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean accept(File file) {
		if ("album".equals(file.getParentFile().getName())) {
			return false;
		}

		// Extensions match only in all-lowercase or all-uppercase, so photo.Jpg is rejected unless
		// it is a directory.
		if (file.getName().matches("^.*?\\.(jpg|jpeg|gif|bmp|png|JPG|JPEG|GIF|BMP|PNG)$")) {
			return true;
		}

		return file.isDirectory();
	}
}
