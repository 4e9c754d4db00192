/*
 * Base for XML pull parsers. Subclasses implement parseInner, parse passes straight to it, and the
 * static helper builds a platform parser that reads a stream as UTF-8.
 */
package com.cylalix.phtour.views;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * IPullParser 的公共部分：parse 交给子类的 parseInner，createXmlPullParser 从 UTF-8 输入流建解析器。
 */
public abstract class AbstractPullParser<T> implements IPullParser<T> {

	public static XmlPullParser createXmlPullParser(InputStream inputStream)
			throws XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		// The encoding is forced to UTF-8 instead of being read from the XML declaration; the
		// caller still owns and closes the stream.
		parser.setInput(inputStream, "UTF-8");
		return parser;
	}

	public T parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		return parseInner(parser);
	}

	protected abstract T parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException;
}
