/*
 * Shows details of one installed package. The package name comes from AppDetailsActivity's static
 * parameter holder. onCreateView inflates the layout, binds every field and applies theme colors.
 * onActivityCreated then fills the fixed text views from PackageManager and helper utilities, and
 * appends TextView rows to LinearLayout containers for permissions, features, services, flags,
 * certificates and checksums. It depends on onCreateView having run first, since it uses the bound
 * fields. The OBB folder size is measured in a background task and written when it completes.
 * setChecksum shows stored checksum strings and launches a calculation job when the ones it needs
 * are absent.
 */
package com.aw.AppWererabbit.activity.appDetails;

import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.appDetails.helper.ApkChecksumCrc32PrefHelper;
import com.aw.AppWererabbit.activity.appDetails.helper.ApkChecksumMd5PrefHelper;
import com.aw.AppWererabbit.activity.appDetails.helper.ApkChecksumSha1PrefHelper;
import com.aw.AppWererabbit.activity.appDetails.helper.ApkChecksumSha256PrefHelper;
import com.aw.AppWererabbit.activity.appDetails.helper.ApkChecksumSha384PrefHelper;
import com.aw.AppWererabbit.activity.appDetails.helper.ApkChecksumSha512PrefHelper;
import com.aw.AppWererabbit.activity.appDetails.helper.InstalledAppChecksumHelper;
import com.aw.AppWererabbit.base.BaseFragment;
import com.aw.AppWererabbit.bgTask.base.SimpleBackgroundTask;
import com.aw.AppWererabbit.helper.BitmapHelper;
import com.aw.AppWererabbit.helper.JobLaunchHelper;
import com.aw.AppWererabbit.util.ManifestUtil;
import com.aw.AppWererabbit.util.PackageInfoUtil;
import com.veldelix.util.ApiVersionUtil;
import com.veldelix.util.ApkUtil;
import com.veldelix.util.BytesConvertUtil;
import com.veldelix.util.DateUtil;
import com.veldelix.util.ExternalStorageUtil;
import com.veldelix.util.FileStatusUtil;
import com.veldelix.util.InstalledApkUtil;
import com.veldelix.util.PackageUtil;
import com.veldelix.util.StorageFolderUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class AppDetailsFragment extends BaseFragment  {
    /**
     * Holds the package name to show. onActivityCreated reads it through
     * AppDetailsActivity.getParm(), so it must be filled before the fragment's activity is
     * created.
     */
    public static class ParmHolder {
        public String packageName;
    }

   /**
    * Styled attributes from the AppTheme styleable, obtained in onCreateView. Heading colors are
    * read from it by index, with 0 returned for an index the theme does not define.
    */
   private TypedArray mTa;
    /**
     * Each mLabel* view heads the value view of the same name. Where a value is absent the code
     * hides both views of the pair together. Every field here is null until onCreateView binds it.
     */
    private TextView mLabelVersionNameView, mVersionNameView, mLabelVersionCodeView, mVersionCodeView,
            mLabelUidView, mUidView, mLabelSharedUserIdView, mSharedUserIdView,
            mLabelInstallerView, mInstallerView, mLabelTimeView, mLastUpdateTimeView, mInstallationTimeView, mBuildTimeView,
            mLabelSizeView, mSizeCodeView, mSizeDataView, mSizeCacheView, mSizeObbView,
            mLabelMinimumSdkVersionView, mMinimumSdkVersionView, mLabelTargetSdkVersionView, mTargetSdkVersionView,
            mLabelMaximumSdkVersionView, mMaximumSdkVersionView, mLabelBackupAgentNameView, mBackupAgentNameView,
            mLabelSourcePathView, mSourcePathView, mLabelPublicSourcePathView, mPublicSourcePathView,
            mLabelDataPathView, mDataPathView, mLabelExternalDataPathView, mExternalDataPathView,
            mLabelRequestedPermissionsView, mLabelRequiredFeaturesView, mLabelServicesView,
            mLabelFlagsView, mLabelChecksumView, mLabelCertificatesView, mStatusAppNameView, mStatusPackageNameView;
    private ImageView mStatusIconView;
    /**
     * mDetailsContainerView is the scope for all detail lookups, including the containers that get
     * rows added at runtime. mStatusContainerView holds the header with icon, app name and package
     * name.
     */
    private View mRootView, mDetailsContainerView, mStatusContainerView;

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment itself.
     */
    public AppDetailsFragment() {
    }

	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        // Retaining the instance keeps the fragment object across configuration changes. Views
	        // are still rebuilt, so onCreateView binds the fields again and onActivityCreated
	        // refills them.
	        setRetainInstance(true);
           // Needed so the home item reaches onOptionsItemSelected.
           setHasOptionsMenu(true);
	    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework attaches the returned view to the container.
		mRootView = inflater.inflate(R.layout.app_details_v_main, container, false);
		// Every detail view below is looked up under this container rather than the root, so the
		// ids must exist inside it.
		mDetailsContainerView = mRootView.findViewById(R.id.details_container);
		 // view item
        mVersionNameView = mDetailsContainerView.findViewById(R.id.version_name);
        mVersionCodeView = mDetailsContainerView.findViewById(R.id.version_code);
        mUidView = mDetailsContainerView.findViewById(R.id.uid);
        mSharedUserIdView = mDetailsContainerView.findViewById(R.id.shared_user_id);
        mSizeCodeView = mDetailsContainerView.findViewById(R.id.size_code);
        mSizeDataView = mDetailsContainerView.findViewById(R.id.size_data);
        mSizeCacheView = mDetailsContainerView.findViewById(R.id.size_cache);
        mSizeObbView = mDetailsContainerView.findViewById(R.id.size_obb);
        mInstallerView = mDetailsContainerView.findViewById(R.id.installer);
        mLastUpdateTimeView = mDetailsContainerView.findViewById(R.id.last_update_time);
        mInstallationTimeView = mDetailsContainerView.findViewById(R.id.installation_time);
        mBuildTimeView = mDetailsContainerView.findViewById(R.id.build_time);
        mMinimumSdkVersionView = mDetailsContainerView.findViewById(R.id.minimum_sdk_version);
        mTargetSdkVersionView = mDetailsContainerView.findViewById(R.id.target_sdk_version);
        mMaximumSdkVersionView = mDetailsContainerView.findViewById(R.id.maximum_sdk_version);
        mBackupAgentNameView = mDetailsContainerView.findViewById(R.id.backup_agent_name);
        mSourcePathView = mDetailsContainerView.findViewById(R.id.source_path);
        mPublicSourcePathView = mDetailsContainerView.findViewById(R.id.public_source_path);
        mDataPathView = mDetailsContainerView.findViewById(R.id.data_path);
        mExternalDataPathView = mDetailsContainerView.findViewById(R.id.external_data_path);
         // label item
        mLabelVersionNameView = mDetailsContainerView.findViewById(R.id.label_version_name);
        mLabelVersionCodeView = mDetailsContainerView.findViewById(R.id.label_version_code);
        mLabelUidView = mDetailsContainerView.findViewById(R.id.label_uid);
        mLabelSharedUserIdView = mDetailsContainerView.findViewById(R.id.label_shared_user_id);
        mLabelSizeView = mDetailsContainerView.findViewById(R.id.label_size);
        mLabelInstallerView = mDetailsContainerView.findViewById(R.id.label_installer);
        mLabelTimeView = mDetailsContainerView.findViewById(R.id.label_time);
        mLabelMinimumSdkVersionView = mDetailsContainerView.findViewById(R.id.label_minimum_sdk_version);
        mLabelTargetSdkVersionView = mDetailsContainerView.findViewById(R.id.label_target_sdk_version);
        mLabelMaximumSdkVersionView = mDetailsContainerView.findViewById(R.id.label_maximum_sdk_version);
        mLabelBackupAgentNameView = mDetailsContainerView.findViewById(R.id.label_backup_agent_name);
        mLabelSourcePathView = mDetailsContainerView.findViewById(R.id.label_source_path);
        mLabelPublicSourcePathView = mDetailsContainerView.findViewById(R.id.label_public_source_path);
        mLabelDataPathView = mDetailsContainerView.findViewById(R.id.label_data_path);
        mLabelExternalDataPathView = mDetailsContainerView.findViewById(R.id.label_external_data_path);
		mLabelRequestedPermissionsView = mDetailsContainerView.findViewById(R.id.label_requested_permissions);
		mLabelRequiredFeaturesView = mDetailsContainerView.findViewById(R.id.label_required_features);
		mLabelServicesView = mDetailsContainerView.findViewById(R.id.label_services);
		mLabelFlagsView = mDetailsContainerView.findViewById(R.id.label_flags);
		mLabelCertificatesView = mDetailsContainerView.findViewById(R.id.label_certificates);
		mLabelChecksumView = mDetailsContainerView.findViewById(R.id.label_checksum);
		
		// force some color
        mTa = getActivity().obtainStyledAttributes(R.styleable.AppTheme);
        // Every heading label gets the color at index 1 of mTa, so one theme attribute controls
        // all of them. A missing attribute yields 0 through getColor's default.
        mLabelVersionNameView.setTextColor(mTa.getColor(1, 0));
        mLabelVersionCodeView.setTextColor(mTa.getColor(1, 0));
        mLabelUidView.setTextColor(mTa.getColor(1, 0));
        mLabelSharedUserIdView.setTextColor(mTa.getColor(1, 0));
        mLabelSizeView.setTextColor(mTa.getColor(1, 0));
        mLabelInstallerView.setTextColor(mTa.getColor(1, 0));
        mLabelTimeView.setTextColor(mTa.getColor(1, 0));
        mLabelMinimumSdkVersionView.setTextColor(mTa.getColor(1, 0));
        mLabelTargetSdkVersionView.setTextColor(mTa.getColor(1, 0));
        mLabelMaximumSdkVersionView.setTextColor(mTa.getColor(1, 0));
        mLabelBackupAgentNameView.setTextColor(mTa.getColor(1, 0));
        mLabelSourcePathView.setTextColor(mTa.getColor(1, 0));
        mLabelPublicSourcePathView.setTextColor(mTa.getColor(1, 0));
        mLabelDataPathView.setTextColor(mTa.getColor(1, 0));
        mLabelExternalDataPathView.setTextColor(mTa.getColor(1, 0));
        mLabelRequestedPermissionsView.setTextColor(mTa.getColor(1, 0));
        mLabelRequiredFeaturesView.setTextColor(mTa.getColor(1, 0));
        mLabelServicesView.setTextColor(mTa.getColor(1, 0));
        mLabelFlagsView.setTextColor(mTa.getColor(1, 0));
        mLabelCertificatesView.setTextColor(mTa.getColor(1, 0));
        mLabelChecksumView.setTextColor(mTa.getColor(1, 0));
		
		// status view
		mStatusContainerView = mRootView.findViewById(R.id.status_container);
		mStatusIconView = mStatusContainerView.findViewById(R.id.status_icon);
        mStatusAppNameView = mStatusContainerView.findViewById(R.id.status_app_name);
        mStatusPackageNameView = mStatusContainerView.findViewById(R.id.status_package_name);
        // force some color
        mStatusAppNameView.setTextColor(mTa.getColor(52, 0));

		return mRootView;
    }

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// set app information
		String packageName = AppDetailsActivity.getParm().packageName;
		// The icon is scaled to Global.sDialogIconSize. If either the lookup or the resize returns
		// null, the layout's default image stays in place.
		Drawable icon = InstalledApkUtil.getApkIcon(getActivity(), packageName);
		if (icon != null) {
			icon = BitmapHelper.resizeImage(getActivity(), icon, Global.sDialogIconSize);
			if (icon != null) mStatusIconView.setImageDrawable(icon);
		}
		InstalledApkUtil.InstalledApkInfo apkStatus = InstalledApkUtil.getApkInfo(getActivity(), packageName);
		mStatusAppNameView.setText(apkStatus.appLabel);
		mStatusPackageNameView.setText(apkStatus.packageName);
		// set app details information
		mVersionNameView.setText(apkStatus.versionName);
		// Formatting with the default locale means the digits follow the device locale rather than
		// always being ASCII.
		String versionCode = String.format(Locale.getDefault(), "%d", apkStatus.versionCode);
		mVersionCodeView.setText(versionCode);
		// There are four outcomes. A sideloader with an empty name shows only the sideload text. A
		// sideloader with a name shows installer_status filled with the sideload text and that
		// name. Any other installer shows its app label and package name, or just the package name
		// when no label is found.
		String installer = PackageUtil.getInstallerPackageName(getActivity(), packageName);
		if (PackageUtil.isSideloader(installer)) {
			if (TextUtils.isEmpty(installer)) {
				mInstallerView.setText(getActivity().getString(R.string.sideload));
			} else {
				mInstallerView.setText(String.format(getActivity().getString(R.string.installer_status), getActivity().getString(R.string.sideload), installer));
			}
		} else {
			String installerAppName = PackageUtil.getAppLabel(getActivity(), installer);
			if (TextUtils.isEmpty(installerAppName)) {
				mInstallerView.setText(installer);
			} else {
				mInstallerView.setText(String.format(getActivity().getString(R.string.installer_status),  installerAppName, installer));
			}
		}
		// Install and update times are millisecond values formatted without a time-zone argument.
		// The build time below instead passes "gmt" as an extra argument to the same formatter.
		String lastUpdateTime = getActivity().getString(R.string.heading_equal, getActivity().getString(R.string.label_last_update_time), DateUtil.dateFormat(new Date(PackageUtil.getLastUpdateTime(getActivity(), packageName)), "yyyy-MM-dd HH:mm:ss"));
		mLastUpdateTimeView.setText(lastUpdateTime);
		String installationTime = getActivity().getString(R.string.heading_equal, getActivity().getString(R.string.label_installation_time), DateUtil.dateFormat(new Date(PackageUtil.getFirstInstallTime(getActivity(), packageName)), "yyyy-MM-dd HH:mm:ss"));
		mInstallationTimeView.setText(installationTime);
		// The build timestamp is read from the APK file at publicSourceDir, not from package
		// metadata.
		long buildTime = ApkUtil.getBuildTimeStamp(apkStatus.publicSourceDir);
		String buildTimeString = getActivity().getString(R.string.heading_equal, getActivity().getString(R.string.label_build_time), DateUtil.dateFormat(new Date(buildTime), "yyyy-MM-dd HH:mm:ss", "gmt"));
		mBuildTimeView.setText(buildTimeString);
        mSourcePathView.setText(apkStatus.sourceDir);
        mPublicSourcePathView.setText(apkStatus.publicSourceDir);
        // The trailing separator is appended so the value displays as a folder path.
        String apkStataeDataPath = StorageFolderUtil.getAppDataFolder(getActivity(), packageName) + File.separator;
        mDataPathView.setText(apkStataeDataPath);
        // The path is composed as external root + separator + package name + separator. When that
        // folder does not exist, both the label and the value are hidden instead of showing an
        // empty line.
        String externalDataPath = ExternalStorageUtil.getExternalFolder(getActivity()) + File.separator + packageName + File.separator;
        if (FileStatusUtil.isExists(externalDataPath)) {
        	mExternalDataPathView.setText(externalDataPath);
		} else {
    		mLabelExternalDataPathView.setVisibility(View.GONE);
    		mExternalDataPathView.setVisibility(View.GONE);
		}
        // A min or max SDK of 0 or less counts as not declared and hides that pair. For example, a
        // minSdkVersion of 21 is shown as "21 (" + the name from ApiVersionUtil + ")".
        ManifestUtil.SdkVersionInfo sdkVersion = ManifestUtil.getSdkVersion(getActivity(), packageName);
        if (sdkVersion.minSdkVersion > 0) {
        	String androidName = ApiVersionUtil.getAndroidVersionName(sdkVersion.minSdkVersion);
        	String minimumSdkVerionInfo = sdkVersion.minSdkVersion + " (" + androidName + ")";
        	mMinimumSdkVersionView.setText(minimumSdkVerionInfo);
        } else {
    		mLabelMinimumSdkVersionView.setVisibility(View.GONE);
    		mMinimumSdkVersionView.setVisibility(View.GONE);
        }
        if (sdkVersion.maxSdkVersion > 0) {
        	String androidName = ApiVersionUtil.getAndroidVersionName(sdkVersion.maxSdkVersion);
        	String maximumSdkVerionInfo = sdkVersion.maxSdkVersion + " (" + androidName + ")";
        	mMaximumSdkVersionView.setText(maximumSdkVerionInfo);
        } else {
    		mLabelMaximumSdkVersionView.setVisibility(View.GONE);
    		mMaximumSdkVersionView.setVisibility(View.GONE);
        }
        // Target SDK comes from ApplicationInfo here, not from sdkVersion. If the package is not
        // found, the UID, shared user ID, target SDK and backup agent keep their layout defaults
        // and the method goes on with the remaining sections.
        try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
			ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(packageName, 0);
			// Concatenating with "" turns the int UID into a String for setText.
			String uid = "" + appInfo.uid;
			mUidView.setText(uid);
			// A null shared user ID shows the no_value text wrapped by the lt_text_gt format
			// rather than a blank line.
			if (packageInfo.sharedUserId == null) {
				mSharedUserIdView.setText(getActivity().getString(R.string.lt_text_gt, getActivity().getString(R.string.no_value)));
			} else {
				mSharedUserIdView.setText(packageInfo.sharedUserId);
			}
			int targetSdkVersion = appInfo.targetSdkVersion;
			String targetSdkVerionInfo = targetSdkVersion + " (" + ApiVersionUtil.getAndroidVersionName(targetSdkVersion) + ")";
			mTargetSdkVersionView.setText(targetSdkVerionInfo);
			if (appInfo.backupAgentName == null) {
				mBackupAgentNameView.setText(getActivity().getString(R.string.lt_text_gt, getActivity().getString(R.string.no_value)));
			} else {
				mBackupAgentNameView.setText(appInfo.backupAgentName);
			}
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
        // requested permissions
        View requestedPermissions = mDetailsContainerView.findViewById(R.id.requested_permissions_container);
        String[] permissions = PackageInfoUtil.getAppRequestedPermissions(getActivity(), packageName);
        if (permissions == null || permissions.length == 0) {
            TextView text = new TextView(getActivity());
            text.setText(getActivity().getString(R.string.lt_text_gt, getActivity().getString(R.string.none)));
            text.setId(-1);
            // The setTextAppearance(int) overload exists only from API 23 (M). Older releases need
            // the overload that also takes a Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                text.setTextAppearance(android.R.style.TextAppearance_Small);
            else
                text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
            text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            text.setSingleLine();
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout)requestedPermissions).addView(text);
        } else {
            // The returned array is sorted in place, in natural String order, so the permissions
            // appear alphabetically.
            Arrays.sort(permissions);
            for (int i = 0; i < permissions.length; i++) {
                TextView text = new TextView(getActivity());
                text.setText(permissions[i]);
                // The row id is the array position, and numbering restarts at 0 in every section.
                text.setId(i);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    text.setTextAppearance(android.R.style.TextAppearance_Small);
                else
                    text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                text.setSingleLine();
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout)requestedPermissions).addView(text);
            }
        }
        // required features
        View requiredFeatures = mDetailsContainerView.findViewById(R.id.required_features_container);
        // If every feature has flags 0, the array is set to null so the placeholder shows.
        // Otherwise only entries with nonzero flags get rows. For example, flags {0, 1, 0} give
        // one row with id 1, because ids keep the array position.
        FeatureInfo[] features = PackageInfoUtil.getAppRequireFeatures(getActivity(), packageName);
        boolean containsFlag = false;
        if (features != null && (features.length > 0)) {
            for (FeatureInfo feature: features) {
                if (feature.flags != 0) {
                    containsFlag = true;
                    break;
                }
            }
            if (!containsFlag) {
                features = null;
            }
        }
        if (features == null || features.length == 0) {
            TextView text = new TextView(getActivity());
        	text.setText(getActivity().getString(R.string.lt_text_gt, getActivity().getString(R.string.none)));
            text.setId(-1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                text.setTextAppearance(android.R.style.TextAppearance_Small);
            else
            	text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
        	text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        	text.setSingleLine();
        	text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        	((LinearLayout)requiredFeatures).addView(text);
        } else {
            for (int i = 0; i < features.length; i++) {
                TextView text = new TextView(getActivity());
                String featureName = features[i].name;
                if (features[i].flags != 0) {
                    // An entry with a null name is shown as an OpenGL ES version string from
                    // getGlEsVersion. If that string is null too, the null_value text is shown.
                    if (featureName == null) {
                    	String value = features[i].getGlEsVersion();
                        if (value == null) { 
                            text.setText(getActivity().getString(R.string.lt_text_gt, getActivity().getString(R.string.null_value)));
                        } else {
                            text.setText("OpenGL ES " + value);
                        }
                    } else {
                        text.setText(featureName);
                    }
                    text.setId(i);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        text.setTextAppearance(android.R.style.TextAppearance_Small);
                    else
                        text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                    text.setSingleLine();
                    text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((LinearLayout)requiredFeatures).addView(text);
                }
            }
        }
		// services
		View services = mDetailsContainerView.findViewById(R.id.services_container);
		ServiceInfo[] servicesInfo = PackageInfoUtil.getAppServices(getActivity(), packageName);
		if (servicesInfo == null || servicesInfo.length == 0) {
		    TextView text = new TextView(getActivity());
		    text.setText(getActivity().getString(R.string.lt_text_gt, getActivity().getString(R.string.none)));
            text.setId(-1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                text.setTextAppearance(android.R.style.TextAppearance_Small);
            else
		        text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
		    text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		    text.setSingleLine();
		    text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		    ((LinearLayout)services).addView(text);
		} else {
		    for (int i = 0; i < servicesInfo.length; i++) {
		        TextView text = new TextView(getActivity());
		        text.setText(servicesInfo[i].name);
		        text.setId(i);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    text.setTextAppearance(android.R.style.TextAppearance_Small);
                else
		            text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
		        text.setSingleLine();
		        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		        ((LinearLayout)services).addView(text);
		    }
		}
		// flags
		View flags = mDetailsContainerView.findViewById(R.id.flags_container);
		// The flag names are whatever strings PackageInfoUtil produces, shown unsorted with the
		// same placeholder rule.
		String flagsInfo[] = PackageInfoUtil.getAppFlags(getActivity(), packageName);
        if (flagsInfo == null || flagsInfo.length == 0) {
            TextView text = new TextView(getActivity());
            text.setText(getActivity().getString(R.string.lt_text_gt, getActivity().getString(R.string.none)));
            text.setId(-1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                text.setTextAppearance(android.R.style.TextAppearance_Small);
            else
                text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
            text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            text.setSingleLine();
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout)flags).addView(text);
        } else {
            for (int i = 0; i < flagsInfo.length; i++) {
                TextView text = new TextView(getActivity());
                text.setText(flagsInfo[i]);
                text.setId(i);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    text.setTextAppearance(android.R.style.TextAppearance_Small);
                else
                    text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                text.setSingleLine();
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout)flags).addView(text);
            }
        }
		// certificates
		View certificates = mDetailsContainerView.findViewById(R.id.certificates_container);
		// The signatures array is iterated without a null check. Each signature is parsed as an
		// X.509 certificate and gives four rows: subject, issuer, validity and serial, all with id
		// -1.
		Signature[] signatures = PackageInfoUtil.getSignatures(getActivity(), packageName);
        for (Signature signature: signatures) {
            byte[] serializedCertificate = signature.toByteArray();
            ByteArrayInputStream input = new ByteArrayInputStream(serializedCertificate);
            CertificateFactory factory;
            try {
                // generateCertificate throws before any row for that signature is added. A
                // certificate that fails to parse therefore adds no rows, and the loop goes on to
                // the next signature.
                factory = CertificateFactory.getInstance("X509");
                X509Certificate cert = (X509Certificate)factory.generateCertificate(input);
                TextView subjectText = new TextView(getActivity());
                subjectText.setText(getActivity().getString(R.string.heading_colon_sp, getActivity().getString(R.string.label_subject), cert.getSubjectDN().toString()));
                subjectText.setId(-1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                	subjectText.setTextAppearance(android.R.style.TextAppearance_Small);
                else
                	subjectText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                subjectText.setSingleLine();
                subjectText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout)certificates).addView(subjectText);
                TextView issuerText = new TextView(getActivity());
                issuerText.setText(getActivity().getString(R.string.heading_colon_sp, getActivity().getString(R.string.label_issuer), cert.getIssuerDN().toString()));
                issuerText.setId(-1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                	issuerText.setTextAppearance(android.R.style.TextAppearance_Small);
                else
                	issuerText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                issuerText.setSingleLine();
                issuerText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout)certificates).addView(issuerText);
                TextView validityText = new TextView(getActivity());
                // Validity is shown as notBefore + " - " + notAfter, both formatted without a
                // time-zone argument.
                validityText.setText(getActivity().getString(R.string.heading_colon_sp, 
                                                         getActivity().getString(R.string.label_valid_for),
                                                         DateUtil.dateFormat(new Date(cert.getNotBefore().getTime()), "yyyy-MM-dd HH:mm:ss") + " - " +
                                                         DateUtil.dateFormat(new Date(cert.getNotAfter().getTime()), "yyyy-MM-dd HH:mm:ss")));
                validityText.setId(-1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                	validityText.setTextAppearance(android.R.style.TextAppearance_Small);
                else
                	validityText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                validityText.setSingleLine();
                validityText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout)certificates).addView(validityText);
                TextView serialText = new TextView(getActivity());
                // The serial number is shown as the decimal string of the BigInteger.
                serialText.setText(getActivity().getString(R.string.heading_colon_sp, getActivity().getString(R.string.label_serial_number), cert.getSerialNumber().toString()));
                serialText.setId(-1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                	serialText.setTextAppearance(android.R.style.TextAppearance_Small);
                else
                	serialText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                serialText.setSingleLine();
                serialText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout)certificates).addView(serialText);
            } catch (CertificateException ce) {
                ce.printStackTrace();
            }
        }
		// size
		PackageInfoUtil.AppSizeInfo sizeInfo  = new PackageInfoUtil().getAppSizeDetails(getActivity(), packageName);
		String codeInfo = sizeInfo.externalCodeSize > 0 ? 
							getActivity().getString(R.string.heading_equal_external, 
														getActivity().getString(R.string.label_code),
														BytesConvertUtil.toString(sizeInfo.codeSize),
														getActivity().getString(R.string.label_ext),
														BytesConvertUtil.toString(sizeInfo.externalCodeSize)) :
							getActivity().getString(R.string.heading_equal,
														getActivity().getString(R.string.label_code),
														BytesConvertUtil.toString(sizeInfo.codeSize));
		mSizeCodeView.setText(codeInfo);
		String dataInfo = sizeInfo.externalDataSize > 0 ? 
														getActivity().getString(R.string.heading_equal_external, 
                                                                                    getActivity().getString(R.string.label_data),
												                                    BytesConvertUtil.toString(sizeInfo.dataSize),
            							 getActivity().getString(R.string.label_ext),
												                                    BytesConvertUtil.toString(sizeInfo.externalDataSize)) :
														getActivity().getString(R.string.heading_equal,
                                                                                        getActivity().getString(R.string.label_data),
                                                                                        BytesConvertUtil.toString(sizeInfo.dataSize));
		mSizeDataView.setText(dataInfo);
		String cacheInfo = sizeInfo.externalCacheSize > 0 ? 
															getActivity().getString(R.string.heading_equal_external, 
                                                                                        getActivity().getString(R.string.label_cache),
												                                        BytesConvertUtil.toString(sizeInfo.cacheSize),
		                         getActivity().getString(R.string.label_ext),
												                                        BytesConvertUtil.toString(sizeInfo.externalCacheSize)) :
								 											getActivity().getString(R.string.heading_equal,
                                                                                                             getActivity().getString(R.string.label_cache),
                                                                                                             BytesConvertUtil.toString(sizeInfo.cacheSize));
		mSizeCacheView.setText(cacheInfo);
		// obb info
		String obbFolder = ExternalStorageUtil.getExternalObbPackageFolder(packageName);
		if (FileStatusUtil.isExists(obbFolder)) {
			new SimpleBackgroundTask<Long>(getActivity()) {
		        @Override
		        protected Long onRun() {
		        	// get obb size
					return FileStatusUtil.getFolderSize(obbFolder);
		        }
		        @Override
		        protected void onComplete(Long size) {
		        	// A null or negative result hides the OBB line. A size of 0 is still shown.
		        	if (size != null && size >= 0) {
			        	String obbInfo = AppDetailsFragment.this.getActivity().getString(R.string.heading_equal,
                                                                     AppDetailsFragment.this.getActivity().getString(R.string.label_obb),
                                                                     BytesConvertUtil.toString(size.longValue()));
		        	    mSizeObbView.setText(obbInfo);
		        	    mSizeObbView.setVisibility(View.VISIBLE);
		        	} else {
		        		mSizeObbView.setVisibility(View.GONE);
		        	}
		        }
	        }.execute();
		} else {
    		// When no OBB folder exists for the package, no task is started and the line is
    		// hidden.
    		mSizeObbView.setVisibility(View.GONE);
		}
		// checksum
		setChecksum(packageName);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The home item finishes the host activity directly. Every other item is passed to the
	    // superclass.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            getActivity().finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
    }

    /**
     * Reads six stored checksum strings and calls length() on each, so the helpers must return a
     * non-null string, with empty meaning not stored. MD5 is always considered. CRC32 and
     * SHA-1/256/384/512 are considered only when Global.sProMode is set. Each considered value is
     * either added as a row or, if empty, marks missingChecksum.
     */
    private void setChecksum(String packageName) {
        View checksums = mDetailsContainerView.findViewById(R.id.checksum_container);
        String crc32Checksum = ApkChecksumCrc32PrefHelper.getApkChecksum(getActivity(), packageName);
        String md5Checksum = ApkChecksumMd5PrefHelper.getApkChecksum(getActivity(), packageName);
        String sha1Checksum = ApkChecksumSha1PrefHelper.getApkChecksum(getActivity(), packageName);
        String sha256Checksum = ApkChecksumSha256PrefHelper.getApkChecksum(getActivity(), packageName);
        String sha384Checksum = ApkChecksumSha384PrefHelper.getApkChecksum(getActivity(), packageName);
        String sha512Checksum = ApkChecksumSha512PrefHelper.getApkChecksum(getActivity(), packageName);
        // All six values are tested here regardless of mode. Suppose pro mode is off and only
        // SHA-256 is stored. The section is then shown, no row is added because MD5 is empty and
        // the others are skipped, and the empty MD5 launches a SINGLE job below.
        if (crc32Checksum.length() == 0 && md5Checksum.length() == 0 && sha1Checksum.length() == 0
                && sha256Checksum.length() == 0 && sha384Checksum.length() == 0 && sha512Checksum.length() == 0) {
            // nothing calculated yet, hide the section and start a size limited calculation
            mLabelChecksumView.setVisibility(View.GONE);
            // Hiding the container as well as the label leaves no empty section on screen.
            // Returning early means only the SIZE_LIMITED job is launched, never the SINGLE one.
            checksums.setVisibility(View.GONE);
            JobLaunchHelper.calcChecksum(packageName, InstalledAppChecksumHelper.HashType.SIZE_LIMITED);
            return;
        }
        // set when a checksum shown in this mode is still missing
        boolean missingChecksum = false;
        // The pro-only blocks check the flag each time, so changing it between calls changes which
        // rows appear and which gaps trigger a job.
        if (Global.sProMode) {
            if (crc32Checksum.length() == 0) {
                missingChecksum = true;
            } else {
                TextView text = new TextView(getActivity());
                text.setText(getActivity().getString(R.string.heading_equal, getActivity().getString(R.string.label_crc32), crc32Checksum));
                text.setId(-1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    text.setTextAppearance(android.R.style.TextAppearance_Small);
                else
                    text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                text.setSingleLine();
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout)checksums).addView(text);
            }
        }
        // MD5 is the only checksum shown or checked outside pro mode.
        if (md5Checksum.length() == 0) {
            missingChecksum = true;
        } else {
            TextView text = new TextView(getActivity());
            text.setText(getActivity().getString(R.string.heading_equal, getActivity().getString(R.string.label_md5), md5Checksum));
            text.setId(-1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                text.setTextAppearance(android.R.style.TextAppearance_Small);
            else
                text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
            text.setSingleLine();
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout)checksums).addView(text);
        }
        if (Global.sProMode) {
            if (sha1Checksum.length() == 0) {
                missingChecksum = true;
            } else {
                TextView text = new TextView(getActivity());
                text.setText(getActivity().getString(R.string.heading_equal, getActivity().getString(R.string.label_sha1), sha1Checksum));
                text.setId(-1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    text.setTextAppearance(android.R.style.TextAppearance_Small);
                else
                    text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                text.setSingleLine();
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout)checksums).addView(text);
            }
        }
        if (Global.sProMode) {
            if (sha256Checksum.length() == 0) {
                missingChecksum = true;
            } else {
                TextView text = new TextView(getActivity());
                text.setText(getActivity().getString(R.string.heading_equal, getActivity().getString(R.string.label_sha256), sha256Checksum));
                text.setId(-1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    text.setTextAppearance(android.R.style.TextAppearance_Small);
                else
                    text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                text.setSingleLine();
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout)checksums).addView(text);
            }
        }
        if (Global.sProMode) {
            if (sha384Checksum.length() == 0) {
                missingChecksum = true;
            } else {
                TextView text = new TextView(getActivity());
                text.setText(getActivity().getString(R.string.heading_equal, getActivity().getString(R.string.label_sha384), sha384Checksum));
                text.setId(-1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    text.setTextAppearance(android.R.style.TextAppearance_Small);
                else
                    text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                text.setSingleLine();
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout)checksums).addView(text);
            }
        }
        if (Global.sProMode) {
            if (sha512Checksum.length() == 0) {
                missingChecksum = true;
            } else {
                TextView text = new TextView(getActivity());
                text.setText(getActivity().getString(R.string.heading_equal, getActivity().getString(R.string.label_sha512), sha512Checksum));
                text.setId(-1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    text.setTextAppearance(android.R.style.TextAppearance_Small);
                else
                    text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                text.setSingleLine();
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((LinearLayout)checksums).addView(text);
            }
        }
        // Rows already present stay visible while the SINGLE job is launched for the gaps. For
        // example, in pro mode with only SHA-1 empty, five rows show and one job starts.
        if (missingChecksum) {
            JobLaunchHelper.calcChecksum(packageName, InstalledAppChecksumHelper.HashType.SINGLE);
        }
    }
}
