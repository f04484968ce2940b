package com.aw.AppWererabbit.activity.apkDetails;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aw.AppWererabbit.App;
import com.aw.AppWererabbit.Global;
import com.aw.AppWererabbit.R;
import com.aw.AppWererabbit.activity.apkDetails.helper.ApkMd5PrefHelper;
import com.aw.AppWererabbit.bgTask.base.SimpleBackgroundTask;
import com.aw.AppWererabbit.helper.BitmapHelper;
import com.aw.AppWererabbit.helper.HouseKeepingHelper;
import com.aw.AppWererabbit.util.ApkCertUtil;
import com.aw.AppWererabbit.utils.IntegerUtil;
import com.veldelix.util.ApiVersionUtil;
import com.veldelix.util.ApkUtil;
import com.veldelix.util.BytesConvertUtil;
import com.veldelix.util.DateUtil;
import com.veldelix.util.FileStatusUtil;
import com.veldelix.util.HashUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Locale;

import net.dorvenor.android.apk.AndroidApk;

/**
 * Shows one APK file read from ApkDetailsActivity.getParm(): a header with icon, app name and
 * package, then file facts, SDK levels, permissions, features, services, signing certificates and
 * an MD5 checksum. Each manifest section has its own try block, so a failure in one section leaves
 * the others filled.
 */
public class ApkDetailsFragment extends Fragment
{
    private static final String TAG = ApkDetailsFragment.class.getName();

    private View mRootView;
    private View mStatusContainerView;
    private View mDetailsContainerView;

    private ImageView mStatusIconView;
    private TextView mStatusAppNameView;
    private TextView mStatusPackageNameView;

    private TextView mFilenameView;
    private TextView mPathView;
    private TextView mVersionNameView;
    private TextView mVersionCodeView;
    private TextView mSizeView;
    private TextView mApkTimeView;
    private TextView mBuildTimeView;
    private TextView mMinimumSdkVersionView;
    private TextView mTargetSdkVersionView;
    private TextView mMaximumSdkVersionView;
    private TextView mChecksumView;

    private TextView mLabelFilenameView;
    private TextView mLabelPathView;
    private TextView mLabelVersionNameView;
    private TextView mLabelVersionCodeView;
    private TextView mLabelSizeView;
    private TextView mLabelTimeView;
    private TextView mLabelMinimumSdkVersionView;
    private TextView mLabelTargetSdkVersionView;
    private TextView mLabelMaximumSdkVersionView;
    private TextView mLabelUsesPermissionsView;
    private TextView mLabelUsesFeaturesView;
    private TextView mLabelServicesView;
    private TextView mLabelCertificatesView;
    private TextView mLabelChecksumView;

    private TypedArray mTa;

    // holds the APK shown by this fragment
    public static class ParmHolder
    {
        public ApkUtil.ApkInfo apkInfo;
    }

    public ApkDetailsFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The retained instance survives configuration changes. onCreateView and onActivityCreated
        // still run again, re-inflating the views and refilling them, while the rest of the
        // instance stays as it was.
        this.setRetainInstance(true);
        // Without this, the fragment is never offered menu items, and onOptionsItemSelected never
        // sees the home button.
        this.setHasOptionsMenu(true);
    }//onCreate();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.apk_details_v_main, container, false);

        /**details_container
         * */
        mDetailsContainerView = mRootView.findViewById(R.id.details_container);

        mFilenameView = mDetailsContainerView.findViewById(R.id.filename);
        mPathView = mDetailsContainerView.findViewById(R.id.path);
        mVersionNameView = mDetailsContainerView.findViewById(R.id.version_name);
        mVersionCodeView = mDetailsContainerView.findViewById(R.id.version_code);
        mSizeView = mDetailsContainerView.findViewById(R.id.size);
        mApkTimeView = mDetailsContainerView.findViewById(R.id.apk_time);
        mBuildTimeView = mDetailsContainerView.findViewById(R.id.build_time);
        mMinimumSdkVersionView = mDetailsContainerView.findViewById(R.id.minimum_sdk_version);
        mTargetSdkVersionView = mDetailsContainerView.findViewById(R.id.target_sdk_version);
        mMaximumSdkVersionView = mDetailsContainerView.findViewById(R.id.maximum_sdk_version);
        mChecksumView = mDetailsContainerView.findViewById(R.id.checksum);

        mLabelFilenameView = mDetailsContainerView.findViewById(R.id.label_filename);
        mLabelPathView = mDetailsContainerView.findViewById(R.id.label_path);
        mLabelVersionNameView = mDetailsContainerView.findViewById(R.id.label_version_name);
        mLabelVersionCodeView = mDetailsContainerView.findViewById(R.id.label_version_code);
        mLabelSizeView = mDetailsContainerView.findViewById(R.id.label_size);
        mLabelTimeView = mDetailsContainerView.findViewById(R.id.label_time);
        mLabelMinimumSdkVersionView = mDetailsContainerView.findViewById(R.id.label_minimum_sdk_version);
        mLabelTargetSdkVersionView = mDetailsContainerView.findViewById(R.id.label_target_sdk_version);
        mLabelMaximumSdkVersionView = mDetailsContainerView.findViewById(R.id.label_maximum_sdk_version);
        mLabelUsesPermissionsView = mDetailsContainerView.findViewById(R.id.label_uses_permissions);
        mLabelUsesFeaturesView = mDetailsContainerView.findViewById(R.id.label_uses_features);
        mLabelServicesView = mDetailsContainerView.findViewById(R.id.label_services);
        mLabelCertificatesView = mDetailsContainerView.findViewById(R.id.label_certificates);
        mLabelChecksumView = mDetailsContainerView.findViewById(R.id.label_checksum);

        // The indices below are read from R.styleable.AppTheme. The second argument, 0, is the
        // fallback color used when the theme does not define that attribute.
        mTa = getActivity().obtainStyledAttributes(R.styleable.AppTheme);

        mLabelFilenameView.setTextColor(mTa.getColor(1, 0));
        mLabelPathView.setTextColor(mTa.getColor(1, 0));
        mLabelVersionNameView.setTextColor(mTa.getColor(1, 0));
        mLabelVersionCodeView.setTextColor(mTa.getColor(1, 0));
        mLabelSizeView.setTextColor(mTa.getColor(1, 0));
        mLabelTimeView.setTextColor(mTa.getColor(1, 0));
        mLabelMinimumSdkVersionView.setTextColor(mTa.getColor(1, 0));
        mLabelTargetSdkVersionView.setTextColor(mTa.getColor(1, 0));
        mLabelMaximumSdkVersionView.setTextColor(mTa.getColor(1, 0));
        mLabelUsesPermissionsView.setTextColor(mTa.getColor(1, 0));
        mLabelUsesFeaturesView.setTextColor(mTa.getColor(1, 0));
        mLabelServicesView.setTextColor(mTa.getColor(1, 0));
        mLabelCertificatesView.setTextColor(mTa.getColor(1, 0));
        mLabelChecksumView.setTextColor(mTa.getColor(1, 0));

        /**status_container
         * */
        mStatusContainerView = mRootView.findViewById(R.id.status_container);

        mStatusIconView = mStatusContainerView.findViewById(R.id.status_icon);
        mStatusAppNameView = mStatusContainerView.findViewById(R.id.status_app_name);
        mStatusPackageNameView = mStatusContainerView.findViewById(R.id.status_package_name);

        mStatusAppNameView.setTextColor(mTa.getColor(52, 0));
        return mRootView;
    }//onCreateView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Requires getParm() and its apkInfo to be non-null here. Otherwise this line throws
        // before any view is filled.
        ApkUtil.ApkInfo apkInfo = ApkDetailsActivity.getParm().apkInfo;

        // Joins folder and file name, e.g. "dir" and "x.apk" give "dir" + separator + "x.apk". All
        // file reads below use this path.
        String fullApkName = apkInfo.folderPath + File.separator + apkInfo.apkName;

        String packageName = apkInfo.packageName;

        /**status_container
         * */
        {
            Drawable icon = ApkUtil.getApkIcon(getActivity(), fullApkName);

            // With no icon, or when resizing fails, the image view keeps whatever the layout gave
            // it.
            if (icon != null)
            {
                Drawable scaledAppIcon = BitmapHelper.resizeImage(getActivity(), icon, Global.sDialogIconSize);

                if (scaledAppIcon != null)
                    mStatusIconView.setImageDrawable(scaledAppIcon);
            }//if();

            mStatusAppNameView.setText(apkInfo.appName);
            mStatusPackageNameView.setText(packageName);
        }
        ///status_container

        /**details_container
         * */
        {
            mFilenameView.setText(apkInfo.apkName);
            // The folder is shown with a trailing separator so it reads as a directory.
            mPathView.setText(String.format("%s%s", apkInfo.folderPath, File.separator));
            mVersionNameView.setText(apkInfo.versionName);

            // Formatting with the default locale renders the digits in the user's locale.
            String versionCodeStr = String.format(Locale.getDefault(), "%d", apkInfo.versionCode);
            mVersionCodeView.setText(versionCodeStr);

            long fileSize = FileStatusUtil.getFileSize(fullApkName);

            // Passes the readable size and the raw byte count as the two format arguments. The
            // same fileSize is reused in the checksum cache key.
            String sizeText = getActivity().getString(R.string.heading_lp_rp, BytesConvertUtil.toString(fileSize), "" + fileSize);

            mSizeView.setText(sizeText);

            // This timestamp is shown below and also goes into the checksum cache key.
            long lastModTime = FileStatusUtil.getFileLastModTime(fullApkName);

            String apkTimeText = getActivity().getString(R.string.heading_equal, getActivity().getString(R.string.label_apk_time), DateUtil.dateFormat(new Date(lastModTime), "yyyy-MM-dd HH:mm:ss"));

            mApkTimeView.setText(apkTimeText);

            long buildTime = ApkUtil.getBuildTimeStamp(fullApkName);

            // Build time is formatted with the "gmt" zone argument, while the APK file time above
            // uses the default form. The two times can therefore differ by the device's zone
            // offset.
            String buildTimeText = getActivity().getString(R.string.heading_equal, getActivity().getString(R.string.label_build_time), DateUtil.dateFormat(new Date(buildTime), "yyyy-MM-dd HH:mm:ss", "gmt"));

            mBuildTimeView.setText(buildTimeText);

            // Stays null if the manifest cannot be parsed. Each section below then throws a
            // NullPointerException inside its own try, which is only logged. The SDK rows then
            // keep their layout text and the list containers stay empty.
            AndroidApk androidApk = null;

            final File file = new File(fullApkName);

            try
            {
                // The parse error is caught here rather than propagated, so the rest of the screen
                // still renders.
                androidApk = new AndroidApk(file);
            }
            catch (Exception e)
            {
                Log.e(TAG, "error parsing AndroidManifest.xml");
                e.printStackTrace();
            }

            try
            {
                int minSdkVersion = IntegerUtil.parseInt(androidApk.getMinSdkVersion());
                // A value of 0 or less hides both the label and the value, so no row appears
                // without a level. The same rule applies to the target and maximum levels below.
                if (minSdkVersion > 0)
                {
                    String minSdkVersionName = ApiVersionUtil.getAndroidVersionName(minSdkVersion);
                    String versionStr = String.format(Locale.getDefault(), "%d (%s)", minSdkVersion, minSdkVersionName);

                    mMinimumSdkVersionView.setText(versionStr);
                }
                else
                {
                    mLabelMinimumSdkVersionView.setVisibility(View.GONE);
                    mMinimumSdkVersionView.setVisibility(View.GONE);
                }//if();
            }
            catch (Exception e)
            {
                Log.e(TAG, "minSdkVersion");
                e.printStackTrace();
            }//try;

            try
            {
                int targetSdkVersion = IntegerUtil.parseInt(androidApk.getTargetSdkVersion());
                if (targetSdkVersion > 0)
                {
                    String targetSdkVersionName = ApiVersionUtil.getAndroidVersionName(targetSdkVersion);
                    String versionStr = String.format(Locale.getDefault(), "%d (%s)", targetSdkVersion, targetSdkVersionName);

                    mTargetSdkVersionView.setText(versionStr);
                }
                else
                {
                    mLabelTargetSdkVersionView.setVisibility(View.GONE);
                    mTargetSdkVersionView.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "targetSdkVersion");
                e.printStackTrace();
            }//try;

            try
            {
                int maxSdkVersion = IntegerUtil.parseInt(androidApk.getMaxSdkVersion());
                if (maxSdkVersion > 0)
                {
                    String maxSdkVersionName = ApiVersionUtil.getAndroidVersionName(maxSdkVersion);
                    String versionStr = String.format(Locale.getDefault(), "%d (%s)", maxSdkVersion, maxSdkVersionName);

                    mMaximumSdkVersionView.setText(versionStr);
                }
                else
                {
                    mLabelMaximumSdkVersionView.setVisibility(View.GONE);
                    mMaximumSdkVersionView.setVisibility(View.GONE);
                }//if();
            }
            catch (Exception e)
            {
                Log.e(TAG, "maxSdkVersion");
                e.printStackTrace();
            }//try;

            try
            {
                LinearLayout usesPermissionsContainerView = (LinearLayout) mDetailsContainerView.findViewById(R.id.uses_permissions_container);

                // A null or empty list still gets exactly one placeholder row, so the section is
                // never blank. Only this placeholder row is ellipsized in the middle; real entries
                // are single-line without that setting.
                if ((androidApk.getUsesPermissions() == null) || (androidApk.getUsesPermissions().size() == 0))
                {
                    TextView usesPermissionsView = new TextView(getActivity());
                    usesPermissionsView.setText(getActivity().getString(R.string.lt_text_gt, getActivity().getString(R.string.none)));
                    // Dynamically added rows carry no id, so they do not clash with ids from the
                    // inflated layout.
                    usesPermissionsView.setId(View.NO_ID);

                    // The setTextAppearance(int) overload exists only from API 23; older devices
                    // need the overload that takes a Context.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        usesPermissionsView.setTextAppearance(android.R.style.TextAppearance_Small);
                    else
                        usesPermissionsView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);

                    usesPermissionsView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

                    usesPermissionsView.setSingleLine();
                    usesPermissionsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    usesPermissionsContainerView.addView(usesPermissionsView);
                }
                else
                {
                    for (String usesPermission : androidApk.getUsesPermissions())
                    {
                        TextView usesPermissionsView = new TextView(getActivity());
                        usesPermissionsView.setText(usesPermission);
                        usesPermissionsView.setId(View.NO_ID);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            usesPermissionsView.setTextAppearance(android.R.style.TextAppearance_Small);
                        else
                            usesPermissionsView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);

                        usesPermissionsView.setSingleLine();
                        usesPermissionsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        usesPermissionsContainerView.addView(usesPermissionsView);
                    }//for();
                }//if();
            }
            catch (Exception e)
            {
                Log.e(TAG, "usesPermissions");
                e.printStackTrace();
            }//try;

            try
            {
                LinearLayout usesFeaturesContainerView = (LinearLayout) mDetailsContainerView.findViewById(R.id.uses_features_container);

                if ((androidApk.getUsesFeatures() == null) || (androidApk.getUsesFeatures().size() == 0))
                {
                    TextView usesFeaturesView = new TextView(getActivity());
                    usesFeaturesView.setText(getActivity().getString(R.string.lt_text_gt, getActivity().getString(R.string.none)));
                    usesFeaturesView.setId(View.NO_ID);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        usesFeaturesView.setTextAppearance(android.R.style.TextAppearance_Small);
                    else
                        usesFeaturesView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);

                    usesFeaturesView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

                    usesFeaturesView.setSingleLine();
                    usesFeaturesView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    usesFeaturesContainerView.addView(usesFeaturesView);
                }
                else
                {
                    for (String usesFeature : androidApk.getUsesFeatures())
                    {
                        TextView usesFeaturesView = new TextView(getActivity());

                        // A null entry in the feature list is shown as a null-value placeholder
                        // rather than an empty row.
                        if (usesFeature == null)
                            usesFeaturesView.setText(getActivity().getString(R.string.lt_text_gt, getActivity().getString(R.string.null_value)));
                        else
                            usesFeaturesView.setText(usesFeature);

                        usesFeaturesView.setId(View.NO_ID);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            usesFeaturesView.setTextAppearance(android.R.style.TextAppearance_Small);
                        else
                            usesFeaturesView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);

                        usesFeaturesView.setSingleLine();
                        usesFeaturesView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        usesFeaturesContainerView.addView(usesFeaturesView);
                    }//for();
                }//if();
            }
            catch (Exception e)
            {
                Log.e(TAG, "usesFeatures");
                e.printStackTrace();
            }//try;

            try
            {
                LinearLayout servicesContainerView = (LinearLayout) mDetailsContainerView.findViewById(R.id.services_container);

                if ((androidApk.getServices() == null) || (androidApk.getServices().size() == 0))
                {
                    TextView servicesView = new TextView(getActivity());
                    servicesView.setText(getActivity().getString(R.string.lt_text_gt, getActivity().getString(R.string.none)));
                    servicesView.setId(View.NO_ID);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        servicesView.setTextAppearance(android.R.style.TextAppearance_Small);
                    else
                        servicesView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);

                    servicesView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

                    servicesView.setSingleLine();
                    servicesView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    servicesContainerView.addView(servicesView);
                }
                else
                {
                    for (String service : androidApk.getServices())
                    {
                        TextView servicesView = new TextView(getActivity());
                        servicesView.setText(service);
                        servicesView.setId(View.NO_ID);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            servicesView.setTextAppearance(android.R.style.TextAppearance_Small);
                        else
                            servicesView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);

                        servicesView.setSingleLine();
                        servicesView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        servicesContainerView.addView(servicesView);
                    }//for();
                }//if();
            }
            catch (Exception e)
            {
                Log.e(TAG, "services");
                e.printStackTrace();
            }//try;

            //---------------------------------------------
            LinearLayout certificatesContainerView = (LinearLayout) mDetailsContainerView.findViewById(R.id.certificates_container);

            // Each certificate is handled on its own. A CertificateException skips only that
            // certificate. It is thrown while parsing, before any of its rows are added, so no
            // partial rows appear.
            for (Certificate c : ApkCertUtil.getCertificates(fullApkName))
            {
                try
                {
                    // Re-encodes the certificate and parses it as X.509 so the subject, issuer,
                    // validity and serial getters are available whatever the runtime type of c.
                    byte[] encoded = c.getEncoded();
                    InputStream is = new ByteArrayInputStream(encoded);
                    CertificateFactory cf = CertificateFactory.getInstance("X509");
                    X509Certificate x509 = (X509Certificate) cf.generateCertificate(is);

                    TextView certificateView = new TextView(getActivity());
                    certificateView.setText(getActivity().getString(R.string.heading_colon_sp, getActivity().getString(R.string.label_subject), x509.getSubjectDN().toString()));
                    certificateView.setId(View.NO_ID);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        certificateView.setTextAppearance(android.R.style.TextAppearance_Small);
                    else
                        certificateView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);

                    certificateView.setSingleLine();
                    certificateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    certificatesContainerView.addView(certificateView);


                    certificateView = new TextView(getActivity());
                    certificateView.setText(getActivity().getString(R.string.heading_colon_sp, getActivity().getString(R.string.label_issuer), x509.getIssuerDN().toString()));
                    certificateView.setId(View.NO_ID);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        certificateView.setTextAppearance(android.R.style.TextAppearance_Small);
                    else
                        certificateView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);

                    certificateView.setSingleLine();
                    certificateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    certificatesContainerView.addView(certificateView);


                    certificateView = new TextView(getActivity());

                    // Validity is shown as "notBefore - notAfter" in the same pattern as the APK
                    // file time.
                    certificateView.setText(getActivity().getString(R.string.heading_colon_sp, getActivity().getString(R.string.label_valid_for), DateUtil.dateFormat(new Date(x509.getNotBefore().getTime()), "yyyy-MM-dd HH:mm:ss") + " - " + DateUtil.dateFormat(new Date(x509.getNotAfter().getTime()), "yyyy-MM-dd HH:mm:ss")));

                    certificateView.setId(View.NO_ID);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        certificateView.setTextAppearance(android.R.style.TextAppearance_Small);
                    else
                        certificateView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);

                    certificateView.setSingleLine();
                    certificateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    certificatesContainerView.addView(certificateView);


                    certificateView = new TextView(getActivity());
                    certificateView.setText(getActivity().getString(R.string.heading_colon_sp, getActivity().getString(R.string.label_serial_number), x509.getSerialNumber().toString()));
                    certificateView.setId(View.NO_ID);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        certificateView.setTextAppearance(android.R.style.TextAppearance_Small);
                    else
                        certificateView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);

                    certificateView.setSingleLine();
                    certificateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    certificatesContainerView.addView(certificateView);
                }
                catch (CertificateException e)
                {
                    Log.e(TAG, "certificate");
                    e.printStackTrace();
                }//try;
            }//for();

            // Placeholder shown until the checksum is known. It stays if the background task
            // returns null.
            mChecksumView.setText(getActivity().getString(R.string.ellipsis));

            // the MD5 is cached per file state; compute it in the background when not cached yet
            String key = ApkMd5PrefHelper.getPrefKey(packageName, "" + lastModTime, "" + buildTime, "" + fileSize, fullApkName);

            ApkMd5PrefHelper.ApkChecksumInfo apkChecksumInfo = ApkMd5PrefHelper.getApkChecksum(getActivity(), key);
            // An empty or missing md5 means no cached hash for this exact file state. Otherwise
            // the cached value is shown at once and no task starts.
            if (TextUtils.isEmpty(apkChecksumInfo.md5))
            {
                new SimpleBackgroundTask<String>(getActivity())
                {
                    @Override
                    protected String onRun()
                    {
                        // Reads the whole file, which is why this step runs in the task rather
                        // than directly in onActivityCreated.
                        String md5 = HashUtil.getMd5FromFile(fullApkName);

                        // Uses the application context because the fragment's activity may have
                        // finished before hashing ends.
                        ApkMd5PrefHelper.setApkChecksum(App.getContext(), key, md5);

                        // The hash is already cached at this point even if the screen is gone.
                        // Returning null when the fragment has no activity tells onComplete to
                        // leave the views alone.
                        return ApkDetailsFragment.this.getActivity() == null ? null : md5;
                    }//onRun();

                    @Override
                    protected void onComplete(String md5)
                    {
                        if (md5 != null)
                        {
                            String md5Text = ApkDetailsFragment.this.getActivity().getString(R.string.heading_equal, ApkDetailsFragment.this.getActivity().getString(R.string.label_md5), md5);

                            ApkDetailsFragment.this.mChecksumView.setText(md5Text);
                        }//if();
                    }//onComplete();
                }.execute();
            }
            else
            {
                String md5Text = getActivity().getString(R.string.heading_equal, getActivity().getString(R.string.label_md5), apkChecksumInfo.md5);

                mChecksumView.setText(md5Text);
            }//if();
        }
        ///details_container
    }//onActivityCreated();

    @Override
    public void onStop()
    {
        super.onStop();

        // Cache pruning runs every time the fragment stops, so cached entries are cleaned up
        // whenever the user leaves this screen.
        HouseKeepingHelper.removeExpiredApkMd5Pref(getActivity());
    }//onStop();

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        // Up/home closes the hosting activity rather than navigating to a parent screen.
        if (itemId == android.R.id.home)
        {
            getActivity().finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }//onOptionsItemSelected();
}//ApkDetailsFragment();
