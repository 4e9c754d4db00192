/*
 * Loads one page of grouped listings for the application's current city and shows them in a list.
 * onActivityCreated binds the views, takes the host activity as context and starts the first load;
 * pull-to-refresh calls startLoad again. startLoad builds the URL from the city and an encoded
 * business-type list and hands it to a ToursTypeGroupsLineManager, whose callbacks in mListener
 * close the dialog, end the refresh and pass non-empty results to setupView.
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

public class TourHotelFragment extends Fragment implements RefreshableView.RefreshListener {
    /**
     * The %s takes CommonApplication.city as is; startLoad appends the encoded type list after
     * businessType=, and pagesize=3 with currpage=1 requests a single small page.
     */
    private String url = "/task/business!getNoticeList.action?city=%s&pagesize=3&currpage=1&businessType=";
    /**
     * Comma-separated list of five business types, sent as a single urlToUtf-encoded value.
     */
    private String type = "热门12580酒店,热门住哪儿酒店,热门携程酒店,热门同程酒店,热门黑龙江旅游酒店";
    private Context ct;
    private AutoLoadListView list;
    RefreshableView refreshview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tour_line_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ct is set after initView and before startLoad; startLoad skips loading while ct is null,
        // and the callbacks use ct for the dialog and toasts.
        initView(getView());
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
        startLoad();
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
            // A null or empty result only shows a toast; the list keeps whatever adapter it had
            // before.
            if (null == t || t.size() == 0) {
                ToastUtil.showMessage(ct, R.string.connect_nodata);
            } else {
                setupView(t);
            }

        }
    };

    public void startLoad() {
        if (ct != null) {
            ToursTypeGroupsLineManager manager = new ToursTypeGroupsLineManager(
                    ct, "http://203.0.113.10:18080/hljmobiletravel"+String.format(url, CommonApplication.city) + ToolHelper.urlToUtf(type));
            manager.setManagerListener(mListener);
            manager.startManager();
        }
    }

    protected void setupView(List<ToursTypeGroupbean[]> t) {
        ToursTypeGroupGridAdapter adapter = new ToursTypeGroupGridAdapter(ct, t, 3);
        list.setAdapter(adapter);
        list.setVisibility(View.VISIBLE);
        // No further pages are offered, in line with the single page requested through currpage=1.
        adapter.setHasMoreData(false);
    }

}
