package com.aw.AppWererabbit.bgTask.iconLoader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.StorageHelper;

import java.lang.ref.WeakReference;

@SuppressLint("StaticFieldLeak")
public class IconFileAsyncTask extends AsyncTask<Void, Integer, Bitmap> {

    private WeakReference<Context> mContextRef;
    private String mIconFileName;
    private WeakReference<ImageView> mImageViewRef;
    private boolean mCancel = false;

    public IconFileAsyncTask(Context context, ImageView imageView, String iconFileName) {

        mContextRef = new WeakReference<>(context);
        mImageViewRef = new WeakReference<>(imageView);
        mIconFileName = iconFileName;
    } // constructor

    public void cancel () {
        mCancel = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {

        Context context = mContextRef.get();
        if (context == null) {
            return null;
        }
        Bitmap iconBitmap = null;

        if (!mCancel) {
            iconBitmap = StorageHelper.readBitmapFromStorage(mIconFileName);

            if (iconBitmap != null) {
                final MemoryCache memoryCache = MemoryCache.getInstance();
                memoryCache.put(mIconFileName, iconBitmap);  // faster access to icon next time
            }
        }
        return iconBitmap;
    } // doInBackground

    @Override
    protected void onPostExecute(Bitmap iconBitmap) {
        super.onPostExecute(iconBitmap);

        if (iconBitmap != null) {

            if (!mCancel) {
                ImageView imageView = mImageViewRef.get();
                if (imageView != null) {
                    imageView.setImageBitmap(iconBitmap);
                }
            }

        } // if (iconBitmap != null)

    } // onPostExecute


} // class IconFileAsyncTask
