package net.dorvenor.android.apk.xml;

/**
 * An attribute of an element of a binary (compiled) XML file.
 */
public class Attribute
{
    private final String namespace;
    private final String name;
    private final String value;

    public Attribute(String namespace, String name, String value)
    {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace()
    {
        return namespace;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return name + "=" + value;
    }
}
