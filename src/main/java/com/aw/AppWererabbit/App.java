/*
 * Android Application subclass that runs once per process and sets up shared state before any
 * activity or service starts. onCreate stores this instance and the application context in static
 * fields. It then initialises the Global singleton and the dialog icon size, clears the
 * installed-apps model, builds the job manager, generates the initial job history and registers
 * notification channels. The chosen locale is applied when the base context is attached, and
 * applied again on each configuration change.
 */
package com.aw.AppWererabbit;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.aw.AppWererabbit.activity.installedApps.MInstalledApps;
import com.aw.AppWererabbit.helper.JobLaunchHelper;
import com.aw.AppWererabbit.helper.LocaleHelper;
import com.aw.AppWererabbit.helper.NotificationHelper;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.log.CustomLogger;
import com.veldelix.util.IconUtil;

public class App extends Application {
	public static final String TAG = "AppWererabbit";

	/**
	 * Both stay null until onCreate runs, so static callers that reach them earlier get null.
	 */
	private static App sInstance;
	private static Context sContext;

	private Global mGlobal;
	private MInstalledApps mMInstalledApps;

	public static App getInstance() {
		return sInstance;
	}

	public static Context getContext() {
		return sContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so the static accessors already return values while the rest of the setup
		// below runs.
		sInstance = this;
		sContext = getApplicationContext();
		
		mGlobal = Global.getInstance();
		Global.sDialogIconSize = IconUtil.dialogIconSize(this);
		mMInstalledApps = MInstalledApps.getInstance();
		mMInstalledApps.clear();

		// getJobManager returns null until this call has completed.
		configureJobManager();
		JobLaunchHelper.generateInitialHistory();
		createNotificationChannel();
	}

	@Override
	protected void attachBaseContext(Context context) {
		// This runs before onCreate, so the base context already carries the chosen locale when
		// any resource is loaded.
		super.attachBaseContext(new LocaleHelper(context).setLocale(context));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change brings in the system locale, so the chosen locale is set again on
		// this context.
		new LocaleHelper(this).setLocale(this);
	}

	/* --- Job --- */

	private JobManager mJobManager;

	private void configureJobManager() {
		int minConsumers = 1;
		// On a 4-core device this gives 4 * 2 + 1 = 9 consumers at most, and the load factor below
		// is also 9.
		int maxConsumers = Runtime.getRuntime().availableProcessors() * 2 + minConsumers;
		int loadFactor = maxConsumers;
		int keepAliveSeconds = 120;

		// The logger drops all debug output and passes only errors to Log under its own tag,
		// filling the text's placeholders from args with String.format.
		com.path.android.jobqueue.config.Configuration configuration = new com.path.android.jobqueue.config.Configuration.Builder(this).customLogger(new CustomLogger() {
			private static final String TAG = "JOBS";

			@Override
			public boolean isDebugEnabled() {
				// TODO toggle boolean from BuildConfig
				return false;
			}

			@Override
			public void d(String text, Object... args) {
			}

			@Override
			public void e(Throwable t, String text, Object... args) {
				Log.e(TAG, String.format(text, args), t);
			}

			@Override
			public void e(String text, Object... args) {
				Log.e(TAG, String.format(text, args));
			}
		}).minConsumerCount(minConsumers) // always keep at least one consumer alive
				.maxConsumerCount(maxConsumers) // twice the processor count plus one
				.loadFactor(loadFactor)
				.consumerKeepAlive(keepAliveSeconds) // wait 2 minute
				.build();
		mJobManager = new JobManager(this, configuration);
	}

	/**
	 * @return the configured JobManager
	 */
	public JobManager getJobManager() {
		return mJobManager;
	}

	private void createNotificationChannel() {
		// Notification channels exist only from API 26 onward, so older versions skip this. Both
		// channels are created with low importance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8
			NotificationHelper.createNotificationChannel(this,
					Constant.NOTIFICATION_CHANNEL_ID.FOREGROUND_SERVICE_STATUS,
					Constant.NOTIFICATION_CHANNEL_NAME.FOREGROUND_SERVICE_STATUS,
					Constant.NOTIFICATION_CHANNEL_DESC.FOREGROUND_SERVICE_STATUS,
					NotificationManager.IMPORTANCE_LOW);
			NotificationHelper.createNotificationChannel(this,
					Constant.NOTIFICATION_CHANNEL_ID.UNCATEGORIZED,
					Constant.NOTIFICATION_CHANNEL_NAME.UNCATEGORIZED,
					Constant.NOTIFICATION_CHANNEL_DESC.UNCATEGORIZED,
					NotificationManager.IMPORTANCE_LOW);
		}
	}
}
