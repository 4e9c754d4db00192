/*
 * Shows a two-page restaurant detail screen. The bean passed in the intent is loaded into the left
 * page, and that page's loaded detail bean then drives collecting, sharing and the right page.
 * Three controls select the page: a TabPageIndicator, a two-button RadioGroup and the ViewPager
 * itself. Their listeners keep each other in step, and the isPageredOneTime flag stops the radio
 * listener from moving the pager again when the pager itself changed the checked button. Pause and
 * resume are passed on to the left page only.
 */
package com.cylalix.phtour.home.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.CommonPageAdapter;
import com.cylalix.phtour.home.news.bean.TourRestaurantBean;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.views.PopWindowShare;
import com.cylalix.phtour.views.TabPageIndicator;

import java.util.ArrayList;

/**
 *         黑龙江旅游餐饮美食主页面
 */
public class TourDetailTAbRestaurantActivity extends BaseCommenActivity {
	Button btn_back;
	private RadioGroup rg_search_title;
	private  TabPageIndicator mIndicator; 
	private  ViewPager viewPager;
	private ArrayList<View> list;
	private CommonPageAdapter mAdapter;
	private LayoutInflater mInfalter;
	private Context context;
	private TextView title;
	/**
	 * The order must match the pages: index 0 is the left view v1 and index 1 is the right view
	 * v2. The same array labels the radio buttons, the adapter and the indicator.
	 */
	private String[] titles = new String[]{"菜型","介绍" };
	int from;
	TourRestaurantBean detailBean;
	PopWindowShare share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pg_shouye_twotab);
		btn_back = (Button) findViewById(R.id.go_back_btn);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		context = this;
		mInfalter = LayoutInflater.from(this);
		// Defaults to 0 when the intent has no "from" extra; it is only handed on to the left
		// page's startLoad.
		from = getIntent().getIntExtra("from", 0);
		detailBean = (TourRestaurantBean) getIntent().getSerializableExtra("bean");
		initView();
		// meReceiver is a field initializer, so it is already built by the time onCreate hands it
		// to the base class.
		baseReceiver=meReceiver;
		Button badd = (Button) findViewById(R.id.go_ahead_btn1);
		Button bshare = (Button) findViewById(R.id.go_ahead_btn2);
		badd.setVisibility(View.VISIBLE);
		bshare.setVisibility(View.VISIBLE);
		badd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Uses the left page's loaded bean rather than the intent bean, so collecting
				// works only once that page has data; before that a no-data toast is shown.
				if (v1 != null&&v1.getDetailBean() != null) {
					TourLoadingUtils.getInstance(TourDetailTAbRestaurantActivity.this).phCollectItem(6, v1.getDetailBean().getBusiness_id(), new TourLoadingUtils.PhListener() {
						@Override
						public void actionComp(String sta,String mes) {
							ToastUtil.showMessage(TourDetailTAbRestaurantActivity.this, mes);
							// The follow-up message is posted only when the returned text equals
							// the success text exactly. The template's %name goes with the bean
							// name passed beside it.
							if(mes.equals("收藏成功")){
								TourLoadingUtils.getInstance(TourDetailTAbRestaurantActivity.this).phMessageCollectShare(3, v1.getDetailBean().getBusiness_id(), v1.getDetailBean().getName(),"通过黑龙江旅游收藏了%name");
							}
						}
					});
				}else{
					ToastUtil.showMessage(TourDetailTAbRestaurantActivity.this, R.string.hlj_nodate);
				}
			}
		});
		bshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no loaded bean the popup still opens, showing just this prefix; otherwise
				// the share message is posted first and the name is appended to the prefix.
				String path = "餐饮美食：";
				if(v1 != null&&v1.getDetailBean() != null){
					TourLoadingUtils.getInstance(TourDetailTAbRestaurantActivity.this).phMessageCollectShare(3, v1.getDetailBean().getBusiness_id(), v1.getDetailBean().getName(),"通过黑龙江旅游分享了%name");
					path += v1.getDetailBean().getName();
				}
				gotoNEwShare(path);
			}
		});
		
	}
	
	/**
	 * Each call builds a new popup anchored at the title view and replaces the old reference, so
	 * meReceiver can hide only the latest one.
	 */
	private void gotoNEwShare(String msg){
		share=new PopWindowShare();
		share.initSortPop(this,this.findViewById(R.id.educate_txt),false,msg);
	}
	
	BaseReceiver meReceiver = new BaseReceiver() {
		
		@Override
		public void baseReceiverAction(Intent intent) {
			// share stays null until the first share click.
			if (share != null) {
				share.hidePop();
			}
		}
	};
	
	TourRestaurantDetailLView v1;
	TourRestaurantDetailRView v2;
	/**
	 * 初始化
	 */
	private void initView() {
		rg_search_title = (RadioGroup) findViewById(R.id.rg_search_title);
		// This first check runs before the change listener is attached, so it does not move the
		// pager.
		rg_search_title.check(R.id.rb_search_title1);
		RadioButton b1 = (RadioButton) findViewById(R.id.rb_search_title1);
		RadioButton b2 = (RadioButton) findViewById(R.id.rb_search_title2);
		b1.setText(titles[0]);
		b2.setText(titles[1]);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		list = new ArrayList<View>();
		v1 = new TourRestaurantDetailLView(this);
		v2 = new TourRestaurantDetailRView(this);
		list.add(v1);
		list.add(v2);
		mAdapter = new CommonPageAdapter(context, list, titles);
		viewPager.setAdapter(mAdapter);
		mIndicator.setTitle(titles);
		mIndicator.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {
			public void tabChange(TabPageIndicator.TabView mTabView) {
				int nowtab = mTabView.getIndex();
				viewPager.setCurrentItem(nowtab);
			}});
		rg_search_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// A true flag means onPageSelected made this check. The flag is cleared and the
				// pager is left alone, which keeps the pager and the radio group from driving each
				// other.
				if(isPageredOneTime){
					isPageredOneTime = false;
				}else{
					if(arg1 == R.id.rb_search_title1){
						viewPager.setCurrentItem(0);
					}else if (arg1 == R.id.rb_search_title2) {
						viewPager.setCurrentItem(1);
					}
				}
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				mIndicator.setCurrentItem(arg0);
				// Set before check() because RadioGroup calls its listener synchronously inside
				// check(). The reset after the switch covers the case where the button was already
				// checked and no callback fired.
				isPageredOneTime=true;
				switch (arg0) {
				case 0:
					rg_search_title.check(R.id.rb_search_title1);
					break;
				case 1:
					rg_search_title.check(R.id.rb_search_title2);
					// The right page is refilled from the left page's bean on every switch to page
					// 1. Until the left page has loaded, the right page is left untouched.
					if(v1.getDetailBean() != null){
						v2.initData(v1.getDetailBean());
					}
					break;
				}
				isPageredOneTime = false;
				
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// With no bean in the intent nothing is loaded and the title text stays as laid out.
		if(detailBean != null){
			v1.startLoad(detailBean, from, viewPager);
			TextView title =(TextView) findViewById(R.id.educate_txt);
			title.setText(detailBean.getName());
		}
	}
	boolean isPageredOneTime;
	@Override
	protected void onPause() {
		super.onPause();
		if(v1 != null ){
			v1.onPause();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		int index = viewPager.getCurrentItem();
		if(v1 != null){
			v1.onResume();
		}
	}
}
