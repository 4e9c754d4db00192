/*
 * Fragment listing tour-type groups for a city, with a keyword search box and a city picker.
 * onActivityCreated binds the views, takes CommonApplication.city and calls startLoad. startLoad
 * builds a request URL from that city and a URL-encoded category list and hands it to
 * ToursTypeGroupsManager; pull-to-refresh calls startLoad again. mListener shows a progress dialog
 * while loading. On an error or an empty result it hides the list and shows noText; otherwise it
 * shows the groups through ToursTypeGroupAdapter. cityChoose, updated from the city picker's
 * result, feeds the search screen and the keyword hint.
 */
package com.cylalix.phtour.home.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.adapter.ToursTypeGroupAdapter;
import com.cylalix.phtour.home.card.bean.ToursTypeGroupbean;
import com.cylalix.phtour.home.card.manager.ToursTypeGroupsManager;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;

import java.util.List;

public class AllTypeTourFragment extends Fragment implements RefreshableView.RefreshListener {

	private View mainView;
	RefreshableView refreshview;
	private AutoLoadListView list;
	View choose;
	Button search;
	EditText keyword;
	private View noText;
	private Context ct;
	/**
	 * The %s takes the city in startLoad, and the encoded category list is appended right after
	 * "businessType="; the page size and page number stay fixed.
	 */
	private String url = "/task/business!getNoticeList.action?city=%s&pagesize=2&currpage=1&businessType=";

	/**
	 * Sent as one comma-separated businessType value, stray space included, after URL encoding.
	 */
	private String type = "世界自然遗产,世界文化遗产,国家5A级景区,国家4A级景区,温泉,赏花,植物园,动物园,海洋馆,博物馆,漂流避暑,主题乐园 ,户外拓展,农家乐园,名胜古迹,登山探险";

	private String cityChoose;
	// /////配置

	private String titleItemStr1 = "世界自然遗产";
	private String titleItemStr2 = "温泉";
	private String bombgStr1 = "国家4A级景区";
	private String bombgStr2 = "登山探险";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's size parameters are not resolved
		// against container.
		View view = inflater.inflate(R.layout.alltypetour_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ct and the views must be set before startLoad, because the manager, dialog and listener
		// callbacks all use them.
		ct = getActivity();
		initView(getView());
		// cityChoose starts as the app-wide city and changes only when a picker result arrives.
		cityChoose = CommonApplication.city;
		startLoad();
	}

	private void initView(View view) {
		list = (AutoLoadListView) view.findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) view.findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(this, getClass().getSimpleName());
		search = (Button) view.findViewById(R.id.search);
		choose = view.findViewById(R.id.choose);

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSearchTourActivity();
			}
		});
		choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowCity();
			}
		});
		keyword = (EditText) view.findViewById(R.id.keyword);
		noText = view.findViewById(R.id.noText);
		mainView = view.findViewById(R.id.mainView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		// 选择城市返回
		case 2000:
			if (data != null) {
				cityChoose = data.getStringExtra("cityName");
				// An empty picked name falls back to the app city; if that is empty too, the hint
				// uses "国内".
				if (StringUtil.isNullOrEmpty(cityChoose)) {
					cityChoose = CommonApplication.city;
				}
				if (StringUtil.isNullOrEmpty(cityChoose)) {
					keyword.setHint(String.format("请输入%S的景点关键字", "国内"));
				} else {
					keyword.setHint(String.format("请输入%S的景点关键字", cityChoose));
				}

			}

			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到搜索页面
	 */
	private void gotoSearchTourActivity() {
		// The empty check runs on the untrimmed text, while the keyword sent to the search screen
		// is trimmed.
		if (keyword.getText() == null || (StringUtil.isNullOrEmpty(keyword.getText().toString()))) {
			ToastUtil.showMessage(getActivity(), "请填写内容");
			return;
		}
		Intent i = new Intent(getActivity(), SearchTourActivity.class);
		i.putExtra("keyword", keyword.getText().toString().trim());
		i.putExtra("cityChoose", cityChoose);
		startActivity(i);

	}

	// /////////////////////////////////////////Load
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();
	}

	public void startLoad() {
		// Builds the URL from CommonApplication.city, not from cityChoose, so a picked city
		// affects only search and the hint.
		ToursTypeGroupsManager manager = new ToursTypeGroupsManager(ct, ("http://203.0.113.21:18080/hljmobiletravel" + String.format(url, CommonApplication.city) + ToolHelper.urlToUtf(type)));
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	private AbstractWebLoadManager.OnWebLoadListener<List<ToursTypeGroupbean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ToursTypeGroupbean>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(ct);
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			// The refresh indicator is stopped on both error and success, so a pull never stays
			// stuck.
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(ct, R.string.error_server);
			shownoText(true);
		}

		@Override
		public void OnPaserComplete(List<ToursTypeGroupbean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null or empty list gets the same placeholder as an error, plus a no-data toast.
			if (t == null || t.size() == 0) {
				shownoText(true);
				ToastUtil.showMessage(ct, R.string.connect_nodata);
				return;
			}
			shownoText(false);
			setupView(t);
		}
	};

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			ToursTypeGroupbean item = (ToursTypeGroupbean) parent.getAdapter().getItem(position);

		}
	};

	private void ShowCity() {
		Intent i = new Intent(getActivity(), ChooseOneCityActivity.class);
		// 不显示全国
		i.putExtra("quanguo", false);
		i.putExtra("title", "选择浏览城市");
		// This value, 2000, is the same code that onActivityResult handles for a city selection.
		i.putExtra("point", 2000);
		i.putExtra("gotour", true);
		startActivity(i);
	}

	/**
	 * Only one of the list and the placeholder is visible at a time; true shows the placeholder.
	 */
	private void shownoText(boolean not) {
		if (not) {
			list.setVisibility(View.GONE);
			noText.setVisibility(View.VISIBLE);
		} else {
			noText.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
	}

	protected void setupView(List<ToursTypeGroupbean> t) {
		// The four label fields set at the top of the class go to the adapter unchanged; what it
		// does with them lies in the adapter.
		ToursTypeGroupAdapter adapter = new ToursTypeGroupAdapter(ct, t, titleItemStr1, titleItemStr2, bombgStr1, bombgStr2);
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
		// The request asks only for page one, so auto-load is told there is no further page to
		// fetch.
		adapter.setHasMoreData(false);
	}
}
