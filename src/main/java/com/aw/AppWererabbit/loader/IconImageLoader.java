/*
 * Displays bitmaps in ImageViews by string key, using MemoryCache and a pool of two worker
 * threads. DisplayImage records which key each view wants, then shows the cached bitmap or the
 * placeholder and queues an IconLoader. The IconLoader reads the bitmap through StorageHelper,
 * caches it and posts a BitmapDisplayer to the view's Activity UI thread. Both runnables check
 * mImageViews, so a view that was given another key in the meantime is not overwritten.
 */
package com.aw.AppWererabbit.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.StorageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IconImageLoader {
    private final int STUB_ID = R.drawable.no_icon;

    private final int POOL_SIZE = 2;

    private MemoryCache mMemoryCache = MemoryCache.getInstance();
    private Context mContext;
    /**
     * Written by DisplayImage and read from pool threads, hence the synchronized wrapper. Weak
     * keys let a view be collected without being removed by hand. For each view, only the key from
     * its latest DisplayImage call counts.
     */
    private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private ExecutorService mExecutorService;

    public IconImageLoader(Context context) {
        mContext = context;
        // The pool never runs more than two loads at a time, and further tasks wait in the
        // executor's unbounded queue.
        mExecutorService = Executors.newFixedThreadPool(POOL_SIZE);
    }

    public void clearCache() {
        mMemoryCache.clear();
    }

    /**
     * Touches the view directly, so it must run on the UI thread. The key is recorded before
     * queuing, so the loader's check sees this request as current.
     */
    public void DisplayImage(String url, ImageView imageView) {
        mImageViews.put(imageView, url);
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            queueImage(url, imageView);
            imageView.setImageResource(R.drawable.no_icon);
        }
    }

    private void queueImage(String url, ImageView imageView) {
        IconToLoad icon = new IconToLoad(url, imageView);
        mExecutorService.submit(new IconLoader(icon));
    }

    /**
     * Any Throwable is swallowed and null is returned. An OutOfMemoryError also clears the cache
     * to free memory.
     */
    private Bitmap getIcon(String url) {
        Bitmap bitmap = null;
        try {
            bitmap = StorageHelper.readBitmapFromStorage(url);
        } catch (Throwable ex) {
            ex.printStackTrace();
            if (ex instanceof OutOfMemoryError)
                mMemoryCache.clear();
        }
        return bitmap;
    }

    private Bitmap decodeFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, options);

            // find scale
            final int REQUIRED_SIZE = 70;
            int scale = 1;
            int IMAGE_MAX_SIZE_X = options.outWidth;
            int IMAGE_MAX_SIZE_Y = options.outHeight;
            while (true) {
                if ((IMAGE_MAX_SIZE_X / 2 < REQUIRED_SIZE) ||
                        (IMAGE_MAX_SIZE_Y / 2 < REQUIRED_SIZE))
                    break;
                IMAGE_MAX_SIZE_X /= 2;
                IMAGE_MAX_SIZE_Y /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, options2);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns true when the view's current key differs from the one the task was made for, or when
     * no key is recorded. For example, a view asked for "a" and then "b" makes the task for "a"
     * stop.
     */
    private boolean imageViewReused(IconToLoad iconToLoad) {
        String tag = mImageViews.get(iconToLoad.getImageView());
        return (null == tag || !tag.equals(iconToLoad.getUrl()));
    }

    class BitmapDisplayer implements Runnable {
        Bitmap mBitmap;
        IconToLoad mIconToLoad;

        public BitmapDisplayer(Bitmap b, IconToLoad i) {
            mBitmap = b;
            mIconToLoad = i;
        }

        /**
         * Runs on the UI thread. It checks again because the view may have been given another key
         * after the post. A null bitmap leaves the placeholder shown.
         */
        public void run() {
            if (imageViewReused(mIconToLoad))
                return;
            if (mBitmap != null) {
                mIconToLoad.getImageView().setImageBitmap(mBitmap);
            } else {
                mIconToLoad.getImageView().setImageResource(R.drawable.no_icon);
            }
        }
    }

    class IconLoader implements Runnable {
        IconToLoad mIconToLoad;

        IconLoader(IconToLoad iconToLoad) {
            mIconToLoad = iconToLoad;
        }

        @Override
        public void run() {
            // The first check skips the storage read for a request that is already stale.
            if (imageViewReused(mIconToLoad))
                return;
            Bitmap bitmap = getIcon(mIconToLoad.getUrl());
            // The result is cached before the second check, so a load that became stale still
            // serves later requests for the same key.
            mMemoryCache.put(mIconToLoad.getUrl(), bitmap);
            if (imageViewReused(mIconToLoad))
                return;
            BitmapDisplayer bitmapDisplayer = new BitmapDisplayer(bitmap, mIconToLoad);
            // The view's context must be an Activity, otherwise this cast throws on the pool
            // thread and nothing is displayed.
            Activity a = (Activity) mIconToLoad.getImageView().getContext();
            a.runOnUiThread(bitmapDisplayer);
        }
    }

    /**
     * Pairs the requested key with its target view for one load.
     */
    private class IconToLoad {
        private String mUrl;
        private ImageView mImageView;

        public IconToLoad(String url, ImageView imageView) {
            mUrl = url;
            mImageView = imageView;
        }

        public String getUrl() {
            return mUrl;
        }

        public ImageView getImageView() {
            return mImageView;
        }
    }
}
