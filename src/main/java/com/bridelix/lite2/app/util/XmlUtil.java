/*
 * Reads single values from the server's XML replies with a pull parser; getRetXML builds on
 * parserFilterXML to turn the ret node into an int status.
 */
package com.bridelix.lite2.app.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * 解析服务器返回的XML：<response><ret>0</ret><Node>value</Node>...</response>
 */
public class XmlUtil {

    /**
     * 返回<ret>中的数字，没有或无法解析时返回-1
     */
    public static int getRetXML(String xml) {
        String ret = parserFilterXML(xml, "ret");
        if (ret == null) {
            return -1;
        }
        try {
            // The text is trimmed, so '<ret> 0 </ret>' gives 0, while text such as 'ok' gives -1.
            return Integer.parseInt(ret.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 返回第一个名为nodeName的节点的文本，没有时返回null
     */
    public static String parserFilterXML(String xml, String nodeName) {
        if (xml == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && nodeName.equals(parser.getName())) {
                    // The first matching start tag at any depth wins; nextText throws if the
                    // element holds child tags, and the catch turns that into null.
                    return parser.nextText();
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
