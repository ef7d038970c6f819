/*
 * Pulls one value out of an XML response string by walking every parse event until the end of the
 * document. Each method watches for one element name and converts its text: a JSON array of bus
 * positions, a JSON object field, a plain integer, or raw text. When the element appears more than
 * once, parseXml appends every match while the other methods keep the last one. A missing element
 * gives an empty list, 0 or null.
 */
package com.talratix.bus.db;

import android.util.Log;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.bus.entity.BusPosition;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BusXmlParser {

    public static ArrayList<BusPosition> parseXml(String xml) throws XmlPullParserException, IOException {
        // Logs the whole response at debug level on every call.
        Log.d("BusXmlParser:", ">>>>>>>>>>>>>xml:" + xml);
        ArrayList<BusPosition> list = new ArrayList<BusPosition>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    list.clear();
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("GetBusLineStatusEncryResult")) {
                        // nextText leaves the parser on the element's end tag, so the following
                        // next call resumes after it.
                        String json = parser.nextText();
                        if (json == null || json.equals("")) {
                            // Empty text gives null, which callers can tell apart from a missing
                            // element, since that case returns an empty list.
                            return null;
                        } else {
                            try {
                                JsonParser jsonParser = new JsonParser();
                                // getAsJsonArray throws IllegalStateException when the text is not
                                // an array; that case returns the positions collected so far.
                                JsonArray jsonArray = jsonParser.parse(json).getAsJsonArray();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject obj = (JsonObject) jsonArray.get(i);
                                    Gson gson = new Gson();
                                    BusPosition position = gson.fromJson(obj, BusPosition.class);
                                    // Calls setBaiduGPS with the position's own GPSX and GPSY
                                    // before storing it.
                                    position.setBaiduGPS(position.getGPSX(), position.getGPSY());
                                    list.add(position);
                                }
                            } catch (java.lang.IllegalStateException ex) {
                                return list;
                            }
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        return list;
    }

    public static int parseXmlVersion(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int eventType = parser.getEventType();
        int version = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    version = 0;
                    break;
                case XmlPullParser.START_TAG:
                    // The out text must be a JSON object; its dbVersion field is read as an int.
                    if (parser.getName().equals("out")) {
                        String result = parser.nextText();
                        JsonParser jsonparser = new JsonParser();
                        JsonObject jsobj = jsonparser.parse(result).getAsJsonObject();
                        version = jsobj.get("dbVersion").getAsInt();
                    }
                    break;
            }
            eventType = parser.next();
        }
        return version;
    }

    public static int parseXmlCorrect(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int eventType = parser.getEventType();
        int version = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    version = 0;
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("out")) {
                        String result = parser.nextText();
                        // Here out holds a bare number: <out>3</out> returns 3, and non-numeric
                        // text throws NumberFormatException.
                        version = Integer.parseInt(result);
                    }
                    break;
            }
            eventType = parser.next();
        }
        return version;
    }

    public static long parseXmlDBSize(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int eventType = parser.getEventType();
        long dbSize = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    dbSize = 0;
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("out")) {
                        String result = parser.nextText();
                        JsonParser jsonparser = new JsonParser();
                        JsonObject jsobj = jsonparser.parse(result).getAsJsonObject();
                        // Same shape as parseXmlVersion, but reads dbSize as a long.
                        dbSize = jsobj.get("dbSize").getAsLong();
                    }
                    break;
            }
            eventType = parser.next();
        }
        return dbSize;
    }

    public static String parseXmlRandom(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int eventType = parser.getEventType();
        String random = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Unlike the other methods, this one looks for a string element and keeps its
                    // raw text with no conversion.
                    if (parser.getName().equals("string")) {
                        random = parser.nextText();
                    }
                    break;
            }
            eventType = parser.next();
        }
        return random;
    }
}
