/*
 * Shows a filterable, pull-to-refresh list of listings fetched from the server. onCreate fixes the
 * city from the launching intent or the application default, reads the keyword and wires the
 * views, then calls startLoad. startLoad builds a query from the shared filter fields (keyword,
 * city, type, store) through getUrl and hands it to a TourSpecieFoodBeanManager, whose callbacks
 * in mListener end the refresh and pass results to setupView. The three title buttons change the
 * filters: city and shop through child activities that answer in onActivityResult, and type
 * through a popup, and each change reloads. The back button and the back key both finish and call
 * exitFrom with the same code.
 */
package com.cylalix.phtour.home.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.ChooseOneCityActivity;
import com.cylalix.phtour.home.news.adapter.TourSpecieFoodBeanAdapter;
import com.cylalix.phtour.home.news.bean.TourSpecieFoodBean;
import com.cylalix.phtour.home.news.manager.TourSpecieFoodBeanManager;
import com.cylalix.phtour.home.poptitle.PopBean;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.PopWindowShowLoader;
import com.cylalix.phtour.views.RefreshableView;

import java.util.ArrayList;
import java.util.List;

public class TourHappyingActivity extends BaseCommenActivity implements
        View.OnClickListener, RefreshableView.RefreshListener {
    /**
     * Path plus the start of the query; getUrl puts the host before it and the parameter template
     * after it, so it has to end with "?".
     */
    private String url = "/task/specialty!initSpecialtyList.action?";
    private AutoLoadListView list;
    RefreshableView refreshview;
    private Button go_back_btn,go_ahead_btn1,go_ahead_btn2;
    private Button title_btn1,title_btn2,title_btn3;
    List<PopBean> popBeansOrderType,popBeansDays;
    PopWindowShowLoader popWindowShow;
    /**
     * Last list handed to setupView, replaced on every load; it is an empty list after a null or
     * empty result.
     */
    List<TourSpecieFoodBean> beans;
    /**
     * Filter values read by getUrl, which turns any null into "", so none of them is null after
     * the first load.
     */
    private String keyword;
    
    /**
     * city comes from the scity extra, CommonApplication.city or the city picker; type comes from
     * the popup choice; store comes from the shop picker.
     */
    private String city;
    private String type;
    private String store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tour_speciefood__listo);
        // initView runs later and falls back to CommonApplication.city only when no city was
        // passed in the "scity" extra.
        if (getIntent().getStringExtra("scity") != null) {
            city = getIntent().getStringExtra("scity");
        }
        // initView has to run before startLoad because it binds list and refreshview, which the
        // load callbacks use, and fills in the fallback city that getUrl puts into the query.
        initParms();
        initView();
        startLoad();
        TextView educate_txt = (TextView) findViewById(R.id.educate_txt);
        educate_txt.setText("娱乐");
    }

    /**
     * Load callbacks: the error and parse paths both dismiss the progress dialog and end the
     * pull-to-refresh animation. OnCancel does nothing, so a cancelled load leaves both as they
     * are.
     */
    AbstractWebLoadManager.OnWebLoadListener<List<TourSpecieFoodBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<TourSpecieFoodBean>>() {

        @Override
        public void OnStart() {
            ToolHelper.showDialog(TourHappyingActivity.this);
        }

        @Override
        public void OnCancel() {

        }

        @Override
        public void OnError(String error) {
            refreshview.finishRefresh();
            ToolHelper.dismissDialog();
            ToastUtil.showMessage(TourHappyingActivity.this,
                    R.string.error_server);

        }

        @Override
        public void OnPaserComplete(List<TourSpecieFoodBean> t) {
            ToolHelper.dismissDialog();
            refreshview.finishRefresh();
            // A null or empty result still goes through setupView with an empty list, so rows from
            // an earlier filter are cleared rather than left on screen.
            if (null == t || t.size() == 0) {
                setupView(new ArrayList<TourSpecieFoodBean>());
                ToastUtil.showMessage(TourHappyingActivity.this,
                        R.string.connect_nodata);
            } else {
                setupView(t);
            }

        }
    };

    /**
     * Each call creates a new manager with the filters as they are now, so a refresh or a filter
     * change always asks for page 1 again.
     */
    public void startLoad() {
            TourSpecieFoodBeanManager manager = new TourSpecieFoodBeanManager(
                TourHappyingActivity.this, getUrl());
        manager.setManagerListener(mListener);
        manager.startManager();

    }

    /**
     * Builds a fresh adapter on each load instead of updating the old one; the adapter also gets a
     * URL built again by getUrl from the current filters.
     */
    protected void setupView(List<TourSpecieFoodBean> t) {
        beans=t;
        TourSpecieFoodBeanAdapter adapter = new TourSpecieFoodBeanAdapter(
                TourHappyingActivity.this, t, getUrl());
        list.setAdapter(adapter);
        list.setVisibility(View.VISIBLE);
        list.setOnItemClickListener(mItemClickListener);
    }

    private void initView() {
        list = (AutoLoadListView) findViewById(R.id.tour_listView);
        refreshview = (RefreshableView) findViewById(R.id.refreshView);
        refreshview.setRefreshEnabled(true);
        refreshview.setRefreshListener(this, this.getClass().getSimpleName());
        go_back_btn = (Button) findViewById(R.id.go_back_btn);
        go_back_btn.setBackgroundResource(R.drawable.edt_home_pager);
        go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
        go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
        go_back_btn.setOnClickListener(this);
        go_ahead_btn1.setOnClickListener(this);
        go_ahead_btn2.setOnClickListener(this);
        go_back_btn.setVisibility(View.VISIBLE);
        // go_ahead_btn1 is hidden but keeps its click listener; go_ahead_btn2 opens the search
        // screen.
        go_ahead_btn1.setVisibility(View.INVISIBLE);
        go_ahead_btn2.setVisibility(View.VISIBLE);
        go_ahead_btn2.setBackgroundResource(R.drawable.title_sousuo_selector);

        title_btn1 = (Button) findViewById(R.id.title_btn1);
        title_btn2 = (Button) findViewById(R.id.title_btn2);
        title_btn3 = (Button) findViewById(R.id.title_btn3);
        title_btn1.setHint("选择区域");
        title_btn2.setHint("全部娱乐");
        title_btn3.setHint("全部商家");

        title_btn1.setOnClickListener(this);
        title_btn2.setOnClickListener(this);
        title_btn3.setOnClickListener(this);
        // Falls back to CommonApplication.city when no scity extra was read in onCreate. The title
        // button shows this city.
        if (city == null) {
            city = CommonApplication.city;
        }
        title_btn1.setText(city);
        // Created once here; windowshow reinitialises its contents on each title_btn2 click, and
        // onDestroy relies on it being non-null.
        popWindowShow = new PopWindowShowLoader();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_btn:
                this.finish();
                // Finishes first, then calls exitFrom with 40002; dispatchKeyEvent repeats this
                // pair, so the back key and the back button leave the same way.
                CommonApplication.getInstance().exitFrom(TourHappyingActivity.this, 40002);
                break;
            case R.id.go_ahead_btn2:
                Intent ic = new Intent(this,TourSearchActivity.class);
                // Search is scoped to the city currently in the filter, which can be "" after a
                // cleared choice.
                ic.putExtra("scity", city);
                startActivity(ic);
                break;

            case R.id.title_btn1:
                Intent i = new Intent(this,ChooseOneCityActivity.class);
                i.putExtra("cityName", city);
                i.putExtra("point", 2000);
                // Request code 2000 with point 2000; onActivityResult matches on the result code,
                // so the picker's answer is applied only if it sets result code 2000.
                startActivityForResult(i,2000);
                break;
            case R.id.title_btn2:
                // The popup is rebuilt before the toggle, so its choices and listener are set
                // again each time; a second click hides a popup that is open.
                windowshow();
                if (popWindowShow.isShow()) {
                    popWindowShow.hidePop();
                } else {
                    popWindowShow.showPop(v,false);
                }
                break;
            case R.id.title_btn3:
                // A shop choice needs a city. With city null or "" (getUrl turns null into "", and
                // a cleared pick stores "") a toast is shown and nothing opens.
                if(StringUtil.isNullOrEmpty(city)) {
                    ToastUtil.showMessage(this, "请先选择区域");
                    return;
                }
                Intent i1 = new Intent(this,ChooseOneShopActivity.class);
                i1.putExtra("city", city);
                i1.putExtra("point", 2001);
                i1.putExtra("typename", "娱乐");
                startActivityForResult(i1,2001);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN of the back key is consumed here; the matching ACTION_UP and every
        // other key go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            CommonApplication.getInstance().exitFrom(TourHappyingActivity.this, 40002);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // popWindowShow is set in initView, which onCreate always runs, so it is non-null here.
        if (popWindowShow.isShow()) {
            popWindowShow.hidePop();
        }
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // Pull-to-refresh reloads with the current filters unchanged.
        startLoad();
    }


    /**
     * Nulls become "" because String.format would write "null" into the query. Tab, keyword,
     * city, type and store pass through urlToUtf. With city "" and
     * store "" the query holds "city=&" and "store=&". The page size is fixed at 20 and the page
     * at 1.
     */
    private String getUrl() {
        if (keyword == null)
            keyword = "";
        if (city == null)
            city = "";
        if (type == null)
            type = "";
        if (store == null)
            store = "";

        StringBuffer sb = new StringBuffer();
        sb.append("http://203.0.113.10:18080/hljmobiletravel").append(url).append("tab=%s&keyword=%s&city=%s&type=%s&store=%s&lasttime=%s&pagesize=20&currpage=1");
        String url2 = String.format(sb.toString(),
                ToolHelper.urlToUtf("娱乐"),
                ToolHelper.urlToUtf(keyword),
                ToolHelper.urlToUtf(city),
                ToolHelper.urlToUtf(type),
                ToolHelper.urlToUtf(store),
                CommonApplication.lasttime);
        return url2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode: a city is applied only when the answer carries
        // result code 2000, and a shop only with 2001. Each branch ignores a null Intent and then
        // reloads.
        switch (resultCode) {
            case 2000:
                if(data != null) {
                    city = data.getStringExtra("cityName");
                    if(StringUtil.isNullOrEmpty(city)) {
                        city = "";
                    }
                    // Null and empty both arrive here as "", so the button shows the placeholder
                    // text and the query sends "city=" with nothing after it.
                    if(StringUtil.isNullOrEmpty(city)) {
                        title_btn1.setText("选择区域");
                    } else {
                        title_btn1.setText(city);
                    }
                    startLoad();
                }
                break;
                case 2001:
                    if(data != null) {
                        store = data.getStringExtra("store");
                        if(StringUtil.isNullOrEmpty(store)) {
                            store = "";
                        }
                        // An empty or missing store resets the button to its placeholder text;
                        // otherwise the returned name labels it and becomes the store parameter.
                        if(StringUtil.isNullOrEmpty(store)) {
                            title_btn3.setText("全部商家");
                        } else {
                            title_btn3.setText(store);
                        }
                        startLoad();
                    }
                    break;
        }
    }

    private void initParms() {
        // A missing or empty keyword extra leaves keyword as "", so the query sends "keyword="
        // with nothing after it.
        keyword = getIntent().getStringExtra("keyword");
        if (StringUtil.isNullOrEmpty(keyword))
            keyword = "";
    }
    
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Takes the item from the adapter currently set on the list, so it always matches a
            // row on screen.
            TourSpecieFoodBean bean = (TourSpecieFoodBean) parent.getAdapter()
                    .getItem(position);

            Intent intent = new Intent();
            intent.setClass(TourHappyingActivity.this, TourDetailTAbSpecieFoodActivity.class);
            intent.putExtra("bean", bean);
            intent.putExtra("collectType", 16);
            TourHappyingActivity.this.startActivity(intent);

        }
    };
    
    /**
     * Builds the five type choices on the first call and reuses them for every later popup; the
     * first entry has empty values in all fields but its last.
     */
    private List<PopBean> getPopBeansDays(){
        if(popBeansDays == null) {
            popBeansDays = new ArrayList<PopBean>();
            PopBean b1 = new PopBean("", "", "", "", "", "全部娱乐");
            PopBean b2 = new PopBean("KTV", "", "", "", "", "KTV");
            PopBean b3 = new PopBean("酒吧", "", "", "", "", "酒吧");
            PopBean b4 = new PopBean("观演场所", "", "", "", "", "观演场所");
            PopBean b5 = new PopBean("游乐场", "", "", "", "", "游乐场");
            popBeansDays.add(b1);
            popBeansDays.add(b2);
            popBeansDays.add(b3);
            popBeansDays.add(b4);
            popBeansDays.add(b5);
        }
        return popBeansDays;
    }

    private void windowshow() {
        popWindowShow.initSortPop(this, getPopBeansDays());
        popWindowShow.setListeners(new PopWindowShowLoader.PopListeners() {

            @Override
            public void onClickItem(PopBean bean) {
                // The chosen bean's getZwmc text labels the button, its getCode value becomes the
                // type filter, and the list reloads with it.
                title_btn2.setText(bean.getZwmc());
                type = bean.getCode();
                startLoad();
            }

        });

    }
}
