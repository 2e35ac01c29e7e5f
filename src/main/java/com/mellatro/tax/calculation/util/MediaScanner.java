/*
 * Queries the Android MediaStore for images, audio or video on a new background thread, drops rows
 * whose file is missing or no bigger than 1 KB, and turns the rest into MediaModel objects, newest
 * first. Each model carries the path, name, raw and formatted size and MIME type. Audio and video
 * also carry a duration, images and video their dimensions, and each has a flag: 0 for images, 1
 * for audio, 2 for video. FileSizeUtil supplies the sizes, and ImageSizeUtil fills in image
 * dimensions the store lacks. The finished list goes to the MediaCallback once per scan on the
 * activity's UI thread; if the query returns no cursor, the callback is never called.
 */
package com.mellatro.tax.calculation.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.mellatro.tax.calculation.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 媒体工具类
 */
public class MediaScanner {
    // 查询的图片类型
    private static final String[] IMAGE_MIME_TYPES = {
            "image/jpeg",
            "image/png",
            "image/jpg",
            "image/bmp",
            "image/webp"
    };

    /**
     * 加载结果回调接口
     */
    public interface MediaCallback {
        /**
         * Runs on the UI thread with the whole filtered list, which may be empty.
         */
        void onMediaLoaded(ArrayList<MediaModel> mediaList);
    }

    /**
     * 构建查询条件
     */
    private static String buildMimeSelection(String[] mimeTypes) {
        // Writes one "=?" placeholder per MIME type, joined by "or", so the count lines up with
        // the same array passed as selection arguments. Example for three types: mime_type=? or
        // mime_type=? or mime_type=?. It needs at least one type, because the last placeholder is
        // always added.
        StringBuilder selection = new StringBuilder(MediaStore.Images.ImageColumns.MIME_TYPE);
        for (int i = 0; i < mimeTypes.length - 1; i++) {
            selection.append("=? or ").append(MediaStore.Images.ImageColumns.MIME_TYPE);
        }
        selection.append("=?");
        return selection.toString();
    }

    /**
     * 图片数据
     */
    public static void scanImages(Activity activity, MediaCallback callback) {
        // Null arguments end the call silently: no thread starts and the callback never runs.
        if (activity == null || callback == null) {
            return;
        }

        // The query and the per-row file checks run off the UI thread because each row touches the
        // disk.
        new Thread(() -> {
            ArrayList<MediaModel> images = new ArrayList<>();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.Images.ImageColumns.WIDTH,
                    MediaStore.Images.ImageColumns.HEIGHT
            };

            // Sorting by modification date, descending, puts the newest images first in the list
            // the callback receives.
            Cursor cursor = activity.getContentResolver().query(uri, projection,
                    buildMimeSelection(IMAGE_MIME_TYPES),
                    IMAGE_MIME_TYPES,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // DATA holds an absolute file path, which the existence and size checks below
                    // depend on.
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    // 不存在此文件抛弃当前循环
                    if (!file.exists()) {
                        continue;
                    }
                    // 文件小于等于1KB 抛弃
                    long size = FileSizeUtil.getFileSize(file);
                    // The size comes from the file itself, not from the store row. Files of 1024
                    // bytes or less are dropped, and so is a file that cannot be opened, since
                    // getFileSize then returns 0.
                    if (size <= 1024) {
                        continue;
                    }

                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());  // 文件名称  带后缀
                    model.setSizeV(size);
                    model.setSize(FileSizeUtil.formatFileSize(size));
                    model.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));//  文件类型 image/jpeg



                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));   // 未进行旋转矫正的图片宽
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)); // 未进行旋转矫正的图片高
                    // A zero in either column means the store has no dimensions. The file fallback
                    // also swaps width and height for rotated images, which the stored values do
                    // not.
                    if (width == 0 || height == 0) {
                        // 数据库中没有宽高时从文件读取
                        int[] imageSizes = ImageSizeUtil.getImageSize(file.getPath());
                        width = imageSizes[0];
                        height = imageSizes[1];
                    }
                    model.setWidth(width);
                    model.setHeight(height);
                    model.setFlag(0);// 0为图片
                    images.add(model);
                }
                // The cursor is closed before posting, so it is not held while the UI handles the
                // list.
                cursor.close();
                // Reached only when the cursor was non-null.
                activity.runOnUiThread(() -> callback.onMediaLoaded(images));
            }
        }).start();
    }

    /**
     * 本地音频数据
     */
    public static void scanAudio(Activity activity, MediaCallback callback) {
        if (activity == null || callback == null) {
            return;
        }

        new Thread(() -> {
            ArrayList<MediaModel> audios = new ArrayList<>();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DURATION,//时长
                    MediaStore.Audio.Media.MIME_TYPE //MIME类型，type/subtype，用于标识指定MIME类型的数据  audio/mpeg 、 video/mp4
            };

            // An empty selection with no arguments applies no filter, so every audio row is read.
            Cursor cursor = activity.getContentResolver().query(uri, projection, "", new String[]{},
                    MediaStore.Audio.AudioColumns.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    long size = FileSizeUtil.getFileSize(file);
                    if (size <= 1024) {
                        continue;
                    }
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    // Rows with no positive duration are dropped before formatting.
                    if (duration <= 0) {
                        continue;
                    }
                    String durationStr = formatDuration(duration);
                    // formatDuration gives "00:00" for anything under 1000 ms, so clips shorter
                    // than a second are dropped as well.
                    if (durationStr.equals("00:00")) {
                        continue;
                    }

                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setSize(FileSizeUtil.formatFileSize(size));
                    model.setDuration(duration, durationStr);
                    model.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
                    // Flag 1 marks audio.
                    model.setFlag(1);
                    audios.add(model);
                }
                cursor.close();
                activity.runOnUiThread(() -> callback.onMediaLoaded(audios));
            }
        }).start();
    }

    /**
     * 本地视频数据
     */
    public static void scanVideos(Activity activity, MediaCallback callback) {
        if (activity == null || callback == null) {
            return;
        }

        new Thread(() -> {
            ArrayList<MediaModel> videos = new ArrayList<>();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT
            };

            // As in the audio scan, there is no filter: every video row is read, newest first.
            Cursor cursor = activity.getContentResolver().query(uri, projection, "", new String[]{},
                    MediaStore.Video.VideoColumns.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    long size = FileSizeUtil.getFileSize(file);
                    if (size <= 1024) {
                        continue;
                    }
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    if (duration <= 0) {
                        continue;
                    }
                    String durationStr = formatDuration(duration);
                    if (durationStr.equals("00:00")) {
                        continue;
                    }

                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setSize(FileSizeUtil.formatFileSize(size));
                    model.setDuration(duration, durationStr);
                    model.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));

                    // Width and height come straight from the store with no file fallback, so they
                    // can be 0 and are not corrected for rotation.
                    model.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                    model.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                    // Flag 2 marks video.
                    model.setFlag(2);
                    videos.add(model);
                }
                cursor.close();
                activity.runOnUiThread(() -> callback.onMediaLoaded(videos));
            }
        }).start();
    }

    /**
     * 格式化时长为 mm:ss
     */
    public static String formatDuration(long millis) {
        // Integer division drops the sub-second part, and minutes are not capped at 60. Example:
        // 125000 ms gives "02:05" and 3725000 ms gives "62:05".
        long seconds = millis / 1000;
        long minute = seconds / 60;
        long second = seconds % 60;
        // A fixed locale keeps the digits ASCII whatever the device language.
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);

    }

}
