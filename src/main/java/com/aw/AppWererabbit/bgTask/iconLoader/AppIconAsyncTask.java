package com.aw.AppWererabbit.bgTask.iconLoader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.veldelix.util.DrawableUtil;
import com.veldelix.util.InstalledApkUtil;

import java.lang.ref.WeakReference;

@SuppressLint("StaticFieldLeak")
public class AppIconAsyncTask extends AsyncTask<Void, Integer, Drawable> {

    private WeakReference<Context> mContextRef;
    private String mPackageName;
    private WeakReference<ImageView> mImageViewRef;
    private boolean mCancel = false;

    public AppIconAsyncTask(Context context, ImageView imageView, String packageName) {

        mContextRef = new WeakReference<>(context);
        mImageViewRef = new WeakReference<>(imageView);
        mPackageName = packageName;
    } // constructor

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
            iconDrawable = InstalledApkUtil.getApkIcon(context, mPackageName);
            if (iconDrawable != null) {
                Bitmap iconBitmap = DrawableUtil.drawableToBitmap(iconDrawable);
                if (iconBitmap != null) {
                    final MemoryCache memoryCache = MemoryCache.getInstance();
                    memoryCache.put(mPackageName, iconBitmap);  // faster access to icon next time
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



} // class AppIconAsyncTask
