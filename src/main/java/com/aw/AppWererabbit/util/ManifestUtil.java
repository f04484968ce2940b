/*
 * Reads another installed package's compiled AndroidManifest.xml through that package's context
 * and AssetManager, walking start tags with XmlResourceParser. Each public method opens its own
 * parser and begins from default values. Any exception is caught and printed, and the method
 * returns what it had filled in so far. getInstallLocation stops at the first manifest tag and
 * getSdkVersion at the first uses-sdk tag. getManifestInfo scans the whole document.
 */
package com.aw.AppWererabbit.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.List;

public final class ManifestUtil {
    /**
     * These are compared against the integer parsed from the manifest's installLocation attribute.
     */
    public final static int PKG_STOREPREF_AUTO             = 0x00000000;
    public final static int PKG_STOREPREF_INTERNAL_ONLY    = 0x00000001;
    public final static int PKG_STOREPREF_PREFER_EXTERNAL  = 0x00000002;
	
    @SuppressWarnings("unused")
	private static final String TAG = ManifestUtil.class.getSimpleName();
    
	/** 
	 * utility class - no instantiation 
	 */
	private ManifestUtil() { }
	
	
	/**
	 * A very simple low-level parser of the AndroidManifest.xml.
	 */
	public static int getInstallLocation(Context context, String packagename) {
		final String ANDROID_MANIFEST = "AndroidManifest.xml";
		
		// This default is returned when the attribute is missing or anything fails, e.g. when the
		// package is not installed.
		int installLocation = PKG_STOREPREF_INTERNAL_ONLY;
		
		try { 
			Context conCtx = context.createPackageContext(packagename, 0);
			XmlResourceParser xml = conCtx.getAssets().openXmlResourceParser(ANDROID_MANIFEST);
			
			// nextToken reports every token kind, but only START_TAG events are acted on.
			for ( int eventType = xml.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = xml.nextToken() ) {
				if ( eventType == XmlResourceParser.START_TAG ) {
					if ( "manifest".equals(xml.getName()) ) {
						for(int i = 0; i < xml.getAttributeCount(); i++) {
							if ( "installLocation".equals(xml.getAttributeName(i)) ) {
								// A non-numeric value throws here and lands in the outer catch,
								// leaving the default in place.
								installLocation = Integer.parseInt(xml.getAttributeValue(i));
								break;
							}
						}
						
						// we should only have one "manifest" element - don't keep parsing;
						// if installLocation never got found, the default above is used
						break;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
						
		return installLocation;
	}

	
	/**
	 * A very simple low-level parser of the AndroidManifest.xml.
	 */
	private static int getMinSdkVersion_TODEL(Context context, String packagename) {
		final String ANDROID_MANIFEST = "AndroidManifest.xml";
		
		int minSdkVersion = 0;
		
		try { 
			Context conCtx = context.createPackageContext(packagename, 0);
			XmlResourceParser xml = conCtx.getAssets().openXmlResourceParser(ANDROID_MANIFEST);
			
			for ( int eventType = xml.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = xml.nextToken() ) {
				if ( eventType == XmlResourceParser.START_TAG ) {
					if ( "uses-sdk".equals(xml.getName()) ) {
						for(int i = 0; i < xml.getAttributeCount(); i++) {
							if ( "minSdkVersion".equals(xml.getAttributeName(i)) ) {
								minSdkVersion = Integer.parseInt(xml.getAttributeValue(i));
								break;
							}
						}
						
						// we should only have one "uses-sdk" element - don't keep parsing;
						// if minSdkVersion never got found, the default above is used
						break;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
						
		return minSdkVersion;
	}
	
	
	/**
	 * A field left at 0 means the attribute was absent, unparsable, or never reached.
	 */
	public static class SdkVersionInfo {
		public int minSdkVersion = 0;
		public int targetSdkVersion = 0;
		public int maxSdkVersion = 0;
	}

	
	/**
	 * A very simple low-level parser of the AndroidManifest.xml.
	 */
	public static SdkVersionInfo getSdkVersion(Context context, String packagename) {
		final String ANDROID_MANIFEST = "AndroidManifest.xml";
		
		SdkVersionInfo sdkInfo = new SdkVersionInfo();
        
        try { 
			Context conCtx = context.createPackageContext(packagename, 0);
			XmlResourceParser xml = conCtx.getAssets().openXmlResourceParser(ANDROID_MANIFEST);
			
			for ( int eventType = xml.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = xml.nextToken() ) {
				if ( eventType == XmlResourceParser.START_TAG ) {
					if ( "uses-sdk".equals(xml.getName()) ) {
						// All three attributes are read from the same tag. If one value is not an
						// integer, the exception ends the whole walk, so attributes before it keep
						// their values and later ones stay 0.
						for(int i = 0; i < xml.getAttributeCount(); i++) {
							if ( "minSdkVersion".equals(xml.getAttributeName(i)) ) {
								sdkInfo.minSdkVersion = Integer.parseInt(xml.getAttributeValue(i));
							} else if ( "targetSdkVersion".equals(xml.getAttributeName(i)) ) {
								sdkInfo.targetSdkVersion = Integer.parseInt(xml.getAttributeValue(i));
							} else if ( "maxSdkVersion".equals(xml.getAttributeName(i)) ) {
								sdkInfo.maxSdkVersion = Integer.parseInt(xml.getAttributeValue(i));
							}
						}
						
						// we should only have one "uses-sdk" element - don't keep parsing
						break;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
						
		return sdkInfo;
	}
	
	
	
	/**
	 * Defaults match the other parsers: internal-only install location, zero SDK versions and
	 * empty lists. The lists fill in document order and keep duplicates.
	 */
	public static class ManifestInfo {
		public int installLocation = PKG_STOREPREF_INTERNAL_ONLY;
		public int minSdkVersion = 0;
		public int targetSdkVersion = 0;
		public int maxSdkVersion = 0;
		public List<String> usesFeatures = new ArrayList<String>();   // uses-feature name=""		
		public List<String> usesPermissions = new ArrayList<String>();  // uses-permission name=""
		public List<String> permissions = new ArrayList<String>();  // permission name=""
		public List<String> activities = new ArrayList<String>();  // activity name=""
		public List<String> providers = new ArrayList<String>();  // provider name=""
		public List<String> receivers = new ArrayList<String>();  // receiver name=""
		public List<String> services = new ArrayList<String>();  // service name=""
	}
	
	
	/**
	 * A very simple low-level parser of the AndroidManifest.xml.
	 */
	public static ManifestInfo getManifestInfo(Context ctx, String packagename) {
		ManifestInfo manifestInfo = new ManifestInfo();
		
		try { 
			Context extCtx = ctx.createPackageContext(packagename, 0);
			XmlResourceParser xml = extCtx.getAssets().openXmlResourceParser("AndroidManifest.xml");
			
			// There is no early exit here; every start tag in the document is examined.
			for ( int eventType = xml.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = xml.nextToken() ) {
				if ( eventType == XmlResourceParser.START_TAG ) {
					if ( "uses-permission".equals(xml.getName()) ) {
						for(int i = 0; i < xml.getAttributeCount(); i++) {
							// Only the first name attribute is taken; a tag without one adds
							// nothing to its list.
							if ( "name".equals(xml.getAttributeName(i)) ) {
								manifestInfo.usesPermissions.add(xml.getAttributeValue(i));
								break;
							}
						}						
					} else if ( "activity".equals(xml.getName()) ) {
						for(int i = 0; i < xml.getAttributeCount(); i++) {
							if ( "name".equals(xml.getAttributeName(i)) ) {
								manifestInfo.activities.add(xml.getAttributeValue(i));						
								break;
							}
						}
					} else if ( "receiver".equals(xml.getName()) ) {
						for(int i = 0; i < xml.getAttributeCount(); i++) {
							if ( "name".equals(xml.getAttributeName(i)) ) {
								manifestInfo.receivers.add(xml.getAttributeValue(i));						
								break;
							}
						}						
					} else if ( "service".equals(xml.getName()) ) {
						for(int i = 0; i < xml.getAttributeCount(); i++) {
							if ( "name".equals(xml.getAttributeName(i)) ) {
								manifestInfo.services.add(xml.getAttributeValue(i));						
								break;
							}
						}
					} else if ( "provider".equals(xml.getName()) ) {
						for(int i = 0; i < xml.getAttributeCount(); i++) {
							if ( "name".equals(xml.getAttributeName(i)) ) {
								manifestInfo.providers.add(xml.getAttributeValue(i));						
								break;
							}
						}						
					} else if ( "permission".equals(xml.getName()) ) {
						for(int i = 0; i < xml.getAttributeCount(); i++) {
							if ( "name".equals(xml.getAttributeName(i)) ) {
								manifestInfo.permissions.add(xml.getAttributeValue(i));						
								break;
							}
						}						
					} else if ( "uses-sdk".equals(xml.getName()) ) {
						// Each value is parsed inside its own try, so one bad value loses only
						// that field and the walk continues.
						for(int i = 0; i < xml.getAttributeCount(); i++) {
							if ( "minSdkVersion".equals(xml.getAttributeName(i)) ) {
								// the value is not always a plain integer
								try {
									manifestInfo.minSdkVersion = Integer.parseInt(xml.getAttributeValue(i));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if ( "targetSdkVersion".equals(xml.getAttributeName(i)) ) {
								try {
									manifestInfo.targetSdkVersion = Integer.parseInt(xml.getAttributeValue(i));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if ( "maxSdkVersion".equals(xml.getAttributeName(i)) ) {
								try {
									manifestInfo.maxSdkVersion = Integer.parseInt(xml.getAttributeValue(i));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}					
					} else if ( "manifest".equals(xml.getName()) ) {
						// Unlike getInstallLocation, this loop has no break, so a repeated
						// attribute would overwrite the earlier value.
						for(int i = 0; i < xml.getAttributeCount(); i++) {
							if ( "installLocation".equals(xml.getAttributeName(i)) ) {
								try {
									manifestInfo.installLocation = Integer.parseInt(xml.getAttributeValue(i));
								} catch (Exception e) {
									e.printStackTrace();
								}						
							}
						}
					} else if ( "uses-feature".equals(xml.getName()) ) {
						// The "-1" value stands for "no required attribute seen". For a name
						// without an attribute, the empty string is what gets added.
						String name = "", required = "-1";
						
						// All attributes are scanned, so name and required are found in either
						// order.
						for(int i = 0; i < xml.getAttributeCount(); i++) {
							if ( "required".equals(xml.getAttributeName(i)) )
							{
								required = xml.getAttributeValue(i);
							}
							
							if ( "name".equals(xml.getAttributeName(i)) )
							{
								name = xml.getAttributeValue(i);
							}
						}
						
						// only features without a "required" attribute are listed
						if ( "-1".equals(required) ) {
							// For example, name="x" required="false" is skipped, while name="x"
							// alone adds "x".
							manifestInfo.usesFeatures.add(name);
						}
					} 
				}
			}
		} catch(Exception e) {
			// An exception outside the per-value tries stops the walk, and the lists keep whatever
			// was collected before it.
			e.printStackTrace();
		}
						
		return manifestInfo;
	}
}
