package com.evrotra.mpo.vl.erkc.models;

import com.evrotra.mpo.vl.erkc.common.Constants;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Builds a new T at each start tag listed in the object names. At each end tag, the text seen since
 * the last start tag is assigned to the field of T with the same name. Nested elements are
 * flattened into the one object.
 */
public class XMLParser<T> {

    private final Class<T> cls;
    private final ArrayList<String> xmlObjectName;
    /**
     * Null when the two-argument constructor is used, which is why it is null-checked before use.
     */
    private ArrayList<String> stopTags;

    public XMLParser(Class<T> cls, String[] tags) {
        this.cls = cls;
        xmlObjectName = new ArrayList<>(Arrays.asList(tags));
    }

    public XMLParser(Class<T> cls, String[] tags, String[] stopTags) {
        this.cls = cls;
        xmlObjectName = new ArrayList<>(Arrays.asList(tags));
        this.stopTags = new ArrayList<>(Arrays.asList(stopTags));
    }


    /**
     * Parse errors are printed, and whatever was collected up to that point is returned.
     */
    public ArrayList<T> parseFromXML(String xmlData) {
        ArrayList<T> result = new ArrayList<>();

        try {
            //get xml reader
            StringReader strReader = new StringReader(xmlData);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(strReader);
            int eventType = parser.getEventType();

            T obj = null;
            String text = null;

            //parse xml file
            while (eventType != XmlPullParser.END_DOCUMENT) {
                //xml object tag name
                String tagName = parser.getName();
                //parse object
                switch (eventType) {

                    //event start object
                    case XmlPullParser.START_TAG:
                        // Cleared so that an empty element does not take the whitespace before it.
                        text = "";
                        //check tag name
                        if (xmlObjectName.contains(tagName)) {
                            // Needs an accessible no-argument constructor. A repeated object tag
                            // starts a new instance and abandons the previous one if it was not
                            // yet added.
                            obj = cls.newInstance();
                        }
                        break;

                    //event text object
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;

                    //event end object
                    case XmlPullParser.END_TAG:

                        Field field = null;

                        //look up a public field first, then a declared one
                        if (tagName != null)
                            try {
                                // getField finds public fields, including inherited ones.
                                // getDeclaredField finds this class's own fields of any access.
                                field = cls.getField(tagName);
                            } catch (NoSuchFieldException ex1) {
                                try {
                                    field = cls.getDeclaredField(tagName);
                                } catch (NoSuchFieldException ex2) {
                                    field = null;
                                }
                            }

                        //this is setting field value for Class of T
                        if (field != null && obj != null) {

                            // Needed so that private fields can be written.
                            field.setAccessible(true);
                            setFieldValue(obj, field, text);
                            field.setAccessible(false);
                        }

                        //this is adding object to the result ArrayList<T>
                        if (xmlObjectName.contains(tagName) && obj != null && !result.contains(obj))
                            result.add(obj);

                        // A stop tag ends parsing at once and still adds the object in progress.
                        if (stopTags != null && stopTags.contains(tagName))
                        {
                            if (obj != null && !result.contains(obj))
                                result.add(obj);
                            return result;
                        }

                        // Cleared so that the next element does not reuse this element's text.
                        text = "";
                        break;
                }

                //get next event
                eventType = parser.next();
            }

        } catch (XmlPullParserException | IOException | NullPointerException | IllegalAccessException | InstantiationException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    private void setFieldValue(T obj, Field field, String value) throws IllegalAccessException {

        // Class.toString gives "int" for primitives and "class java.util.Date" for classes. Field
        // types not listed are left unchanged.
        switch (field.getType().toString()) {

            //byte
            case "byte":
                field.set(obj, Byte.parseByte(isNull(value, "0")));
                break;

            //double
            case "double":
                // Accepts a comma as the decimal separator, e.g. "12,5" becomes 12.5.
                field.set(obj, Double.parseDouble(isNull(value, "0.0").replace(",",".")));
                break;

            //float
            case "float":
                field.set(obj, Float.parseFloat(isNull(isNull(value, "0.0").replace(",","."), "0.0")));
                break;

            //int
            case "int":
                field.set(obj, Integer.parseInt(isNull(value, "0")));
                break;

            //long
            case "long":
                field.set(obj, Long.parseLong(isNull(value, "0")));
                break;

            //short
            case "short":
                field.set(obj, Short.parseShort(isNull(value, "0")));
                break;

            //Date
            case "class java.util.Date":
                field.set(obj, Constants.parseServerDate(value));
                break;

            //String
            case "class java.lang.String":
                field.set(obj, isNull(value, ""));
                break;

            //boolean
            case "boolean":
                // Only "true", in any case, becomes true.
                field.set(obj, Boolean.parseBoolean(isNull(value, "false")));
                break;
        }
    }

    /**
     * Only null and "" take the default. Whitespace is passed through.
     */
    private String isNull(String value, String defaultValue) {
        return value == null || value.equals("") ? defaultValue : value;
    }

    /**
     * Returns the text last seen before the first end tag named tagName. For example,
     * "<a><b>1</b></a>" with "a" gives "1". Returns null when no such tag exists or parsing fails.
     */
    public static String getTagValue(String xml, String tagName) {
        try {
            //get xml reader
            StringReader strReader = new StringReader(xml);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(strReader);
            int eventType = parser.getEventType();

            String text = null;

            //parse xml file
            while (eventType != XmlPullParser.END_DOCUMENT) {
                //xml object tag name
                String name = parser.getName();

                //parse object
                switch (eventType) {
                    //event text object
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:
                        // name is never null on an END_TAG event.
                        if (name.equals(tagName))
                            return text;
                        break;
                }

                //get next event
                eventType = parser.next();
            }

        } catch (XmlPullParserException | IOException | NullPointerException ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
