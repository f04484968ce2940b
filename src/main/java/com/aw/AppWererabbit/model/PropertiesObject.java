/*
 * Plain field holder for the properties of one app backup: app identity, version, checksum and
 * icon text, device build details and a personal note. It has no methods, so callers read and
 * write the fields directly.
 */
package com.aw.AppWererabbit.model;

/**
 * Class representation of installed application backup's properties.
 */
@SuppressWarnings("UnusedDeclaration")
public final class PropertiesObject {
    public  String  appPackageName, appLabel, appVersionName, appMd5, appIcon, propertiesName, sysBuildId, sysBuildModel,
                    sysBuildFingerprint, sysBuildSerial, sysBuildVersionRelease, personalNote;
    public  int     appVersionCode, sysBuildVersionSdk;
    public  long    sysBuildTime;
    public  boolean appIsSystem, appHasExternalData;
}
