/*
 * Closes the city-switching screens once a city is picked. LoaderPage forwards to
 * goToMainActivity, which sets result code 2005 with the city name under the cityName extra on
 * every non-null activity in citychangeActivitiesList and finishes each one. It then does the same
 * for the calling context. The lists are static, so they are shared across the whole process.
 */
package com.cylalix.phtour.home.cgcity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Tools {
    public static void LoaderPage(Context context, String cityCode, String cityName) {
        goToMainActivity(context, cityCode, cityName);
    }

    private static void goToMainActivity(Context context, String cityCode, String cityName) {
        // Only activities placed in citychangeActivitiesList are closed by this loop, and null
        // entries are skipped.
        for (int i = 0; i < citychangeActivitiesList.size(); i++) {
            Activity activity = citychangeActivitiesList.get(i);
            if (activity != null) {
                Intent in = new Intent();
                in.putExtra("cityName", cityName);
                activity.setResult(2005, in);
                activity.finish();
            }
        }
        Intent in = new Intent();
        in.putExtra("cityName", cityName);
        ((Activity)context).setResult(2005, in);
        ((Activity)context).finish();
    }

    /** 选择城市界面已经打开的ACTIVITY */
    public static List<Activity> cityActivitiesList = new ArrayList<Activity>();
    /** 切换城市界面已经打开的ACTIVITY */
    public static List<Activity> citychangeActivitiesList = new ArrayList<Activity>();

    public static List<Activity> regularyCitylist = new ArrayList<Activity>();
    public static List<Activity> pullmessage = new ArrayList<Activity>();
}
