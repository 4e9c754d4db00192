/*
 * A fragment that shows grouped popular tour lines for the current city. onActivityCreated finds
 * the list and refresh views, keeps the activity as ct, and starts the load. startLoad builds the
 * URL from CommonApplication.city and a fixed set of group names, then runs a
 * ToursTypeGroupsLineManager whose callbacks fill the list through ToursTypeGroupGridAdapter.
 * Pull-to-refresh repeats the same request. The lifecycle overrides, onClick and the loaddata
 * hooks add no behaviour.
 */
package com.cylalix.phtour.home.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.adapter.ToursTypeGroupGridAdapter;
import com.cylalix.phtour.home.card.bean.ToursTypeGroupbean;
import com.cylalix.phtour.home.card.manager.ToursTypeGroupsLineManager;
import com.cylalix.phtour.home.main.BaseFragmentP;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;

import java.util.List;

public class TourLinesTourFragment extends BaseFragmentP implements RefreshableView.RefreshListener {

    private AutoLoadListView list;
    RefreshableView refreshview;

    /**
     * Context for the manager, dialogs, toasts and adapter. It is null until onActivityCreated
     * runs.
     */
    private Context ct;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tour_line_list, null);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView(getView());

        // ct must be set before startLoad, because the manager and the dialog in OnStart both
        // receive it.
        ct = getActivity();

        startLoad();
    }

    private void initView(View view) {
        list = (AutoLoadListView) view.findViewById(R.id.tour_listView);
        refreshview = (RefreshableView) view.findViewById(R.id.refreshView);
        refreshview.setRefreshEnabled(true);
        refreshview.setRefreshListener(this, getClass().getSimpleName());
    }

	/**
	 * Query template whose single %s takes the city. The businessType value is appended after the
	 * final "=".
	 */
	private String url = "/task/business!getNoticeList.action?city=%s&pagesize=3&currpage=1&businessType=";
    /**
     * Three group names sent as one comma-separated businessType parameter. They are URL-encoded
     * as a whole when appended.
     */
    private String type = "热门12580线路,热门携程线路,热门黑龙江旅游线路";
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
    public void onClick(View view) {
    }

    public void startLoad() {
    	// Traced example: with city "X" the template becomes
    	// "...getNoticeList.action?city=X&pagesize=3&currpage=1&businessType=", and then the
    	// encoded type string is added. The city itself is not encoded.
    	String url = String.format(TourLinesTourFragment.this.url, CommonApplication.city);
		
		url = "http://203.0.113.21:18080/hljmobiletravel" + url;
		
		url = url + ToolHelper.urlToUtf(type);
		
        ToursTypeGroupsLineManager manager = new ToursTypeGroupsLineManager(ct, url);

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
            // Unlike the other list screens, an empty result returns before setupView and leaves
            // the previously shown adapter in place.
            if (t == null || t.size() == 0) {
                ToastUtil.showMessage(ct, R.string.connect_nodata);
                return;
            }
            setupView(t);
        }
    };

    @SuppressWarnings("rawtypes")
    protected void setupView(List<ToursTypeGroupbean[]> t) {

        // ct is only null if this runs before onActivityCreated. In that case the data is dropped.
        if (ct != null) {
            ToursTypeGroupGridAdapter adapter = new ToursTypeGroupGridAdapter(ct, t);
            list.setAdapter(adapter);
            list.setVisibility(View.VISIBLE);
            // No further pages are expected, since the request asks for a fixed page 1.
            adapter.setHasMoreData(false);
        }
    }

    @Override
    public void onRefresh(RefreshableView view) {
        startLoad();
    }

	@Override
	public void loaddata(Object params) {
		
	}

	@Override
	public void loaddataContext(Context params) {
	}

}
