/*
 * Builds a CitylistResp from a pull-parser pass over an XML city list. The result holds a version
 * number and a list of areas, and each area holds either a list of provinces (each with its own
 * cities) or a flat list of cities. The element being built lives in instance fields (area,
 * province, city and the current lists), along with three flags that record which kind of list the
 * parser is inside. Start tags create objects and fill their fields from the element text; end
 * tags attach finished objects to their parent and null the fields. Because this state belongs to
 * the instance, concurrent parses on one parser object would mix their data.
 */
package com.cylalix.phtour.entity;

import com.cylalix.phtour.utils.RegexUtils;
import com.cylalix.phtour.views.AbstractPullParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析城市列表
 */
public class CitylistParser extends AbstractPullParser<CitylistResp> {

    /**
     * Each object is created at its start tag. At its end tag it is added to its parent and the
     * field is set back to null.
     */
    private Area area;
    private List<Area> arealist;
    private List<ICity> provincelist;
    private List<ICity> citylist;
    private Province province;
    private City city;

    /**
     * isProvince is true inside provincelist, isProvinceCity inside a citylist nested in a
     * province, and isCitylist inside a citylist placed directly in an area. Shared tag names such
     * as city, citycode and subtitle are routed by these flags.
     */
    private boolean isProvince = false, isProvinceCity = false, isCitylist = false;

    @Override
    protected CitylistResp parseInner(XmlPullParser parser) throws IOException, XmlPullParserException {

        CitylistResp mCitylistResp = new CitylistResp();

        int eventType = parser.getEventType();
        String Str_Temp = "";
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("version".equalsIgnoreCase(parser.getName())) {
                        Str_Temp = "" + parser.nextText();
                        int version = 0;
                        // Text that RegexUtils.isNumeric rejects is stored as version 0.
                        if (RegexUtils.isNumeric(Str_Temp)) {
                            version = Integer.parseInt(Str_Temp);
                        }
                        mCitylistResp.setVersion(version);
                    } else if ("arealist".equalsIgnoreCase(parser.getName())) {
                        arealist = new ArrayList<Area>();
                    } else if ("area".equalsIgnoreCase(parser.getName())) {
                        area = new Area();
                    }else if ("areaid".equalsIgnoreCase(parser.getName())) {
                        Str_Temp = "" + parser.nextText();
                        int areaid = 0;
                        try {
							// Any text parseInt rejects, such as letters or a value beyond int
							// range, leaves areaid at 0.
							areaid = Integer.parseInt(Str_Temp);
						} catch (Exception e) {
							// 非数字时保持为 0
						}
                        area.setAreaid(areaid);
                    }else if ("areaname".equalsIgnoreCase(parser.getName())) {
                        area.setAreaname("" + parser.nextText());
                    } else if ("directcityhide".equalsIgnoreCase(parser.getName())) {
                        area.setDirectcityhide("" + parser.nextText());
                    }
                    else if ("citylist".equalsIgnoreCase(parser.getName()) && isProvince) {
                            citylist = new ArrayList<ICity>();
                            isProvinceCity = true;
                    }
                    else if ("city".equalsIgnoreCase(parser.getName()) && isProvinceCity) {
                        city = new City();
                        // Each city copies the enclosing province code and area id, so a province
                        // and an area must already be open when a city starts here.
                        city.setProvincecode(province.getProvinceCode());
                        city.setAreaid(area.getAreaid());
                    }
                    else if ("citycode".equalsIgnoreCase(parser.getName()) && isProvinceCity) {
                        city.setCitycode("" + parser.nextText());
                    }else if ("cityname".equalsIgnoreCase(parser.getName()) && isProvinceCity) {
                        city.setCityname("" + parser.nextText());
                    }
                    else if ("subtitle".equalsIgnoreCase(parser.getName()) && isProvinceCity) {
                        city.setSubtitle("" + parser.nextText());
                    }
                    else if ("letter".equalsIgnoreCase(parser.getName()) && isProvinceCity) {
                        city.setLetter("" + parser.nextText());
                    }
                    else if ("intro".equalsIgnoreCase(parser.getName()) && isProvinceCity) {
                        city.setIntro("" + parser.nextText());
                    }
                    else if ("shortletter".equalsIgnoreCase(parser.getName()) && isProvinceCity) {
                        city.setShortletter("" + parser.nextText());
                    }
                    else if ("logo".equalsIgnoreCase(parser.getName()) && isProvinceCity) {
                        city.setLogo("" + parser.nextText());
                    } else if ("provincelist".equalsIgnoreCase(parser.getName())) {
                        // Setting isProvince here sends later citylist tags to the province-city
                        // branch instead of the flat-list branch.
                        provincelist = new ArrayList<ICity>();
                        isProvince = true;
                    }
                    else if ("province".equalsIgnoreCase(parser.getName()) && isProvince) {
                        province = new Province();
                        // Reads area's id, so a provincelist is expected to sit inside an area
                        // element.
                        province.setAreaId(area.getAreaid());
                    }else if ("provincecode".equalsIgnoreCase(parser.getName()) && isProvince) {
                        Str_Temp = "" + parser.nextText();
                        int provinceCode = 0;
                        if (RegexUtils.isNumeric(Str_Temp)) {
                            provinceCode = Integer.parseInt(Str_Temp);
                        }
                        province.setProvinceCode(provinceCode);
                    }
                    else if ("provincename".equalsIgnoreCase(parser.getName()) && isProvince) {
                        province.setProvinceName("" + parser.nextText());
                    }
                    else if ("subtitle".equalsIgnoreCase(parser.getName()) && isProvince) {
                        province.setSubtitle("" + parser.nextText());
                    }

                    else if ("citylist".equalsIgnoreCase(parser.getName()) && !isProvince) {
                        citylist = new ArrayList<ICity>();
                        isCitylist = true;
                    }
                    else if ("city".equalsIgnoreCase(parser.getName()) && isCitylist) {
                        city = new City();
                        city.setAreaid(area.getAreaid());
                    }
                    else if ("citycode".equalsIgnoreCase(parser.getName()) && isCitylist) {
                        city.setCitycode("" + parser.nextText());
                    }else if ("cityname".equalsIgnoreCase(parser.getName()) && isCitylist) {
                        city.setCityname("" + parser.nextText());
                    }
                    else if ("subtitle".equalsIgnoreCase(parser.getName()) && isCitylist) {
                        city.setSubtitle("" + parser.nextText());
                    }
                    else if ("letter".equalsIgnoreCase(parser.getName()) && isCitylist) {
                        city.setLetter("" + parser.nextText());
                    }
                    else if ("shortletter".equalsIgnoreCase(parser.getName()) && isCitylist) {
                        city.setShortletter("" + parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:

                    // The flat-list checks and the province checks form two separate if chains, so
                    // each end tag is tested against both; the flags keep the inactive mode from
                    // matching.
                    if ("city".equalsIgnoreCase(parser.getName()) && isCitylist) {
                        if (city != null) {
                            citylist.add(city);
                            city = null;
                        }
                    }
                    else if ("citylist".equalsIgnoreCase(parser.getName()) && isCitylist) {
                        if (citylist != null) {
                            // A flat city list is stored through setProvincecitylist, the same
                            // setter used for the province list. An area holding both kinds of
                            // list keeps whichever one closes last.
                            area.setProvincecitylist(citylist);
                            citylist = null;
                        }
                        isCitylist = false;
                    }

                    if ("city".equalsIgnoreCase(parser.getName()) && isProvinceCity) {
                        if (city != null) {
                            citylist.add(city);
                            city = null;
                        }
                    }
                    else if ("citylist".equalsIgnoreCase(parser.getName()) && isProvinceCity) {
                        if (citylist != null) {
                            province.setCitylist(citylist);
                            citylist = null;
                        }
                        // Clearing the flag here lets later subtitle tags inside the province
                        // reach the province branch again.
                        isProvinceCity = false;
                    }
                    else if ("province".equalsIgnoreCase(parser.getName()) && isProvince) {
                        if (province != null) {
                            provincelist.add(province);
                            province = null;
                        }
                    }
                    else if ("provincelist".equalsIgnoreCase(parser.getName()) && isProvince) {
                        if (provincelist != null) {
                            area.setProvincecitylist(provincelist);
                            provincelist = null;
                        }
                        isProvince = false;
                    }
                    else if ("area".equalsIgnoreCase(parser.getName())) {
                        if (area != null) {
                            // arealist must already exist, so area elements are expected inside an
                            // arealist.
                            arealist.add(area);
                            area = null;
                        }
                    }else if ("arealist".equalsIgnoreCase(parser.getName())) {
                        if (arealist != null) {
                            // If the document has no arealist element, setArealist is never called
                            // on the response.
                            mCitylistResp.setArealist(arealist);
                            arealist = null;
                        }
                    }

                    break;
                default:
                    break;
            }
            // After a nextText call the parser sits on that element's end tag, so next() moves
            // past it and the END_TAG case never sees text-only elements. None of those elements
            // need end-tag handling.
            eventType = parser.next();
        }
        return mCitylistResp;
    }

}
