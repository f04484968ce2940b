package com.aw.AppWererabbit.helper.BitmapCache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The process-wide cache of icon bitmaps, keyed by package or file name. Bounded to about an
 * eighth of the heap, least recently used first out. Thread-safe.
 */
public class MemoryCache {
    private static MemoryCache sInstance;

    private final LruCache<String, Bitmap> mCache;

    private MemoryCache() {
        int maxKb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(Math.max(1, maxKb)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public static synchronized MemoryCache getInstance() {
        if (sInstance == null) {
            sInstance = new MemoryCache();
        }
        return sInstance;
    }

    /** The cached bitmap, or null. */
    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        return mCache.get(key);
    }

    /** Caches the bitmap; a null key or bitmap is ignored. */
    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        mCache.put(key, bitmap);
    }

    public void clear() {
        mCache.evictAll();
    }
}
