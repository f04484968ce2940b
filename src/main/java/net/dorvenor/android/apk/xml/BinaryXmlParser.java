package net.dorvenor.android.apk.xml;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Parser of Android's binary XML format (AXML), as found in AndroidManifest.xml inside an APK.
 */
public class BinaryXmlParser
{
    private static final int RES_STRING_POOL_TYPE = 0x0001;
    private static final int RES_XML_TYPE = 0x0003;
    private static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
    private static final int RES_XML_END_ELEMENT_TYPE = 0x0103;
    private static final int RES_XML_RESOURCE_MAP_TYPE = 0x0180;

    private static final int UTF8_FLAG = 0x100;

    private static final int TYPE_REFERENCE = 0x01;
    private static final int TYPE_STRING = 0x03;
    private static final int TYPE_FLOAT = 0x04;
    private static final int TYPE_INT_HEX = 0x11;
    private static final int TYPE_INT_BOOLEAN = 0x12;

    // android:name, android:minSdkVersion, android:targetSdkVersion, android:maxSdkVersion by resource id,
    // for manifests whose attribute names were stripped from the string pool
    private static final int[] KNOWN_ATTR_IDS = {0x01010003, 0x0101020c, 0x01010270, 0x01010271};
    private static final String[] KNOWN_ATTR_NAMES = {"name", "minSdkVersion", "targetSdkVersion", "maxSdkVersion"};

    private String[] strings = new String[0];
    private int[] resourceIds = new int[0];

    public void parse(byte[] data, BinaryXmlListener listener) throws IOException
    {
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length < 8 || buf.getShort(0) != RES_XML_TYPE)
            throw new IOException("not a binary XML file");

        List<String> path = new ArrayList<>();
        int pos = buf.getShort(2) & 0xffff;
        while (pos + 8 <= data.length)
        {
            int type = buf.getShort(pos) & 0xffff;
            int headerSize = buf.getShort(pos + 2) & 0xffff;
            int size = buf.getInt(pos + 4);
            if (size < 8 || pos + size > data.length)
                throw new IOException("corrupt chunk at " + pos);

            switch (type)
            {
                case RES_STRING_POOL_TYPE:
                    readStringPool(buf, pos);
                    break;
                case RES_XML_RESOURCE_MAP_TYPE:
                    resourceIds = new int[(size - headerSize) / 4];
                    for (int i = 0; i < resourceIds.length; i++)
                        resourceIds[i] = buf.getInt(pos + headerSize + i * 4);
                    break;
                case RES_XML_START_ELEMENT_TYPE:
                {
                    int ext = pos + headerSize;
                    String name = getString(buf.getInt(ext + 4));
                    int attrStart = buf.getShort(ext + 8) & 0xffff;
                    int attrSize = buf.getShort(ext + 10) & 0xffff;
                    int attrCount = buf.getShort(ext + 12) & 0xffff;
                    Attribute[] attributes = new Attribute[attrCount];
                    for (int i = 0; i < attrCount; i++)
                        attributes[i] = readAttribute(buf, ext + attrStart + i * attrSize);

                    StringBuilder parent = new StringBuilder();
                    for (String p : path)
                        parent.append('/').append(p);
                    listener.onXmlEntry(parent.toString(), name, attributes);
                    path.add(name);
                    break;
                }
                case RES_XML_END_ELEMENT_TYPE:
                    if (!path.isEmpty())
                        path.remove(path.size() - 1);
                    break;
                default:
                    // namespaces, CDATA: not needed
                    break;
            }
            pos += size;
        }
    }

    private Attribute readAttribute(ByteBuffer buf, int pos)
    {
        int nsIdx = buf.getInt(pos);
        int nameIdx = buf.getInt(pos + 4);
        int rawValue = buf.getInt(pos + 8);
        int dataType = buf.get(pos + 15) & 0xff;
        int data = buf.getInt(pos + 16);

        String name = getString(nameIdx);
        if ((name == null || name.length() == 0) && nameIdx >= 0 && nameIdx < resourceIds.length)
        {
            for (int i = 0; i < KNOWN_ATTR_IDS.length; i++)
                if (KNOWN_ATTR_IDS[i] == resourceIds[nameIdx])
                    name = KNOWN_ATTR_NAMES[i];
        }

        String value;
        if (rawValue != -1)
            value = getString(rawValue);
        else if (dataType == TYPE_STRING)
            value = getString(data);
        else if (dataType == TYPE_INT_HEX)
            value = "0x" + Integer.toHexString(data);
        else if (dataType == TYPE_INT_BOOLEAN)
            value = data != 0 ? "true" : "false";
        else if (dataType == TYPE_REFERENCE)
            value = String.format("@0x%08x", data);
        else if (dataType == TYPE_FLOAT)
            value = String.valueOf(Float.intBitsToFloat(data));
        else
            value = String.valueOf(data);

        return new Attribute(getString(nsIdx), name, value);
    }

    private String getString(int idx)
    {
        return (idx >= 0 && idx < strings.length) ? strings[idx] : null;
    }

    private void readStringPool(ByteBuffer buf, int pos)
    {
        int headerSize = buf.getShort(pos + 2) & 0xffff;
        int count = buf.getInt(pos + 8);
        int flags = buf.getInt(pos + 16);
        int stringsStart = buf.getInt(pos + 20);
        boolean utf8 = (flags & UTF8_FLAG) != 0;

        strings = new String[count];
        for (int i = 0; i < count; i++)
        {
            int offset = pos + stringsStart + buf.getInt(pos + headerSize + i * 4);
            strings[i] = utf8 ? readUtf8(buf, offset) : readUtf16(buf, offset);
        }
    }

    private static String readUtf8(ByteBuffer buf, int offset)
    {
        // length in chars, then length in bytes, each 1 or 2 bytes
        int len = buf.get(offset) & 0xff;
        offset += (len & 0x80) != 0 ? 2 : 1;
        len = buf.get(offset) & 0xff;
        if ((len & 0x80) != 0)
        {
            len = ((len & 0x7f) << 8) | (buf.get(offset + 1) & 0xff);
            offset += 2;
        }
        else
            offset += 1;
        return new String(buf.array(), offset, len, Charset.forName("UTF-8"));
    }

    private static String readUtf16(ByteBuffer buf, int offset)
    {
        int len = buf.getShort(offset) & 0xffff;
        offset += 2;
        if ((len & 0x8000) != 0)
        {
            len = ((len & 0x7fff) << 16) | (buf.getShort(offset) & 0xffff);
            offset += 2;
        }
        char[] chars = new char[len];
        for (int i = 0; i < len; i++)
            chars[i] = buf.getChar(offset + i * 2);
        return new String(chars);
    }
}
