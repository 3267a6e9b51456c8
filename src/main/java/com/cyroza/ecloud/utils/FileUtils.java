/*
 * Static helpers for arrays of files: one sorts File arrays with FileComparator, the other cuts a
 * String array down to its first five entries.
 */
package com.cyroza.ecloud.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtils {
    public static File[] sortFiles(File[] files) {
        // Arrays.asList is backed by the input array, so sorting it reorders the caller's array as
        // well as the returned copy.
        List list = Arrays.asList(files);
        Collections.sort(list, new FileComparator());

        File[] sortedFiles = new File[list.size()];
        return (File[])list.toArray(sortedFiles);

    }

    /**
     * Returns the input array itself when it has five or fewer entries; otherwise it returns a new
     * array holding the first five.
     */
    public static String[] limitToFive(String[] files){
        List<String> list = new ArrayList<String>();
        for(int i = 0;i<files.length;i++){

            list.add(files[i]);
        }
        if(list.size() > 5){
            list.subList(5, list.size()).clear();
            String[] sortedFiles2 = new String[5];
            return list.toArray(sortedFiles2);
        }
        return files;
    }
}
