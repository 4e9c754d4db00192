/*
 * Shows a small grid of recommended restaurant groups for the global current city, with
 * pull-to-refresh. onActivityCreated binds the views, captures the context in ct and starts the
 * first load. startLoad builds the URL from the host prefix, url formatted with
 * CommonApplication.city and the encoded type, then runs a ToursTypeGroupsLineManager. Its
 * listener fills the list with a ToursTypeGroupGridAdapter.
 */
package com.cylalix.phtour.home.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.adapter.ToursTypeGroupGridAdapter;
import com.cylalix.phtour.home.card.bean.ToursTypeGroupbean;
import com.cylalix.phtour.home.card.manager.ToursTypeGroupsLineManager;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;

import java.util.List;

/**
 * 美食达人推荐
 * 
 */
public class TourRestaurantFragment extends Fragment implements RefreshableView.RefreshListener {
	private Context ct;
	private AutoLoadListView list;
	RefreshableView refreshview;
	/**
	 * Requests page 1 with 3 items. businessType is left empty at the end so that startLoad can
	 * append the encoded type.
	 */
	private String url = "/task/business!getNoticeList.action?city=%s&pagesize=3&currpage=1&businessType=";
	private String type = "热门黑龙江旅游餐饮";// business_type

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tour_line_list, null);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView(getView());
		// ct is set after initView but before startLoad, because the manager, the dialog and the
		// toasts all use it.
		ct = getActivity();
		startLoad();
	}

	private void initView(View view) {
		list = (AutoLoadListView) view.findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) view.findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		refreshview.setRefreshListener(this, this.getClass().getSimpleName());
	}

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
		// 刷新
		startLoad();
	}

	public void startLoad() {
		// The city is read from CommonApplication on every load, so a refresh picks up the latest
		// global value.
		ToursTypeGroupsLineManager manager = new ToursTypeGroupsLineManager(
				ct, "http://203.0.113.21:18080/hljmobiletravel" + String.format(url, CommonApplication.city)
						+ ToolHelper.urlToUtf(type));
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	AbstractWebLoadManager.OnWebLoadListener<List<ToursTypeGroupbean[]>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ToursTypeGroupbean[]>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(ct);
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(ct, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<ToursTypeGroupbean[]> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// On a null or empty result the previous adapter stays in place and only the no-data
			// toast is shown.
			if (t != null && t.size() != 0) {
				setupView(t);
			} else {
				ToastUtil.showMessage(ct, R.string.connect_nodata);
			}
		}

	};

	protected void setupView(List<ToursTypeGroupbean[]> t) {
		if (ct != null) {
			ToursTypeGroupGridAdapter adapter = new ToursTypeGroupGridAdapter(ct, t, 1);
			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);
			// Only page 1 is requested and no later page is fetched here, so the adapter is told
			// there is no more data.
			adapter.setHasMoreData(false);
		}
	}

}
