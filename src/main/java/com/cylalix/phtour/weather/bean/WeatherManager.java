/*
 * Parses a downloaded response string into a WeatherInfo. The string is encoded as UTF-8, the
 * bytes are wrapped in a stream, and a pull parser over that stream is handed to
 * WeatherInfoParser.
 */
package com.cylalix.phtour.weather.bean;

import android.content.Context;

import com.cylalix.phtour.views.AbstractPullParser;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class WeatherManager extends AbstractWebLoadManager<WeatherInfo> {


    public WeatherManager(Context context, String url) {
        super(context, url);
    }

    @Override
    protected WeatherInfo paserJSON(String content) {
        // Stays null when anything fails, such as null content or a malformed document, because
        // every exception is caught and only printed.
        WeatherInfo weather = null;
        try {
            InputStream localInputListStream = new ByteArrayInputStream(content
                    .getBytes("UTF-8"));
            WeatherInfoParser parser = new WeatherInfoParser();

            weather = parser.parse(AbstractPullParser
                    .createXmlPullParser(localInputListStream));
            if (localInputListStream != null) {
                localInputListStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return weather;
    }
}
