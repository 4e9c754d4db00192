/*
 * Lists tour items for one business type, fetches them from the server through
 * ToursItemBeanManager, and shows either the list or an empty-state view. onCreate reads
 * businessType and from from the launching intent, binds the views in initView, then calls
 * startLoadMap, which sends the chosen region as the form field areaId. mListener receives the
 * parsed list or an error and hands it to setupView or shownoText. The sort buttons,
 * pull-to-refresh and the city picker result each change orderType or cityName and call
 * startLoadMap again, so those fields are shared state read at request time.
 */
package com.cylalix.phtour.home.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.adapter.ToursItemBeanAdapter;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.card.manager.ToursItemBeanManager;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;
import com.cylalix.wicity.core.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class TypeItemAcivity extends BaseCommenActivity implements View.OnClickListener,RefreshableView.RefreshListener {

	
	private AutoLoadListView list;
	private Button go_back_btn, go_ahead_btn1, go_ahead_btn2;
	private Button title_btn1, title_btn2, title_btn3;
	/**
	 * Query template with six %s slots filled in order: from, areaId, theme, orderType,
	 * businessType, lasttime; page size is fixed at 20 and page 1 is requested. startLoad and
	 * setupView use it, but startLoadMap shadows it with its own template.
	 */
	private String url = "/task/scenicZoneInterface!getScenicZoneList.action?from=%s&areaId=%s&theme=%s&orderType=%s&businessType=%s&lasttime=%s&pagesize=20&currpage=1";
	/**
	 * Empty for the default ordering and "-szoneHits" after title_btn3; it is inserted into every
	 * request URL.
	 */
	private String orderType = "";
	/**
	 * Holds the last list given to setupView, including an empty one, and is what the map button
	 * passes to gotoMapPoint.
	 */
	List<ToursItemBean> beans;
	/**
	 * Region sent as areaId; this default is shown on title_btn1 at start and restored when the
	 * picker returns nothing, and a picked value may keep a trailing comma.
	 */
	private String cityName = "黑龙江";
	RefreshableView refreshview;
    String businessType;
    int from;
    private View mainView;
    private View noText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.typeitem_list);
		businessType=getIntent().getStringExtra("businessType");
		// Falls back to 0 when the intent carries no "from" extra.
		from=getIntent().getIntExtra("from", 0);
		// initView must run before startLoadMap, because the load callbacks touch refreshview,
		// list, noText and mainView.
		initView();
		startLoadMap();
		title_btn1.setText(cityName);
	}
    
	/**
	 * true hides the list, shows noText and switches the root background to a drawable; false
	 * restores the list and the plain background colour.
	 */
	private void shownoText(boolean flag)
	{
		if(flag)
		{
			list.setVisibility(View.GONE);
			noText.setVisibility(View.VISIBLE);
			mainView.setBackgroundResource(R.drawable.main_bg);
		}
		else
		{
			noText.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			mainView.setBackgroundResource(R.color.mainbg_color);
		}
	}
	
	/**
	 * Puts the URL-encoded cityName into the query as areaId and sends no request body, unlike
	 * startLoadMap.
	 */
	public void startLoad() {
		ToursItemBeanManager manager = new ToursItemBeanManager(this,
				"http://203.0.113.10:18080/hljmobiletravel" + String.format(url,from,ToolHelper.urlToUtf(cityName),businessType,
						orderType,"热门"+businessType,CommonApplication.lasttime));
		manager.setManagerListener(mListener);
		manager.startManager();
	}
	
	public void startLoadMap() {
		// Has five slots (from, theme, orderType, businessType, lasttime) and no areaId, because
		// the region travels in the form body built by buildMapHttpEntity.
		String url="/task/scenicZoneInterface!getScenicZoneList.action?from=%s&theme=%s&orderType=%s&businessType=%s&lasttime=%s&pagesize=20&currpage=1";
		ToursItemBeanManager manager = new ToursItemBeanManager(this,
				"http://203.0.113.10:18080/hljmobiletravel" + String.format(url,from,businessType,
						orderType,"热门"+businessType,CommonApplication.lasttime));
		manager.setManagerListener(mListener);
		// The entity passed here carries areaId; without it the server gets no region at all.
		manager.startManager(buildMapHttpEntity());
	}
	
	/**
	 * Turns every map entry into a name-value pair and encodes them as a UTF-8 form body, so
	 * cityName "X" yields areaId=X URL-encoded. If the encoding is rejected the exception is only
	 * logged and null is returned.
	 */
	public HttpEntity buildMapHttpEntity() {
		HttpEntity entity = null;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		Map<String, String> map = buildMapValue();
		Set<String> key = map.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String s = (String) it.next();
			list.add(new BasicNameValuePair(s, map.get(s)));
		}
		try {
			entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			Log.d("homemain", e.getMessage());
		}
		return entity;

	}

	/**
	 * Holds only areaId, read from cityName at call time, so a new body must be built after
	 * cityName changes.
	 */
	private Map<String, String> buildMapValue() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("areaId", cityName);
		return map;
	}
	
	
	protected void setupView(List<ToursItemBean> mList) {
		// beans is updated before the emptiness check, so an empty result also replaces the
		// previous list used for the map.
		beans = mList;
		// Null or empty input shows the empty view and returns without touching the adapter.
		if (null == mList || mList.size() == 0) {
			shownoText(true);
			return;
		} else {
			shownoText(false);
		}
		// The adapter gets both the query-string form of the request, with areaId encoded, and a
		// freshly built form body.
		ToursItemBeanAdapter adapter = new ToursItemBeanAdapter(this, beans,
				"http://203.0.113.10:18080/hljmobiletravel" + String.format(url,from,ToolHelper.urlToUtf(cityName),businessType,
						orderType,"热门"+businessType,CommonApplication.lasttime), true,buildMapHttpEntity());
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
		
	}
	
	AbstractWebLoadManager.OnWebLoadListener<List<ToursItemBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ToursItemBean>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(TypeItemAcivity.this);
		}

		@Override
		public void OnPaserComplete(List<ToursItemBean> t) {
			// The dialog and the refresh indicator are cleared before either branch runs, so both
			// paths leave the screen idle.
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// 返回解析之后的数据
			if (t != null && t.size() != 0) {
				setupView(t);
			} else {
				
				// An empty list, not null, sends setupView down its empty branch; the toast then
				// tells the user no data came back.
				setupView(new ArrayList<ToursItemBean>());
				ToastUtil.showMessage(TypeItemAcivity.this,
						R.string.connect_nodata);
			}
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			// On error beans is left unchanged, so the map button still uses the last successful
			// list.
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			// 返回错误
			ToastUtil.showMessage(TypeItemAcivity.this,
					R.string.error_server);
			shownoText(true);
		}

	};

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Adapter adapter = (Adapter) parent
					.getAdapter();
			// The item is read from the list's current adapter at the tapped position.
			ToursItemBean toursItemBean = (ToursItemBean) adapter.getItem(position);
			Intent i = new Intent();
			// Tab value 2 opens CardDetailBWGActivity and any other value opens
			// CardDetailActivity; both receive the whole bean under "bean".
			if (toursItemBean.getTab() == 2) {
				i.setClass(TypeItemAcivity.this, CardDetailBWGActivity.class);
			} else {
				i.setClass(TypeItemAcivity.this, CardDetailActivity.class);
			}

			i.putExtra("bean", toursItemBean);
			startActivity(i);
		}

	};

	private void initView() {

		list = (AutoLoadListView) findViewById(R.id.tour_listView);
		refreshview=(RefreshableView) findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		// The activity registers itself as refresh listener, with its simple class name as the
		// second argument.
		refreshview.setRefreshListener(this,this.getClass().getSimpleName());
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
		go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);

		go_back_btn.setOnClickListener(this);
		go_ahead_btn1.setOnClickListener(this);
		go_ahead_btn2.setOnClickListener(this);

		go_back_btn.setVisibility(View.VISIBLE);
		go_ahead_btn1.setVisibility(View.INVISIBLE);
		go_ahead_btn2.setVisibility(View.VISIBLE);
		go_ahead_btn2.setBackgroundResource(R.drawable.title_ditud_selector);
		
        // Shows the business type passed in the intent as the screen's heading text.
        TextView educate_txt=(TextView)findViewById(R.id.educate_txt);
        educate_txt.setText(businessType);
		
		title_btn1 = (Button) findViewById(R.id.title_btn1);
		title_btn2 = (Button) findViewById(R.id.title_btn2);
		title_btn3 = (Button) findViewById(R.id.title_btn3);
		title_btn1.setOnClickListener(this);
		title_btn2.setOnClickListener(this);
		title_btn3.setOnClickListener(this);
		 // noText and mainView must be found before any load callback calls shownoText.
		 noText=findViewById(R.id.noText);
		 mainView=findViewById(R.id.mainView);
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.go_ahead_btn2:// 跳转地图
			gotoMapPoint(beans);
			break;
		case R.id.title_btn1:// 城市
			i = new Intent(TypeItemAcivity.this, ChooseCityActivity.class);
			// The picker gets an empty cityName while the default region is set, otherwise the
			// current value; request code 2000 is matched in onActivityResult.
			if (cityName.equals("黑龙江")) {
				i.putExtra("cityName", "");
			}
			else
				i.putExtra("cityName", cityName);
			startActivityForResult(i, 2000);

			break;
		case R.id.title_btn2:// 综合
			// Clearing orderType and reloading keeps the current cityName.
			orderType = "";
			startLoadMap();
			break;
		case R.id.title_btn3:// 点击率
			// Reloads the same region ordered by "-szoneHits".
			orderType = "-szoneHits";
			startLoadMap();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh(RefreshableView view) {
		// A pull-to-refresh repeats the request with the current cityName and orderType.
		startLoadMap();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2000:
			// A null result leaves cityName, the title and the list unchanged and starts no
			// reload.
			if (data != null) {
				cityName = data.getStringExtra("cityName");
				if (StringUtil.isNullOrEmpty(cityName))
					cityName = "黑龙江";
				// The trailing comma is trimmed only on the button text; cityName keeps it and
				// sends it as areaId, e.g. "A,B," is displayed as "A,B" but sent as "A,B,".
				if (cityName.endsWith(","))// 去掉最后一个","号
				{
					title_btn1.setText(cityName.subSequence(0,
							cityName.length() - 1));
				} else {
					title_btn1.setText(cityName);
				}
				startLoadMap();
			}
			break;
		default:
			break;
		}

	}
}
