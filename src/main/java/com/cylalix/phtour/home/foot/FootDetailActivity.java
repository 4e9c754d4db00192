/*
 * Shows one travel note that arrives in the launching Intent as a serialized FootBean under
 * "bean": an image slideshow, title, author, time and like count, plus collect and like buttons.
 * onCreate builds the views first and binds data only when the bean has at least one image. Both
 * buttons send the note id and the stored account to a server action through SendPhoneManager and
 * report its result code in a toast; a successful like blocks further likes for this activity
 * instance. The slideshow stops auto-sliding in onPause and restarts in onResume.
 */
package com.cylalix.phtour.home.foot;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.viewpager.AdvertView;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 游记详情
 */
public class FootDetailActivity extends BaseCommenActivity implements android.view.View.OnClickListener{
	
	/**
	 * Cleared after a successful like; only a new activity instance resets it.
	 */
	boolean canGood = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.foot_detail_main);
		// Views must exist before initData writes into them.
		initView();
		bean = (FootBean) getIntent().getSerializableExtra("bean");
		// With no bean or no images only a toast appears; the text views keep their layout
		// defaults.
		if(bean == null || bean.getList() == null || bean.getList().size() == 0 ){
			ToastUtil.showMessage(this, "没有可以展示的内容");
		}else{
			initData();
		}
	}
	private void initData() {
		advertView.loadAd(bean.getList());
		title.setText(bean.getTitle());
		name.setText("作者："+bean.getUserName());
		time.setText("时间："+bean.getPubDate());
		// Shows the count received from the list, not a fresh server value.
		isGood.setText(String.format("已赞%s次", bean.getIsGood()));
	}
	private void initView() {
		advertView = (AdvertView) findViewById(R.id.adviews);
		advertView.setContentVisible(false);
		advertView.setWap(true);
		point = (TextView) findViewById(R.id.point);
		notes = (TextView) findViewById(R.id.notes);
		content = findViewById(R.id.content);
		// The tag holds a Boolean meaning "content is shown"; starting true makes the first
		// ShowTitle callback hide the content and title bar.
		content.setTag(true);

		advertView = (AdvertView) findViewById(R.id.adviews);
		showTitle = findViewById(R.id.showTitle);
		title = (TextView) findViewById(R.id.title);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		
		advertView.setAdertListener(new AdvertView.OnAdertListener() {

			@Override
			public void ShowTitle(IColumnAdvert columnAdvert) {
				// Each callback flips visibility and stores the opposite flag, so repeated calls
				// alternate hide and show.
				boolean show = (Boolean) content.getTag();
				if (show) {
					content.setVisibility(View.GONE);
					showTitle.setVisibility(View.GONE);
				} else {
					content.setVisibility(View.VISIBLE);
					showTitle.setVisibility(View.VISIBLE);
				}
				content.setTag(!show);
			}

			@Override
			public void OnItem(String title, IColumnAdvert columnAdvert) {
				// The slide's object is cast to AdvertisSchema, the type the detail parser puts in
				// the bean's list.
				AdvertisSchema dbean = (AdvertisSchema) columnAdvert.getObject();
				if (dbean != null) {
					notes.setText(dbean.getContent());
				}
				// An empty title keeps the previous point text.
				if (!StringUtil.isNullOrEmpty(title)) {
					point.setText(title);
				}
			}
		});
		advertView.setColumn(null, null);

		((TextView) findViewById(R.id.educate_txt)).setText("游记详情");
		findViewById(R.id.go_back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
		go_ahead_btn2.setBackgroundResource(R.drawable.title_dianzan_selector);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);
		boolean b = PreferenceUtils.getInstance().getSettingBool(
				"islogin", false);
		// The buttons are made visible only when the "islogin" preference is true; otherwise they
		// keep the layout's visibility.
		if (b) {
			go_ahead_btn1.setVisibility(View.VISIBLE);
			go_ahead_btn2.setVisibility(View.VISIBLE);
		}
		isGood = (TextView) findViewById(R.id.isGood);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (advertView != null) {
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

	FootBean bean;
	private AdvertView advertView;
	private TextView point;
	private TextView notes;
	private View content;
	private View showTitle;
	private TextView title;
	private TextView name;
	private TextView time;
	private TextView isGood;
	private View go_ahead_btn1;
	private View go_ahead_btn2;

	@Override
	public void onClick(View v) {
		// Without a bean there is no blogId to send, so clicks do nothing.
		if (bean == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.go_ahead_btn1://收藏
			// OnStart shows the progress dialog; both OnPaserComplete and OnError dismiss it.
			SendPhoneManager manager = new SendPhoneManager(FootDetailActivity.this, getCollectUrl());
			manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<SendPhone>() {

				@Override
				public void OnStart() {
					showDialog();
				}

				@Override
				public void OnPaserComplete(SendPhone t) {
					dismissDialog();
					if(t == null){
						ToastUtil.showMessage(FootDetailActivity.this, "收藏失败");
						return;
					}
					// 0 means failure, 1 success and 201 already collected; any other code ends
					// without a toast.
					switch (t.getResultCode()) {
					case 0://0 失败
						ToastUtil.showMessage(FootDetailActivity.this, "收藏失败");
						break;
					case 1://成功
						ToastUtil.showMessage(FootDetailActivity.this, "收藏成功");
						break;
					case 201://不能重复操作
						ToastUtil.showMessage(FootDetailActivity.this, "您已经收藏过了");
						break;
					default:
						break;
					}
				}

				@Override
				public void OnError(String error) {
					dismissDialog();
					ToastUtil.showMessage(FootDetailActivity.this, error);
				}

				@Override
				public void OnCancel() {
					
				}
			});
			manager.startManager();
			break;
		case R.id.go_ahead_btn2://点赞
			// Blocked only after a success in this instance; failed likes may be retried.
			if(!canGood){
				ToastUtil.showMessage(this, "请下次再来！");
				return;
			}
			
			SendPhoneManager managerGood = new SendPhoneManager(FootDetailActivity.this, getIsGoodUrl());
			managerGood.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<SendPhone>() {

				@Override
				public void OnStart() {
					showDialog();
				}

				@Override
				public void OnPaserComplete(SendPhone t) {
					dismissDialog();
					if(t == null){
						ToastUtil.showMessage(FootDetailActivity.this, "点赞失败");
						return;
					}
					switch (t.getResultCode()) {
					case 0://0 失败
						ToastUtil.showMessage(FootDetailActivity.this, "点赞失败");
						break;
					case 1://成功
						ToastUtil.showMessage(FootDetailActivity.this, "点赞成功");
						// The bean is not updated, so the text stays at the original count plus
						// one.
						isGood.setText(String.format("已赞%s次", (bean.getIsGood()+1)));
						canGood = false;
						break;
					default:
						break;
					}
				}

				@Override
				public void OnError(String error) {
					dismissDialog();
					ToastUtil.showMessage(FootDetailActivity.this, error);
				}

				@Override
				public void OnCancel() {
					
				}
			});
			managerGood.startManager();
			break;

		default:
			break;
		}
	}
	
	
	private String getCollectUrl() {
		String param = FootHttpUtil.encodeParameters(getParamCollect());
		String url = "http://203.0.113.20:8080/hljmobiletravel/task/iblog!collectionBlog.action?" + param;
		return url;
	}
	
	private String getIsGoodUrl() {
		// Sends the same parameters as collecting; the two URLs differ only in the action path.
		String param = FootHttpUtil.encodeParameters(getParamCollect());
		String url = "http://203.0.113.20:8080/hljmobiletravel/task/iblog!isGood.action?" + param;
		return url;
	}
	
	private Map<String, String> getParamCollect(){
		// LinkedHashMap keeps blogId before userName in the encoded query; userName is the saved
		// "account" preference, or "" if none is stored.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("blogId", bean.getBlogId());
		params.put("userName", PreferenceUtils.getInstance().getSettingStr("account", ""));
		
		return params;
	}
}
