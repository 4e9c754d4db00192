/*
 * Shows a tour line on two swipeable pages: a detail view loaded from the ToursLineBean extra, and
 * a text-and-image browser filled from the detail view's bean when the second page is selected. A
 * radio group and a TabPageIndicator follow the ViewPager, and isPageredOneTime breaks the loop
 * between page changes and radio changes. Header buttons collect the line or open a share popup,
 * both relying on the loaded detail bean. A base receiver closes that popup.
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
import com.cylalix.phtour.home.card.TourTextImgBrowser;
import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.views.PopWindowShare;
import com.cylalix.phtour.views.TabPageIndicator;

import java.util.ArrayList;

public class TourDetailTAbMainActivity extends BaseCommenActivity {

	private String[] titles = { "线路特色", "行程介绍" };
	private String[] titlesPh = { "线路特色", "行程介绍" };
	private ViewPager viewPager;
	private CommonPageAdapter mAdapter;
	private  ArrayList<View> list;
	private RadioGroup rg_search_title;
	private Context context;
	private TabPageIndicator mIndicator;
	private LayoutInflater mInfalter;
	private TextView title;
	int from ;
	ToursLineBean lineBean ;
	TourLineDetailLView lineDetailView ;
	TourTextImgBrowser textImgBrowser;
	PopWindowShare share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		from = getIntent().getIntExtra("from", 0);
		// Both branches load the same layout. from only chooses the titles array here, and it is
		// later passed on to the detail view's startLoad.
		if(from==0){
			titles = titlesPh;
			setContentView(R.layout.pg_shouye_twotab);
		}else{
			setContentView(R.layout.pg_shouye_twotab);
		}
		btn_back = (Button) findViewById(R.id.go_back_btn);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		context = this;
		mInfalter = LayoutInflater.from(this);
		// May be null when the extra is missing. In that case initView skips loading and leaves
		// the title text unset.
		lineBean = (ToursLineBean) getIntent().getSerializableExtra("bean");
		
		initView();
		
		// Gives the base activity meReceiver, whose action hides the share popup if one has been
		// opened.
		baseReceiver = meReceiver;
		Button badd = (Button) findViewById(R.id.go_ahead_btn1);
		Button bshare= (Button) findViewById(R.id.go_ahead_btn2);
		badd.setVisibility(View.VISIBLE);
		bshare.setVisibility(View.VISIBLE);
		badd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collecting needs the detail bean, which exists only once the detail view has
				// loaded. Before that, a toast is shown instead.
				if(lineDetailView != null && lineDetailView.getDetailBean() != null){
					TourLoadingUtils.getInstance(TourDetailTAbMainActivity.this).phCollectItem(5, 
							lineDetailView.getDetailBean().getId(), new TourLoadingUtils.PhListener() {
						
						@Override
						public void actionComp(String sta, String mes) {
							ToastUtil.showMessage(TourDetailTAbMainActivity.this, mes);
							// The follow-up collect message is sent only when the reply equals the
							// success text. Any other reply just shows the toast.
							if(mes.equals("收藏成功")){
								TourLoadingUtils.getInstance(TourDetailTAbMainActivity.this)
								.phMessageCollectShare(2, 
										lineDetailView.getDetailBean().getId(), 
										lineDetailView.getDetailBean().getName(), "通过黑龙江旅游收藏了%name");
							}
						}
					});
				}else{
					ToastUtil.showMessage(TourDetailTAbMainActivity.this, "没有可以收藏的内容");
				}
			}
		});
		bshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share text is this prefix plus the line name, or the prefix alone if the
				// detail has not loaded. The share message to the server is sent only when the
				// detail has loaded.
				String path = "旅游线路：";
				if(lineDetailView != null && lineDetailView.getDetailBean() != null){
					TourLoadingUtils.getInstance(TourDetailTAbMainActivity.this)
					.phMessageCollectShare(2, 
							lineDetailView.getDetailBean().getId(), 
							lineDetailView.getDetailBean().getName(), "通过黑龙江旅游分享了%name");
					path +=  lineDetailView.getDetailBean().getName();
				}
				gotoNEwShare(path);
			}
		});
	}
	
	/**
	 * Builds a new popup on every share, anchored at the title text view, and keeps it in share so
	 * meReceiver can close it.
	 */
	private void gotoNEwShare(String msg) {
		share = new PopWindowShare();
		share.initSortPop(this, findViewById(R.id.educate_txt),false,msg);
	}
	
	BaseReceiver meReceiver = new BaseReceiver() {
		
		@Override
		public void baseReceiverAction(Intent i) {
			if(share!=null){
				share.hidePop();
			}
		}
	};
	
	private void initView() {
		rg_search_title = (RadioGroup) findViewById(R.id.rg_search_title);
		// The first tab is checked before the change listener is attached, so this call does not
		// move the pager.
		rg_search_title.check(R.id.rb_search_title1);
		RadioButton b1 = (RadioButton) findViewById(R.id.rb_search_title1);
		RadioButton b2 = (RadioButton) findViewById(R.id.rb_search_title2);
		b1.setText(titles[0]);
		b2.setText(titles[1]);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		
		list = new ArrayList<View>();
		lineDetailView = new TourLineDetailLView(this);
		textImgBrowser = new TourTextImgBrowser(this);
		
		list.add(lineDetailView);
		list.add(textImgBrowser);

		// Page order follows the list: the detail view is at index 0 and the text-image browser at
		// index 1, matching the two titles.
		mAdapter = new CommonPageAdapter(context, list, titles);
		viewPager.setAdapter(mAdapter);

		mIndicator.setTitle(titles);
		mIndicator.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {

			@Override
			public void tabChange(TabPageIndicator.TabView tabView) {
				int index = tabView.getIndex();
				viewPager.setCurrentItem(index);
			}
		});
		rg_search_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// isPageredOneTime is true while onPageSelected calls check(). In that case the
				// listener only clears the flag instead of calling setCurrentItem again. Example:
				// swiping to page 1 sets the flag, check(rb_search_title2) arrives here, the flag
				// is cleared, and the pager stays where it is.
				if (!isPageredOneTime) {
					if (checkedId == R.id.rb_search_title1) {
						viewPager.setCurrentItem(0);
					} else if (checkedId == R.id.rb_search_title2) {
						viewPager.setCurrentItem(1);
					} else if (checkedId == R.id.rb_search_title3) {
						viewPager.setCurrentItem(2);
					}
				} else {
					isPageredOneTime = false;
				}
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				mIndicator.setCurrentItem(arg0);
				isPageredOneTime = true;
				switch (arg0) {
				case 0:
					rg_search_title.check(R.id.rb_search_title1);
					break;
				case 1:
					// The browser is reloaded from the detail bean each time page 1 is selected,
					// and only once that bean exists.
					if(lineDetailView.getDetailBean() != null && lineDetailView.getDetailBean() != null){
						textImgBrowser.startLoad(lineDetailView.getDetailBean());
					}
					rg_search_title.check(R.id.rb_search_title2);
					break;
				case 2:
					if(lineDetailView.getDetailBean() != null ){
						textImgBrowser.startLoad(lineDetailView.getDetailBean());
					}
					rg_search_title.check(R.id.rb_search_title3);
					break;
				default:
					break;
				}
				// Cleared again here because check() on a button that is already checked fires no
				// change. Without this, the flag would stay set and swallow the next real tab tap.
				isPageredOneTime = false;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// Loading starts only when a bean extra is present. The viewPager is passed to the detail
		// view along with from.
		if(lineBean != null){
			lineDetailView.startLoad(lineBean, from,viewPager);
			((TextView)findViewById(R.id.educate_txt)).setText(lineBean.getName());
		}
		
		
	}

	boolean isPageredOneTime = false;
	Button btn_back;

	
	@Override
	protected void onPause() {
		super.onPause();
		// Forwards pause, and in onResume resume, to the detail view so it follows the activity
		// lifecycle.
		if(lineDetailView != null){
			lineDetailView.onPause();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		viewPager.getCurrentItem();
		
		if(lineDetailView != null){
			lineDetailView.onResume();
		}
	}
}
