/*
 * Declares an interface of signatures only: lookups returning int positions or counts over string
 * arrays, keys and int arrays, size queries taking a Context or Bitmap, a string value getter,
 * mode and flag setters, and no-argument lifecycle calls. What the int results and boolean flags
 * mean is left to implementations.
 */
package com.cyroza.ecloud.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface ImageCache {
    int getCount();

    float getRatio(int fileType);

    int getSizeFor(Context context);

    int getBitmapSize(Bitmap bitmap);

    int indexOfEntry(String first, String second, boolean flag);

    int findByKey(String key, boolean flag);

    int compareArrays(int[] first, int[] second);

    int countNames(String[] names);

    int indexOfName(String[] names, String name);

    int searchNames(String[] names, String name, int start, boolean flag);

    void setLabel(String label);

    void setFlags(boolean first, boolean second);

    int getMode();

    String getValue(String key);

    void setMode(int mode);

    void attachContext(Context context);

    void reset();

    void flush();

    void open();

    void close();

    void refresh();

    void sync();

    void resume();

    void stop();
}
