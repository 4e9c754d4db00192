package com.evvatia.util;

import android.util.Xml;

import com.evvatia.bean.HomePic;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * 解析启动图配置：<cfg><ver>版本</ver><url>图片地址</url></cfg>
 */
public class HomePicXml {

	public HomePic getDataList(String xml) throws Exception {
		HomePic pic = new HomePic();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				if ("ver".equals(parser.getName())) {
					pic.setVer(parser.nextText().trim());
				} else if ("url".equals(parser.getName())) {
					pic.setUrl(parser.nextText().trim());
				}
			}
			event = parser.next();
		}
		return pic;
	}
}
