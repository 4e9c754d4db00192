/*
 * Shows the detail page for one notice item, which arrives as the Serializable extra "bean"; if
 * that extra is missing, the page shows a toast and closes. Otherwise startLoad requests the
 * detail by the item's id through MerchantDetailManager. mListener then fills in the name, phone,
 * HTML content, provider and image carousel, and shows the scroll area that initView hid. The
 * carousel's auto slide stops in onPause and restarts in onResume. Tapping the phone row dials the
 * number without dashes and queues a SendBean, and the carousel title or the more button opens the
 * image gallery.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.code.CodeManager;
import com.cylalix.phtour.code.SendBean;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.friends.manager.MerchantDetailBean;
import com.cylalix.phtour.friends.manager.MerchantDetailManager;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.ImagesPlayersActivity;
import com.cylalix.phtour.home.card.bean.NoticeBean;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.viewpager.AdvertView;
import com.cylalix.phtour.viewpager.AdvertView.OnAdertListener;
import com.cylalix.phtour.views.AbstractWebLoadManager.OnWebLoadListener;

import java.io.Serializable;
import java.util.List;

/**
 * 详情页
 * 
 */
public class TourFreeTimeActivity extends BaseCommenActivity implements OnClickListener {

	private TextView tv_layout1;// 标题
	private TextView tv_layout2;// 电话

	private View layout1;
	private View layout2;// 打电话

	private TextView content;// 详细说明
	private TextView show2;// 更多

	private Button moreimg;// 更多图片

	private TextView tv_price;
	private TextView tv_showQi;

	private AdvertView advertView;

	private TextView provider;

	/**
	 * Set only when a parsed detail has a non-null image list; gotoMoreImg reads it, so it stays
	 * null until such a load finishes.
	 */
	List<AdvertisSchema> advertisSchemas;

	private String url = "/task/information!getInformationDetail.action?id=";
	/**
	 * Last parsed detail. It stays null until a load returns data, so a phone tap before then
	 * shows the unavailable-number toast.
	 */
	MerchantDetailBean detailbean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.tour_free_time);
		initView();
		// A missing or empty title extra falls back to the default heading.
		String title = getIntent().getStringExtra("title");
		if (StringUtil.isNullOrEmpty(title)) {
			title = "旅游节庆";
		}
		// pbean must be set before startLoad, because the request URL ends with its id.
		pbean = (NoticeBean) getIntent().getSerializableExtra("bean");
		if (pbean == null) {
			ToastUtil.showMessage(this, "内容录入中");
			finish();
		} else {
			((TextView) findViewById(R.id.educate_txt)).setText(title);
			initView();
			startLoad();
		}

	}

	private void initView() {
		advertView = (AdvertView) findViewById(R.id.adviews);
		advertView.setContentVisible(true);
		// A tap on the carousel title opens the gallery, and item taps do nothing.
		advertView.setAdertListener(new OnAdertListener() {

			@Override
			public void ShowTitle(IColumnAdvert iAdvert) {
				gotoMoreImg();
			}

			@Override
			public void OnItem(String msg, IColumnAdvert iAdvert) {
			}
		});
		moreimg = (Button) findViewById(R.id.moreimg);
		tv_layout1 = (TextView) findViewById(R.id.tv_layout1);
		tv_layout2 = (TextView) findViewById(R.id.tv_layout2);

		content = (TextView) findViewById(R.id.contentmsg);
		show2 = (TextView) findViewById(R.id.show2msg);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_showQi = (TextView) findViewById(R.id.tv_showQi);

		layout1 = findViewById(R.id.layout1);
		layout2 = findViewById(R.id.layout2);

		provider = (TextView) findViewById(R.id.provider);
		// 更多
		show2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle compares the label text currently shown: "更多" expands the content to
				// unlimited lines, and anything else collapses it back to two.
				if (show2.getText().equals("更多")) {
					content.setMaxLines(Integer.MAX_VALUE);
					show2.setText("收起");
				} else {
					content.setMaxLines(2);
					show2.setText("更多");
				}

			}
		});
		// 图片集
		moreimg.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);

		// The content area stays hidden until OnPaserComplete makes it visible, which it does even
		// for a null result.
		findViewById(R.id.scrollViewExtend).setVisibility(View.GONE);
		findViewById(R.id.go_back_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.go_ahead_btn1).setVisibility(View.INVISIBLE);
		findViewById(R.id.go_ahead_btn2).setVisibility(View.INVISIBLE);
		findViewById(R.id.go_back_btn).setOnClickListener(this);

	}

	private void initData(ViewPager v) {
		advertView.setColumn(null, v);
	}

	private void gotoMoreImg() {
		// The gallery needs at least two images; with none or only one, a toast is shown instead.
		if(advertisSchemas!=null&&advertisSchemas.size()>=2){
			Intent i = new Intent(this, ImagesPlayersActivity.class);
			i.putExtra("advertisSchemas", (Serializable) advertisSchemas);
			i.putExtra("id", "");
			i.putExtra("show", false);
			startActivity(i);
		}else{
			ToastUtil.showMessage(this, R.string.hlj_nodate);
		}

	}

	NoticeBean pbean;

	public void startLoad() {
		initData(null);
		// The request path ends with the notice id, so id 15 gives
		// "...getInformationDetail.action?id=15".
		MerchantDetailManager manager = new MerchantDetailManager(this, "http://203.0.113.21:18080/hljmobiletravel" + url + pbean.getId());
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	OnWebLoadListener<MerchantDetailBean> mListener = new OnWebLoadListener<MerchantDetailBean>() {

		@Override
		public void OnStart() {
			// The dialog shown here is dismissed in OnError and OnPaserComplete.
			ToolHelper.showDialog(TourFreeTimeActivity.this);
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(TourFreeTimeActivity.this, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(MerchantDetailBean t) {
			ToolHelper.dismissDialog();
			findViewById(R.id.scrollViewExtend).setVisibility(View.VISIBLE);
			if (t != null) {
				setupView(t);
				detailbean = t;
				findViewById(R.id.imgFrame).setVisibility(View.VISIBLE);
				// A null image list leaves advertisSchemas as it was and leaves the carousel
				// unloaded.
				if (t.getAdvertisSchemas() != null) {
					advertView.loadAd(t.getAdvertisSchemas());
					advertisSchemas = t.getAdvertisSchemas();
				}
			} else {
				ToastUtil.showMessage(TourFreeTimeActivity.this, R.string.connect_nodata);
			}

		}

		@Override
		public void OnCancel() {
		}
	};

	private void setupView(MerchantDetailBean t) {
		if (t != null) {
			tv_layout1.setText(t.getName());
			// An empty phone only hides the number text, and layout2 stays clickable; onClick then
			// shows the unavailable toast.
			if (StringUtil.isNullOrEmpty(t.getPhone())) {
				tv_layout2.setVisibility(View.INVISIBLE);
			} else {
				tv_layout2.setText(t.getPhone());
			}
			if (StringUtil.isNullOrEmpty(t.getContent())) {
				content.setText("后台录入中...");;
			} else {
				
				// The content is rendered as HTML markup, not as plain text.
				content.setText(Html.fromHtml(t.getContent()));
			}
			provider.setText(t.getProvider());

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (advertView != null) {
			// Stops the carousel timer while the page is not in front; onResume starts it again.
			advertView.cancelAutoSlide();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (advertView != null) {
			advertView.startAutoSlide();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moreimg:
			gotoMoreImg();
			break;
		case R.id.layout2:
			if (detailbean != null && !StringUtil.isNullOrEmpty(detailbean.getPhone())) {
				String ph = detailbean.getPhone();
				// Dashes are stripped before dialing, so "12-34" becomes "1234".
				if (ph.contains("-")) {
					ph = ph.replace("-", "");
				}
				ToolHelper.callMobile(TourFreeTimeActivity.this, ph);
				if (detailbean != null) {
					// The account comes from preferences, defaulting to "". The call record pairs
					// it with "1" and the notice id.
					String account = PreferenceUtils.getInstance().getSettingStr("account", "");
					CodeManager.putSendNetMessageData(new SendBean(account, "1", pbean.getId()));
				}
			} else {
				ToastUtil.showMessage(this, "电话号码不可用");
			}
			break;
		case R.id.go_back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

}
