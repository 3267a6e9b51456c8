/*
 * Pairs a java.io.File with a string tag and an enabled flag, all set through the constructor and
 * replaceable later by setters.
 */
package com.cyroza.ecloud.im.data;

import java.io.File;

/**
 * 文件实体
 *
 */
public class FileItem {
	private File file;
	private String tag;
	private boolean enabled;
	
	/**
	 * Stores the arguments as given, with no null checks.
	 */
	public FileItem(File file, String tag, boolean enabled) {
		this.file = file;
		this.tag = tag;
		this.enabled = enabled;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
}
