/*
 * Host callback through which FlightView asks for a picker, given an option list or an Intent,
 * plus a request code.
 */
package com.cylalix.phtour.travel;

import android.content.Intent;

import com.cylalix.phtour.user.bean.PhoneBean;

import java.util.List;

public interface InterfaceView {
	void choosePoint(int requestCode, List<PhoneBean> list);

	void choosePoint(int code, Intent intent);
}
