/*
 * Turns a byte count into short text with a B, KB, MB or GB suffix, and reads a file's length for
 * the media scans.
 */
package com.mellatro.tax.calculation.util;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/**
 * 文件大小工具类
 */
public class FileSizeUtil {
    /**
     * 转换文件大小,例如:B/KB/MB/GB
     */
    public static String formatFileSize(long fileSize) {
        // "#.00" always prints two decimals, so 1536 gives "1.50KB" and 512 gives "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        // Zero is handled on its own because "#.00" would render it as ".00".
        if (fileSize == 0) {
            fileSizeString = "0B";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            // Each step divides by a power of 1024, and everything from 1024 MB up is shown in GB.
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(File f){
        long size = 0;
        try {
            if (f.exists()) {
                // Opening the stream makes an unreadable file throw. The exception is printed and
                // 0 is returned, the same result as for a missing file.
                try (FileInputStream in = new FileInputStream(f)) {
                    // length() is a long, so files over 2 GB keep their real size.
                    size = f.length();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }
}
