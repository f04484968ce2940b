package net.dorvenor.android.apk;

import net.dorvenor.android.apk.xml.Attribute;
import net.dorvenor.android.apk.xml.BinaryXmlListener;
import net.dorvenor.android.apk.xml.BinaryXmlParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the binary AndroidManifest.xml of an APK file.
 */
public class AndroidApk implements BinaryXmlListener
{
    private static final String MANIFEST = "AndroidManifest.xml";

    private String packageName;
    private String minSdkVersion;
    private String targetSdkVersion;
    private String maxSdkVersion;
    private final List<String> usesPermissions = new ArrayList<>();
    private final List<String> usesFeatures = new ArrayList<>();
    private final List<String> services = new ArrayList<>();

    public AndroidApk(File apkFile) throws IOException
    {
        ZipFile zip = new ZipFile(apkFile);
        try
        {
            ZipEntry entry = zip.getEntry(MANIFEST);
            if (entry == null)
                throw new IOException(MANIFEST + " not found in " + apkFile);

            InputStream in = zip.getInputStream(entry);
            try
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
                new BinaryXmlParser().parse(out.toByteArray(), this);
            }
            finally
            {
                in.close();
            }
        }
        finally
        {
            zip.close();
        }
    }

    @Override
    public void onXmlEntry(String namespace, String element, Attribute... attributes)
    {
        if ("".equals(namespace) && "manifest".equals(element))
        {
            packageName = getAttribute("package", attributes);
        }
        else if ("/manifest".equals(namespace))
        {
            if ("uses-sdk".equals(element))
            {
                minSdkVersion = getAttribute("minSdkVersion", attributes);
                targetSdkVersion = getAttribute("targetSdkVersion", attributes);
                maxSdkVersion = getAttribute("maxSdkVersion", attributes);
            }
            else if ("uses-permission".equals(element) || "uses-permission-sdk-23".equals(element))
            {
                usesPermissions.add(getAttribute("name", attributes));
            }
            else if ("uses-feature".equals(element))
            {
                usesFeatures.add(getAttribute("name", attributes));
            }
        }
        else if ("/manifest/application".equals(namespace) && "service".equals(element))
        {
            services.add(getClassName(getAttribute("name", attributes)));
        }
    }

    private static String getAttribute(String name, Attribute... attributes)
    {
        for (Attribute attribute : attributes)
        {
            if (name.equals(attribute.getName()))
                return attribute.getValue();
        }
        return null;
    }

    // ".Service" and "Service" are relative to the package
    private String getClassName(String name)
    {
        if (name == null || packageName == null)
            return name;
        if (name.startsWith("."))
            return packageName + name;
        if (name.indexOf('.') < 0)
            return packageName + "." + name;
        return name;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getMinSdkVersion()
    {
        return minSdkVersion;
    }

    public String getTargetSdkVersion()
    {
        return targetSdkVersion;
    }

    public String getMaxSdkVersion()
    {
        return maxSdkVersion;
    }

    public List<String> getUsesPermissions()
    {
        return usesPermissions;
    }

    public List<String> getUsesFeatures()
    {
        return usesFeatures;
    }

    public List<String> getServices()
    {
        return services;
    }
}
