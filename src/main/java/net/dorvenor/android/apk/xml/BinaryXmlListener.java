package net.dorvenor.android.apk.xml;

/**
 * Receives the elements of a binary XML file, in document order.
 */
public interface BinaryXmlListener
{
    /**
     * @param namespace  the path of the parent element, e.g. "/manifest/application" ("" for the root element)
     * @param element    the element name
     * @param attributes the attributes of the element
     */
    void onXmlEntry(String namespace, String element, Attribute... attributes);
}
