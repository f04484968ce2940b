package com.aw.AppWererabbit.bgTask.iconLoader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.veldelix.util.ApkUtil;
import com.veldelix.util.DrawableUtil;

import java.lang.ref.WeakReference;

@SuppressLint("StaticFieldLeak")
public class ApkIconAsyncTask extends AsyncTask<Void, Integer, Drawable> {

    private WeakReference<Context> mContextRef;
    private String mFullApkName;
    private WeakReference<ImageView> mImageViewRef;
    private boolean mCancel = false;


    public ApkIconAsyncTask(Context context, ImageView imageView, String fullApkName) {

        mContextRef = new WeakReference<>(context);
        mImageViewRef = new WeakReference<>(imageView);
        mFullApkName = fullApkName;
    } // contructor

    public void cancel () {
        mCancel = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Drawable doInBackground(Void... voids) {

        Context context = mContextRef.get();
        if (context == null) {
            return null;
        }
        Drawable iconDrawable = null;

        if (!mCancel) {
            iconDrawable = ApkUtil.getApkIcon(context, mFullApkName);
            if (iconDrawable != null) {
                Bitmap iconBitmap = DrawableUtil.drawableToBitmap(iconDrawable);
                if (iconBitmap != null) {
                    final MemoryCache memoryCache = MemoryCache.getInstance();
                    memoryCache.put(mFullApkName, iconBitmap);
                }
            }
        }

        return iconDrawable;
    } // doInBackground

    @Override
    protected void onPostExecute(Drawable iconDrawable) {
        super.onPostExecute(iconDrawable);

        if (iconDrawable != null) {

            if (!mCancel) {
                ImageView imageView = mImageViewRef.get();
                if (imageView != null) {
                    imageView.setImageDrawable(iconDrawable);
                }
            }

        } // if (iconDrawable != null)

    } // onPostExecute




} // class ApkIconAsyncTask
