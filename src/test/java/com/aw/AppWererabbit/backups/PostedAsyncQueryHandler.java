package com.aw.AppWererabbit.backups;

import android.content.AsyncQueryHandler;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAsyncQueryHandler;

/**
 * Robolectric's AsyncQueryHandler answers a query inside startQuery; a device answers it later on the
 * handler's looper. The Labels tab starts a child query from CursorTreeAdapter.getChildrenCursor and hands
 * the answer back through setChildrenCursor, which only works when the answer comes later, as on a device.
 */
@Implements(AsyncQueryHandler.class)
public class PostedAsyncQueryHandler extends ShadowAsyncQueryHandler {
    @Implementation
    @Override
    protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
                              String[] selectionArgs, String orderBy) {
        new Handler(Looper.getMainLooper()).post(
                () -> super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy));
    }
}
