/*
 * FileFilter that walks a folder tree and, as a side effect of accept, collects .mp4 files into a
 * shared list of VideoInfoItem. Directories are never accepted, but each one is scanned
 * recursively through the activity's scanVideos using the same list.
 */
package com.cyroza.ecloud.im.video;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

class VideoFileFilter implements FileFilter {
    private final List list;
    final VideoInfoListActivity activity;


    VideoFileFilter(VideoInfoListActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    public boolean accept(File file) {
        String name = file.getName();
        int dotIndex = name.lastIndexOf('.');
        if(dotIndex != -1 && !file.isDirectory()) {
            String extension = name.substring(dotIndex);
            // The extension is taken from the last dot and compared ignoring case, so "a.tar.MP4"
            // yields ".MP4" and is added; a file name with no dot is never added.
            if(extension.equalsIgnoreCase(".mp4")) {
                VideoInfoItem item = new VideoInfoItem();
                item.setFilePath(file.getAbsolutePath());
                this.list.add(item);
                return true;
            }
        } else if(file.isDirectory()) {
            this.activity.scanVideos(this.list, file);
        }

        return false;
    }
}
