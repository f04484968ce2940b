package com.aw.AppWererabbit.bgTask.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Activity mActivity;

    protected boolean mShowDialog = true;

    protected int mProgressStyle = ProgressDialog.STYLE_SPINNER;

    public BaseAsyncTask<Params, Progress, Result> setActivity (Activity activity) {
        mActivity = activity;
        return this;
    }

    public BaseAsyncTask<Params, Progress, Result> setShowDialog (boolean showDialog) {
        mShowDialog = showDialog;
        return this;
    }

    public BaseAsyncTask<Params, Progress, Result> setProgressStyle (int progressStyle) {
        mProgressStyle = progressStyle;
        return this;
    }

} // class BaseAsyncTask
