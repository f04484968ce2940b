package com.aw.AppWererabbit.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;

import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.utils.io.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the persisted storage-access tree grants in step with the folders configured in
 * preferences.
 */
public class RegPermUtil {

    /**
     * First releases grants for folders nested inside configured folders. Then it persists read
     * and write on treeUri and returns its full path.
     */
    public static String systemFilePicker(Context context, Uri treeUri) {

        // first we need to remove the older regular permissions that lie inside the configured folders
        trimRegPermissions(context);

        // Retrieve folder name using the full path of the tree uri
        String retStr = UriUtil.getFullPathFromTreeUri(treeUri);

        // A persisted grant survives process restarts and reboots. Without it, access to the tree
        // would be lost.
        context.getContentResolver().takePersistableUriPermission(treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        List<UriPermission> urisList = context.getContentResolver().getPersistedUriPermissions();

        return retStr;
    }

    //==============================================================================================
    private static void trimRegPermissions(final Context pContext) {

        // A trailing separator is added to each configured folder so that "/a/b/" does not match
        // "/a/bc".
        List<String> arrList = new ArrayList<>();

        if (PrefHelper.getAppBaseFolder().length() > 0) {
            arrList.add(PrefHelper.getAppBaseFolder() + File.separator);
        }

        if (PrefHelper.getSearchPath().length() > 0) {
            arrList.add(PrefHelper.getSearchPath() + File.separator);
        }

        List<UriPermission> uriList = pContext.getContentResolver().getPersistedUriPermissions();

        for (int i = 0; i < uriList.size(); i++) {

            UriPermission theUriPerm = uriList.get(i);

            // get the actual URI
            Uri theUri = theUriPerm.getUri();

            // now collect the full path from that URI
            String retStr = UriUtil.getFullPathFromTreeUri(theUri);

            Iterator<String> it = arrList.iterator();
            while(it.hasNext()) {

                String nextFolder = it.next();

                // if the folder is not empty then process it
                if (nextFolder.length() > 0) {

                    // if 'retStr' starts with 'nextFolder' then the permission belongs to a child
                    // folder, which is released
                    if ((retStr + File.separator).startsWith(nextFolder)) {

                        // this is to ensure that the parent folder DOES NOT get revoked
                        if (!(retStr + File.separator).equals(nextFolder))  {
                            // Releases a grant for a folder strictly inside a configured folder
                            // and keeps a grant for the configured folder itself. For example,
                            // with "/sd/App/", the grant for "/sd/App/x" is released and the one
                            // for "/sd/App" is kept.
                            pContext.getContentResolver().releasePersistableUriPermission(theUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // One release per URI is enough, so the remaining folders are skipped.
                            break;
                        }
                    }
                }
            }
        } // for
    }
}
