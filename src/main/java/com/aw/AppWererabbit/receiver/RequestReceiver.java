/*
 * Forwards two custom broadcast actions to RequestHandlerService by copying their extras into a
 * fresh Bundle that also carries the action string under "action". Package "added" or "removed"
 * events with a non-empty package name start the service as a foreground service, while
 * license-check broadcasts are forwarded with a plain startService only after
 * LicenseChecker.isProKeyUpToDate passes and the "f" extra matches Constants.PRO_KEY_PACKAGE_NAME.
 * Any other action, type or failed check is dropped without starting anything.
 */
package com.aw.AppWererabbit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import license.LicenseChecker;

import com.aw.AppWererabbit.Constants;
import com.aw.AppWererabbit.service.RequestHandlerService;

/**
 * This is the receiver for the following actions:
 * com.veldelix.aw.intent.action.PACKAGE
 * com.veldelix.aw.intent.action.CHECK_LICENSE
 */
public class RequestReceiver extends BroadcastReceiver {

    private static final String TAG = RequestReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // A broadcast without an action is ignored entirely.
        if (action != null) {
            if ("com.veldelix.aw.intent.action.PACKAGE".equals(action)) {
                String type = intent.getStringExtra("type");
                // A PACKAGE broadcast whose type is neither "added" nor "removed" falls through to
                // the license check below, where the action comparison fails, so it is dropped.
                if ("added".equals(type)) {
                    // This value could be null.
                    String packageName = intent.getStringExtra("extraPackageName");
                    // A missing or empty package name skips the service start, but the return
                    // below still ends handling.
                    if (packageName != null && packageName.length() != 0) {
                        Bundle b = new Bundle();
                        Intent i = new Intent(context, RequestHandlerService.class);

                        // always add the action, it's the Intent type
                        b.putString("action", action);

                        b.putString("type", type);
                        b.putString("extraPackageName", packageName);

                        i.putExtras(b);
                        // startForegroundService expects the started service to call
                        // startForeground shortly afterwards on newer Android versions.
                        ContextCompat.startForegroundService(context, i);
                    }
                    return;
                } else if ("removed".equals(type)) {
                    // This value could be null.
                    String packageName = intent.getStringExtra("extraPackageName");
                    if (packageName != null && packageName.length() != 0) {
                        Bundle b = new Bundle();
                        Intent i = new Intent(context, RequestHandlerService.class);

                        // always add the action, it's the Intent type
                        b.putString("action", action);

                        b.putString("type", type);
                        b.putString("extraPackageName", packageName);

                        i.putExtras(b);
                        ContextCompat.startForegroundService(context, i);
                    }
                    return;
                }
            }
            // isProKeyUpToDate runs before the action comparison, so it is called for every
            // non-null action reaching this point, including unmatched PACKAGE types.
            if (LicenseChecker.isProKeyUpToDate(context) && "com.veldelix.aw.intent.action.CHECK_LICENSE".equals(action)) {
                String f = intent.getStringExtra("f");
                String t = intent.getStringExtra("t");

                String p1 = intent.getStringExtra("p1");

                String cls = intent.getStringExtra("cls");
                String cls2 = intent.getStringExtra("cls2");

                String clsc = intent.getStringExtra("clsc");
                String clvc = intent.getStringExtra("clvc");
                // When "lclt" is absent, the forwarded value is 0.
                long lclt = intent.getLongExtra("lclt", 0);

                // Calling equals on the constant keeps a missing "f" extra from throwing; a null f
                // simply fails the match and nothing is started.
                if (Constants.PRO_KEY_PACKAGE_NAME.equals(f)) {
                    Bundle b = new Bundle();
                    Intent i = new Intent(context, RequestHandlerService.class);

                    // always add the action, it's the Intent type
                    b.putString("action", action);

                    b.putString("f", f);
                    b.putString("t", t);

                    b.putString("p1", p1);

                    b.putString("cls", cls);
                    b.putString("cls2", cls2);

                    b.putString("clsc", clsc);
                    b.putString("clvc", clvc);
                    b.putLong("lclt", lclt);

                    i.putExtras(b);
                    // Unlike the package path, this starts the service with plain startService
                    // rather than as a foreground service.
                    context.startService(i);
                }
            }
        }
    }

}
