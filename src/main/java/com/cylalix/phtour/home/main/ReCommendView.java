/*
 * Shows a paged set of recommended businesses read from a bundled JSON resource, with a row of
 * dots marking the current page. The constructor inflates the layout, finds the ScrollLayout
 * workspace and the dot row, then calls loadData, which parses the "businesses" array and passes
 * the list to setApps. setApps splits the list into pages of APPS_NUM items, one CollectPageView
 * per page. Dots are built only when there is more than one page, and the screen-change listener
 * moves the red highlight from oldPosition to the new page index.
 */
package com.cylalix.phtour.home.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.main.bean.Business;
import com.cylalix.phtour.home.main.bean.SMEBusinessLoadManager;
import com.cylalix.phtour.views.DotView;
import com.cylalix.phtour.views.ScrollLayout;
import com.cylalix.wicity.core.LoadLocalJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ReCommendView extends LinearLayout{

	private LayoutInflater mInflater;
	private ScrollLayout mWorkspace;
	private LinearLayout dotLayout;
	/**
	 * Index of the dot currently drawn red; initDot resets it to 0 when it rebuilds the dots.
	 */
	private int oldPosition;
	public final static int APPS_NUM = 8;
	private List<DotView> dots = new ArrayList<DotView>();
	
	public ReCommendView(Context context) {
		this(context, null);
	}

	public ReCommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.home_recommomend, this);
		mWorkspace = (ScrollLayout) findViewById(R.id.apps);
		dotLayout=(LinearLayout)findViewById(R.id.dots_layout);
		// Pages and dots are built here, before the screen-change listener is attached below.
		loadData();
		// 滑动状态监听
		mWorkspace.setScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {

			@Override
			public void screenIndex(int index) {
				int position=index;
				// Repaints the old dot white and the new one red, then stores the index so the
				// next page change knows which dot to clear.
				dots.get(oldPosition).setDotBackground(R.drawable.point_w);
				dots.get(position).setDotBackground(R.drawable.point_r);
				oldPosition=position;
			}
		});
	}
	public void setPagerView(ViewPager paper) {
		if(mWorkspace!=null){
			mWorkspace.setPagerView(paper);
		}
	}
	
	public void loadData(){
		// Clears existing pages so a repeated call replaces the pages instead of appending a
		// second set.
		mWorkspace.removeAllViews();
		//read json
		JSONArray jsonArray=LoadLocalJson.loadJSONObject(getContext(),R.raw.locatcommend).optJSONArray("businesses");
		// The parser reads its context from this static field, so it has to be set before
		// paserBusiness runs.
		SMEBusinessLoadManager.mContext=getContext();
		List<Business> businesses=SMEBusinessLoadManager.paserBusiness(jsonArray,"-1");
		setApps(businesses);
	}
	public void setApps(List<Business> apps) {
		if (apps.size() > APPS_NUM) {
			int allapps =apps.size();
			// Ceiling division: for 20 items, 20 / 8 = 2 with remainder 4, so 2 + 1 = 3 pages.
			int pageNum = allapps / APPS_NUM + ((allapps % APPS_NUM) > 0 ? 1 : 0);
			// Pages are numbered from 1 because buildBusiness turns a 1-based page number into a
			// slice.
			for (int i = 1; i <= pageNum; i++) {
				CollectPageView pageView = new CollectPageView(getContext());
				pageView.setPageView(buildBusiness(apps, i));
				mWorkspace.addView(pageView);
			}
			initDot(pageNum);
		} else {
			// Eight items or fewer, including an empty list, go on one page and get no dots.
			CollectPageView pageView = new CollectPageView(getContext());
			pageView.setPageView(apps);
			mWorkspace.addView(pageView);
		}

	}

	private void initDot(int size) {
		// 添加之前先清除所有dot,复用
		if (dotLayout != null) {
			dotLayout.removeAllViews();
			dots.clear();
			oldPosition=0;
		}
		for (int i = 0; i < size; i++) {
			DotView dotView = new DotView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not dp.
			params.leftMargin = 2;
			params.rightMargin = 2;
			if (i == 0) {
				dotView.setDotBackground(R.drawable.point_r);
			} else {
				dotView.setDotBackground(R.drawable.point_w);
			}
			dots.add(dotView);
			dotLayout.addView(dotView, params);
		}
	}
	private List<Business> buildBusiness(List<Business> apps, int page) {
		List<Business> buList = new ArrayList<Business>();
		// Takes the half-open slice [start, end): for page 3 of 20 items, start = 16 and end = 24,
		// clamped to 20, so the page holds 4 items.
		int start = (page - 1) * APPS_NUM;
		int end = page * APPS_NUM;
		end = end > apps.size() ? apps.size() : end;
		for (int i = start; i < end; i++) {
			buList.add(apps.get(i));
		}
		return buList;
	}

}
