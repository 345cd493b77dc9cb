/*
 * Manages a BanKe folder at the root of external storage. It can create the folder, sum the sizes
 * of its direct entries, format a byte count with a unit, and delete those entries. Each folder
 * operation first checks that external storage is mounted and skips its work otherwise.
 */
package com.mellenix.bxbf.manager;

import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class FileManager {

    private final static String MAIN_DIRECTORY = "BanKe";

    /**
     * 创建主目录
     */
    public static void createMainDirectory() {
        if (isAvailable()) {
            File mainFile = new File(getMainDirectoryPath());
            if (!mainFile.exists()) {
                // mkdir creates only the last path level, so this relies on the storage root
                // already existing.
                mainFile.mkdir();
            }
        }
    }

    public static String getMainDirectoryPath() {
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        StringBuilder path = new StringBuilder(sdcardPath);
        path.append("/").append(MAIN_DIRECTORY).append("/");
        return path.toString();
    }

    /**
     * 删除本地文件
     *
     * @param path 文件路径
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() ? file.delete() : false;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() ? file.delete() : false;
    }

    /**
     * 判断存储卡是否可用
     */
    public static boolean isAvailable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount reports a different state and is treated as
        // unavailable.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取主目录大小
     * @return 文件的大小(B)
     */
    public static long getFileSize() {
        long len = 0;
        if (isAvailable()) {
            File mainFile = new File(getMainDirectoryPath());
            if (mainFile.exists() && mainFile.isDirectory()) {
                File[] files = mainFile.listFiles();
                if (files != null && files.length > 0) {
                    // Sums length() of direct children only, so files inside subfolders are not
                    // counted.
                    for (File file : files) {
                        len += file.length();
                    }
                }
            }
        }
        return len;
    }

    /**
     * 格式化显示单位
     */
    public static String getFormatSize(long size) {
        String formatSize = "0K";
        double kiloByte = size / 1024.0;
        // Each step divides by 1024 and stops at the first unit whose next step falls below 1. For
        // example, 500 gives "0K", 1536 gives "1.50KB" and 3,145,728 gives "3.00MB".
        if (kiloByte < 1) {
            return formatSize;
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives BigDecimal the short decimal form, so HALF_UP rounding acts on
            // the printed digits.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            formatSize = result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            return formatSize;
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            formatSize = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
            return formatSize;
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            formatSize = result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
            return formatSize;
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        formatSize = result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        return formatSize;
    }

    /**
     * 删除所有缓存
     */
    public static boolean deleteFileCaches() {
        if (isAvailable()) {
            File mainFile = new File(getMainDirectoryPath());
            if (mainFile.exists() && mainFile.isDirectory()) {
                File[] files = mainFile.listFiles();
                if (files != null && files.length > 0) {
                    // Only direct children are deleted and results are not checked; File.delete
                    // fails on a non-empty subfolder, and the method returns true either way.
                    for (File file : files) {
                        deleteFile(file);
                    }
                }
            }
        }
        return true;
    }

}
