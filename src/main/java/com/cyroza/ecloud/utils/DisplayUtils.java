/*
 * Answers two questions for layout code: whether a software navigation bar is shown, and how tall
 * it is. Both methods are static and keep no state.
 */
package com.cyroza.ecloud.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils {
    /**
     * 判断是否有虚拟按键
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such boolean resource, so hasNav stays
        // false in that case.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        if (id > 0) {
            hasNav = resources.getBoolean(id);
        }
        try {
            // The SystemProperties class is reached by reflection, and any failure here is
            // swallowed, so the resource value stands.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // "1" forces false and "0" forces true; any other value, including null, leaves the
            // resource result.
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {

        }
        return hasNav;
    }

    /**
     * 获取虚拟按键的高度
     */
    public static int getNavigationBarHeight(Context activity) {
        // The heights are the default display's real size and its usable size, in pixels. The
        // result is their difference.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        // For example, a real height of 1920 and a usable height of 1794 give 126 pixels.
        return point.y - outMetrics.heightPixels;
    }
}
