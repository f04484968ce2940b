/*
 * Turns the text of a shared preferences XML file into a map from preference name to its raw value
 * string and a type code. A pull parser walks the events once; the name is taken from each
 * element's name attribute, and the value from its text for string elements or its value attribute
 * for boolean, int and long elements. Other element types are skipped. Every event is echoed to
 * standard output.
 */
package com.aw.AppWererabbit.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

//Parses shared preferences XML into key/value entries
public final class PrefXMLParser{


	/**
	 * Duplicate names keep the last entry. A malformed document throws XmlPullParserException, and
	 * a bad int or long value throws NumberFormatException.
	 */
	public HashMap<String, PrefValueInfo> parseXML(String xml) throws XmlPullParserException, IOException {

		HashMap<String, PrefValueInfo> prefValues = new HashMap<>();

		// Shared across loop passes because a string element's text arrives in a TEXT event
		// between its start and end tags.
		String valueStr = "";
		String keyStr = "";

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(new StringReader(xml));
		int eventType = xpp.getEventType();		

		while (eventType != XmlPullParser.END_DOCUMENT){
			if(eventType == XmlPullParser.START_DOCUMENT) {
				System.out.println("---- Start document");
			}else if(eventType == XmlPullParser.END_DOCUMENT) {
				System.out.println("--- End document");
			}else if(eventType == XmlPullParser.START_TAG) {
				System.out.println("--- Start tag: "+xpp.getName());
				// Resetting the value here stops whitespace text from before the element leaking
				// in, so an empty string element maps to an empty value.
				if(xpp.getName().equals("string")){
					keyStr = xpp.getAttributeValue(null, "name");
					valueStr = "";
					System.out.println("-- name: "+keyStr);
				}
			}else if(eventType == XmlPullParser.END_TAG) {
				System.out.println("---------- End tag: "+xpp.getName());
				String tag = xpp.getName();
				// Uses the key and text captured since the matching start tag; no name attribute
				// gives a null key, which HashMap accepts.
				if("string".equals(tag)){
					System.out.println("-- key: "+keyStr);
					System.out.println("-- value: "+valueStr);
					PrefValueInfo valueInfo = new PrefValueInfo();
					valueInfo.value = valueStr;
					valueInfo.type = VALUE_TYPE_STRING;
					prefValues.put(keyStr, valueInfo);
				}else if("boolean".equals(tag)){
					// Boolean, int and long elements carry their data as attributes, so they are
					// read at the end tag without using valueStr.
					keyStr = xpp.getAttributeValue(null, "name");
					System.out.println("-- key: "+keyStr);
					String boolStr = xpp.getAttributeValue(null, "value");
					System.out.println("-- value: "+boolStr);
					Boolean.parseBoolean(boolStr);
					PrefValueInfo valueInfo = new PrefValueInfo();
					valueInfo.value = boolStr;
					valueInfo.type = VALUE_TYPE_BOOLEAN;
					prefValues.put(keyStr, valueInfo);
				}else if("int".equals(tag)){
					keyStr = xpp.getAttributeValue(null, "name");
					System.out.println("-- key: "+keyStr);
					String intStr = xpp.getAttributeValue(null, "value");
					System.out.println("-- value: "+intStr);
					//throws on a malformed value
					Integer.parseInt(intStr);
					PrefValueInfo valueInfo = new PrefValueInfo();
					valueInfo.value = intStr;
					valueInfo.type = VALUE_TYPE_INTEGER;
					prefValues.put(keyStr, valueInfo);
				}else if("long".equals(tag)){
					keyStr = xpp.getAttributeValue(null, "name");
					System.out.println("-- key: "+keyStr);
					String longStr = xpp.getAttributeValue(null, "value");
					System.out.println("-- value: "+longStr);
					//throws on a malformed value
					Long.parseLong(longStr);
					PrefValueInfo valueInfo = new PrefValueInfo();
					valueInfo.value = longStr;
					valueInfo.type = VALUE_TYPE_LONG;
					prefValues.put(keyStr, valueInfo);
				}								
			}else if(eventType == XmlPullParser.TEXT) {
				// Also runs for whitespace between elements; only text that falls between a string
				// element's tags is kept.
				valueStr = xpp.getText();
				System.out.println("-- Text: " + valueStr);
			}
			eventType = xpp.next();
		}
		return prefValues;		
	}

	/**
	 * Type codes stored in PrefValueInfo.type, one per element kind handled in parseXML.
	 */
	public static final int VALUE_TYPE_STRING = 0;
	public static final int VALUE_TYPE_BOOLEAN = 1;
	public static final int VALUE_TYPE_INTEGER = 2;
	public static final int VALUE_TYPE_LONG = 3;
	
	/**
	 * One parsed preference: value holds the text exactly as written, and type holds one of the
	 * VALUE_TYPE_ codes.
	 */
	public static class PrefValueInfo{
		public String value;
		public int type;
	}
}
