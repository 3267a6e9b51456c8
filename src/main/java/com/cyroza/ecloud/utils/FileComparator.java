/*
 * Orders File objects so that directories come before regular files, and within each group sorts
 * by name, ignoring case. It is meant for Collections.sort.
 */
package com.cyroza.ecloud.utils;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator{
    @Override
    public int compare(Object o1, Object o2) {

        // A raw Comparator, so passing anything other than a File throws ClassCastException.
        return compareFiles((File) o1, (File) o2);

    }

    public int compareFiles(File f1, File f2) {

        // Paths that don't exist are neither a directory nor a file, so they fall through to the
        // final comparison by name.
        if (f1.isDirectory() && f2.isDirectory()) {
            //如果两个都是文件夹则直接比较两者名字
            return f1.getName().compareToIgnoreCase(f2.getName());
        } else if (f1.isDirectory() && f2.isFile()) {
            //如果第一个是文件夹，第二个是文件，则认为第一个比第二个小
            return -1;
        } else if (f1.isFile() && f2.isDirectory()) {
            //如果第一个是文件，第二个是文件夹，则认为第二个比第一个小
            return 1;
        } else {
            //其他情况直接比较两者名字
            return f1.getName().compareToIgnoreCase(f2.getName());
        }

    }

}
