package com.aw.AppWererabbit.bgTask.base;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * A background task tied to an activity: {@link #onRun()} runs on a worker thread, and
 * {@link #onComplete(Object)} on the UI thread, only while the activity is still there.
 */
public abstract class SimpleBackgroundTask<T> extends AsyncTask<Void, Void, T> {

    private final WeakReference<Activity> mActivity;

    public SimpleBackgroundTask(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    protected final T doInBackground(Void... params) {
        return onRun();
    }

    @Override
    protected final void onPostExecute(T result) {
        Activity activity = mActivity.get();
        if (activity != null && !activity.isFinishing()) {
            onComplete(result);
        }
    }

    /** The work, on a worker thread. */
    protected abstract T onRun();

    /** Called on the UI thread with the result of {@link #onRun()}. */
    protected void onComplete(T result) {
    }
}
