/*
 * Builds a search screen with one text search over four categories (lines, restaurants, hotels,
 * specialties), plus an advert carousel and four rows of hot items loaded from a single server
 * request for the current city. onCreate binds the views, then loadData starts the request, whose
 * listener hands the returned groups to setupView. setupView fills the carousel and rows and tags
 * each filled view with its bean. onClick and actionByType then route a tap to the search-result
 * list, a category list or a detail screen picked from the bean's type and tab.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.friends.FriendsDetailActivity;
import com.cylalix.phtour.friends.manager.MerchantDetailBean;
import com.cylalix.phtour.friends.manager.MerchantDetailManager;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.TypeFromMap;
import com.cylalix.phtour.home.card.CardDetailActivity;
import com.cylalix.phtour.home.card.CardDetailBWGActivity;
import com.cylalix.phtour.home.card.bean.NoticeBean;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.card.bean.ToursTypeGroupbean;
import com.cylalix.phtour.home.card.bean.ToursTypebean;
import com.cylalix.phtour.home.news.bean.TourRestaurantBean;
import com.cylalix.phtour.home.news.bean.TourSpecieFoodBean;
import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.home.news.manager.SearchGroupsManager;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.viewpager.AdvertView;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class TourSearchActivity extends BaseCommenActivity implements
		View.OnClickListener {
	/**
	 * Carousel bound in initView; the lifecycle callbacks only touch it after a null check.
	 */
	AdvertView advertView;
	private TextView toptitle1, toptitle2, toptitle3, toptitle4;
	private TextView tv_search_hotline1, tv_search_hotline2,
			tv_search_hotline3, tv_search_hotline4, tv_search_hotline5,
			tv_search_hotrestaurant1, tv_search_hotrestaurant2,
			tv_search_hotrestaurant3, tv_search_hotrestaurant4,
			tv_search_hothotel1, tv_search_hothotel2, tv_search_hothotel3,
			tv_search_hothotel4, tv_search_hotspecialty1,
			tv_search_hotspecialty2, tv_search_hotspecialty3,
			tv_search_hotspecialty4, tv_search_hotspecialty5;
	/**
	 * Each list holds its row's views in display order, so index i shows the i-th item of the
	 * matching server group.
	 */
	private List<TextView> hotLineViews, hotRestaurantViews, hotHotelViews,
			hotSpecialtyViews;
	private Button search_btn;
	private EditText search_edt;
	private RadioGroup rg_search_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before loadData, because loadData calls into advertView, which
		// initView assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		initView();
		loadData();
		((TextView) findViewById(R.id.title)).setText("搜索");
	}

	@Override
	public void onPause() {
		// Stops the carousel's automatic sliding while the screen is not in the foreground;
		// onResume restarts it.
		super.onPause();
		if (null != advertView) {
			advertView.cancelAutoSlide();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (null != advertView) {
			advertView.startAutoSlide();
		}
	}

	private void initView() {
		tv_search_hotline1 = (TextView) findViewById(R.id.tv_search_hotline1);
		tv_search_hotline2 = (TextView) findViewById(R.id.tv_search_hotline2);
		tv_search_hotline3 = (TextView) findViewById(R.id.tv_search_hotline3);
		tv_search_hotline4 = (TextView) findViewById(R.id.tv_search_hotline4);
		tv_search_hotline5 = (TextView) findViewById(R.id.tv_search_hotline5);
		hotLineViews = new ArrayList<TextView>();
		hotLineViews.add(tv_search_hotline1);
		hotLineViews.add(tv_search_hotline2);
		hotLineViews.add(tv_search_hotline3);
		hotLineViews.add(tv_search_hotline4);
		hotLineViews.add(tv_search_hotline5);

		tv_search_hotrestaurant1 = (TextView) findViewById(R.id.tv_search_hotrestaurant1);
		tv_search_hotrestaurant2 = (TextView) findViewById(R.id.tv_search_hotrestaurant2);
		tv_search_hotrestaurant3 = (TextView) findViewById(R.id.tv_search_hotrestaurant3);
		tv_search_hotrestaurant4 = (TextView) findViewById(R.id.tv_search_hotrestaurant4);
		hotRestaurantViews = new ArrayList<TextView>();
		hotRestaurantViews.add(tv_search_hotrestaurant1);
		hotRestaurantViews.add(tv_search_hotrestaurant2);
		hotRestaurantViews.add(tv_search_hotrestaurant3);
		hotRestaurantViews.add(tv_search_hotrestaurant4);

		tv_search_hothotel1 = (TextView) findViewById(R.id.tv_search_hothotel1);
		tv_search_hothotel2 = (TextView) findViewById(R.id.tv_search_hothotel2);
		tv_search_hothotel3 = (TextView) findViewById(R.id.tv_search_hothotel3);
		tv_search_hothotel4 = (TextView) findViewById(R.id.tv_search_hothotel4);
		hotHotelViews = new ArrayList<TextView>();
		hotHotelViews.add(tv_search_hothotel1);
		hotHotelViews.add(tv_search_hothotel2);
		hotHotelViews.add(tv_search_hothotel3);
		hotHotelViews.add(tv_search_hothotel4);

		tv_search_hotspecialty1 = (TextView) findViewById(R.id.tv_search_hotspecialty1);
		tv_search_hotspecialty2 = (TextView) findViewById(R.id.tv_search_hotspecialty2);
		tv_search_hotspecialty3 = (TextView) findViewById(R.id.tv_search_hotspecialty3);
		tv_search_hotspecialty4 = (TextView) findViewById(R.id.tv_search_hotspecialty4);
		tv_search_hotspecialty5 = (TextView) findViewById(R.id.tv_search_hotspecialty5);
		hotSpecialtyViews = new ArrayList<TextView>();
		hotSpecialtyViews.add(tv_search_hotspecialty1);
		hotSpecialtyViews.add(tv_search_hotspecialty2);
		hotSpecialtyViews.add(tv_search_hotspecialty3);
		hotSpecialtyViews.add(tv_search_hotspecialty4);
		hotSpecialtyViews.add(tv_search_hotspecialty5);

		toptitle1 = (TextView) findViewById(R.id.toptitle1);
		toptitle2 = (TextView) findViewById(R.id.toptitle2);
		toptitle3 = (TextView) findViewById(R.id.toptitle3);
		toptitle4 = (TextView) findViewById(R.id.toptitle4);
		toptitle1.setOnClickListener(this);
		toptitle2.setOnClickListener(this);
		toptitle3.setOnClickListener(this);
		toptitle4.setOnClickListener(this);

		rg_search_title = (RadioGroup) findViewById(R.id.rg_search_title);
		// The first category is checked by default; the switch below may replace it from the
		// caller's "point" extra.
		rg_search_title.check(R.id.rb_search_title1);

		advertView = (AdvertView) findViewById(R.id.adviews);
		advertView.setContentVisible(true);

		search_btn = (Button) findViewById(R.id.search_btn);
		search_edt = (EditText) findViewById(R.id.search_edt);
		search_btn.setOnClickListener(this);
		findViewById(R.id.leftBtn).setOnClickListener(this);
		// "point" selects the starting category: 0 to 3 map to the four radio buttons, and a
		// missing or other value keeps the first one.
		int point = getIntent().getIntExtra("point", 0);
		switch (point) {
		case 0:
			rg_search_title.check(R.id.rb_search_title1);
			break;
		case 1:
			rg_search_title.check(R.id.rb_search_title2);
			break;
		case 2:
			rg_search_title.check(R.id.rb_search_title3);
			break;
		case 3:
			rg_search_title.check(R.id.rb_search_title4);
			break;

		default:
			break;
		}
		// Called directly because the change listener is attached only after the checks above, so
		// those checks never reach it.
		initHint();
		rg_search_title
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						initHint();
					}
				});
	}

	/**
	 * Sets the input hint for whichever category radio button is checked; an unknown id leaves the
	 * hint unchanged.
	 */
	private void initHint() {
		switch (rg_search_title.getCheckedRadioButtonId()) {
		case R.id.rb_search_title1:
			search_edt.setHint("请输入目的地或线路关键字");
			break;
		case R.id.rb_search_title2:
			search_edt.setHint("请输入城市或餐馆关键字");
			break;
		case R.id.rb_search_title3:
			search_edt.setHint("请输入城市或酒店关键字");
			break;
		case R.id.rb_search_title4:
			search_edt.setHint("请输入城市或特产关键字");
			break;

		default:
			break;
		}
	}

	private void loadData() {
		advertView.setColumn(null, null);
		// The URL is the base address, then the path with the city put in for %s, then the
		// UTF-encoded group list as businessType. With pagesize=5 each group holds at most five
		// items.
		SearchGroupsManager manager = new SearchGroupsManager(this,
				"http://203.0.113.21:18080/hljmobiletravel"
						+ String.format(url, CommonApplication.city)
						+ ToolHelper.urlToUtf(type));
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * Query template: %s takes CommonApplication.city, and the encoded type list is appended after
	 * businessType=.
	 */
	private String url = "/task/business!getNoticeList.action?city=%s&pagesize=5&currpage=1&showType=0&businessType=";
	/**
	 * Comma-separated business types whose returned groups setupView reads by position: index 0
	 * adverts, 1 hot lines, 2 restaurants, 3 hotels, 4 specialties.
	 */
	private String type = "搜索页广告,搜索页热门线路,搜索页热门餐厅,搜索页热门酒店,搜索页热门特产";

	/**
	 * Result callback for the request started in loadData; it owns the loading dialog, which is
	 * shown on start and dismissed on both success and error.
	 */
	AbstractWebLoadManager.OnWebLoadListener<List<ToursTypeGroupbean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ToursTypeGroupbean>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(TourSearchActivity.this);
		}

		@Override
		public void OnPaserComplete(List<ToursTypeGroupbean> t) {
			ToolHelper.dismissDialog();

			// A null or empty result shows the no-data message and returns, so the carousel and
			// hot rows keep their layout content and get no tags.
			if (null == t || t.size() == 0) {
				ToastUtil.showMessage(TourSearchActivity.this,
						R.string.connect_nodata);
				return;
			}
			// t is known to be non-empty here, so setupView can read index 0 without a size check.
			setupView(t);
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(TourSearchActivity.this, R.string.error_server);
		}

		@Override
		public void OnCancel() {

		}
	};

	/**
	 * Reads up to five groups in the order the businessType list in loadData names them:
	 * adverts, hot lines, restaurants, hotels and specialties. Each group is read by its fixed
	 * index.
	 */
	protected void setupView(List<ToursTypeGroupbean> t) {
		// The advert listener is set before the adverts are loaded, so taps on the carousel are
		// handled from the first slide.
		advertView.setAdertListener(new AdvertView.OnAdertListener() {
			@Override
			public void OnItem(String msg, IColumnAdvert iAdvert) {

			}

			@Override
			public void ShowTitle(IColumnAdvert iAdvert) {
				// Copies the advert's fields back into a ToursTypebean so a carousel tap follows
				// the same routing as a hot-item tap. The cast holds for adverts built below,
				// which are all AdvertisSchema.
				if (null != iAdvert) {
					AdvertisSchema aSchema = (AdvertisSchema) iAdvert;
					ToursTypebean bean = new ToursTypebean();
					bean.setmIdforeign(aSchema.getmId());
					bean.setTitle(aSchema.getTextName());
					bean.setTab(aSchema.getOhTemp());
					bean.setType(aSchema.getType());
					actionByType(bean);
				}
			}

		});
		// Index 0 is the advert group; the list is non-empty by the check in OnPaserComplete.
		ToursTypeGroupbean adviceBean = t.get(0);

		if (null != adviceBean && null != adviceBean.getList()
				&& adviceBean.getList().size() > 0) {
			List<AdvertisSchema> adviceList = new ArrayList<AdvertisSchema>();
			for (int i = 0; i < adviceBean.getList().size(); i++) {
				ToursTypebean toursBean = adviceBean.getList().get(i);
				if (null != toursBean) {
					// The title is passed twice and the bean's id, icon, tab and type follow, the
					// same fields that ShowTitle reads back from the advert.
					AdvertisSchema adBean = new AdvertisSchema(
							toursBean.getTitle(), toursBean.getTitle(),
							toursBean.getmIdforeign(), toursBean.getIcon(),
							toursBean.getTab(), toursBean.getType());
					adviceList.add(adBean);
				}
			}
			// Null beans are skipped, so a group made only of nulls hides the carousel just like
			// an empty or missing group.
			if (adviceList.size() > 0) {
				advertView.loadAd(adviceList);
			} else {
				advertView.setVisibility(View.GONE);
			}
		} else {
			advertView.setVisibility(View.GONE);
		}

		// Groups past the end of the list become null and their row is left as it is; for example,
		// a two-group reply fills only the adverts and hot lines.
		ToursTypeGroupbean hotLineBean = t.size() > 1 ? t.get(1) : null;
		if (null != hotLineBean && null != hotLineBean.getList()
				&& hotLineBean.getList().size() > 0) {
			// Loops over the views but fills only as many as the group holds: with three lines,
			// views 4 and 5 keep their layout text and get no click listener.
			for (int i = 0; i < hotLineViews.size(); i++) {
				if (i < hotLineBean.getList().size()) {
					hotLineViews.get(i).setText(
							hotLineBean.getList().get(i).getTitle());
					setListener(hotLineViews.get(i), hotLineBean.getList().get(i));
				}
			}
		}

		ToursTypeGroupbean hotRestaurantBean = t.size() > 2 ? t.get(2) : null;
		if (null != hotRestaurantBean && null != hotRestaurantBean.getList()
				&& hotRestaurantBean.getList().size() > 0) {
			// There are four restaurant views, so a group of five items shows only the first four.
			for (int i = 0; i < hotRestaurantViews.size(); i++) {
				if (i < hotRestaurantBean.getList().size()) {
					hotRestaurantViews.get(i).setText(
							hotRestaurantBean.getList().get(i).getTitle());
					setListener(hotRestaurantViews.get(i),
							hotRestaurantBean.getList().get(i));
				}
			}
		}

		ToursTypeGroupbean hotHotelBean = t.size() > 3 ? t.get(3) : null;
		if (null != hotHotelBean && null != hotHotelBean.getList()
				&& hotHotelBean.getList().size() > 0) {
			for (int i = 0; i < hotHotelViews.size(); i++) {
				if (i < hotHotelBean.getList().size()) {
					hotHotelViews.get(i).setText(
							hotHotelBean.getList().get(i).getTitle());
					setListener(hotHotelViews.get(i),
							hotHotelBean.getList().get(i));
				}
			}
		}

		ToursTypeGroupbean hotSpecialtyBean = t.size() > 4 ? t.get(4) : null;
		if (null != hotSpecialtyBean && null != hotSpecialtyBean.getList()
				&& hotSpecialtyBean.getList().size() > 0) {
			for (int i = 0; i < hotSpecialtyViews.size(); i++) {
				if (i < hotSpecialtyBean.getList().size()) {
					hotSpecialtyViews.get(i).setText(
							hotSpecialtyBean.getList().get(i).getTitle());
					setListener(hotSpecialtyViews.get(i),
							hotSpecialtyBean.getList().get(i));
				}
			}
		}
	}

	/**
	 * The bean goes in the view's tag, and onClick reads it back in its final branch to route the
	 * tap.
	 */
	private void setListener(View v, ToursTypebean bean) {
		v.setTag(bean);
		v.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// search_btn is matched by reference and the fixed buttons by id. Any other view, such as
		// a hot item, falls through to the tag branch at the end.
		if (v == search_btn) {
			String searchMsg = search_edt.getText().toString();
			if (StringUtil.isNullOrWhitespaces(searchMsg)) {
				ToastUtil.showMessage(TourSearchActivity.this, "请填写要搜索的内容");
			} else {
				// Only plain spaces are removed, so "ha erbin" is searched as "haerbin"; the
				// special-character check runs on that result.
				searchMsg = searchMsg.replace(" ", "");
				if (StringUtil.StringFilter(searchMsg)) {
					ToastUtil.showMessage(TourSearchActivity.this,
							"不能有特殊字符");
				} else {
					// The city comes from the caller's "scity" extra when present, otherwise from
					// CommonApplication.city; it is passed on to whichever list opens.
					String city = getIntent().getStringExtra("scity");
					if(city==null){
						CommonApplication application=(CommonApplication) getApplication();
						city=CommonApplication.city;
					}
					// Each category opens its own list activity with the keyword. The "from" value
					// is 1 for lines and hotels and 0 for restaurants, and none is sent for
					// specialties.
					if (rg_search_title.getCheckedRadioButtonId() == R.id.rb_search_title1) {
						Intent i = new Intent();
						i.setClass(TourSearchActivity.this,
								TourLinesListAcivity.class);
						i.putExtra("keyword", searchMsg);
						i.putExtra("from", 1);
						i.putExtra("scity", city);
						startActivity(i);
					} else if (rg_search_title.getCheckedRadioButtonId() == R.id.rb_search_title2) {
						Intent i = new Intent();
						i.setClass(TourSearchActivity.this,
								TourRestaurantAcivity.class);
						i.putExtra("keyword", searchMsg);
						i.putExtra("from", 0);
						i.putExtra("scity", city);
						startActivity(i);
					} else if (rg_search_title.getCheckedRadioButtonId() == R.id.rb_search_title3) {
						Intent i = new Intent();
						i.setClass(TourSearchActivity.this,
								HotelListActivity.class);
						i.putExtra("keyword", searchMsg);
						i.putExtra("from", 1);
						i.putExtra("scity", city);
						startActivity(i);
					} else if (rg_search_title.getCheckedRadioButtonId() == R.id.rb_search_title4) {
						Intent i = new Intent();
						i.setClass(TourSearchActivity.this,
								TourSpecieFoodActivity.class);
						i.putExtra("keyword", searchMsg);
						i.putExtra("scity", city);
						startActivity(i);
					}
				}
			}
		} else if (v.getId() == R.id.leftBtn) {

			finish();
		} else if (v.getId() == R.id.toptitle1) {
			// The fixed category entries open unfiltered lists. Their "from" comes from
			// TypeFromMap for types 5, 7 and 10, the same numbers actionByType uses for a line, a
			// restaurant and a hotel.
			Intent i = new Intent(TourSearchActivity.this,
					TourLinesListAcivity.class);
			i.putExtra("from", TypeFromMap.getFromByType(5));
			i.putExtra("title", "黑龙江旅游");
			startActivity(i);
		} else if (v.getId() == R.id.toptitle2) {
			Intent i = new Intent(TourSearchActivity.this,
					TourRestaurantAcivity.class);
			i.putExtra("from", TypeFromMap.getFromByType(7));
			i.putExtra("title", "黑龙江旅游");
			startActivity(i);
		} else if (v.getId() == R.id.toptitle3) {
			Intent inte = new Intent(TourSearchActivity.this,
					HotelListActivity.class);
			inte.putExtra("from", TypeFromMap.getFromByType(10));
			inte.putExtra("title", "黑龙江旅游");
			startActivity(inte);
		} else if (v.getId() == R.id.toptitle4) {
			Intent inte = new Intent(TourSearchActivity.this,
					TourSpecieFoodActivity.class);
			inte.putExtra("title", "黑龙江旅游");
			startActivity(inte);
		} else {
			// Only views given a tag by setListener carry a bean, so an untagged view does nothing
			// here.
			Object o = v.getTag();
			if (null != o) {
				ToursTypebean adcetBean = (ToursTypebean) o;
				actionByType(adcetBean);
			}
		}
	}

	/**
	 * Routes a bean by its type code: 0 opens fid as a URL, 1 a card detail, 2 a free-time screen,
	 * 4 to 6 a line, 7 and 8 a restaurant, 9 to 13 a hotel, and 14 a specialty. A null bean, 3 and
	 * any other code show a message instead.
	 */
	private void actionByType(ToursTypebean typebean) {
		if (typebean == null) {
			ToastUtil.showMessage(TourSearchActivity.this, "看看其他的推荐吧");
			return;
		}
		int type = typebean.getType();
		int tab = typebean.getTab();
		String title = typebean.getTitle();
		String fid = typebean.getmIdforeign();
		if (type == 0) {
			WicityUtils.openURL(TourSearchActivity.this, fid, title);
		} else if (type == 1) {
			Intent i = new Intent();
			// Tab 2 picks the other card detail screen and stores from=0 inside the bean; any
			// other tab passes from=0 as an intent extra.
			if (tab == 2) {
				i.setClass(TourSearchActivity.this, CardDetailBWGActivity.class);
				ToursItemBean bean = new ToursItemBean();
				bean.setId(fid);
				bean.setFrom(0);
				bean.setName(title);
				i.putExtra("bean", bean);
			} else {
				i.setClass(TourSearchActivity.this, CardDetailActivity.class);
				ToursItemBean bean = new ToursItemBean();
				bean.setId(fid);
				bean.setName(title);
				i.putExtra("from", 0);
				i.putExtra("bean", bean);
			}
			startActivity(i);
		}
		
		else if (type == 2) {
			Intent intent = new Intent(TourSearchActivity.this,
					TourFreeTimeActivity.class);
			// Only the id is set on the notice; the title is not passed to this screen.
			NoticeBean notice = new NoticeBean();
			notice.setId(fid);
			intent.putExtra("bean", notice);
			startActivity(intent);
		
		} else if (type == 4 || type == 5 || type == 6) {
			Intent iline = new Intent();
			iline.setClass(TourSearchActivity.this,
					TourDetailTAbMainActivity.class);
			ToursLineBean lineBean = new ToursLineBean();
			lineBean.setName(title);
			lineBean.setId(fid);
			iline.putExtra("from", 1);
			iline.putExtra("bean", lineBean);
			startActivity(iline);
		} else if (type == 7 || type == 8) {
			Intent iRes = new Intent();
			iRes.setClass(TourSearchActivity.this,
					TourDetailTAbRestaurantActivity.class);
			TourRestaurantBean bean = new TourRestaurantBean();
			bean.setName(title);
			bean.setBusiness_id(fid);
			iRes.putExtra("from", 0);
			iRes.putExtra("bean", bean);
			startActivity(iRes);
		} else if (type == 9 || type == 10 || type == 11 || type == 12
				|| type == 13) {
			Intent ihotel = new Intent();
			ihotel.setClass(TourSearchActivity.this,
					HotelDetailsActivity.class);
			// The hotel screen gets only the id. "from" is 0 for type 9 and 1 for type 10, and
			// types 11 to 13 send no "from" extra.
			ihotel.putExtra("HOTEL_ID", fid);
			if (type == 9) {
				ihotel.putExtra("from", 0);
			} else if (type == 10) {
				ihotel.putExtra("from", 1);
			}
			startActivity(ihotel);
		} else if (type == 14) {
			Intent i = new Intent();
			i.setClass(TourSearchActivity.this,
					TourDetailTAbSpecieFoodActivity.class);
			TourSpecieFoodBean bean = new TourSpecieFoodBean();
			bean.setId(fid);
			bean.setName(title);
			i.putExtra("bean", bean);
			startActivity(i);
		} else {
			ToastUtil.showMessage(TourSearchActivity.this, "看看其他的推荐吧");
		}
	}

	private AbstractWebLoadManager.OnWebLoadListener<MerchantDetailBean> mResultListener = new AbstractWebLoadManager.OnWebLoadListener<MerchantDetailBean>() {

		@Override
		public void OnStart() {
			showDialog();

		}

		@Override
		public void OnPaserComplete(MerchantDetailBean t) {
			dismissDialog();
			if (t != null) {
				WicityUtils.openDataURL(TourSearchActivity.this, t.getContent(), t.getName());
			} else {
				Toast.makeText(TourSearchActivity.this, "失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void OnError(String error) {
			dismissDialog();
		}

		@Override
		public void OnCancel() {
		}
	};
	private void getInformationDetail(String id) {
		MerchantDetailManager manager = new MerchantDetailManager(this, FriendsDetailActivity.getInformationDetailUrl);
		manager.setManagerListener(mResultListener);
		manager.startManager(getInformationDetailJson(id));
	}
	
	private HttpEntity getInformationDetailJson(String id) {
		HttpEntity entity = null;
		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("id", id));
		try {
			entity = new UrlEncodedFormEntity(paramsList, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

}
