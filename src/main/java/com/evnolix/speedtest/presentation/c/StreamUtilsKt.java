/*
 * Reads an input stream fully into a string, or opens an XML pull parser on it and positions the
 * parser at the root element.
 */
package com.evnolix.speedtest.presentation.c;

import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import kotlin.io.TextStreamsKt;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StreamUtilsKt {

    public static final String readTextAndClose(InputStream stream, Charset charset) throws IOException {
        // try-with-resources closes the reader, and with it the underlying stream, even when
        // reading throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset), 8192)) {
            return TextStreamsKt.readText(reader);
        }
    }

    /**
     * Defaults to UTF-8 whatever the platform charset is.
     */
    public static String readTextAndClose(InputStream stream) throws IOException {
        return readTextAndClose(stream, StandardCharsets.UTF_8);
    }

    public static final XmlPullParser createXmlParser(InputStream stream) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();

        // With namespace and DOCTYPE processing off, prefixed element names are reported as
        // written.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, false);

        // A null encoding lets the parser detect it from the XML declaration or byte order mark.
        parser.setInput(stream, null);
        // Moves to the first tag so the returned parser sits on the root element, and throws if
        // the first non-whitespace event is not a tag.
        parser.nextTag();

        return parser;
    }
}
