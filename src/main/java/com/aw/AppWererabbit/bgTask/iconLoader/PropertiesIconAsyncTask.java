package com.aw.AppWererabbit.bgTask.iconLoader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.aw.AppWererabbit.helper.BitmapCache.MemoryCache;
import com.aw.AppWererabbit.helper.PropertiesHelper;

import java.lang.ref.WeakReference;

@SuppressLint("StaticFieldLeak")
public class PropertiesIconAsyncTask extends AsyncTask<Void, Integer, Bitmap> {

    private WeakReference<Context> mContextRef;
    private String mPropertiesName;
    private WeakReference<ImageView> mImageViewRef;
    private boolean mCancel = false;

    public PropertiesIconAsyncTask(Context context, ImageView imageView, String propertiesName) {

        mContextRef = new WeakReference<>(context);
        mImageViewRef = new WeakReference<>(imageView);
        mPropertiesName = propertiesName;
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

            iconBitmap = PropertiesHelper.getPropertiesIcon(context, mPropertiesName);

            if (iconBitmap != null) {
                final MemoryCache memoryCache = MemoryCache.getInstance();
                memoryCache.put(mPropertiesName, iconBitmap);  // faster access to icon next time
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



} // class PropertiesIconAsyncTask
