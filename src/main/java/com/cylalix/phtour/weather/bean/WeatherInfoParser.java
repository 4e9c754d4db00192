/*
 * Turns an XML weather document, read through an XmlPullParser, into one WeatherInfo. parseInner
 * walks every event up to the end of the document. For each start tag whose name is in a fixed
 * set, it reads that element's text and passes it to the matching WeatherInfo setter. Matching
 * ignores case and nesting depth, and every value is stored as a string. Tags outside the set are
 * skipped, but their child elements are still visited, and parser errors are not caught here.
 */
package com.cylalix.phtour.weather.bean;

import com.cylalix.phtour.views.AbstractPullParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The subclass supplies only parseInner, a single flat pass that maps tag names to setters with no
 * notion of which parent element a tag sits under.
 */
public class WeatherInfoParser extends AbstractPullParser<WeatherInfo> {


    /**
     * Consumes the parser from its current event to END_DOCUMENT, so the parser cannot be reused
     * afterwards; IOException and XmlPullParserException propagate to the caller unchanged.
     */
    @Override
    protected WeatherInfo parseInner(XmlPullParser xmlParser) throws IOException, XmlPullParserException {

        // A fresh object is built on each call; when a tag is absent its setter is never called,
        // so that field keeps whatever value WeatherInfo starts with.
        WeatherInfo weatherInfo = new WeatherInfo();

        // Starting from getEventType instead of calling next first means a parser already
        // positioned on a START_TAG still has that tag examined; next in the loop header advances
        // one event per round.
        for (int eventType = xmlParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlParser.next()) {
            // Only START_TAG events are acted on; text, end tags and all other events fall through
            // to default.
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Because equalsIgnoreCase is used, <city> and <CITY> both match, and a <city>
                    // under any parent matches; if the document holds two city elements, the later
                    // text overwrites the earlier one.
                    if("city".equalsIgnoreCase(xmlParser.getName())){
                        // nextText returns the element's text, or an empty string for <city/>, and
                        // leaves the parser on the matching END_TAG; it throws if the element
                        // contains child elements. Prefixing "" would turn a null into the text
                        // "null".
                        String city = ""+ xmlParser.nextText();
                        weatherInfo.setCity(city);
                    }
                    // After nextText, getName reports the END_TAG's name, which is the tag just
                    // read, so every later check with a different name fails and one start tag
                    // sets at most one field; the loop's next then steps past that END_TAG.
                    if("status1".equalsIgnoreCase(xmlParser.getName())){
                        String status1 = ""+ xmlParser.nextText();
                        weatherInfo.setStatus1(status1);
                    }
                    if("status2".equalsIgnoreCase(xmlParser.getName())){
                        String status2 = ""+ xmlParser.nextText();
                        weatherInfo.setStatus2(status2);
                    }
                    if("direction1".equalsIgnoreCase(xmlParser.getName())){
                        String direction1 = ""+ xmlParser.nextText();
                        weatherInfo.setDirection1(direction1);
                    }
                    if("direction2".equalsIgnoreCase(xmlParser.getName())){
                        String direction2 = ""+ xmlParser.nextText();
                        weatherInfo.setDirection2(direction2);
                    }
                    // New fields follow this same pattern, with one if block per tag plus a
                    // setter. Each name must appear in only one block: a repeated name would match
                    // again on the END_TAG left by the first nextText, and nextText called there
                    // throws.
                    if("power1".equalsIgnoreCase(xmlParser.getName())){
                        String power1 = ""+ xmlParser.nextText();
                        weatherInfo.setPower1(power1);
                    }
                    if("power2".equalsIgnoreCase(xmlParser.getName())){
                        String power2 = ""+ xmlParser.nextText();
                        weatherInfo.setPower2(power2);
                    }
                    if("temperature1".equalsIgnoreCase(xmlParser.getName())){
                        String temperature1 = ""+ xmlParser.nextText();
                        weatherInfo.setTemperature1(temperature1);
                    }
                    if("temperature2".equalsIgnoreCase(xmlParser.getName())){
                        String temperature2 = ""+ xmlParser.nextText();
                        weatherInfo.setTemperature2(temperature2);
                    }
                    if("ssd".equalsIgnoreCase(xmlParser.getName())){
                        String ssd = ""+ xmlParser.nextText();
                        weatherInfo.setSsd(ssd);
                    }
                    if("tgd1".equalsIgnoreCase(xmlParser.getName())){
                        String tgd1 = ""+ xmlParser.nextText();
                        weatherInfo.setTgd1(tgd1);
                    }
                    if("tgd2".equalsIgnoreCase(xmlParser.getName())){
                        String tgd2 = ""+ xmlParser.nextText();
                        weatherInfo.setTgd2(tgd2);
                    }
                    if("zwx".equalsIgnoreCase(xmlParser.getName())){
                        String zwx = ""+ xmlParser.nextText();
                        weatherInfo.setZwx(zwx);
                    }
                    if("ktk".equalsIgnoreCase(xmlParser.getName())){
                        String ktk = ""+ xmlParser.nextText();
                        weatherInfo.setKtk(ktk);
                    }
                    if("pollution".equalsIgnoreCase(xmlParser.getName())){
                        String pollution = ""+ xmlParser.nextText();
                        weatherInfo.setPollution(pollution);
                    }
                    if("xcz".equalsIgnoreCase(xmlParser.getName())){
                        String xcz = ""+ xmlParser.nextText();
                        weatherInfo.setXcz(xcz);
                    }
                    if("zho".equalsIgnoreCase(xmlParser.getName())){
                        String zho = ""+ xmlParser.nextText();
                        weatherInfo.setZho(zho);
                    }
                    if("diy".equalsIgnoreCase(xmlParser.getName())){
                        String diy = ""+ xmlParser.nextText();
                        weatherInfo.setDiy(diy);
                    }
                    if("fas".equalsIgnoreCase(xmlParser.getName())){
                        String fas = ""+ xmlParser.nextText();
                        weatherInfo.setFas(fas);
                    }
                    if("chy".equalsIgnoreCase(xmlParser.getName())){
                        String chy = ""+ xmlParser.nextText();
                        weatherInfo.setChy(chy);
                    }
                    // The full tag name is compared, so the checks for "zho", "zho_shuoming",
                    // "zho_l" and similar names never match one another's elements.
                    if("zho_shuoming".equalsIgnoreCase(xmlParser.getName())){
                        String zho_shuoming = ""+ xmlParser.nextText();
                        weatherInfo.setZho_shuoming(zho_shuoming);
                    }
                    if("diy_shuoming".equalsIgnoreCase(xmlParser.getName())){
                        String diy_shuoming = ""+ xmlParser.nextText();
                        weatherInfo.setDiy_shuoming(diy_shuoming);
                    }
                    if("fas_shuoming".equalsIgnoreCase(xmlParser.getName())){
                        String fas_shuoming = ""+ xmlParser.nextText();
                        weatherInfo.setFas_shuoming(fas_shuoming);
                    }
                    if("chy_shuoming".equalsIgnoreCase(xmlParser.getName())){
                        String chy_shuoming = ""+ xmlParser.nextText();
                        weatherInfo.setChy_shuoming(chy_shuoming);
                    }
                    if("pollution_l".equalsIgnoreCase(xmlParser.getName())){
                        String pollution_l = ""+ xmlParser.nextText();
                        weatherInfo.setPollution_l(pollution_l);
                    }
                    if("zwx_l".equalsIgnoreCase(xmlParser.getName())){
                        String zwx_l = ""+ xmlParser.nextText();
                        weatherInfo.setZwx_l(zwx_l);
                    }
                    if("ssd_l".equalsIgnoreCase(xmlParser.getName())){
                        String ssd_l = ""+ xmlParser.nextText();
                        weatherInfo.setSsd_l(ssd_l);
                    }
                    if("fas_l".equalsIgnoreCase(xmlParser.getName())){
                        String fas_l = ""+ xmlParser.nextText();
                        weatherInfo.setFas_l(fas_l);
                    }
                    if("zho_l".equalsIgnoreCase(xmlParser.getName())){
                        String zho_l = ""+ xmlParser.nextText();
                        weatherInfo.setZho_l(zho_l);
                    }
                    if("chy_l".equalsIgnoreCase(xmlParser.getName())){
                        String chy_l = ""+ xmlParser.nextText();
                        weatherInfo.setChy_l(chy_l);
                    }
                    if("ktk_l".equalsIgnoreCase(xmlParser.getName())){
                        String ktk_l = ""+ xmlParser.nextText();
                        weatherInfo.setKtk_l(ktk_l);
                    }
                    if("xcz_l".equalsIgnoreCase(xmlParser.getName())){
                        String xcz_l = ""+ xmlParser.nextText();
                        weatherInfo.setXcz_l(xcz_l);
                    }
                    if("diy_l".equalsIgnoreCase(xmlParser.getName())){
                        String diy_l = ""+ xmlParser.nextText();
                        weatherInfo.setDiy_l(diy_l);
                    }
                    if("pollution_s".equalsIgnoreCase(xmlParser.getName())){
                        String pollution_s = ""+ xmlParser.nextText();
                        weatherInfo.setPollution_s(pollution_s);
                    }
                    if("zwx_s".equalsIgnoreCase(xmlParser.getName())){
                        String zwx_s = ""+ xmlParser.nextText();
                        weatherInfo.setZwx_s(zwx_s);
                    }
                    if("ssd_s".equalsIgnoreCase(xmlParser.getName())){
                        String ssd_s = ""+ xmlParser.nextText();
                        weatherInfo.setSsd_s(ssd_s);
                    }
                    if("ktk_s".equalsIgnoreCase(xmlParser.getName())){
                        String ktk_s = ""+ xmlParser.nextText();
                        weatherInfo.setKtk_s(ktk_s);
                    }
                    if("xcz_s".equalsIgnoreCase(xmlParser.getName())){
                        String xcz_s = ""+ xmlParser.nextText();
                        weatherInfo.setXcz_s(xcz_s);
                    }
                    if("gm".equalsIgnoreCase(xmlParser.getName())){
                        String gm = ""+ xmlParser.nextText();
                        weatherInfo.setGm(gm);
                    }
                    if("gm_l".equalsIgnoreCase(xmlParser.getName())){
                        String gm_l = ""+ xmlParser.nextText();
                        weatherInfo.setGm_l(gm_l);
                    }
                    if("gm_s".equalsIgnoreCase(xmlParser.getName())){
                        String gm_s = ""+ xmlParser.nextText();
                        weatherInfo.setGm_s(gm_s);
                    }
                    if("yd".equalsIgnoreCase(xmlParser.getName())){
                        String yd = ""+ xmlParser.nextText();
                        weatherInfo.setYd(yd);
                    }
                    if("yd_l".equalsIgnoreCase(xmlParser.getName())){
                        String yd_l = ""+ xmlParser.nextText();
                        weatherInfo.setYd_l(yd_l);
                    }
                    if("yd_s".equalsIgnoreCase(xmlParser.getName())){
                        String yd_s = ""+ xmlParser.nextText();
                        weatherInfo.setYd_s(yd_s);
                    }
                    // The savedate values are stored as raw strings, and no date parsing happens
                    // here.
                    if("savedate_weather".equalsIgnoreCase(xmlParser.getName())){
                        String savedate_weather = ""+ xmlParser.nextText();
                        weatherInfo.setSavedate_weather(savedate_weather);
                    }
                    if("savedate_life".equalsIgnoreCase(xmlParser.getName())){
                        String savedate_life = ""+ xmlParser.nextText();
                        weatherInfo.setSavedate_life(savedate_life);
                    }
                    if("savedate_zhishu".equalsIgnoreCase(xmlParser.getName())){
                        String savedate_zhishu = ""+ xmlParser.nextText();
                        weatherInfo.setSavedate_zhishu(savedate_zhishu);
                    }
                    // Ends the START_TAG case after the whole if chain has run for this event.
                    break;
                // Non-start events are ignored; the loop header moves on to the next event.
                default:
                    break;

            }
        }

        // Whenever no exception escapes, the result is non-null, even for a document with no
        // matching tags, in which case no setter was called.
        return weatherInfo;
    }
}
