/*
 * Shows a scenic spot's strategy text and four travel-reference entries, taken from a
 * TourDetailBean passed in the extras. The "gl" extra chooses which of the two layouts and titles
 * is visible. Tapping the strategy text fetches its full content from the server and opens it.
 * Tapping one of the four items opens the matching field of the bean with a fixed title.
 */
package com.cylalix.phtour.home.card;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.bean.Commonbean;
import com.cylalix.phtour.home.card.bean.TourDetailBean;
import com.cylalix.phtour.home.card.manager.CommonDetailManager;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager;

public class StrategyLinsActivity extends BaseCommenActivity implements View.OnClickListener {
	private TextView name;
	TourDetailBean detailBean;
	ImageView show2img;
	private String url = "/task/scenicZoneInterface!getScenicZoneStrategy.action?id=";
	String namestr1;
	String namestr2;
	String namestr3;
	String namestr4;
	/**
	 * Titles indexed by the point value that onClick sets: 0 to 3 match name1 to name4.
	 */
	final String defualtstrs[] = {"公交线路","自驾线路","景点美食","景点购物"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.strategy_lines_main);
		detailBean = (TourDetailBean) getIntent().getSerializableExtra("detailBean");
		// Without a bean, only a toast is shown. The views are left unwired and the name field
		// stays null.
		if (detailBean == null) {
			ToastUtil.showMessage(this, R.string.connect_nodata);
		} else {
			boolean gl = getIntent().getBooleanExtra("gl", false);
			initView(gl);
			initData();
		}
	}

	/**
	 * 彩色字体
	 * 
	 * @param color
	 * @param value
	 * @return
	 */
	public  String htmlText(String color, String value) {
		// Wraps a value in a colored font tag with a space on each side; null or empty values are
		// returned unchanged. For example, htmlText("#f00", "A") gives " <font
		// color=\"#f00\">A</font> ".
		if (value != null && value.length() != 0) {
			return " <font color=\"" + color + "\">" + value + "</font> ";
		} else {
			return value;
		}
	}

	/**
	 *初始化界面数据
	 * 
	 */
	private void initData() {
		if (detailBean != null) {
			// The strategy is rendered as HTML, with a fixed heading when it is empty.
			name.setText(Html.fromHtml(StringUtil.isNullOrEmpty(detailBean.getStrategy()) ? "攻略介绍" : detailBean
					.getStrategy()));
			namestr1 = detailBean.getBusline();
			namestr2 = detailBean.getDriveline();
			namestr3 = detailBean.getCate();
			namestr4 = detailBean.getShopping();
		}
	}

	/**
	 *初始化界面
	 * 
	 */
	private void initView(boolean gl) {
		// Only one of the two layouts is visible at a time, and the header title matches the
		// layout shown.
		if (gl) {
			findViewById(R.id.glLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.cxLayout).setVisibility(View.GONE);
			((TextView) findViewById(R.id.educate_txt)).setText("景点攻略");
		} else {
			findViewById(R.id.glLayout).setVisibility(View.GONE);
			findViewById(R.id.cxLayout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.educate_txt)).setText("出行参考");
		}
		Button go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_back_btn.setOnClickListener(new View.OnClickListener() {// 返回
					public void onClick(View v) {
						finish();
					}
				});
		go_back_btn.setVisibility(View.VISIBLE);

		name = (TextView) findViewById(R.id.name);

		// Tapping the strategy text requests the full strategy from the server instead of using
		// the bean's copy.
		name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startLoad();
			}
		});

		findViewById(R.id.name1).setOnClickListener(this);
		findViewById(R.id.name2).setOnClickListener(this);
		findViewById(R.id.name3).setOnClickListener(this);
		findViewById(R.id.name4).setOnClickListener(this);
	}

	public void startLoad() {

		// The bean id is appended directly to the query, and the manager is given the key
		// "szoneStrategy".
		CommonDetailManager manager = new CommonDetailManager(this, "http://203.0.113.10:18080/hljmobiletravel" + url + detailBean.getId(), "szoneStrategy");
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * onLoadListener
	 */
	AbstractWebLoadManager.OnWebLoadListener<Commonbean> mListener = new AbstractWebLoadManager.OnWebLoadListener<Commonbean>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(StrategyLinsActivity.this);
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(StrategyLinsActivity.this, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(Commonbean t) {
			ToolHelper.dismissDialog();
			// A null response or an empty strategy shows a no-result toast instead of opening a
			// page.
			if (t == null || StringUtil.isNullOrEmpty(t.getSzoneStrategy())) {
				ToastUtil.showMessage(StrategyLinsActivity.this, R.string.no_result);
				return;
			}
			WicityUtils.openDataURL(StrategyLinsActivity.this, t.getSzoneStrategy(), "景点攻略");
		}
	};

	@Override
	public void onClick(View v) {
		// An id outside the four cases leaves temp null, so the method falls through to the
		// no-data toast.
		String temp = null;
		int point = 0;
		switch(v.getId()){
		case R.id.name1:
			temp = namestr1;
			point = 0;
			break;
		case R.id.name2:
			temp = namestr2;
			point = 1;
			break;
		case R.id.name3:
			temp = namestr3;
			point = 2;
			break;
		case R.id.name4:
			temp = namestr4;
			point = 3;
			break;
		}
		if (StringUtil.isNullOrEmpty(temp)){
			ToastUtil.showMessage(this, R.string.hlj_nodate);
		}else{
			WicityUtils.openDataText(this, temp, defualtstrs[point]);
		}
	}
}
