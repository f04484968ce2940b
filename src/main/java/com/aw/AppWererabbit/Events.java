/*
 * Turns UI and background-task notifications into typed messages on the process-wide greenrobot
 * EventBus, so senders and receivers never hold references to each other. Each notification has a
 * static post method that wraps its arguments in a dedicated event class and passes it to
 * EventBus.getDefault().post. Subscribers pick what they receive by the event's runtime class, so
 * every distinct notification needs its own class, even when it carries no data. Most screens get
 * the same set of messages: a dialog choice carrying menu options and a parameter holder, progress
 * and completion messages from a loading task, and a list-updated signal. None of this code keeps
 * state between calls, and no call order is enforced.
 */
package com.aw.AppWererabbit;

import com.aw.AppWererabbit.activity.apkOrganizer.AppBackupActionsDialog;
import com.aw.AppWererabbit.activity.apkOrganizer.AppBackupSelectDialog;
import com.aw.AppWererabbit.activity.apkOrganizer.AppBackupSortByDialog;
import com.aw.AppWererabbit.activity.apkOrganizer.dialog.ChooseLabelsDialog;
import com.aw.AppWererabbit.activity.appInstallsHistory.AppInstallsHistoryActionsDialog;
import com.aw.AppWererabbit.activity.appList.ImportAppListActionsLongDialog;
import com.aw.AppWererabbit.activity.appList.InstallAppsActionsDialog;
import com.aw.AppWererabbit.activity.backedUpApk.BackedUpApkActionsDialog;
import com.aw.AppWererabbit.activity.backedUpApk.BackedUpApkSortByDialog;
import com.aw.AppWererabbit.activity.backedUpData.BackedUpDataActionsDialog;
import com.aw.AppWererabbit.activity.backedUpData.BackedUpDataSortByDialog;
import com.aw.AppWererabbit.activity.cacheCleaner.CacheCleanerSortByDialog;
import com.aw.AppWererabbit.activity.exportedApk.ExportedApkActionsDialog;
import com.aw.AppWererabbit.activity.exportedApk.ExportedApkSortByDialog;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsActionsDialog;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsActionsLongDialog;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsFilterByDialog;
import com.aw.AppWererabbit.activity.installedApps.InstalledAppsSortByDialog;
import com.aw.AppWererabbit.activity.installsHistory.InstallsHistoryActionsDialog;
import com.aw.AppWererabbit.activity.largeCacheCleaner.LargeCacheCleanerActionsLongDialog;
import com.aw.AppWererabbit.activity.moveApps.OnDeviceActionsDialog;
import com.aw.AppWererabbit.activity.moveApps.OnDeviceSortByDialog;
import com.aw.AppWererabbit.activity.moveApps.OnSdActionsDialog;
import com.aw.AppWererabbit.activity.moveApps.OnSdSortByDialog;
import com.aw.AppWererabbit.activity.moveApps.UnmovableActionsDialog;
import com.aw.AppWererabbit.activity.moveApps.UnmovableSortByDialog;
import com.aw.AppWererabbit.activity.renameApk.RenameApkActionsDialog;
import com.aw.AppWererabbit.activity.renameApk.RenameApkSortByDialog;
import com.aw.AppWererabbit.activity.searchApk.SearchApkActionsDialog;
import com.aw.AppWererabbit.activity.searchApk.SearchApkSortByDialog;
import com.aw.AppWererabbit.activity.uninstalledApps.UninstalledAppsActionsDialog;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Holds only static post methods and nested event types; being abstract, it cannot be created with
 * new Events(), so its members are reached through the class name alone.
 */
public abstract class Events {

    /**
     * Takes no arguments because the event's class is the whole message; calling it twice posts
     * two separate events and nothing merges them.
     */
    public static void postNotifyDataSetChanged() {
        // getDefault returns one shared bus for the whole process, so every subscriber registered
        // on that default instance sees this post, wherever it was registered.
        EventBus.getDefault().post(new ProcessNotifyDataSetChangedEvent());
    }

    /**
     * Matched by subscribers purely through its type; an empty class is enough because the bus
     * routes on the runtime class, not on field contents.
     */
    public static class ProcessNotifyDataSetChangedEvent {
        /**
         * Package-private constructor: code outside com.aw.AppWererabbit cannot build this event
         * directly and must go through the static post method.
         */
        ProcessNotifyDataSetChangedEvent() {
        }
    }

    /**
     * Same shape as the data-set-changed post but with a separate event class, so a subscriber to
     * one never receives the other.
     */
    public static void postNotifyDataSetInvalidated() {
        // post is not postSticky, so the event is not kept by the bus; a subscriber that registers
        // after this call never sees it.
        EventBus.getDefault().post(new ProcessNotifyDataSetInvalidatedEvent());
    }

    /**
     * Kept apart from ProcessNotifyDataSetChangedEvent so handlers can react differently to
     * invalidation and to a plain change, choosing by parameter type alone.
     */
    public static class ProcessNotifyDataSetInvalidatedEvent {
        ProcessNotifyDataSetInvalidatedEvent() {
        }
    }

    // InstalledAppsActionsDialog

    public static void postInstalledAppsActions(InstalledAppsActionsDialog.MenuOptions menuOptions, InstalledAppsActionsDialog.ParmHolder parm) {
        // Both arguments go into the event unchecked; a null menuOptions or parm is delivered as
        // null, and the handler has to cope with it.
        EventBus.getDefault().post(new ProcessInstalledAppsActionsEvent(menuOptions, parm));
    }

    /**
     * Pairs the chosen menu entry with the dialog's parameter holder, so one handler gets both
     * what was picked and what it applies to in a single delivery.
     */
    public static class ProcessInstalledAppsActionsEvent {

        /**
         * Final and set once in the constructor, so a subscriber cannot re-point it; a handler
         * that wants another choice needs a new event.
         */
        public final InstalledAppsActionsDialog.MenuOptions menuOptions;
        /**
         * Stores the caller's ParmHolder reference itself, not a copy, so changes the sender makes
         * to that holder after posting are visible to subscribers still reading it.
         */
        public final InstalledAppsActionsDialog.ParmHolder parm;

        /**
         * Only assigns fields; there is no validation or defaulting, so the event carries exactly
         * what the post method received.
         */
        ProcessInstalledAppsActionsEvent(InstalledAppsActionsDialog.MenuOptions menuOptions, InstalledAppsActionsDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // InstalledAppsActionsLongDialog

    public static void postInstalledAppsActionsLong(InstalledAppsActionsLongDialog.MenuOptions menuOptions, InstalledAppsActionsLongDialog.ParmHolder parm) {
        // The long-press counterpart of postInstalledAppsActions; its own event class lets a
        // subscriber handle long-press choices apart from normal ones.
        EventBus.getDefault().post(new ProcessInstalledAppsActionsLongEvent(menuOptions, parm));
    }

    /**
     * Its fields have the same names as ProcessInstalledAppsActionsEvent but types nested in
     * InstalledAppsActionsLongDialog, so the two menus' options cannot be confused at compile
     * time.
     */
    public static class ProcessInstalledAppsActionsLongEvent {

        public final InstalledAppsActionsLongDialog.MenuOptions menuOptions;
        public final InstalledAppsActionsLongDialog.ParmHolder parm;

        /**
         * Like every event constructor here it is package-private, which keeps creation inside
         * this package while the public final fields stay readable everywhere.
         */
        ProcessInstalledAppsActionsLongEvent(InstalledAppsActionsLongDialog.MenuOptions menuOptions, InstalledAppsActionsLongDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // InstalledAppsSortByDialog

    public static void postInstalledAppsSortBy(InstalledAppsSortByDialog.MenuOptions menuOptions) {
        // Sort choices carry only menu options: picking an ordering needs no per-item parameter
        // holder.
        EventBus.getDefault().post(new ProcessInstalledAppsSortByEvent(menuOptions));
    }

    /**
     * A subscriber for this type receives only installed-apps sort choices; the other screens'
     * sort dialogs post their own classes below.
     */
    public static class ProcessInstalledAppsSortByEvent {

        public final InstalledAppsSortByDialog.MenuOptions menuOptions;

        ProcessInstalledAppsSortByEvent(InstalledAppsSortByDialog.MenuOptions menuOptions) {
            this.menuOptions = menuOptions;
        }
    }

    // InstalledAppsFilterByDialog

    public static void postInstalledAppsFilterBy(InstalledAppsFilterByDialog.MenuOptions menuOptions) {
        // Filter choices go out on their own channel, separate from sort choices, so a screen can
        // apply a filter and a sort ordering independently.
        EventBus.getDefault().post(new ProcessInstalledAppsFilterByEvent(menuOptions));
    }

    /**
     * Holds only the selected filter option; clearing or combining filters is left to whatever
     * subscriber consumes it.
     */
    public static class ProcessInstalledAppsFilterByEvent {

        public final InstalledAppsFilterByDialog.MenuOptions menuOptions;

        ProcessInstalledAppsFilterByEvent(InstalledAppsFilterByDialog.MenuOptions menuOptions) {
            this.menuOptions = menuOptions;
        }
    }

    // InstalledAppsLoadingTask

    public static void postInstalledAppsLoadingTaskOnProgressUpdate(int progress, int max) {
        // Forwards both counters unchanged; nothing checks that progress is at most max or that
        // max is positive, so a handler computing a percentage such as 3 * 100 / 10 = 30 must
        // itself avoid max of zero.
        EventBus.getDefault().post(new ProcessInstalledAppsLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    /**
     * One instance is allocated per call, so a task reporting each of 200 items creates 200
     * events; the bus delivers each separately, with no coalescing.
     */
    public static class ProcessInstalledAppsLoadingTaskOnProgressUpdateEvent {

        /**
         * The current count as given by the sender, for example 3 when three of ten items are
         * done.
         */
        public final int progress;
        /**
         * The total the count runs toward, for example 10; it may change between events, since
         * each event stands alone.
         */
        public final int max;

        /**
         * The argument order is progress then max; swapping them at a call site still compiles
         * because both are int.
         */
        ProcessInstalledAppsLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // InstalledAppsLoadingTask

    public static void postInstalledAppsLoadingTaskOnPostExecute() {
        // Carries no result: completion is signalled by the event's type, and any loaded data has
        // to reach subscribers some other way.
        EventBus.getDefault().post(new ProcessInstalledAppsLoadingTaskOnPostExecuteEvent());
    }

    /**
     * Kept apart from the progress event class so a subscriber can tell updates from completion
     * without inspecting any field.
     */
    public static class ProcessInstalledAppsLoadingTaskOnPostExecuteEvent {

        ProcessInstalledAppsLoadingTaskOnPostExecuteEvent() {
        }
    }

    // InstalledAppsListUpdated

    public static void postInstalledAppsListUpdated(boolean isInstall) {
        // The single boolean is the only detail about what changed; the list contents themselves
        // are not part of the event.
        EventBus.getDefault().post(new ProcessInstalledAppsListUpdatedEvent(isInstall));
    }

    /**
     * Its public isInstall field is readable from subscribers in any package, unlike the
     * package-private flags on some other list-updated events here.
     */
    public static class ProcessInstalledAppsListUpdatedEvent {

        /**
         * Whatever boolean the poster passed, stored unchanged; the name suggests install versus
         * removal, but the code only stores and exposes it.
         */
        public final boolean isInstall;

        ProcessInstalledAppsListUpdatedEvent(boolean isInstall) {
            this.isInstall = isInstall;
        }
    }

    // ExportedApkActionsDialog

    public static void postExportedApkActions(ExportedApkActionsDialog.MenuOptions menuOptions, ExportedApkActionsDialog.ParmHolder parm) {
        // Same menu-options-plus-parameter shape as the installed-apps actions, routed through its
        // own event class for the exported-APK dialog.
        EventBus.getDefault().post(new ProcessExportedApkActionsEvent(menuOptions, parm));
    }

    /**
     * Handlers registered for the installed-apps actions event do not receive this one, because
     * EventBus matches on the exact event class and its supertypes.
     */
    public static class ProcessExportedApkActionsEvent {

        public final ExportedApkActionsDialog.MenuOptions menuOptions;
        public final ExportedApkActionsDialog.ParmHolder parm;

        ProcessExportedApkActionsEvent(ExportedApkActionsDialog.MenuOptions menuOptions, ExportedApkActionsDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // ExportedApkLoadingTask

    public static void postExportedApkLoadingTaskOnProgressUpdate(int progress, int max) {
        // A second progress channel; this and the other loading-task progress events all have int
        // progress and max but different classes, so one subscriber can follow several tasks
        // without mixing them.
        EventBus.getDefault().post(new ProcessExportedApkLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    /**
     * Structurally identical to the other progress events; only its class name tells it apart on
     * the bus.
     */
    public static class ProcessExportedApkLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessExportedApkLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // ExportedApkLoadingTask

    public static void postExportedApkLoadingTaskOnPostExecute() {
        // Completion for the exported-APK loading task; as with every post here, a call made when
        // no subscriber is registered has no lasting effect.
        EventBus.getDefault().post(new ProcessExportedApkLoadingTaskOnPostExecuteEvent());
    }

    /**
     * Empty marker type whose arrival is itself the completion signal.
     */
    public static class ProcessExportedApkLoadingTaskOnPostExecuteEvent {

        ProcessExportedApkLoadingTaskOnPostExecuteEvent() {
        }
    }

    // ExportedApkListUpdated

    public static void postExportedApkListUpdated(boolean isInstall) {
        // Wraps the boolean like postInstalledAppsListUpdated, but the stored field has a
        // different visibility, set out below.
        EventBus.getDefault().post(new ProcessExportedApkListUpdatedEvent(isInstall));
    }

    /**
     * Subscribers outside com.aw.AppWererabbit can receive this event but cannot read its flag,
     * since the field has no access modifier.
     */
    public static class ProcessExportedApkListUpdatedEvent {

        /**
         * Package-private final field: readable only from classes in com.aw.AppWererabbit, and
         * fixed once the constructor runs.
         */
        final boolean isInstall;

        ProcessExportedApkListUpdatedEvent(boolean isInstall) {
            this.isInstall = isInstall;
        }
    }

    // ExportedApkSortByDialog

    public static void postExportedApkSortBy(ExportedApkSortByDialog.MenuOptions menuOptions) {
        // Exported-APK sort choice; the MenuOptions type is the exported-APK dialog's, so it
        // cannot be mixed up with another screen's sort enum.
        EventBus.getDefault().post(new ProcessExportedApkSortByEvent(menuOptions));
    }

    /**
     * One of the per-screen sort events; each screen's sort choice has its own class so that only
     * that screen's handler reacts.
     */
    public static class ProcessExportedApkSortByEvent {

        public final ExportedApkSortByDialog.MenuOptions menuOptions;

        ProcessExportedApkSortByEvent(ExportedApkSortByDialog.MenuOptions menuOptions) {
            this.menuOptions = menuOptions;
        }
    }

    // PurgeExportedApk

    public static void postPurgeExportedApk(int numOfVersionsToKeep) {
        // Passes the count straight through; zero, negative or very large values are not rejected,
        // so their meaning is up to the handler that performs the purge.
        EventBus.getDefault().post(new ProcessPurgeExportedApkEvent(numOfVersionsToKeep));
    }

    /**
     * Carries a parameter instead of a menu option, so the purge request and how many versions to
     * keep arrive together in a single delivery.
     */
    public static class ProcessPurgeExportedApkEvent {

        /**
         * Kept exactly as passed; for example a post with 2 gives subscribers numOfVersionsToKeep
         * == 2.
         */
        public final int numOfVersionsToKeep;

        ProcessPurgeExportedApkEvent(int numOfVersionsToKeep) {
            this.numOfVersionsToKeep = numOfVersionsToKeep;
        }
    }

    // AppBackupActionsDialog

    public static void postAppBackupActions(AppBackupActionsDialog.MenuOptions menuOptions, AppBackupActionsDialog.ParmHolder parm) {
        // App-backup dialog action; it follows the same pattern of one static method and one
        // matching event class as the other action dialogs.
        EventBus.getDefault().post(new ProcessAppBackupActionsEvent(menuOptions, parm));
    }

    /**
     * Bundles the chosen backup action with its parameter holder; both references are shared with
     * the poster, not copied.
     */
    public static class ProcessAppBackupActionsEvent {

        public final AppBackupActionsDialog.MenuOptions menuOptions;
        public final AppBackupActionsDialog.ParmHolder parm;

        /**
         * The two assignments are the constructor's only work, so building an event has no side
         * effects beyond allocating it.
         */
        ProcessAppBackupActionsEvent(AppBackupActionsDialog.MenuOptions menuOptions, AppBackupActionsDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // AppBackupLoadingTask

    public static void postAppBackupLoadingTaskOnProgressUpdate(int progress, int max) {
        // Progress for the app-backup loading task; the caller chooses the units of progress and
        // max and this method does not interpret them.
        EventBus.getDefault().post(new ProcessAppBackupLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    /**
     * Both fields are public and final, so subscribers in any package read the counts directly,
     * with no getters.
     */
    public static class ProcessAppBackupLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessAppBackupLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // AppBackupLoadingTask

    public static void postAppBackupLoadingTaskOnPostExecute() {
        // Completion for the app-backup loading task, with no payload.
        EventBus.getDefault().post(new ProcessAppBackupLoadingTaskOnPostExecuteEvent());
    }

    /**
     * Marker type for the end of the app-backup load.
     */
    public static class ProcessAppBackupLoadingTaskOnPostExecuteEvent {

        ProcessAppBackupLoadingTaskOnPostExecuteEvent() {
        }
    }

    // AppBackupListUpdated

    public static void postAppBackupListUpdated(boolean flag) {
        // Unlike the other list-updated posts the argument is called flag; it is stored as given
        // and not interpreted here.
        EventBus.getDefault().post(new ProcessAppBackupListUpdatedEvent(flag));
    }

    /**
     * As with the exported-APK list event, only code inside com.aw.AppWererabbit can read the
     * carried value.
     */
    public static class ProcessAppBackupListUpdatedEvent {

        /**
         * Package-private and final; handlers in the activity packages cannot read it directly.
         */
        final boolean flag;

        ProcessAppBackupListUpdatedEvent(boolean flag) {
            this.flag = flag;
        }
    }

    // AppBackupSortByDialog

    public static void postAppBackupSortBy(AppBackupSortByDialog.MenuOptions menuOptions) {
        // App-backup sort choice, which goes out as its own class separate from the select-dialog
        // event below.
        EventBus.getDefault().post(new ProcessAppBackupSortByEvent(menuOptions));
    }

    /**
     * Carries only the sort option chosen in the app-backup sort dialog.
     */
    public static class ProcessAppBackupSortByEvent {

        public final AppBackupSortByDialog.MenuOptions menuOptions;

        ProcessAppBackupSortByEvent(AppBackupSortByDialog.MenuOptions menuOptions) {
            this.menuOptions = menuOptions;
        }
    }

    // AppBackupSelectDialog

    public static void postAppBackupSelect(AppBackupSelectDialog.MenuOptions menuOptions) {
        // A selection choice, as opposed to a sort choice, for the same backup screen; the
        // separate class keeps the two handlers from firing on each other's events.
        EventBus.getDefault().post(new ProcessAppBackupSelectEvent(menuOptions));
    }

    /**
     * Holds the option picked in the select dialog; the handler decides which entries it affects.
     */
    public static class ProcessAppBackupSelectEvent {

        /**
         * Public final reference to the select dialog's chosen option, exactly as passed to
         * postAppBackupSelect.
         */
        public final AppBackupSelectDialog.MenuOptions menuOptions;

        ProcessAppBackupSelectEvent(AppBackupSelectDialog.MenuOptions menuOptions) {
            this.menuOptions = menuOptions;
        }
    }

    // ChooseLabelsDialog

    public static void postAppBackupChooseLables(ChooseLabelsDialog.ParmHolder parm) {
        // Takes only a parameter holder, no menu option: the label-choosing dialog's result is all
        // carried in ChooseLabelsDialog.ParmHolder.
        EventBus.getDefault().post(new ProcessAppBackupChooseLablesEvent(parm));
    }

    /**
     * The class name spells Lables; subscribers must name this exact class, because the bus
     * matches by type.
     */
    public static class ProcessAppBackupChooseLablesEvent {

        /**
         * Shared reference to the label dialog's parameter holder, not copied.
         */
        public final ChooseLabelsDialog.ParmHolder parm;

        ProcessAppBackupChooseLablesEvent(ChooseLabelsDialog.ParmHolder parm) {
            this.parm = parm;
        }
    }

    // BackedUpAppLoadingTask

    public static void postBackedUpAppLoadingTaskOnProgressUpdate(int progress, int max) {
        // Progress for a different loading task from the backed-up-APK one further down; the names
        // differ only in App versus Apk, and each has its own class.
        EventBus.getDefault().post(new ProcessBackedUpAppLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    /**
     * Subscribers for the backed-up-APK progress event do not receive this one; the classes are
     * unrelated.
     */
    public static class ProcessBackedUpAppLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessBackedUpAppLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // BackedUpAppLoadingTask

    public static void postBackedUpAppLoadingTaskOnPostExecute() {
        // Completion for the backed-up-app loading task.
        EventBus.getDefault().post(new ProcessBackedUpAppLoadingTaskOnPostExecuteEvent());
    }

    /**
     * Marker type with no fields.
     */
    public static class ProcessBackedUpAppLoadingTaskOnPostExecuteEvent {

        ProcessBackedUpAppLoadingTaskOnPostExecuteEvent() {
        }
    }

    // BackedUpAppListUpdated

    public static void postBackedUpAppListUpdated() {
        // This list-updated post takes no argument, unlike the installed-apps and exported-APK
        // variants.
        EventBus.getDefault().post(new ProcessBackedUpAppListUpdatedEvent());
    }

    /**
     * A bare type with no payload: the only information is that the backed-up-app list changed.
     */
    public static class ProcessBackedUpAppListUpdatedEvent {

        ProcessBackedUpAppListUpdatedEvent() {
        }
    }

    // BackedUpApkActionsDialog

    public static void postBackedUpApkActions(BackedUpApkActionsDialog.MenuOptions menuOptions, BackedUpApkActionsDialog.ParmHolder parm) {
        // Backed-up-APK action choice with its parameter holder.
        EventBus.getDefault().post(new ProcessBackedUpApkActionsEvent(menuOptions, parm));
    }

    /**
     * Pairs a BackedUpApkActionsDialog option with that dialog's ParmHolder; both are fixed for
     * the event's lifetime.
     */
    public static class ProcessBackedUpApkActionsEvent {

        public final BackedUpApkActionsDialog.MenuOptions menuOptions;
        public final BackedUpApkActionsDialog.ParmHolder parm;

        ProcessBackedUpApkActionsEvent(BackedUpApkActionsDialog.MenuOptions menuOptions, BackedUpApkActionsDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // BackedUpApkLoadingTask

    public static void postBackedUpApkLoadingTaskOnProgressUpdate(int progress, int max) {
        // Progress for the backed-up-APK load; the values are not range-checked.
        EventBus.getDefault().post(new ProcessBackedUpApkLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    /**
     * The same progress and max pair as the other loading tasks, delivered on its own class.
     */
    public static class ProcessBackedUpApkLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessBackedUpApkLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // BackedUpApkLoadingTask

    public static void postBackedUpApkLoadingTaskOnPostExecute() {
        // End of the backed-up-APK load.
        EventBus.getDefault().post(new ProcessBackedUpApkLoadingTaskOnPostExecuteEvent());
    }

    public static class ProcessBackedUpApkLoadingTaskOnPostExecuteEvent {

        ProcessBackedUpApkLoadingTaskOnPostExecuteEvent() {
        }
    }

    // BackedUpApkListUpdated

    public static void postBackedUpApkListUpdated() {
        // Argument-free list-updated notice for backed-up APKs.
        EventBus.getDefault().post(new ProcessBackedUpApkListUpdatedEvent());
    }

    /**
     * Empty event; a subscriber learns only that an update happened, not what changed.
     */
    public static class ProcessBackedUpApkListUpdatedEvent {

        ProcessBackedUpApkListUpdatedEvent() {
        }
    }

    // BackedUpApkSortByDialog

    public static void postBackedUpApkSortBy(BackedUpApkSortByDialog.MenuOptions menuOptions) {
        // Backed-up-APK sort choice.
        EventBus.getDefault().post(new ProcessBackedUpApkSortByEvent(menuOptions));
    }

    /**
     * Carries just the sort option; the ordering itself is applied by whichever handler receives
     * it.
     */
    public static class ProcessBackedUpApkSortByEvent {

        public final BackedUpApkSortByDialog.MenuOptions menuOptions;

        ProcessBackedUpApkSortByEvent(BackedUpApkSortByDialog.MenuOptions menuOptions) {
            this.menuOptions = menuOptions;
        }
    }

    // OnDeviceActionsDialog

    public static void postOnDeviceActions(OnDeviceActionsDialog.MenuOptions menuOptions, OnDeviceActionsDialog.ParmHolder parm) {
        // Action chosen for an app on the device side of the move-apps screen.
        EventBus.getDefault().post(new ProcessOnDeviceActionsEvent(menuOptions, parm));
    }

    /**
     * The first of three move-apps action events (on device, on SD, unmovable); each group has its
     * own dialog types and event class.
     */
    public static class ProcessOnDeviceActionsEvent {

        public final OnDeviceActionsDialog.MenuOptions menuOptions;
        public final OnDeviceActionsDialog.ParmHolder parm;

        ProcessOnDeviceActionsEvent(OnDeviceActionsDialog.MenuOptions menuOptions, OnDeviceActionsDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // OnDeviceSortByDialog

    public static void postOnDeviceSortBy(OnDeviceSortByDialog.MenuOptions menuOptions) {
        // Sort choice for the on-device list.
        EventBus.getDefault().post(new ProcessOnDeviceSortByEvent(menuOptions));
    }

    /**
     * Delivered only to subscribers of this class, not to the on-SD or unmovable sort handlers.
     */
    public static class ProcessOnDeviceSortByEvent {

        public final OnDeviceSortByDialog.MenuOptions menuOptions;

        ProcessOnDeviceSortByEvent(OnDeviceSortByDialog.MenuOptions menuOptions) {
            this.menuOptions = menuOptions;
        }
    }

    // OnSdActionsDialog

    public static void postOnSdActions(OnSdActionsDialog.MenuOptions menuOptions, OnSdActionsDialog.ParmHolder parm) {
        // Action chosen for an app in the on-SD list.
        EventBus.getDefault().post(new ProcessOnSdActionsEvent(menuOptions, parm));
    }

    /**
     * Same shape as ProcessOnDeviceActionsEvent but typed to OnSdActionsDialog, so the two lists'
     * handlers stay apart.
     */
    public static class ProcessOnSdActionsEvent {

        public final OnSdActionsDialog.MenuOptions menuOptions;
        public final OnSdActionsDialog.ParmHolder parm;

        ProcessOnSdActionsEvent(OnSdActionsDialog.MenuOptions menuOptions, OnSdActionsDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // OnSdSortByDialog

    public static void postOnSdSortBy(OnSdSortByDialog.MenuOptions menuOptions) {
        // Sort choice for the on-SD list.
        EventBus.getDefault().post(new ProcessOnSdSortByEvent(menuOptions));
    }

    public static class ProcessOnSdSortByEvent {

        public final OnSdSortByDialog.MenuOptions menuOptions;

        ProcessOnSdSortByEvent(OnSdSortByDialog.MenuOptions menuOptions) {
            this.menuOptions = menuOptions;
        }
    }

    // UnmovableActionsDialog

    public static void postUnmovableActions(UnmovableActionsDialog.MenuOptions menuOptions, UnmovableActionsDialog.ParmHolder parm) {
        // Action chosen for an app in the unmovable list.
        EventBus.getDefault().post(new ProcessUnmovableActionsEvent(menuOptions, parm));
    }

    /**
     * Holds the unmovable dialog's option and parameter holder as shared references.
     */
    public static class ProcessUnmovableActionsEvent {

        public final UnmovableActionsDialog.MenuOptions menuOptions;
        public final UnmovableActionsDialog.ParmHolder parm;

        ProcessUnmovableActionsEvent(UnmovableActionsDialog.MenuOptions menuOptions, UnmovableActionsDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // UnmovableSortByDialog

    public static void postUnmovableSortBy(UnmovableSortByDialog.MenuOptions menuOptions) {
        // Sort choice for the unmovable list.
        EventBus.getDefault().post(new ProcessUnmovableSortByEvent(menuOptions));
    }

    public static class ProcessUnmovableSortByEvent {

        public final UnmovableSortByDialog.MenuOptions menuOptions;

        ProcessUnmovableSortByEvent(UnmovableSortByDialog.MenuOptions menuOptions) {
            this.menuOptions = menuOptions;
        }
    }

    // MoveAppsLoadingTask

    public static void postMoveAppsLoadingTaskOnProgressUpdate(int progress, int max) {
        // One progress channel shared by all three move-apps lists, unlike their separate action
        // and sort events.
        EventBus.getDefault().post(new ProcessMoveAppsLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    /**
     * Same int progress and max pair as the other tasks' progress events.
     */
    public static class ProcessMoveAppsLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessMoveAppsLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // MoveAppsLoadingTask

    public static void postMoveAppsLoadingTaskOnPostExecute() {
        // Completion for the move-apps load.
        EventBus.getDefault().post(new ProcessMoveAppsLoadingTaskOnPostExecuteEvent());
    }

    /**
     * Marker type signalling the end of the move-apps load.
     */
    public static class ProcessMoveAppsLoadingTaskOnPostExecuteEvent {

        ProcessMoveAppsLoadingTaskOnPostExecuteEvent() {
        }
    }

    // MoveAppsListUpdated

    public static void postMoveAppsListUpdated() {
        // The move-apps list-updated notice carries no argument.
        EventBus.getDefault().post(new ProcessMoveAppsListUpdatedEvent());
    }

    /**
     * No payload; subscribers refresh from their own data when it arrives.
     */
    public static class ProcessMoveAppsListUpdatedEvent {

        ProcessMoveAppsListUpdatedEvent() {
        }
    }

    // BackedUpDataActionsDialog

    public static void postBackedUpDataActions(BackedUpDataActionsDialog.MenuOptions menuOptions, BackedUpDataActionsDialog.ParmHolder parm) {
        // Action chosen in the backed-up-data dialog, with its parameter holder.
        EventBus.getDefault().post(new ProcessBackedUpDataActionsEvent(menuOptions, parm));
    }

    /**
     * Public final fields let any subscriber read the chosen option and the holder it applies to.
     */
    public static class ProcessBackedUpDataActionsEvent {

        public final BackedUpDataActionsDialog.MenuOptions menuOptions;
        public final BackedUpDataActionsDialog.ParmHolder parm;

        ProcessBackedUpDataActionsEvent(BackedUpDataActionsDialog.MenuOptions menuOptions, BackedUpDataActionsDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // BackedUpDataSortByDialog

    public static void postBackedUpDataSortBy(BackedUpDataSortByDialog.MenuOptions menuOptions) {
        // Backed-up-data sort choice, posted on its own class.
        EventBus.getDefault().post(new ProcessBackedUpDataSortByEvent(menuOptions));
    }

    public static class ProcessBackedUpDataSortByEvent {

        public final BackedUpDataSortByDialog.MenuOptions menuOptions;

        ProcessBackedUpDataSortByEvent(BackedUpDataSortByDialog.MenuOptions menuOptions) {
            this.menuOptions = menuOptions;
        }
    }

    // BackedUpDataLoadingTask

    public static void postBackedUpDataLoadingTaskOnProgressUpdate(int progress, int max) {
        // Progress for the backed-up-data load.
        EventBus.getDefault().post(new ProcessBackedUpDataLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    /**
     * Counts passed through unchanged, for example progress 5 and max 20 meaning a quarter done if
     * the handler divides them.
     */
    public static class ProcessBackedUpDataLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessBackedUpDataLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // BackedUpDataLoadingTask

    public static void postBackedUpDataLoadingTaskOnPostExecute() {
        // Completion for the backed-up-data load.
        EventBus.getDefault().post(new ProcessBackedUpDataLoadingTaskOnPostExecuteEvent());
    }

    public static class ProcessBackedUpDataLoadingTaskOnPostExecuteEvent {

        ProcessBackedUpDataLoadingTaskOnPostExecuteEvent() {
        }
    }

    // BackedUpDataListUpdated

    public static void postBackedUpDataListUpdated() {
        // Argument-free list-updated notice for backed-up data.
        EventBus.getDefault().post(new ProcessBackedUpDataListUpdatedEvent());
    }

    public static class ProcessBackedUpDataListUpdatedEvent {

        ProcessBackedUpDataListUpdatedEvent() {
        }
    }

    // BackedUpAppDataLoadingTask

    public static void postBackedUpAppDataLoadingTaskOnProgressUpdate(int progress, int max) {
        // Progress for the backed-up-app-data task, a separate channel from the backed-up-data
        // task despite the similar name.
        EventBus.getDefault().post(new ProcessBackedUpAppDataLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    /**
     * Distinct class, so backed-up-data progress subscribers do not receive these updates.
     */
    public static class ProcessBackedUpAppDataLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessBackedUpAppDataLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // BackedUpAppDataLoadingTask

    public static void postBackedUpAppDataLoadingTaskOnPostExecute() {
        // Completion for the backed-up-app-data task.
        EventBus.getDefault().post(new ProcessBackedUpAppDataLoadingTaskOnPostExecuteEvent());
    }

    public static class ProcessBackedUpAppDataLoadingTaskOnPostExecuteEvent {

        ProcessBackedUpAppDataLoadingTaskOnPostExecuteEvent() {
        }
    }

    // BackedUpAppDataListUpdated

    public static void postBackedUpAppDataListUpdated() {
        // List-updated notice for backed-up app data, with no payload.
        EventBus.getDefault().post(new ProcessBackedUpAppDataListUpdatedEvent());
    }

    public static class ProcessBackedUpAppDataListUpdatedEvent {

        ProcessBackedUpAppDataListUpdatedEvent() {
        }
    }


    // CacheCleanerLoadingTask

    public static void postCacheCleanerLoadingTaskOnProgressUpdate(int progress, int max) {
        // Progress for the cache-cleaner load; the large-cache-cleaner task posts on a separate
        // class.
        EventBus.getDefault().post(new ProcessCacheCleanerLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    /**
     * Public final counters, exactly as passed in.
     */
    public static class ProcessCacheCleanerLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessCacheCleanerLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // CacheCleanerLoadingTask

    public static void postCacheCleanerLoadingTaskOnPostExecute() {
        // Completion for the cache-cleaner load.
        EventBus.getDefault().post(new ProcessCacheCleanerLoadingTaskOnPostExecuteEvent());
    }

    public static class ProcessCacheCleanerLoadingTaskOnPostExecuteEvent {

        ProcessCacheCleanerLoadingTaskOnPostExecuteEvent() {
        }
    }

    // CacheCleanerListUpdated

    public static void postCacheCleanerListUpdated(boolean isInstall) {
        // Stores the boolean in a package-private field, like the exported-APK list event.
        EventBus.getDefault().post(new ProcessCacheCleanerListUpdatedEvent(isInstall));
    }

    /**
     * Receivable in any package, but its flag is readable only inside com.aw.AppWererabbit.
     */
    public static class ProcessCacheCleanerListUpdatedEvent {

        /**
         * Package-private final field, fixed when the event is built.
         */
        final boolean isInstall;

        ProcessCacheCleanerListUpdatedEvent(boolean isInstall) {
            this.isInstall = isInstall;
        }
    }

    // CacheCleanerSortByDialog

    public static void postCacheCleanerSortBy(CacheCleanerSortByDialog.MenuOptions menuOptions) {
        // Cache-cleaner sort choice.
        EventBus.getDefault().post(new ProcessCacheCleanerSortByEvent(menuOptions));
    }

    public static class ProcessCacheCleanerSortByEvent {

        public final CacheCleanerSortByDialog.MenuOptions menuOptions;

        ProcessCacheCleanerSortByEvent(CacheCleanerSortByDialog.MenuOptions menuOptions) {
            this.menuOptions = menuOptions;
        }
    }

    // LargeCacheCleanerActionsLongDialog

    public static void postLargeCacheCleanerActionsLong(LargeCacheCleanerActionsLongDialog.MenuOptions menuOptions, LargeCacheCleanerActionsLongDialog.ParmHolder parm) {
        // The only action event for the large-cache-cleaner screen; it comes from a long-press
        // dialog.
        EventBus.getDefault().post(new ProcessLargeCacheCleanerActionsLongEvent(menuOptions, parm));
    }

    /**
     * Bundles the long-press option with its parameter holder; the references are shared, not
     * copied.
     */
    public static class ProcessLargeCacheCleanerActionsLongEvent {

        public final LargeCacheCleanerActionsLongDialog.MenuOptions menuOptions;
        public final LargeCacheCleanerActionsLongDialog.ParmHolder parm;

        ProcessLargeCacheCleanerActionsLongEvent(LargeCacheCleanerActionsLongDialog.MenuOptions menuOptions, LargeCacheCleanerActionsLongDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // LargeCacheCleanerLoadingTask

    public static void postLargeCacheCleanerLoadingTaskOnProgressUpdate(int progress, int max) {
        // Progress for the large-cache-cleaner load, separate from the cache-cleaner progress
        // class.
        EventBus.getDefault().post(new ProcessLargeCacheCleanerLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    public static class ProcessLargeCacheCleanerLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessLargeCacheCleanerLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // LargeCacheCleanerLoadingTask

    public static void postLargeCacheCleanerLoadingTaskOnPostExecute() {
        // Completion for the large-cache-cleaner load.
        EventBus.getDefault().post(new ProcessLargeCacheCleanerLoadingTaskOnPostExecuteEvent());
    }

    public static class ProcessLargeCacheCleanerLoadingTaskOnPostExecuteEvent {

        ProcessLargeCacheCleanerLoadingTaskOnPostExecuteEvent() {
        }
    }

    // LargeCacheCleanerListUpdated

    public static void postLargeCacheCleanerListUpdated(boolean isInstall) {
        // Stores the boolean in a package-private field, as the cache-cleaner list event does.
        EventBus.getDefault().post(new ProcessLargeCacheCleanerListUpdatedEvent(isInstall));
    }

    public static class ProcessLargeCacheCleanerListUpdatedEvent {

        /**
         * Readable only from classes in com.aw.AppWererabbit.
         */
        final boolean isInstall;

        ProcessLargeCacheCleanerListUpdatedEvent(boolean isInstall) {
            this.isInstall = isInstall;
        }
    }

    // RenameApkActionsDialog

    public static void postRenameApkActions(RenameApkActionsDialog.MenuOptions menuOptions, RenameApkActionsDialog.ParmHolder parm) {
        // Action chosen in the rename-APK dialog.
        EventBus.getDefault().post(new ProcessRenameApkActionsEvent(menuOptions, parm));
    }

    public static class ProcessRenameApkActionsEvent {

        public final RenameApkActionsDialog.MenuOptions menuOptions;
        public final RenameApkActionsDialog.ParmHolder parm;

        ProcessRenameApkActionsEvent(RenameApkActionsDialog.MenuOptions menuOptions, RenameApkActionsDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // RenameApkLoadingTask

    public static void postRenameApkLoadingTaskOnProgressUpdate(String msg, int count) {
        // Unlike most progress posts this one sends a text and a count instead of progress and
        // max, so there is no total to compare against.
        EventBus.getDefault().post(new ProcessRenameApkLoadingTaskOnProgressUpdateEvent(msg, count));
    }

    /**
     * Subscribers get a message string plus a running count; nothing stops msg from being null or
     * empty.
     */
    public static class ProcessRenameApkLoadingTaskOnProgressUpdateEvent {

        /**
         * The text as given by the sender, shared as a reference; Java strings are immutable, so
         * sharing it is harmless.
         */
        public final String msg;
        /**
         * A single int with no maximum attached, for example 12 after twelve steps; any bound must
         * come from elsewhere.
         */
        public final int count;

        ProcessRenameApkLoadingTaskOnProgressUpdateEvent(String msg, int count) {
            this.msg = msg;
            this.count = count;
        }
    }

    // RenameApkLoadingTask

    public static void postRenameApkLoadingTaskOnPostExecute(boolean sort) {
        // Completion carries a sort flag, so the handler can learn at the end whether to reorder.
        EventBus.getDefault().post(new ProcessRenameApkLoadingTaskOnPostExecuteEvent(sort));
    }

    public static class ProcessRenameApkLoadingTaskOnPostExecuteEvent {

        /**
         * Public final boolean, exactly the value passed to postRenameApkLoadingTaskOnPostExecute.
         */
        public final boolean sort;

        ProcessRenameApkLoadingTaskOnPostExecuteEvent(boolean sort) {
            this.sort = sort;
        }
    }

    // RenameApkListUpdated

    public static void postRenameApkListUpdated(boolean sort) {
        // The list-updated notice also carries the sort flag, matching the completion event's
        // payload.
        EventBus.getDefault().post(new ProcessRenameApkListUpdatedEvent(sort));
    }

    /**
     * Separate from the completion event even though both hold just one boolean named sort; the
     * type tells them apart.
     */
    public static class ProcessRenameApkListUpdatedEvent {

        public final boolean sort;

        ProcessRenameApkListUpdatedEvent(boolean sort) {
            this.sort = sort;
        }
    }

    // RenameApkSortByDialog

    public static void postRenameApkSortBy(RenameApkSortByDialog.MenuOptions menuOptions) {
        // Rename-APK sort choice.
        EventBus.getDefault().post(new ProcessRenameApkSortByEvent(menuOptions));
    }

    public static class ProcessRenameApkSortByEvent {

        public final RenameApkSortByDialog.MenuOptions menuOptions;

        ProcessRenameApkSortByEvent(RenameApkSortByDialog.MenuOptions menuOptions) {
            this.menuOptions = menuOptions;
        }
    }

    // SearchApkActionsDialog

    public static void postSearchApkActions(SearchApkActionsDialog.MenuOptions menuOptions, SearchApkActionsDialog.ParmHolder parm) {
        // Action chosen in the search-APK dialog.
        EventBus.getDefault().post(new ProcessSearchApkActionsEvent(menuOptions, parm));
    }

    public static class ProcessSearchApkActionsEvent {

        public final SearchApkActionsDialog.MenuOptions menuOptions;
        public final SearchApkActionsDialog.ParmHolder parm;

        ProcessSearchApkActionsEvent(SearchApkActionsDialog.MenuOptions menuOptions, SearchApkActionsDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // SearchApkLoadingTask

    public static void postSearchApkLoadingTaskOnProgressUpdate(String msg, int count) {
        // Uses the same text-plus-count progress shape as the rename-APK task rather than progress
        // and max.
        EventBus.getDefault().post(new ProcessSearchApkLoadingTaskOnProgressUpdateEvent(msg, count));
    }

    /**
     * Fields msg and count are public and final; the class is separate from the rename-APK
     * progress event.
     */
    public static class ProcessSearchApkLoadingTaskOnProgressUpdateEvent {

        public final String msg;
        public final int count;

        ProcessSearchApkLoadingTaskOnProgressUpdateEvent(String msg, int count) {
            this.msg = msg;
            this.count = count;
        }
    }

    // SearchApkLoadingTask

    public static void postSearchApkLoadingTaskOnPostExecute(boolean sort) {
        // Completion with a sort flag, as in the rename-APK task.
        EventBus.getDefault().post(new ProcessSearchApkLoadingTaskOnPostExecuteEvent(sort));
    }

    public static class ProcessSearchApkLoadingTaskOnPostExecuteEvent {

        public final boolean sort;

        ProcessSearchApkLoadingTaskOnPostExecuteEvent(boolean sort) {
            this.sort = sort;
        }
    }

    // SearchApkListUpdated

    public static void postSearchApkListUpdated(boolean sort) {
        // List-updated notice carrying the sort flag.
        EventBus.getDefault().post(new ProcessSearchApkListUpdatedEvent(sort));
    }

    public static class ProcessSearchApkListUpdatedEvent {

        public final boolean sort;

        ProcessSearchApkListUpdatedEvent(boolean sort) {
            this.sort = sort;
        }
    }

    // SearchApkSortByDialog

    public static void postSearchApkSortBy(SearchApkSortByDialog.MenuOptions menuOptions) {
        // Search-APK sort choice.
        EventBus.getDefault().post(new ProcessSearchApkSortByEvent(menuOptions));
    }

    public static class ProcessSearchApkSortByEvent {

        public final SearchApkSortByDialog.MenuOptions menuOptions;

        ProcessSearchApkSortByEvent(SearchApkSortByDialog.MenuOptions menuOptions) {
            this.menuOptions = menuOptions;
        }
    }

    // AppInstallsHistoryActionsDialog

    public static void postAppInstallsHistoryActions(AppInstallsHistoryActionsDialog.MenuOptions menuOptions, AppInstallsHistoryActionsDialog.ParmHolder parm) {
        // Action chosen in the app-installs-history dialog.
        EventBus.getDefault().post(new ProcessAppInstallsHistoryActionsEvent(menuOptions, parm));
    }

    public static class ProcessAppInstallsHistoryActionsEvent {

        public final AppInstallsHistoryActionsDialog.MenuOptions menuOptions;
        public final AppInstallsHistoryActionsDialog.ParmHolder parm;

        ProcessAppInstallsHistoryActionsEvent(AppInstallsHistoryActionsDialog.MenuOptions menuOptions, AppInstallsHistoryActionsDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // AppInstallsHistoryLoadingTask

    public static void postAppInstallsHistoryLoadingTaskOnProgressUpdate(int progress, int max) {
        // Progress for the app-installs-history load; a different channel from the
        // installs-history load below.
        EventBus.getDefault().post(new ProcessAppInstallsHistoryLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    public static class ProcessAppInstallsHistoryLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessAppInstallsHistoryLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // AppInstallsHistoryLoadingTask

    public static void postAppInstallsHistoryLoadingTaskOnPostExecute() {
        // Completion for the app-installs-history load.
        EventBus.getDefault().post(new ProcessAppInstallsHistoryLoadingTaskOnPostExecuteEvent());
    }

    public static class ProcessAppInstallsHistoryLoadingTaskOnPostExecuteEvent {

        ProcessAppInstallsHistoryLoadingTaskOnPostExecuteEvent() {
        }
    }

    // InstallsHistoryActionsDialog

    public static void postInstallsHistoryActions(InstallsHistoryActionsDialog.MenuOptions menuOptions, InstallsHistoryActionsDialog.ParmHolder parm) {
        // Action chosen in the installs-history dialog; it is unrelated to the AppInstallsHistory
        // event types despite the overlapping names.
        EventBus.getDefault().post(new ProcessInstallsHistoryActionsEvent(menuOptions, parm));
    }

    public static class ProcessInstallsHistoryActionsEvent {

        public final InstallsHistoryActionsDialog.MenuOptions menuOptions;
        public final InstallsHistoryActionsDialog.ParmHolder parm;

        ProcessInstallsHistoryActionsEvent(InstallsHistoryActionsDialog.MenuOptions menuOptions, InstallsHistoryActionsDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // InstallsHistoryLoadingTask

    public static void postInstallsHistoryLoadingTaskOnProgressUpdate(int progress, int max) {
        // Progress for the installs-history load.
        EventBus.getDefault().post(new ProcessInstallsHistoryLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    public static class ProcessInstallsHistoryLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessInstallsHistoryLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // InstallsHistoryLoadingTask

    public static void postInstallsHistoryLoadingTaskOnPostExecute() {
        // Completion for the installs-history load.
        EventBus.getDefault().post(new ProcessInstallsHistoryLoadingTaskOnPostExecuteEvent());
    }

    public static class ProcessInstallsHistoryLoadingTaskOnPostExecuteEvent {

        ProcessInstallsHistoryLoadingTaskOnPostExecuteEvent() {
        }
    }

    // UninstalledAppsActionsDialog

    public static void postUninstalledAppsActions(UninstalledAppsActionsDialog.MenuOptions menuOptions, UninstalledAppsActionsDialog.ParmHolder parm) {
        // Action chosen in the uninstalled-apps dialog.
        EventBus.getDefault().post(new ProcessUninstalledAppsActionsEvent(menuOptions, parm));
    }

    public static class ProcessUninstalledAppsActionsEvent {

        public final UninstalledAppsActionsDialog.MenuOptions menuOptions;
        public final UninstalledAppsActionsDialog.ParmHolder parm;

        ProcessUninstalledAppsActionsEvent(UninstalledAppsActionsDialog.MenuOptions menuOptions, UninstalledAppsActionsDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // UninstalledAppsLoadingTask

    public static void postUninstalledAppsLoadingTaskOnProgressUpdate(int progress, int max) {
        // Progress for the uninstalled-apps load.
        EventBus.getDefault().post(new ProcessUninstalledAppsLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    public static class ProcessUninstalledAppsLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessUninstalledAppsLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // UninstalledAppsLoadingTask

    public static void postUninstalledAppsLoadingTaskOnPostExecute() {
        // Completion for the uninstalled-apps load.
        EventBus.getDefault().post(new ProcessUninstalledAppsLoadingTaskOnPostExecuteEvent());
    }

    public static class ProcessUninstalledAppsLoadingTaskOnPostExecuteEvent {

        ProcessUninstalledAppsLoadingTaskOnPostExecuteEvent() {
        }
    }

    // UninstalledAppsListUpdated

    public static void postUninstalledAppsListUpdated(boolean sort) {
        // This list-updated notice carries a sort flag rather than the isInstall flag used by the
        // installed-apps variant.
        EventBus.getDefault().post(new ProcessUninstalledAppsListUpdatedEvent(sort));
    }

    public static class ProcessUninstalledAppsListUpdatedEvent {

        /**
         * Public final, so subscribers in any package can read it.
         */
        public final boolean sort;

        ProcessUninstalledAppsListUpdatedEvent(boolean sort) {
            this.sort = sort;
        }
    }

    // AppPermissionsLoadingTask

    public static void postAppPermissionsLoadingTaskOnProgressUpdate(int progress, int max) {
        // Progress for the app-permissions load.
        EventBus.getDefault().post(new ProcessAppPermissionsLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    public static class ProcessAppPermissionsLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessAppPermissionsLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // AppPermissionsLoadingTask

    public static void postAppPermissionsLoadingTaskOnPostExecute() {
        // Completion for the app-permissions load.
        EventBus.getDefault().post(new ProcessAppPermissionsLoadingTaskOnPostExecuteEvent());
    }

    public static class ProcessAppPermissionsLoadingTaskOnPostExecuteEvent {

        ProcessAppPermissionsLoadingTaskOnPostExecuteEvent() {
        }
    }

    // AppPermissionsListUpdated

    public static void postAppPermissionsListUpdated() {
        // Posts a new instance every time; the event has no fields to fill.
        EventBus.getDefault().post(new ProcessAppPermissionsListUpdatedEvent());
    }

    /**
     * Declares no constructor, so Java supplies a public no-argument one and code in any package
     * can create this event, unlike the other event classes here.
     */
    public static class ProcessAppPermissionsListUpdatedEvent {
    }

    // ImportAppListActionsLongDialog

    public static void postImportAppListActionsLong(ImportAppListActionsLongDialog.MenuOptions menuOptions, ImportAppListActionsLongDialog.ParmHolder parm) {
        // Long-press action chosen in the import-app-list dialog.
        EventBus.getDefault().post(new ProcessImportAppListActionsLongEvent(menuOptions, parm));
    }

    public static class ProcessImportAppListActionsLongEvent {

        public final ImportAppListActionsLongDialog.MenuOptions menuOptions;
        public final ImportAppListActionsLongDialog.ParmHolder parm;

        ProcessImportAppListActionsLongEvent(ImportAppListActionsLongDialog.MenuOptions menuOptions, ImportAppListActionsLongDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // ImportAppListLoadingTask

    public static void postImportAppListLoadingTaskOnProgressUpdate(int progress, int max) {
        // Progress for the import-app-list load.
        EventBus.getDefault().post(new ProcessImportAppListLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    public static class ProcessImportAppListLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessImportAppListLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // ImportAppListLoadingTask

    public static void postImportAppListLoadingTaskOnPostExecute() {
        // Completion for the import-app-list load.
        EventBus.getDefault().post(new ProcessImportAppListLoadingTaskOnPostExecuteEvent());
    }

    public static class ProcessImportAppListLoadingTaskOnPostExecuteEvent {

        ProcessImportAppListLoadingTaskOnPostExecuteEvent() {
        }
    }

    // ImportAppListListUpdated

    public static void postImportAppListListUpdated() {
        // List-updated notice for the imported app list, with no payload.
        EventBus.getDefault().post(new ProcessImportAppListListUpdatedEvent());
    }

    public static class ProcessImportAppListListUpdatedEvent {

        ProcessImportAppListListUpdatedEvent() {
        }
    }

    // InstallAppsActionsDialog

    public static void postInstallAppsActions(InstallAppsActionsDialog.MenuOptions menuOptions, InstallAppsActionsDialog.ParmHolder parm) {
        // Action chosen in the install-apps dialog, a separate dialog from the import long-press
        // one, though both sit in the appList package.
        EventBus.getDefault().post(new ProcessInstallAppsActionsEvent(menuOptions, parm));
    }

    public static class ProcessInstallAppsActionsEvent {

        public final InstallAppsActionsDialog.MenuOptions menuOptions;
        public final InstallAppsActionsDialog.ParmHolder parm;

        ProcessInstallAppsActionsEvent(InstallAppsActionsDialog.MenuOptions menuOptions, InstallAppsActionsDialog.ParmHolder parm) {
            this.menuOptions = menuOptions;
            this.parm = parm;
        }
    }

    // InstallAppsLoadingTask

    public static void postInstallAppsLoadingTaskOnProgressUpdate(int progress, int max) {
        // Progress for the install-apps task.
        EventBus.getDefault().post(new ProcessInstallAppsLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    public static class ProcessInstallAppsLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessInstallAppsLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // InstallAppsLoadingTask

    public static void postInstallAppsLoadingTaskOnPostExecute() {
        // Completion for the install-apps task.
        EventBus.getDefault().post(new ProcessInstallAppsLoadingTaskOnPostExecuteEvent());
    }

    public static class ProcessInstallAppsLoadingTaskOnPostExecuteEvent {

        ProcessInstallAppsLoadingTaskOnPostExecuteEvent() {
        }
    }

    // InstallAppsListUpdated

    public static void postInstallAppsListUpdated() {
        // List-updated notice for install-apps, with no payload.
        EventBus.getDefault().post(new ProcessInstallAppsListUpdatedEvent());
    }

    public static class ProcessInstallAppsListUpdatedEvent {

        ProcessInstallAppsListUpdatedEvent() {
        }
    }

    // ToStorageLoadingTask

    public static void postToStorageLoadingTaskOnProgressUpdate(int progress, int max) {
        // Progress for the to-storage task.
        EventBus.getDefault().post(new ProcessToStorageLoadingTaskOnProgressUpdateEvent(progress, max));
    }

    public static class ProcessToStorageLoadingTaskOnProgressUpdateEvent {

        public final int progress;
        public final int max;

        ProcessToStorageLoadingTaskOnProgressUpdateEvent(int progress, int max) {
            this.progress = progress;
            this.max = max;
        }
    }

    // ToStorageLoadingTask

    public static void postToStorageLoadingTaskOnPostExecute() {
        // Completion of the to-storage loading task; a separate finished event follows below, so
        // subscribers can tell the two moments apart.
        EventBus.getDefault().post(new ProcessToStorageLoadingTaskOnPostExecuteEvent());
    }

    public static class ProcessToStorageLoadingTaskOnPostExecuteEvent {

        ProcessToStorageLoadingTaskOnPostExecuteEvent() {
        }
    }

    // ToStorageFinished

    public static void postToStorageFinished() {
        // A second end-of-work signal, distinct from the loading task's completion event; which
        // one to listen for depends on the subscriber.
        EventBus.getDefault().post(new ProcessToStorageFinishedEvent());
    }

    /**
     * Empty marker type, routed apart from ProcessToStorageLoadingTaskOnPostExecuteEvent by its
     * class.
     */
    public static class ProcessToStorageFinishedEvent {

        ProcessToStorageFinishedEvent() {
        }
    }

    // ToStorageNewFolderCreated

    public static void postToStorageNewFolderCreated(File folderFile) {
        // Passes the File reference straight through; nothing checks that it is non-null or that
        // the folder exists when the event is delivered.
        EventBus.getDefault().post(new ProcessToStorageNewFolderCreatedEvent(folderFile));
    }

    /**
     * Carries the newly created folder so subscribers can act on that location without another
     * lookup.
     */
    public static class ProcessToStorageNewFolderCreatedEvent {

        /**
         * The same File object the poster passed; File is immutable, so sharing the reference
         * cannot alter the path it names.
         */
        public final File folderFile;

        ProcessToStorageNewFolderCreatedEvent(File folderFile) {
            this.folderFile = folderFile;
        }
    }
}
