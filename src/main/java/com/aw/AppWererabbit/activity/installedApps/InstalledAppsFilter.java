/*
 * Turns the saved installed-apps filter id into a display label, a filtered list of entries, or a
 * pass/fail test for one entry. PrefHelper supplies the id, and getCurrentFilterName,
 * getFilteredList and filteredThrough each switch on the values from
 * InstalledAppsFilterByDialog.MenuOptions. Each filter has a list builder that walks the
 * MInstalledApps singleton's collection and a per-entry predicate. The two in a pair apply the
 * same tests, so a change to one needs the same change to the other. Every filter except the
 * frozen one drops frozen entries, and several read their own preference that decides whether
 * system apps count.
 */
package com.aw.AppWererabbit.activity.installedApps;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.helper.BackupDataHelper;
import com.aw.AppWererabbit.helper.PrefHelper;
import com.aw.AppWererabbit.helper.XposedModuleHelper;
import com.veldelix.util.PackageUtil;
import com.veldelix.util.ProcessUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Only static members; the private constructor stops anyone from creating an instance.
 */
public final class InstalledAppsFilter {

	private InstalledAppsFilter() {
	}

	/**
	 * Reads the saved id on every call and maps it to the same string resource the dialog uses for
	 * that row, so a label shown elsewhere matches the dialog's wording.
	 */
	public static String getCurrentFilterName() {
		int filter = PrefHelper.getInstalledAppsFilter();
		
		// Returned unchanged when no case matches, for example a stored id of 0 or 15.
		String filterName = "???";

		switch (filter) {
		case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_ALL:
			filterName = App.getContext().getString(R.string.menu_all);
			break;
		case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_SYSTEM:
			filterName = App.getContext().getString(R.string.menu_system);
			break;
		case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_USER:
			filterName = App.getContext().getString(R.string.menu_user);
			break;
		case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_APK_BACKED_UP:
			filterName = App.getContext().getString(R.string.menu_apk_backed_up);
			break;
		case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_APK_NOT_BACKED_UP:
			filterName = App.getContext().getString(R.string.menu_apk_not_backed_up);
			break;
		case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_NO_APK_BACKUP:
			filterName = App.getContext().getString(R.string.menu_no_apk_backup);
			break;
		case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_HAS_DATA_BACKUP:
			filterName = App.getContext().getString(R.string.menu_has_data_backup);
			break;
		case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_FROZEN:
			filterName = App.getContext().getString(R.string.menu_frozen);
			break;
		case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_UPDATED:
			filterName = App.getContext().getString(R.string.menu_updated);
			break;
		case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_RUNNING:
            filterName = App.getContext().getString(R.string.menu_running);
            break;
		case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_STOPPED:
            filterName = App.getContext().getString(R.string.menu_stopped);
            break;
		case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_STOPPABLE:
            filterName = App.getContext().getString(R.string.menu_stoppable);
            break;
		case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_XPOSED_MODULE:
			filterName = App.getContext().getString(R.string.menu_xposed_module);
			break;
		case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_F_DROID:
			filterName = App.getContext().getString(R.string.menu_f_droid);
			break;
		}
		
		return filterName;
	}

	/**
	 * Builds the list for whatever filter is saved in preferences at the moment of the call.
	 */
	public static List<InstalledAppEntry> getFilteredList() {
		int filterBy = PrefHelper.getInstalledAppsFilter();
		
		return getFilteredList(filterBy);
	}
	
	/**
	 * Dispatches to the list builder for the given id. Each builder returns a new ArrayList filled
	 * from the current MInstalledApps collection. An id outside 1..14 matches no case, and the
	 * empty list created first is returned.
	 */
	public static List<InstalledAppEntry> getFilteredList(int filterBy) {
		List<InstalledAppEntry> list = new ArrayList<>();
		
		switch (filterBy) {
			case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_ALL:
				list = getFilteredAllList();
				break;
			case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_SYSTEM:
				list = getFilteredSystemList();
				break;
			case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_USER:
				list = getFilteredUserList();
				break;
			case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_APK_BACKED_UP:
				list = getFilteredApkBackedUpList();
				break;
			case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_APK_NOT_BACKED_UP:
				list = getFilteredApkNotBackedUpList();
				break;
			case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_NO_APK_BACKUP:
				list = getFilteredNoApkBackupList();
				break;
			case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_HAS_DATA_BACKUP:
				list = getFilteredHasDataBackupList();
				break;
			case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_FROZEN:
				list = getFilteredFrozenList();
				break;
			case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_UPDATED:
				list = getFilteredUpdatedList();
				break;
			case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_RUNNING:
				list = getFilteredRunningList();
				break;
			case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_STOPPED:
				list = getFilteredStoppedList();
				break;
			case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_STOPPABLE:
				list = getFilteredStoppableList();
				break;
			case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_XPOSED_MODULE:
				list = getFilteredXposedModuleList();
				break;
			case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_F_DROID:
				list = getFilteredFDroidList();
				break;
		}
		
		return list;
	}

	/**
	 * Tests one entry against the filter saved now, applying the same conditions as the matching
	 * list builder. Unknown ids behave differently here: default leaves ok at true, so every entry
	 * passes. For example, saved id 99 gives an empty list from getFilteredList but true from this
	 * method.
	 */
	public static boolean filteredThrough(InstalledAppEntry entry) {
	    boolean ok = true;
	    
	    int filterBy = PrefHelper.getInstalledAppsFilter();
	    
	    switch (filterBy) {
    	    case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_ALL:
    	        ok = isFilteredAll(entry);
    	        break;
    	    case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_SYSTEM:
                ok = isFilteredSystem(entry);
                break;
    	    case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_USER:
                ok = isFilteredUser(entry);
                break;
    	    case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_APK_BACKED_UP:
                ok = isFilteredApkBackedUp(entry);
                break;
    	    case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_APK_NOT_BACKED_UP:
                ok = isFilteredApkNotBackedUp(entry);
                break;
    	    case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_NO_APK_BACKUP:
                ok = isFilteredNoApkBackup(entry);
                break;
    	    case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_HAS_DATA_BACKUP:
                ok = isFilteredHasDataBackup(entry);
                break;
    	    case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_FROZEN:
                ok = isFilteredFrozen(entry);
                break;
    	    case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_UPDATED:
                ok = isFilteredUpdated(entry);
                break;
    	    case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_RUNNING:
                ok = isFilteredRunning(entry);
                break;
    	    case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_STOPPED:
                ok = isFilteredStopped(entry);
                break;
    	    case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_STOPPABLE:
                ok = isFilteredStoppable(entry);
                break;
    	    case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_XPOSED_MODULE:
    	    	ok = isFilteredXposedModule(entry);
    	        break;
    	    case InstalledAppsFilterByDialog.MenuOptions.MENU_FILTER_F_DROID:
    	    	ok = isFilteredFDroid(entry);
    	        break;
	        default:
	            break;
        }
        
        return ok;
    }
	
	/**
	 * Keeps every non-frozen entry; frozen apps show up only under the frozen filter.
	 */
	private static List<InstalledAppEntry> getFilteredAllList() {
		List<InstalledAppEntry> list = new ArrayList<>();

		MInstalledApps instance = MInstalledApps.getInstance();

		Collection<InstalledAppEntry> coll = instance.getAppValueCollection();
		
        for (InstalledAppEntry installedAppEntry : coll) {

        	if (installedAppEntry.isFrozen()) {
				continue;
			}

            list.add(installedAppEntry);
        }

        return list;
	}
	
	/**
	 * Per-entry form of getFilteredAllList: true exactly when the entry is not frozen.
	 */
	private static boolean isFilteredAll(InstalledAppEntry entry) {
	    
        if (entry.isFrozen()) {
            return false;
        }
        return true;
    }
	
	/**
	 * Non-frozen entries flagged as system. No include-system preference applies here, because
	 * system apps are the whole point of this filter.
	 */
	private static List<InstalledAppEntry> getFilteredSystemList() {
		List<InstalledAppEntry> list = new ArrayList<>();

		MInstalledApps instance = MInstalledApps.getInstance();
		
		Collection<InstalledAppEntry> coll = instance.getAppValueCollection();
		
        for (InstalledAppEntry installedAppEntry : coll) {
        	
        	if (installedAppEntry.isFrozen()) {
        		continue;
        	}

        	// The system and user filters use opposite tests on isSystem, so between them they
        	// cover all non-frozen entries with no overlap.
        	if (!installedAppEntry.isSystem()) {
				continue;
			}

            list.add(installedAppEntry);
        }

        return list;
	}
	
	private static boolean isFilteredSystem(InstalledAppEntry entry) {
	    
        if (entry.isSystem() && !entry.isFrozen()) {
            return true;
        }
        return false;
    }
	
	/**
	 * Non-frozen entries whose isSystem flag is false.
	 */
	private static List<InstalledAppEntry> getFilteredUserList() {
		List<InstalledAppEntry> list = new ArrayList<>();

		MInstalledApps instance = MInstalledApps.getInstance();

		Collection<InstalledAppEntry> coll = instance.getAppValueCollection();

        for (InstalledAppEntry installedAppEntry : coll) {

        	if (installedAppEntry.isFrozen()) {
        		continue;
        	}

        	if (installedAppEntry.isSystem()) {
				continue;
			}

            list.add(installedAppEntry);
        }

        return list;
	}
	
	private static boolean isFilteredUser(InstalledAppEntry entry) {
	    
        if (!entry.isSystem() && !entry.isFrozen()) {
            return true;
        }
        return false;
    }
	
	/**
	 * Backed-up filter. The include-system preference is read once before the loop, so it is fixed
	 * for this whole list, while isFilteredApkBackedUp reads it again on every call.
	 */
	private static List<InstalledAppEntry> getFilteredApkBackedUpList() {
		List<InstalledAppEntry> list = new ArrayList<>();

		boolean includeSystem = PrefHelper.getBackedUpIncludeSystem();
		
		MInstalledApps instance = MInstalledApps.getInstance();

		Collection<InstalledAppEntry> coll = instance.getAppValueCollection();

        for (InstalledAppEntry installedAppEntry : coll) {

        	if (installedAppEntry.isFrozen()) {
        		continue;
        	}

        	// With includeSystem false, a system app is skipped before its backup status is looked
        	// at.
        	if (!includeSystem && installedAppEntry.isSystem()) {
				continue;
			}

        	// APK backup status 1 is shown as "backed up", 2 as "not backed up"
        	if (installedAppEntry.getApkBackupStatus() != 1) {
				continue;
			}

            list.add(installedAppEntry);
        }

        return list;
	}
	
	/**
	 * Same three tests as the list builder, in the same order: frozen, then the system exclusion,
	 * then a status of exactly 1.
	 */
	private static boolean isFilteredApkBackedUp(InstalledAppEntry entry) {
	    
        if (entry.isFrozen()) {
            return false;
        }
        
        if (!PrefHelper.getBackedUpIncludeSystem() && entry.isSystem()) {
            return false;
        }
        
        if (entry.getApkBackupStatus() == 1) {
            return true;
        }
        return false;
    }
	
	/**
	 * Not-backed-up filter. It needs a status of exactly 2 and has its own include-system
	 * preference (getNotBackupIncludeSystem), separate from the backed-up filter's.
	 */
	private static List<InstalledAppEntry> getFilteredApkNotBackedUpList() {
		List<InstalledAppEntry> list = new ArrayList<>();

		boolean includeSystem = PrefHelper.getNotBackupIncludeSystem();
		
		MInstalledApps instance = MInstalledApps.getInstance();
		
		Collection<InstalledAppEntry> coll = instance.getAppValueCollection();
		
        for (InstalledAppEntry installedAppEntry : coll) {

        	if (installedAppEntry.isFrozen()) {
				continue;
			}

        	if (!includeSystem && installedAppEntry.isSystem()) {
        		continue;
        	}
        	
        	if (installedAppEntry.getApkBackupStatus() != 2) {
        		continue;
        	}
        	
            list.add(installedAppEntry);
        }

        return list;
	}
	
	/**
	 * Per-entry form of the not-backed-up list: not frozen, passes the system rule, and status
	 * equals 2.
	 */
	private static boolean isFilteredApkNotBackedUp(InstalledAppEntry entry) {
	    
        if (entry.isFrozen()) {
            return false;
        }
        
        if (!PrefHelper.getNotBackupIncludeSystem() && entry.isSystem()) {
            return false;
        }
        
        if (entry.getApkBackupStatus() == 2) {
            return true;
        }
        return false;
    }
	
	/**
	 * No-APK-backup filter. It keeps entries whose status is neither 1 nor 2, so any other value,
	 * such as 0, counts as no backup. Statuses 1, 2 and everything else therefore split the
	 * non-frozen entries among the backed-up, not-backed-up and no-backup filters, each still
	 * subject to its own include-system setting.
	 */
	private static List<InstalledAppEntry> getFilteredNoApkBackupList() {
		List<InstalledAppEntry> list = new ArrayList<>();

		boolean includeSystem = PrefHelper.getNoBackupIncludeSystem();
		
		MInstalledApps instance = MInstalledApps.getInstance();
		
		Collection<InstalledAppEntry> coll = instance.getAppValueCollection();
		
        for (InstalledAppEntry installedAppEntry : coll) {

        	if (installedAppEntry.isFrozen()) {
				continue;
			}

        	if (!includeSystem && installedAppEntry.isSystem()) {
        		continue;
        	}
        	
        	// Together with the next check, only statuses other than 1 and 2 get through to the
        	// add.
        	if (installedAppEntry.getApkBackupStatus() == 1) {
        		continue;
        	}
        	
        	if (installedAppEntry.getApkBackupStatus() == 2) {
        		continue;
        	}
        	
            list.add(installedAppEntry);
        }

        return list;
	}
	
	private static boolean isFilteredNoApkBackup(InstalledAppEntry entry) {
	    
        if (entry.isFrozen()) {
            return false;
        }
        
        if (!PrefHelper.getNoBackupIncludeSystem() && entry.isSystem()) {
            return false;
        }
        
        // One condition that matches the two continue checks in getFilteredNoApkBackupList.
        if (entry.getApkBackupStatus() != 1 && entry.getApkBackupStatus() != 2) {
            return true;
        }
        return false;
    }
	
	/**
	 * Has-data-backup filter. It asks BackupDataHelper about each non-frozen entry by package
	 * name. No include-system preference is read, so system apps with data backups are kept.
	 */
	private static List<InstalledAppEntry> getFilteredHasDataBackupList() {
		List<InstalledAppEntry> list = new ArrayList<>();

		MInstalledApps instance = MInstalledApps.getInstance();
		
		Collection<InstalledAppEntry> coll = instance.getAppValueCollection();
		
        for (InstalledAppEntry installedAppEntry : coll) {

        	if (installedAppEntry.isFrozen()) {
				continue;
			}

        	String packageName = installedAppEntry.getPackageName();

        	boolean has = BackupDataHelper.isBackupDataExistsStatusInstalledApps(packageName);
        	if (!has) {
        		continue;
        	}
        	
            list.add(installedAppEntry);
        }

        return list;
	}
	
	/**
	 * Frozen entries fail before BackupDataHelper is asked; otherwise its answer is returned as
	 * is.
	 */
	private static boolean isFilteredHasDataBackup(InstalledAppEntry entry) {
	    
        if (entry.isFrozen()) {
            return false;
        }
        
        return BackupDataHelper.isBackupDataExistsStatusInstalledApps(entry.getPackageName());
    }
	
	/**
	 * Frozen filter, the only one that keeps frozen entries instead of dropping them. The system
	 * test runs first, so with the preference off a frozen system app is left out.
	 */
	private static List<InstalledAppEntry> getFilteredFrozenList() {
		List<InstalledAppEntry> list = new ArrayList<>();

		boolean includeSystem = PrefHelper.getFrozenIncludeSystem();
		
		MInstalledApps instance = MInstalledApps.getInstance();
		
		Collection<InstalledAppEntry> coll = instance.getAppValueCollection();
		
        for (InstalledAppEntry installedAppEntry : coll) {

        	if (!includeSystem && installedAppEntry.isSystem()) {
				continue;
			}
        	
        	if (!installedAppEntry.isFrozen()) {
				continue;
			}

            list.add(installedAppEntry);
        }

        return list;
	}
	
	/**
	 * Per-entry form of the frozen list: fails system apps when the preference excludes them, then
	 * passes only frozen entries.
	 */
	private static boolean isFilteredFrozen(InstalledAppEntry entry) {
	    
        if (!PrefHelper.getFrozenIncludeSystem() && entry.isSystem()) {
            return false;
        }
        
        if (entry.isFrozen()) {
            return true;
        }
        
        return false;
    }
	
	/**
	 * Updated filter. It delegates to isFilteredUpdated, which repeats the frozen test, so the
	 * loop's own frozen check only skips the PackageUtil call early.
	 */
	private static List<InstalledAppEntry> getFilteredUpdatedList() {
		List<InstalledAppEntry> list = new ArrayList<>();

		MInstalledApps instance = MInstalledApps.getInstance();
		
		Collection<InstalledAppEntry> coll = instance.getAppValueCollection();
		
        for (InstalledAppEntry installedAppEntry : coll) {

        	if (installedAppEntry.isFrozen()) {
        		continue;
        	}

        	if (!isFilteredUpdated(installedAppEntry)) {
        		continue;
        	}
        	
            list.add(installedAppEntry);
        }

        return list;
	}
	
	/**
	 * Asks PackageUtil, through the application context, whether the package counts as an updated
	 * system app. This filter has no include-system preference.
	 */
	private static boolean isFilteredUpdated(InstalledAppEntry entry) {
	    
        if (entry.isFrozen()) {
            return false;
        }
        
        return PackageUtil.isUpdatedSystem(App.getContext(), entry.getPackageName());
    }
    
    /**
     * Running filter. Process state is queried live through ProcessUtil for each remaining entry,
     * so the result reflects the moment of the call and can differ from a later filteredThrough
     * check on the same entry.
     */
    private static List<InstalledAppEntry> getFilteredRunningList() {
        List<InstalledAppEntry> list = new ArrayList<>();
        
        boolean includeSystem = PrefHelper.getRunningIncludeSystem();
        
        MInstalledApps instance = MInstalledApps.getInstance();
        
        Collection<InstalledAppEntry> coll = instance.getAppValueCollection();
        
        for (InstalledAppEntry installedAppEntry : coll) {
            
            if (installedAppEntry.isFrozen()) {
                continue;
            }
            
            // The nested checks are the same as the combined condition in isFilteredRunning.
            if (!includeSystem) {
                if (installedAppEntry.isSystem()) {
                    continue;
                }
            }
            
            if (!ProcessUtil.isRunning(App.getContext(), installedAppEntry.getPackageName())) {
                continue;
            }
            
            list.add(installedAppEntry);
        }
        
        return list;
    }
	
	/**
	 * Same order as the list builder: frozen flag, system preference, then the live ProcessUtil
	 * check.
	 */
	private static boolean isFilteredRunning(InstalledAppEntry entry) {
	    
        if (entry.isFrozen()) {
            return false;
        }
        
        if (!PrefHelper.getRunningIncludeSystem() && entry.isSystem()) {
            return false;
        }
        
        return ProcessUtil.isRunning(App.getContext(), entry.getPackageName());
    }
    
    /**
     * Stopped filter: keeps entries that PackageUtil reports as stopped and not frozen, subject to
     * the stopped filter's own include-system preference.
     */
    private static List<InstalledAppEntry> getFilteredStoppedList() {
        List<InstalledAppEntry> list = new ArrayList<>();
        
        boolean includeSystem = PrefHelper.getStoppedIncludeSystem();
        
        MInstalledApps instance = MInstalledApps.getInstance();
        
        Collection<InstalledAppEntry> coll = instance.getAppValueCollection();
        
        for (InstalledAppEntry installedAppEntry : coll) {
            
            if (installedAppEntry.isFrozen()) {
                continue;
            }
            
            if (!includeSystem) {
                if (installedAppEntry.isSystem()) {
                    continue;
                }
            }
            
            if (!PackageUtil.isStopped(App.getContext(), installedAppEntry.getPackageName())) {
                continue;
            }
            
            // A live PackageUtil query, separate from the entry's stored isFrozen flag checked at
            // the top. It leaves out a package that reads as frozen now even if its entry flag
            // says otherwise.
            if (PackageUtil.isFrozen(App.getContext(), installedAppEntry.getPackageName())) {
                continue;
            }
            
            list.add(installedAppEntry);
        }
        
        return list;
    }
	
	/**
	 * Nested form of the list builder's tests: stopped and not frozen in the live query gives
	 * true, and every other path gives false.
	 */
	private static boolean isFilteredStopped(InstalledAppEntry entry) {
	    
        if (entry.isFrozen()) {
            return false;
        }
        
        if (!PrefHelper.getStoppedIncludeSystem() && entry.isSystem()) {
            return false;
        }
        
        if (PackageUtil.isStopped(App.getContext(), entry.getPackageName())) {
            if (PackageUtil.isFrozen(App.getContext(), entry.getPackageName())) {
                return false;
            }
            return true;
        }
        
        return false;
    }
    
    /**
     * Stoppable filter: the opposite of the stopped test on isStopped. It keeps entries that
     * PackageUtil reports as not stopped and not frozen, with its own include-system preference.
     * For example, a user app that is running passes here, and once it reads as stopped it passes
     * the stopped filter instead.
     */
    private static List<InstalledAppEntry> getFilteredStoppableList() {
        List<InstalledAppEntry> list = new ArrayList<>();
        
        boolean includeSystem = PrefHelper.getStoppableIncludeSystem();
        
        MInstalledApps instance = MInstalledApps.getInstance();
        
        Collection<InstalledAppEntry> coll = instance.getAppValueCollection();
        
        for (InstalledAppEntry installedAppEntry : coll) {
            
            if (installedAppEntry.isFrozen()) {
                continue;
            }
            
            if (!includeSystem) {
                if (installedAppEntry.isSystem()) {
                    continue;
                }
            }
            
            if (PackageUtil.isStopped(App.getContext(), installedAppEntry.getPackageName())) {
                continue;
            }
            
            if (PackageUtil.isFrozen(App.getContext(), installedAppEntry.getPackageName())) {
                continue;
            }
            
            list.add(installedAppEntry);
        }
        
        return list;
    }
	
	/**
	 * Per-entry form of the stoppable list: not frozen by flag or live query, passes the system
	 * rule, and not reported as stopped.
	 */
	private static boolean isFilteredStoppable(InstalledAppEntry entry) {
	    
        if (entry.isFrozen()) {
            return false;
        }
        
        if (!PrefHelper.getStoppableIncludeSystem() && entry.isSystem()) {
            return false;
        }
        
        if (!PackageUtil.isStopped(App.getContext(), entry.getPackageName())) {
            if (!PackageUtil.isFrozen(App.getContext(), entry.getPackageName())) {
                return true;
            }
            return false;
        }
        
        return false;
    }
	
	/**
	 * Xposed-module filter. It delegates to isFilteredXposedModule, which asks XposedModuleHelper
	 * per package; no include-system preference applies.
	 */
	private static List<InstalledAppEntry> getFilteredXposedModuleList() {
		List<InstalledAppEntry> list = new ArrayList<>();
		
		MInstalledApps instance = MInstalledApps.getInstance();

		Collection<InstalledAppEntry> coll = instance.getAppValueCollection();

        for (InstalledAppEntry installedAppEntry : coll) {

        	if (installedAppEntry.isFrozen()) {
        		continue;
        	}

        	if (!isFilteredXposedModule(installedAppEntry)) {
        		continue;
        	}
        	
            list.add(installedAppEntry);
        }

        return list;
	}
	
	private static boolean isFilteredXposedModule(InstalledAppEntry entry) {
	    
        if (entry.isFrozen()) {
            return false;
        }
        
        return XposedModuleHelper.isXposedModule(App.getContext(), entry.getPackageName());
    }
	
	/**
	 * F-Droid filter. The dialog offers it only when that client package is installed, but a saved
	 * id of 14 still runs this builder either way.
	 */
	private static List<InstalledAppEntry> getFilteredFDroidList() {
		List<InstalledAppEntry> list = new ArrayList<>();
		
		MInstalledApps instance = MInstalledApps.getInstance();

		Collection<InstalledAppEntry> coll = instance.getAppValueCollection();

        for (InstalledAppEntry installedAppEntry : coll) {

        	if (installedAppEntry.isFrozen()) {
        		continue;
        	}

        	if (!isFilteredFDroid(installedAppEntry)) {
        		continue;
        	}
        	
            list.add(installedAppEntry);
        }

        return list;
	}
	
	/**
	 * Frozen entries fail before PackageUtil is asked.
	 */
	private static boolean isFilteredFDroid(InstalledAppEntry entry) {
	    
        if (entry.isFrozen()) {
            return false;
        }
        
        return PackageUtil.isInstalledFromFDroid(App.getContext(), entry.getPackageName());
    }
}
