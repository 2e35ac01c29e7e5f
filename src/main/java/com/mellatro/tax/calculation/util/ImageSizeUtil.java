/*
 * Returns an image file's {width, height} read from its header without decoding pixels. It swaps
 * the two when the EXIF orientation marks a quarter turn, so the pair matches the image as
 * displayed.
 */
package com.mellatro.tax.calculation.util;

import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public class ImageSizeUtil {
    /**
     * 获取图片宽高
     *
     * @param path 图片地址
     */
    public static int[] getImageSize(String path) {
        int[] imageSize = new int[]{200, 200};

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        imageSize[0] = options.outWidth;
        imageSize[1] = options.outHeight;

        int rotateType = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(path);
            // If the EXIF data can't be read, the exception is printed and the orientation stays
            // normal, so nothing is swapped.
            rotateType = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 图片旋转了90或270度时，根据其旋转标记对调宽高
        if (rotateType == ExifInterface.ORIENTATION_ROTATE_90 || rotateType == ExifInterface.ORIENTATION_ROTATE_270) {
            imageSize[0] = options.outHeight;
            imageSize[1] = options.outWidth;
        }
        return imageSize;
    }
}
