/*
 * Sets up process-wide state when the app starts. It publishes the instance and application
 * context through static getters, applies the language saved in AppSettings, and prepares
 * AppState. It then starts the AppThreadPoolExecutor, sizes AppState.expectedAppCount from the
 * installed package list, resets the InstalledAppsManager and builds the job manager. The static
 * getters return null until onCreate has run. The saved language is applied again on each
 * configuration change, and onTerminate closes the DataStore and resets the installed apps
 * manager.
 */
package com.aw.AppWererabbit;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import settings.AppSettings;

import util.ContextInfo;

import com.aw.AppWererabbit.activity.installedApps.InstalledAppsManager;

import data.DataStore;

import executor.AppThreadPoolExecutor;

import java.util.List;
import java.util.Locale;

public class MainApplication extends Application {

    /**
     * Assigned only in onCreate, so getInstance returns null and applyLocale does nothing before
     * then.
     */
    private static MainApplication instance;
    private static Context appContext;

    private AppState appState;
    private InstalledAppsManager installedAppsManager;
    private br.d_2 jobManager;

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Maps a saved language code to a Locale and pushes it into the default locale and the
     * context's resources. A two-letter code becomes a plain Locale, such as "de". Five codes with
     * a region are mapped by hand, so "pt_BR" gives pt with region BR. Any other value, such as
     * "fr_CA", leaves the locale unchanged. The empty string means no override, and language must
     * not be null.
     */
    private static void setLocale(String language, Context context) {
        if (!language.equals("")) {
            Locale locale = null;
            if (language.length() == 2) {
                locale = new Locale(language);
            } else {
                if (language.equals("zh_CN")) {
                    locale = Locale.SIMPLIFIED_CHINESE;
                } else if (language.equals("zh_TW")) {
                    locale = Locale.TRADITIONAL_CHINESE;
                } else if (language.equals("es_US")) {
                    locale = new Locale("es", "US");
                } else if (language.equals("pt_BR")) {
                    locale = new Locale("pt", "BR");
                } else if (language.equals("pt_PT")) {
                    locale = new Locale("pt", "PT");
                }
            }

            if (locale != null) {
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        }
    }

    public static Context getAppContext() {
        return MainApplication.appContext;
    }

    public static void applyLocale() {
        if (instance != null) {
            Context baseContext = instance.getBaseContext();
            Resources resources = baseContext.getResources();
            Configuration configuration = resources.getConfiguration();
            String language = AppSettings.getLanguage();
            // Only the language part is compared. A setting of "zh_CN" never equals "zh", so
            // setLocale runs on each call. A setting of "de" while German is already active skips
            // it.
            if (!("".equals(language) || configuration.locale.getLanguage().equals(language))) {
                setLocale(language, instance);
            }
        }
    }

    private void initJobManager() {
        bt.a_2.a_3 builder = new bt.a_2.a_3(this).c(1);

        int cpuCount = Runtime.getRuntime().availableProcessors();
        // With 4 processors this gives 9, and the same value goes to both b and d.
        int parameterCount = cpuCount * 2 + 1;

        // consumer limits scale with the number of available processors
        builder.b(parameterCount).d(parameterCount).a(120);

        // only errors are logged
        builder.a(new bw.a_2() {
            @Override
            public boolean a() {
                return false;
            }

            @Override
            public void a(String text, Object... args) {
            }

            @Override
            public void b(String text, Object... args) {
                // String.format throws if the arguments do not fit the format text, so callers
                // must pass matching arguments.
                Log.e("JOBS", String.format(text, args));
            }

            @Override
            public void a(Throwable t, String text, Object... args) {
                Log.e("JOBS", String.format(text, args), t);
            }
        });
        bt.a_2 config = builder.a();
        jobManager = new br.d_2(this, config);
    }

    /**
     * Null until onCreate has reached initJobManager.
     */
    public br.d_2 getJobManager() {
        return jobManager;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The saved language is put back whenever a new configuration arrives, so the system
        // locale in that configuration does not replace the app's choice.
        if (newConfig.locale != null) {
            String language = AppSettings.getLanguage();
            setLocale(language, this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be set before applyLocale runs, because applyLocale does nothing while it
        // is null.
        instance = this;
        appContext = getApplicationContext();

        applyLocale();

        appState = AppState.getInstance();
        AppState.contextInfo = ContextInfo.create(this);

        AppThreadPoolExecutor.setListener(null);
        new AppThreadPoolExecutor().start();

        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications(0);
        // With 200 installed packages the expected count becomes 216. On a null list, the earlier
        // value of expectedAppCount is kept.
        if (applicationInfos != null) {
            // installed package count plus some extra room
            AppState.expectedAppCount = applicationInfos.size() + 16;
        }

        installedAppsManager = InstalledAppsManager.getInstance();
        installedAppsManager.reset();

        initJobManager();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, not on production devices, so this
        // cleanup cannot be relied on to run.
        DataStore.getInstance().close();

        installedAppsManager.reset();

        super.onTerminate();
    }

}
