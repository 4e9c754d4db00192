/*
 * Shows a list of hot scenic spots fetched from a server, either for the current city or for a
 * typed search keyword, with pull-to-refresh and a tap-to-retry placeholder. Every load goes
 * through startLoad, which builds the request URL, records the query in cityString and loadType,
 * and starts a ToursItemBeanManager whose results come back to mListener. The listener shows or
 * hides the placeholder and builds a new adapter for the list through setupView. Picking a city in
 * CityManagerActivity, searching, refreshing and tapping the placeholder all call startLoad again.
 * Tapping a row opens one of two detail screens depending on the item's tab value.
 */
package com.cylalix.phtour.home.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.adapter.ToursItemBeanAdapter;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.card.manager.ToursItemBeanManager;
import com.cylalix.phtour.home.cgcity.CityManagerActivity;
import com.cylalix.phtour.home.main.BaseFragmentP;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;

import java.util.ArrayList;
import java.util.List;

/**
 * 特色
 */
public class HotFeatureSpotFragment extends BaseFragmentP implements
        RefreshableView.RefreshListener {

    private EditText hot_search;
    private ImageView hot_search_btn;
    private TextView city;
    private LinearLayout titlelay;
    private View parent;
    private Context mContext;
    private String cityString = "";
    /**
     * Query type of the last load: 1 means cityString is an area id, 2 means it is a search
     * keyword.
     */
    private int loadType = 1;
    /**
     * Full URL of the last request, kept so setupView can pass it to the adapter.
     */
    private String starUrl;
    /**
     * Both templates always request page 1 with 20 items; the %s is filled in by startLoad.
     */
    private String url = "/task/scenicZoneInterface!getHotScenicZoneList.action?areaId=%s&pagesize=20&currpage=1";
    private String url_key = "/task/scenicZoneInterface!getHotScenicZoneList.action?keyword=%s&pagesize=20&currpage=1";
    private AutoLoadListView list;
    private RefreshableView refreshview;
    public List<ToursItemBean> beans;
    private View noText, mainView;

    public void setChangeTitleListener(ChangeTitleListener changeTitleListener) {
        this.changeTitleListener = changeTitleListener;
    }

    ChangeTitleListener changeTitleListener;

    public interface ChangeTitleListener {
        public void onlyTitle();

        public void changeTitle();

        public void hashView(View v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.hotfeaturespot_layout, null);
        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // initView must run first, because listTemp and startLoad use the list, placeholder and
        // refresh views that it looks up.
        initView();
        listTemp();
        startLoad(CommonApplication.city, 1);
    }

    /**
     * cityString is overwritten with whatever is loaded, so after a search it holds the keyword
     * rather than a city name.
     */
    private void startLoad(String city, int type) {
        cityString = city;
        loadType = type;
        // Only the keyword is URI-encoded, so a search for "a b" is sent as keyword=a%20b. The
        // city for type 1 is inserted exactly as given.
        if (type == 1)
            starUrl = "http://203.0.113.21:18080/hljmobiletravel" + String.format(url, cityString);
        else
            starUrl = "http://203.0.113.21:18080/hljmobiletravel"
                    + String.format(url_key, Uri.encode(cityString));
        ToursItemBeanManager manager = new ToursItemBeanManager(mContext,
                starUrl);
        manager.setManagerListener(mListener);
        manager.startManager();
    }

    AbstractWebLoadManager.OnWebLoadListener<List<ToursItemBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<ToursItemBean>>() {

        @Override
        public void OnStart() {
            ToolHelper.showDialog(mContext);
        }

        @Override
        public void OnCancel() {

        }

        @Override
        public void OnError(String obj) {
            // On failure the placeholder is shown and the refresh spinner is stopped. Passing an
            // empty list to setupView leaves the previous adapter in place but keeps the list
            // hidden.
            ToolHelper.dismissDialog();
            shownoText(true);
            ToastUtil.showMessage(mContext, R.string.error_server);
            refreshview.finishRefresh();
            setupView(new ArrayList<ToursItemBean>());
            // This re-attaches the placeholder as the list's empty view and sets its retry click.
            listTemp();
        }

        @Override
        public void OnPaserComplete(List<ToursItemBean> t) {
            ToolHelper.dismissDialog();
            refreshview.finishRefresh();
            // A null result is treated like an empty one: the placeholder stays visible and a "no
            // data" toast is shown.
            if (t != null)
                setupView(t);
            else {
                setupView(new ArrayList<ToursItemBean>());
                listTemp();
                ToastUtil.showMessage(mContext, R.string.connect_nodata);
            }
        }
    };

    protected void setupView(List<ToursItemBean> t) {
        // The load callback can arrive after the fragment has been detached, so views are only
        // touched while it is still added.
        if (isAdded()) {

            if (t == null || t.size() == 0) {
                shownoText(true);
            } else {
                shownoText(false);
                // Each non-empty result replaces beans and gets a new adapter rather than being
                // appended to the old one.
                beans = t;
                ToursItemBeanAdapter adapter = new ToursItemBeanAdapter(
                        mContext, beans, starUrl, false, 1);
                list.setAdapter(adapter);
                list.setVisibility(View.VISIBLE);
                list.setOnItemClickListener(mItemClickListener);

            }
        }
    }

    private void shownoText(boolean not) {
        if (not) {
            // The two states also switch the background, using the image drawable while the
            // placeholder is visible and the plain colour while the list is visible.
            list.setVisibility(View.GONE);
            noText.setVisibility(View.VISIBLE);
            mainView.setBackgroundResource(R.drawable.main_bg);
        } else {
            noText.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            mainView.setBackgroundResource(R.color.mainbg_color);
        }
    }

    private void listTemp() {
        list.setEmptyView(noText);
        noText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrying always reloads the application's current city as type 1, even if the
                // failed load was a keyword search.
                startLoad(CommonApplication.city, 1);
            }
        });
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            ToursItemBean bean = (ToursItemBean) parent.getAdapter().getItem(
                    position);
            Intent i = new Intent();
            // Items with tab 2 open CardDetailBWGActivity and all others open CardDetailActivity.
            // The bean itself travels in the intent, so ToursItemBean must be Serializable or
            // Parcelable.
            if (bean.getTab() == 2) {
                i.setClass(mContext, CardDetailBWGActivity.class);
            } else {
                i.setClass(mContext, CardDetailActivity.class);
            }
            i.putExtra("bean", bean);
            i.putExtra("city", true);
            startActivity(i);
        }
    };

    private void initView() {
        titlelay = (LinearLayout) parent.findViewById(R.id.titlelay);
        titlelay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkCity(mContext);
            }
        });
        city = (TextView) parent.findViewById(R.id.educate_txt);
        setCity(CommonApplication.city);
        hot_search = (EditText) parent.findViewById(R.id.hot_search);
        hot_search_btn = (ImageView) parent.findViewById(R.id.hot_search_btn);
        hot_search_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyword is trimmed before both the emptiness check and the search, so input
                // made only of spaces is rejected with a toast.
                if (TextUtils.isEmpty(hot_search.getText().toString().trim())) {
                    ToastUtil.showMessage(mContext, "搜索关键字不能为空");
                } else {
                    startLoad(hot_search.getText().toString().trim(), 2);
                }
            }
        });
        list = (AutoLoadListView) parent.findViewById(R.id.tour_listView);

        refreshview = (RefreshableView) parent.findViewById(R.id.refreshView);
        refreshview.setRefreshEnabled(true);
        // The class's simple name is passed along with the listener as a second argument.
        refreshview.setRefreshListener(this, getClass().getSimpleName());
        noText = parent.findViewById(R.id.noText);
        mainView = parent.findViewById(R.id.mainView);
    }

    private void setCity(String string) {
        city.setText(string);
    }

    public void checkCity(Context context) {
        // Nothing is launched when the context is null. The value 2005 is used both as the request
        // code and as the "point" extra.
        if (context != null) {
            Intent i = new Intent(context, CityManagerActivity.class);
            i.putExtra("cityName", CommonApplication.city);
            i.putExtra("quanguo", true);
            i.putExtra("point", 2005);
            startActivityForResult(i, 2005);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode, so this branch runs only when the city screen returns 2005
        // as its result.
        switch (resultCode) {
            case 2005:// 城市选择
                if (data != null) {
                    String city = data.getStringExtra("cityName");
                    // The list reloads only when a non-empty city is picked that differs from
                    // cityString, the last one loaded. The search box is cleared so the old
                    // keyword no longer applies.
                    if (!StringUtil.isNullOrEmpty(city)
                            && !city.equals(cityString)) {
                        cityString = city;
                        startLoad(cityString, 1);
                        setCity(city);
                        hot_search.setText("");
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void loaddata(Object params) {

    }

    @Override
    public void loaddataContext(Context params) {

    }

    @Override
    public void onRefresh(RefreshableView view) {
        // A refresh re-runs the last query with the same type, using whatever cityString last
        // held.
        startLoad(cityString, loadType);

    }
}
