/*
 * Lazily created single instance that turns menu IDs from R_meun_id into activity launches. init
 * must be called once before getInstance, which otherwise throws IllegalArgumentException.
 * startActivityByID sends client_tell to an implicit dialog action, xljyj_lay to
 * TourLinesListAcivity with a "typeName" extra, and every other ID to the TourContentActivity
 * action with the ID under "r_meun_id".
 */
package com.cylalix.phtour.home.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cylalix.phtour.home.news.TourLinesListAcivity;

public class TourMeun {
	static TourMeun mInstance;

	/**
	 * The context argument is not kept.
	 */
	public TourMeun(final Context tContext) {

	}

	public final static TourMeun getInstance() {
		if (null == mInstance) {
			throw new IllegalArgumentException(
					"You must call init() method before call getInstance()");
		}
		return mInstance;
	}

	public final static void init(final Context tContext) {
		// Later init calls keep the first instance.
		if (null == mInstance) {
			mInstance = new TourMeun(tContext);
		}
	}

	public void startActivityByID(Activity activity, int ID) {

		if (R_meun_id.client_tell == ID) {
			Intent icall = new Intent();
			icall.setAction("com.cylalix.phtour.phone.Dialog");
			activity.startActivity(icall);
			return;
		} else if (R_meun_id.xljyj_lay == ID) {
			Intent i = new Intent(activity, TourLinesListAcivity.class);
			i.putExtra("typeName", "神奇冰雪游");
			activity.startActivity(i);
			return;
		}
		// Reached for every ID except the two above, including values not declared in R_meun_id.
		Intent i = new Intent(
		"com.cylalix.phtour.home.main.TourContentActivity");
		i.putExtra("r_meun_id", ID);
		activity.startActivity(i);
	
	}

	/**
	 * The twenty IDs take distinct values from 40000 to 40019; CenterAdapter parses these numbers
	 * from actions that start with "introduce8_#".
	 */
	public static final class R_meun_id {
		public final static int wdyj_lay = 40015;
		public final static int client_tell = 40016;
		
		public final static int hebjd_lay = 40000;
		public final static int hljjd_lay = 40001;
		public final static int lyxl_lay = 40002;
		public final static int cyms_lay = 40003;
		public final static int jdzs_lay = 40004;
		public final static int tc_lay = 40005;
		public final static int cxzs_lay = 40006;
		public final static int tcgw_lay = 40007;
		public final static int tcyl_lay = 40008;
		public final static int grzx_lay = 40009;
		public final static int hebjd_lay_temp = 40010;
		public final static int lyxl_lay_temp = 40011;
		public final static int cyms_lay_temp = 40012;
		public final static int jdzs_lay_temp = 40013;
		public final static int tc_lay_temp = 40014;
		public final static int xljyj_lay = 40017;
		/**
		 * 热门景点
		 */
		public final static int rmjd_lay = 40018;
		/***
		 * 实时监控
		 */
		public static final int ssjk_lay = 40019;

	}

}
