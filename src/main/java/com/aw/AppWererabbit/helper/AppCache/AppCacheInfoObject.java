/*
 * Holds one package's cache, data and code sizes as reported by a stats callback, and adds them up
 * on request.
 */
package com.aw.AppWererabbit.helper.AppCache;

public class AppCacheInfoObject {

    private String packageName;
    private long cacheSize;
    private long dataSize;
    private long codeSize;

    public AppCacheInfoObject(String packageName, long cacheSize, long dataSize, long codeSize) {
        this.packageName = packageName;
        this.cacheSize = cacheSize;
        this.dataSize = dataSize;
        this.codeSize = codeSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public long getCodeSize() {
        return codeSize;
    }

    /**
     * Adds the three stored sizes, e.g. cache 10, data 200 and code 50 give 260, in whatever unit
     * the caller passed in.
     */
    public long getTotalSize() {
        return cacheSize + dataSize + codeSize;
    }
}
