/*
 * Accepts every entry except those whose parent directory is named album.
 */
package com.cyroza.ecloud.image;

import java.io.File;
import java.io.FileFilter;

class NotAlbumFilter implements FileFilter {
	final IMManager manager;

	NotAlbumFilter(IMManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean accept(File file) {
		if ("album".equals(file.getParentFile().getName())) {
			return false;
		}
		return true;
	}
}
