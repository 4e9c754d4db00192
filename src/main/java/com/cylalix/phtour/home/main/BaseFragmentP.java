/*
 * Abstract fragment base that also implements View.OnClickListener, so subclasses must supply
 * onClick as well as both load methods.
 */
package com.cylalix.phtour.home.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cylalix.phtour.home.BaseCommenActivity;

import java.util.Map;

/**
 * 首页各页（及同类列表页）的基类：ITourMainActivity 选中某页时调 loaddata(ViewPager)，
 * 回到前台时调 loaddataContext(Context)。
 */
public abstract class BaseFragmentP extends Fragment implements View.OnClickListener {

	public abstract void loaddata(Object params);

	public abstract void loaddataContext(Context params);

	/**
	 * Uses the same encoding as FootHttpUtil, since both delegate to
	 * BaseCommenActivity.encodeParametersbase.
	 */
	public String encodeParameters(Map<String, String> params) {
		return BaseCommenActivity.encodeParametersbase(params);
	}
}
