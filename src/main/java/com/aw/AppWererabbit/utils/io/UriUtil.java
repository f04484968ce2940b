package com.aw.AppWererabbit.utils.io;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.helper.PrefHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps java.io.File paths to Storage Access Framework documents through the persisted tree URI
 * grants, resolving volume ids to mount paths by reflection on StorageManager.
 */
public final class UriUtil
{
  /* Private attributes */

  private static final String TAG = "UriUtil"; //$NON-NLS-1$
  private static final boolean DEBUG = false;

  /* Public attributes */

  public static final String PRIMARY_VOLUME_NAME = "primary"; //$NON-NLS-1$

  //@formatter:off
  /* Constructors */
  //@formatter:on
  /** Don't provide constructor for a pure static class. */
  private UriUtil()
  {
  }

  //@formatter:off
  /* Getters and setters */
  //@formatter:on
  /**
   * Gets the URI of DocumentFile as a string.
   *
   * @param uri
   *          The URI of DocumentFile.
   *
   * @return The string of DocumentFile URI.
   */
  public static String getUriString(Uri uri)
  {
    if (null != uri) {
      return "Authority: " + uri.getAuthority() + //$NON-NLS-1$
          ", Fragment: " + uri.getFragment() + //$NON-NLS-1$
          ", Port: " + uri.getPort() + //$NON-NLS-1$
          ", Query: " + uri.getQuery() + //$NON-NLS-1$
          ", Scheme: " + uri.getScheme() + //$NON-NLS-1$
          ", Host: " + uri.getHost() + //$NON-NLS-1$
          ", Segments: " + uri.getPathSegments().toString(); //$NON-NLS-1$
    }
    return "is null"; //$NON-NLS-1$
  }

  /**
   * Gets the DocumentFile from file.
   *
   * @param file
   *          The File for which the DocumentFile is currently valid.
   * @param is_folder
   *          Indicate whether this file is a directory or a regular file
   * @param create_file
   *          Whether missing parent folders may be created.
   *
   * @return DocumentFile for file.
   */
  public static DocumentFile getDocumentFile(final File file, final boolean is_folder, final boolean create_file)
  {
    // First check if we have selected this particular path to create a new file/subfolder to
    String baseFolder = is_folder ? (file.getAbsolutePath() + File.separator) : (file.getParent() + File.separator);
    String originalDirectory = null;
    List<UriPermission> uriPermissions = //
      App.getContext().getContentResolver().getPersistedUriPermissions();
    for (int i = 0; i < uriPermissions.size(); i++) {
      UriPermission uriPermission = uriPermissions.get(i);
      Uri treeUri = uriPermission.getUri();
      String fullPath = getFullPathFromTreeUri(treeUri);
      // Appending the separator stops a grant for ".../Pic" from matching ".../Pictures/". Because
      // baseFolder ends with a separator, a file lying directly in the granted folder still
      // matches. The first matching grant in the persisted list wins.
      if (baseFolder.startsWith(fullPath + File.separator)) {
        originalDirectory = treeUri.toString();
        break;
      }
    }
    if (DEBUG) {
      Log.d(TAG, "getDocumentFile() origin. directory is " + ((originalDirectory != null) ? "set." : "not set.")); //$NON-NLS-1$//$NON-NLS-2$
    }
    // No Uri-Permission found, try by using persistet permission uri
    if (null == originalDirectory) {
      // The stored base folder is passed on as is; an empty value makes the overload below return
      // null.
      originalDirectory = PrefHelper.getAppBaseFolderUri();
      if (DEBUG) {
        Log.d(TAG, "getDocumentFile() origin. directory set to persistent uri \"" + originalDirectory + "\"."); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    return getDocumentFile(file, is_folder, create_file, originalDirectory);
  }

  /**
   * Gets the DocumentFile of the file.
   *
   * @param file
   *          The File for which the DocumentFile is currently valid.
   * @param is_folder
   *          Indicate whether this file is a directory or a regular file
   * @param create_file
   *          Whether missing parent folders may be created.
   * @param origin_dir
   *          The origin directory / Document-Uri
   * @return The DocumentFile of the file.
   */
  private static DocumentFile getDocumentFile(final File file, final boolean is_folder, final boolean create_file,
    String origin_dir)
  {
    if (DEBUG) {
      Log.d(TAG, "getDocumentFile() start with file '" + file.toString() + "'"); //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-2$
    }
    String[] origin = new String[] {};
    // origin holds at most one URI; an empty origin_dir leaves it empty and the lookup ends with
    // null.
    if (!"".equalsIgnoreCase(origin_dir)) { //$NON-NLS-1$
      origin = new String[] { origin_dir };
    }
    if (0 == origin.length) {
      // If origin is 0, treat this as failure
      return null;
    }
    String relative_path = null;
    Uri treeUri = null;
    try {
      String fullPath;
      String fullPathAPI = null;
      String secondaryFolder = null;
      // The canonical path is what gets compared against volume mount paths; if getCanonicalPath()
      // fails, the lookup ends with null.
      fullPath = file.getCanonicalPath();
      if (DEBUG) {
        Log.d(TAG, "getDocumentFile() fullPath         '" + fullPath + "'"); //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-2$
      }
      // Get full path by choosing the right origin
      for (int i = 0; fullPathAPI == null && i < origin.length; i++) {
        String currentFullPathAPI = getFullPathFromTreeUri(Uri.parse(origin[i]));
        if (DEBUG) {
          Log.d(TAG, "getDocumentFile() currentFullPathAPI' '" + currentFullPathAPI + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // A match is the tree root itself or a path below it with a separator boundary, so "/x/ab"
        // is not taken to lie under "/x/a".
        if (fullPath.equals(currentFullPathAPI) || fullPath.startsWith(currentFullPathAPI + File.separator)) {
          treeUri = Uri.parse(origin[i]);
          fullPathAPI = currentFullPathAPI;
        }
      }
      // Get full path from file by getting the secondary folder
      if (fullPathAPI == null) {
        // With no match, the first origin is still used as the tree, and the file's external SD
        // card folder is taken as that tree's root path. Without such a folder the result is null.
        treeUri = Uri.parse(origin[0]);
        secondaryFolder = SdStatusUtil.getExtSdCardFolder(file);
        if (DEBUG) {
          Log.d(TAG, "getDocumentFile() secondaryFolder  '" + secondaryFolder + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (null != secondaryFolder) {
          fullPathAPI = secondaryFolder;
        }
        else {
          return null;
        }
      }
      // A path no longer than the root is taken to be the root, so the tree's own document is
      // returned.
      if (fullPath.length() <= fullPathAPI.length()) {
        return DocumentFile.fromTreeUri(App.getContext(), treeUri);
      }
      // The +1 skips the separator: fullPath "/storage/X/DCIM/a.jpg" with root "/storage/X" gives
      // "DCIM/a.jpg".
      relative_path = fullPath.substring(fullPathAPI.length() + 1);
      if (DEBUG) {
        Log.d(TAG, "getDocumentFile() relative_path    '" + relative_path + "'"); //$NON-NLS-1$
      }
    }
    catch (IOException ex) {
      if (DEBUG) {
        Log.e(TAG, "getDocumentFile() Exception is_folder=" + is_folder, ex); //$NON-NLS-1$
      }
      return null;
    }
    DocumentFile document = DocumentFile.fromTreeUri(App.getContext(), treeUri);
    String[] parts = relative_path.split("\\/"); //$NON-NLS-1$
    for (int i = 0; i < parts.length; i++) {
      if (DEBUG) {
        Log.d(TAG, "getDocumentFile() parts['" + i + "'] '" + parts[i] + "' is_folder=" + Boolean.toString(is_folder)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      }
      DocumentFile nextDocument = document.findFile(parts[i]);
      if (nextDocument == null) {
        // A missing intermediate folder is created only when create_file is set. The last element
        // is created either way, as a folder or a file depending on is_folder.
        if (i < parts.length - 1) {
          // Create sub folder if option is set
          if (create_file) {
            nextDocument = document.createDirectory(parts[i]);
          }
          // Abort if create sub folder is not allowed
          else {
            return null;
          }
        }
        // Last item
        else {
          // Last element also creates subfolder if necessary
          if (is_folder) {
            nextDocument = document.createDirectory(parts[i]);
          }
          else {
            nextDocument = document.createFile("image", parts[i]); //$NON-NLS-1$
          }
        }
      }
      document = nextDocument;
    }
    return document;
  }
  //@formatter:off
  /* Other methods */
  //@formatter:on
  /**
   * Get a file path from a Uri. This will get the the path for Storage Access Framework Documents.
   *
   * @param tree_uri
   *          The Uri to query.
   * @return Full path of file
   */
  public static String getFullPathFromTreeUri(final Uri tree_uri)
  {
    if (null == tree_uri) {
      return null;
    }
    String volumePath = getVolumePath(getVolumeIdFromTreeUri(tree_uri));
    if (null == volumePath) {
      // An unresolved volume, including every volume below Lollipop, yields "/" rather than null;
      // only a null tree_uri returns null.
      return File.separator;
    }
    // Trailing separators are stripped from both parts so the join has exactly one. A volume path
    // "/storage/emulated/0" with document id "primary:Download/" gives
    // "/storage/emulated/0/Download", and "primary:" gives the volume path alone.
    if (volumePath.endsWith(File.separator)) {
      volumePath = volumePath.substring(0, volumePath.length() - 1);
    }
    String documentPath = getDocumentPathFromTreeUri(tree_uri);
    if (documentPath.endsWith(File.separator)) {
      documentPath = documentPath.substring(0, documentPath.length() - 1);
    }
    if (documentPath.length() > 0) {
      if (documentPath.startsWith(File.separator)) {
        return volumePath + documentPath;
      }
      else {
        return volumePath + File.separator + documentPath;
      }
    }
    else {
      return volumePath;
    }
  }

  /**
   * Gets the storage path based on the volume id.
   *
   * @param volumeId
   *          The volume id can be either a volume UUID or "primary" (the device's built in
   *          storage).
   * @return Path corresponding to volume id, or null if not found
   */
  private static String getVolumePath(final String volumeId)
  {
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
      return null;
    }
    try {
      // getVolumeList and the StorageVolume getters are looked up by reflection; any failure,
      // including a missing method, gives null.
      StorageManager mStorageManager = (StorageManager) App.getContext().getSystemService(Context.STORAGE_SERVICE);
      Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume"); //$NON-NLS-1$
      Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList"); //$NON-NLS-1$
      Method getUuid = storageVolumeClazz.getMethod("getUuid"); //$NON-NLS-1$
      Method getPath = storageVolumeClazz.getMethod("getPath"); //$NON-NLS-1$
      Method isPrimary = storageVolumeClazz.getMethod("isPrimary"); //$NON-NLS-1$
      Object result = getVolumeList.invoke(mStorageManager);
      final int length = Array.getLength(result);
      for (int i = 0; i < length; i++) {
        Object storageVolumeElement = Array.get(result, i);
        String uuid = (String) getUuid.invoke(storageVolumeElement);
        Boolean primary = (Boolean) isPrimary.invoke(storageVolumeElement);
        // primary volume?
        if (primary && PRIMARY_VOLUME_NAME.equals(volumeId)) {
          return (String) getPath.invoke(storageVolumeElement);
        }
        // other volumes?
        if (uuid != null) {
          if (uuid.equals(volumeId)) {
            return (String) getPath.invoke(storageVolumeElement);
          }
        }
      }
      // not found.
      return null;
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Get the volume ID from the tree URI.
   *
   * @param tree_uri
   *          The tree URI as {@link Uri} to query.
   *
   * @return The volume ID string
   */
  private static String getVolumeIdFromTreeUri(final Uri tree_uri)
  {
    // A tree document id has the form "<volume>:<path>"; the part before the first colon is the
    // volume id.
    final String[] split = DocumentsContract.getTreeDocumentId(tree_uri).split(":"); //$NON-NLS-1$
    if (split.length > 0) {
      return split[0];
    }
    else {
      return null;
    }
  }

  /**
   * Get the document path (relative to volume name) for a tree URI.
   *
   * @param tree_uri
   *          The tree URI as {@link Uri} to query.
   *
   * @return The relative path string
   */
  private static String getDocumentPathFromTreeUri(final Uri tree_uri)
  {
    final String[] split = DocumentsContract.getTreeDocumentId(tree_uri).split(":"); //$NON-NLS-1$
    if ((split.length >= 2) && (split[1] != null)) {
      return split[1];
    }
    else {
      return File.separator;
    }
  }

  /**
   * Get a list of the UUIDs of all storage volumes that have one.
   *
   * @param context
   *          context
   * @return A list of volume UUIDs.
   */
  public static List<String> getVolumeIds(Context context)
  {
    List<String> results = new ArrayList<String>();
    StorageManager mStorageManager;
    Class<?> storageVolumeClazz;
    try {
      mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
      storageVolumeClazz = Class.forName("android.os.storage.StorageVolume"); //$NON-NLS-1$
      Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList"); //$NON-NLS-1$
      Method getUuid = storageVolumeClazz.getMethod("getUuid"); //$NON-NLS-1$
      Object result = getVolumeList.invoke(mStorageManager);
      final int length = Array.getLength(result);
      for (int i = 0; i < length; i++) {
        Object storageVolumeElement = Array.get(result, i);
        String uuid = (String) getUuid.invoke(storageVolumeElement);
        Log.d(TAG, "UUID(" + i + "): " + uuid); //$NON-NLS-1$ //$NON-NLS-2$
        Log.d(TAG, storageVolumeElement.toString());
        // Volumes without a UUID are left out, which is why isVolumeIdValid also accepts the
        // primary name separately.
        if (null != uuid) {
          results.add(uuid);
        }
      }
    }
    catch (Exception e) {
      // On failure the UUIDs gathered so far are returned, possibly none.
      e.printStackTrace();
    }
    return results;
  }

  /**
   * Gets the volume ID from a URI.
   *
   * @param uri
   *          uri
   * @return The volume ID string
   */
  public static String getVolumeId(Uri uri)
  {
    if (uri == null) {
      return null;
    }
    return getVolumeIdFromTreeUri(uri);
  }

  /**
   * Check if the target Uri volume ID is valid or not.
   *
   * @param context
   *          context
   * @param targetUri
   *          Target tree uri.
   * @return true if the volume ID of the target Uri belongs to one of the storage volumes
   */
  public static boolean isVolumeIdValid(Context context, Uri targetUri)
  {
    List<String> uuids = getVolumeIds(context);
    // targetUri must not be null.
    Log.d(TAG, " URI: " + targetUri.toString()); //$NON-NLS-1$
    String uuid = getVolumeIdFromTreeUri(targetUri);
    Log.d(TAG, "UUID: " + uuid); //$NON-NLS-1$
    if (uuids.contains(uuid) || PRIMARY_VOLUME_NAME.equals(uuid)) {
      return true;
    }
    else {
      return false;
    }
  }
}
