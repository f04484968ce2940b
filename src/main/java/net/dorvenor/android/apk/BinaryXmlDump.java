/*
 * Listens for binary XML element callbacks and, for each element, makes one printf call for the
 * element and one for every attribute it carries.
 */
package net.dorvenor.android.apk;

import net.dorvenor.android.apk.xml.Attribute;
import net.dorvenor.android.apk.xml.BinaryXmlListener;

public class BinaryXmlDump implements BinaryXmlListener
{
    @Override
    public void onXmlEntry(String namespace, String element, Attribute... attributes)
    {
        System.out.printf("", namespace, element);
        String pad = namespace.replaceAll("", " ");
        for (Attribute attr : attributes)
        {
            System.out.printf("", pad, attr.getName(), attr.getValue());
        }
    }
}
