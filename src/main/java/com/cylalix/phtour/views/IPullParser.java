/*
 * A generic contract for reading an object of type T from an XmlPullParser, passing I/O and XML
 * parsing failures on to the caller.
 */
package com.cylalix.phtour.views;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface IPullParser<T> {
	public T parse(XmlPullParser paramXmlPullParser) throws IOException,
			XmlPullParserException;
}
