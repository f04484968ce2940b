/*
 * Keeps an ordered list of recently used destination folders in a private shared-preferences file.
 * Keys "1", "2" and so on hold the paths, with "1" the most recent, and "size" holds how many
 * there are. getRecentFolders reads at most the configured number of entries and appends the
 * default folder when no entry lies under it. addRecentFolder moves a folder to the front, wipes
 * the file and writes back only paths that still exist, numbered again from 1 and up to the limit.
 * Each method reloads the shared static preferences before using them.
 */
package com.aw.AppWererabbit.activity.sendToStorage.helper;

import android.content.SharedPreferences;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.preferences.SendToStorageSettingsPreferenceFragment;
import com.veldelix.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentFoldersPrefHelper
{
    private static final String SHARED_PREF_RECENT_FOLDERS = "recentFoldersPrefs";
    
    private static final String SHARED_PREF_SIZE = "size";
    
    private static final int    SHARED_PREF_MODE   = 0;
    
    private static SharedPreferences sSharedPref;
    
    public static synchronized void clear()
    {
        // Clearing also removes the "size" key, so getSize returns 0 until setSize runs again.
        sSharedPref =
                App.getContext().getSharedPreferences(SHARED_PREF_RECENT_FOLDERS,
                        SHARED_PREF_MODE);
        SharedPreferencesUtil.clear(sSharedPref);
    }

    public static synchronized void remove(String key)
    {
        sSharedPref =
                App.getContext().getSharedPreferences(SHARED_PREF_RECENT_FOLDERS,
                        SHARED_PREF_MODE);
        SharedPreferencesUtil.remove(sSharedPref, key);
    }

    public static int getSize()
    {
        sSharedPref =
                App.getContext().getSharedPreferences(SHARED_PREF_RECENT_FOLDERS,
                        SHARED_PREF_MODE);
        return SharedPreferencesUtil.getInt(sSharedPref, SHARED_PREF_SIZE, 0);
    }
    
    public static void setSize(int size)
    {
        sSharedPref =
                App.getContext().getSharedPreferences(SHARED_PREF_RECENT_FOLDERS,
                        SHARED_PREF_MODE);
        SharedPreferencesUtil.putInt(sSharedPref, SHARED_PREF_SIZE, size);
    }
    
    public static String getlastFolder()
    {
        sSharedPref =
                App.getContext().getSharedPreferences(SHARED_PREF_RECENT_FOLDERS,
                        SHARED_PREF_MODE);
        // Key "1" is the most recently added folder, as written by addRecentFolder.
        return SharedPreferencesUtil.getString(sSharedPref, "1", null);
    }
    private static String getRecentFolder(String key)
    {
        sSharedPref =
                App.getContext().getSharedPreferences(SHARED_PREF_RECENT_FOLDERS,
                        SHARED_PREF_MODE);
        return SharedPreferencesUtil.getString(sSharedPref, key, null);
    }
    
    private static void setRecentFolder(String key, String sort)
    {
        sSharedPref =
                App.getContext().getSharedPreferences(SHARED_PREF_RECENT_FOLDERS,
                        SHARED_PREF_MODE);
        SharedPreferencesUtil.putString(sSharedPref, key, sort);
    }
    
    public static List<String> getRecentFolders()
    {
        sSharedPref =
                App.getContext().getSharedPreferences(SHARED_PREF_RECENT_FOLDERS,
                        SHARED_PREF_MODE);
        List<String> folders = new ArrayList<String>();
        boolean addDefault = true;
        String defaultFolder =
                SendToStorageSettingsPreferenceFragment.defaultSafeFolderPath();
        int size = getSize();
        // A stored size above the current limit is cut to the limit, so lowering the setting hides
        // the older entries.
        if (size > PrefHelper.getNumOfRecentFolders())
            size = PrefHelper.getNumOfRecentFolders();
        for (int i = 1; i <= size; i++)
        {
            String folder = getRecentFolder("" + i);
            if (folder != null)
            {
                // A stored empty path is shown as the root separator.
                if("".equals(folder))folder = File.separator;
                // The default is appended only when no stored path starts with it, so a subfolder
                // of the default also suppresses it.
                if (folder.startsWith(defaultFolder)) addDefault = false;
                folders.add(folder);
            }
        } 
        if (addDefault)
        {
            folders.add(defaultFolder);
        }
        return  folders;
    }
    
    public static void addRecentFolder(String folder)
    {
        sSharedPref =
                App.getContext().getSharedPreferences(SHARED_PREF_RECENT_FOLDERS,
                        SHARED_PREF_MODE);
        List<String> folders = getRecentFolders();
        // Removing then inserting at index 0 makes a repeated folder move to the front instead of
        // appearing twice.
        folders.remove(folder);
        folders.add(0,folder);
        // The file is wiped before the list is written back, so keys left over from a longer list
        // cannot survive.
        clear();
        int foundFolders = 0;
        for (int i = 0; i < folders.size(); i++)
        {
            try
            {
                String f = folders.get(i);
                // Paths that no longer exist are dropped, and the numbering closes up: [/b, /gone,
                // /a] is stored as 1=/b and 2=/a.
                if (new File(f).exists())
                {
                    setRecentFolder(""+(++foundFolders), f);
                    if (foundFolders >= PrefHelper.getNumOfRecentFolders())
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The size written is the number of entries actually stored, which may be less than the
        // length of the list.
        setSize(foundFolders);
    }
    
}
