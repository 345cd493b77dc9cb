/*
 * Supplies Fresco's MemoryCacheParams for the bitmap memory cache, sizing the cache from the app's
 * heap limit as reported by ActivityManager. get() recomputes the size on every call and picks the
 * entry cap by Android version; the eviction queue and the size of a single entry are left at
 * Integer.MAX_VALUE.
 */
package com.quavilio.util;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * 根据Android版本以及内存信息来确定堆上要分配给Bitmap的总内存量。
 */

public class LolipopBitmapMemoryCacheSupplier implements Supplier<MemoryCacheParams> {

    private ActivityManager activityManager;

    public LolipopBitmapMemoryCacheSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // Lollipop and later cap the cache at 56 entries, older versions at 256; the total size is
        // the same in both.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new MemoryCacheParams(
                getMaxCacheSize(), // Max total size of elements in the cache
                56,                // Max entries in the cache
                Integer.MAX_VALUE, // Max total size of elements in eviction queue
                Integer.MAX_VALUE, // Max length of eviction queue
                Integer.MAX_VALUE) // Max cache entry size
                : new MemoryCacheParams(
                getMaxCacheSize(),
                256,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);
    }

    /**
     * getMemoryClass() is in megabytes, so it is scaled to bytes; e.g. 48 gives 6 MB, 256 gives 64
     * MB (a quarter), and anything below 32 gives 4 MB.
     */
    private int getMaxCacheSize() {
        final int maxMemory =
                Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            //对于使用大堆的设备，将最大堆的1/4用于Fresco
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
                return 8 * ByteConstants.MB;
            }
            return maxMemory / 4;
        }
    }
}
