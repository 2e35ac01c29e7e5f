/*
 * Reads the context's display metrics on each call. The px values come straight from widthPixels
 * and heightPixels, and the dp values divide px by density, so 1080 px at density 3.0 gives 360
 * dp.
 */
package com.mellatro.tax.calculation.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 开屏广告尺寸：模板广告用 dp，图片用 px，按整屏计算
 */
public class SplashSizeHelper {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getExpressWidth(Context context) {
        return metrics(context).widthPixels / metrics(context).density;
    }

    public static int getImageWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getImageHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getExpressHeight(Context context, int imageHeight) {
        return imageHeight / metrics(context).density;
    }
}
