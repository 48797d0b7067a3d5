/*
 * Display helpers: width in pixels, and px to dp by dividing by density, e.g. 300 px at 2.0 gives
 * 150 dp.
 */
package com.lorsavia.show.common.util;

import android.content.Context;

public class ScreenUtils {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
