/*
 * Shows a refreshable list of travel notes, loaded either for one scenic spot or for one user, and
 * opens a note's detail screen when an item is tapped. A single list request is built from the
 * activity's fields (scenicId, userName, orderType, blogType). The "latest" and "hottest" buttons,
 * the display-mode popup and pull-to-refresh all change those fields and call startLoad again.
 * mListener receives each parsed result and installs a fresh adapter. Tapping an item sends a
 * second request for that note's detail, and the toDetail flag keeps one tap from opening more
 * than one detail screen before the activity resumes.
 */
package com.cylalix.phtour.home.foot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.poptitle.PopBean;
import com.cylalix.phtour.user.MyFootCenterActivity;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.PopWindowShowLoader;
import com.cylalix.phtour.views.RefreshableView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TourMyFootActivity extends BaseCommenActivity implements View.OnClickListener, RefreshableView.RefreshListener {


    private AutoLoadListView list;

    private Button go_back_btn;
    private Button go_ahead_btn1;
    private Button go_ahead_btn2;

    /**
     * Filter code sent as blogType; it is set from the popup choice and turned from null into ""
     * the first time getParams runs.
     */
    String blogType;
    String scenicId;
    /**
     * Sort code sent as orderType: "" for the latest-first button and "4" for the hottest button.
     */
    String orderType;
    String userName;
    /**
     * True when the list belongs to the user named by userName; it is also passed to the adapter.
     */
    boolean isme;
    RefreshableView refreshview;
    PopWindowShowLoader popWindowShow;
    List<PopBean> popBeansDays;
    private Button title_btn1;
    private Button title_btn2;
    private Button title_btn3;
    /**
     * Set once a detail activity has been started and cleared in onResume, so that extra detail
     * responses arriving meanwhile do not open a second screen.
     */
    boolean toDetail;

    /**
     * Shared callback for every list load. Both the result path and the error path close the
     * loading dialog and stop the pull-to-refresh animation.
     */
    AbstractWebLoadManager.OnWebLoadListener<List<FootBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<FootBean>>() {

        @Override
        public void OnStart() {
            ToolHelper.showDialog(TourMyFootActivity.this);
        }

        @Override
        public void OnCancel() {

        }

        @Override
        public void OnError(String error) {
            refreshview.finishRefresh();
            ToolHelper.dismissDialog();
            ToastUtil.showMessage(TourMyFootActivity.this, R.string.error_server);
        }

        @Override
        public void OnPaserComplete(List<FootBean> t) {
            ToolHelper.dismissDialog();
            refreshview.finishRefresh();
            // An empty or null result still gets an empty adapter, so the old rows are cleared.
            // The empty view is then attached so that tapping it retries the load.
            if (t != null && t.size() != 0) {
                setupView(t);
            } else {
                setupView(new ArrayList<FootBean>());
                ToastUtil.showMessage(TourMyFootActivity.this, R.string.connect_nodata);
                listTemp();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tour_foot_listmain);
        popWindowShow = new PopWindowShowLoader();
        scenicId = getIntent().getStringExtra("scenicId");
        isme = getIntent().getBooleanExtra("isme", false);
        userName = getIntent().getStringExtra("userName");
        // A "my notes" screen with no user name cannot build its request, so the activity closes
        // without loading anything.
        if (isme && StringUtil.isNullOrEmpty(userName)) {
            finish();
        } else {
            initView();
            startLoad();
        }

    }

    /**
     * Each call builds a new manager from the current field values, so any change to orderType or
     * blogType must be made before calling this.
     */
    public void startLoad() {
        FootBeanManager manager = new FootBeanManager(this, getUrl(false));
        manager.setManagerListener(mListener);
        manager.startManager();
    }

    /**
     * Makes R.id.empty the list's empty view and turns a tap on it into a reload.
     */
    private void listTemp() {
        View finger = findViewById(R.id.empty);
        list.setEmptyView(finger);
        finger.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startLoad();
            }
        });

    }

    /**
     * Replaces the adapter on every load. The adapter gets the URL built without "ppoint", which
     * getParams leaves out when isAdapter is true.
     */
    protected void setupView(List<FootBean> t) {

        FootBeanAdapter adapter = new FootBeanAdapter(this, t,getUrl(true),isme);
        list.setAdapter(adapter);
        list.setVisibility(View.VISIBLE);
        list.setOnItemClickListener(mItemClickListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        toDetail = false;
    }

    private void initView() {

        list = (AutoLoadListView) findViewById(R.id.tour_listView);
        refreshview = (RefreshableView) findViewById(R.id.refreshView);
        refreshview.setRefreshEnabled(true);
        refreshview.setRefreshListener(this,this.getClass().getSimpleName());

        go_back_btn = (Button) findViewById(R.id.go_back_btn);
        go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
        go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
        go_back_btn.setOnClickListener(this);
        go_ahead_btn1.setOnClickListener(this);
        go_ahead_btn2.setOnClickListener(this);
        go_ahead_btn1.setBackgroundResource(R.drawable.btn_footw_selector);
        go_ahead_btn2.setBackgroundResource(R.drawable.btn_footc_selector);
        go_back_btn.setVisibility(View.VISIBLE);
        // The two header action buttons are only shown for a scenic spot's list, because writing a
        // new note in onActivityResult needs a scenicId.
        if (StringUtil.isNullOrEmpty(scenicId)) {
            go_ahead_btn1.setVisibility(View.INVISIBLE);
            go_ahead_btn2.setVisibility(View.INVISIBLE);
        } else {
            go_ahead_btn1.setVisibility(View.VISIBLE);
            go_ahead_btn2.setVisibility(View.VISIBLE);
        }

        TextView title = (TextView) findViewById(R.id.educate_txt);
        if (isme) {
            title.setText("游记列表");
        } else {
            title.setText("游记");
        }
        title_btn1 = (Button) findViewById(R.id.title_btn1);
        title_btn2 = (Button) findViewById(R.id.title_btn2);
        title_btn3 = (Button) findViewById(R.id.title_btn3);
        title_btn1.setOnClickListener(this);
        title_btn2.setOnClickListener(this);
        title_btn3.setOnClickListener(this);
        title_btn1.setText("看最新");
        title_btn2.setText("看最热");

        title_btn3.setHint("显示模式");
        title_btn3.setText("");

    }

    /**
     * LinkedHashMap keeps insertion order, so the query string always lists its keys in the order
     * they are put here. For example, scenicId "5" with no sort or filter set gives reqType=1,
     * scenicId=5, orderType="", blogType="", ppoint=1, psize=20.
     */
    private Map<String, String> getParams(boolean isAdapter) {
        Map<String, String> params = new LinkedHashMap<String, String>();


        // A scenic id takes priority. The user name is sent only when scenicId is null or empty,
        // with reqType "2".
        if (!StringUtil.isNullOrEmpty(scenicId)) {
            params.put("reqType", "1");
            params.put("scenicId", scenicId);
        } else {
            params.put("reqType", "2");
            params.put("userName",userName);
        }
        if(orderType==null){
            orderType="";
        }
        params.put("orderType", orderType);
        if(blogType==null){
            blogType="";
        }
        params.put("blogType",blogType);

        // The first page number is added only for the activity's own request; page size stays 20
        // in both cases.
        if(!isAdapter){
            params.put("ppoint", "1");
        }
        params.put("psize", "20");
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_btn:
                finish();
                break;
            case R.id.go_ahead_btn2:
                startActivity(new Intent(this, MyFootCenterActivity.class));
                break;
            case R.id.go_ahead_btn1:
                // The dialog's answer comes back in onActivityResult with request code 0.
                Intent intent = new Intent(this, DialogActivity.class);
                this.startActivityForResult(intent, 0);
                break;
            case R.id.title_btn1:
                orderType = "";
                startLoad();
                break;
            case R.id.title_btn2:
                orderType = "4";
                startLoad();
                break;
            // The popup is set up again with the same items and listener on every tap. It is then
            // toggled, so a second tap on the button hides it.
            case R.id.title_btn3:
                windowshow();
                if (popWindowShow.isShow()) {
                    popWindowShow.hidePop();
                } else {
                    popWindowShow.showPop(v, false);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Choosing an item shows its label on the button, stores its code as the blogType filter and
     * reloads the list.
     */
    private void windowshow() {
        popWindowShow.initSortPop(this, getPopBeansDays());
        popWindowShow.setListeners(new PopWindowShowLoader.PopListeners() {
            @Override
            public void onClickItem(PopBean bean) {
                title_btn3.setText(bean.getZwmc());
                blogType = bean.getCode();
                startLoad();
            }
        });

    }

    /**
     * The list is built once and reused. The first entry has an empty code, so choosing it sends
     * an empty blogType. The other two send "2" and "1", the same codes the detail handler checks
     * to choose between the photo and text detail screens.
     */
    private List<PopBean> getPopBeansDays() {
        if (popBeansDays == null) {
            popBeansDays = new ArrayList<PopBean>();
            PopBean b = new PopBean("", "", "", "", "", "");
            PopBean b0 = new PopBean("2","","","","","只看有图");
            PopBean b1 = new PopBean("1","","","","","只看文字");
            popBeansDays.add(b);
            popBeansDays.add(b0);
            popBeansDays.add(b1);
        }
        return popBeansDays;
    }

    @Override
    public void onRefresh(RefreshableView view) {
        startLoad();
    }

    /**
     * Request 0 is the choice dialog. Its "isPhoto" extra defaults to true, so a missing extra
     * opens the photo composer. A composer is only started when a scenicId is present, and that
     * composer is started with request code 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if(data != null){
                        boolean isPhoto = data.getBooleanExtra("isPhoto",true);
                        if(!StringUtil.isNullOrEmpty(scenicId)){
                            if (isPhoto) {
                                Intent ph = new Intent(this, SendTPhotoActivity.class);
                                ph.putExtra("scenicId",scenicId);
                                startActivityForResult(ph, 1);
                            } else {
                                Intent ph = new Intent(this, SendTextActivity.class);
                                ph.putExtra("scenicId",scenicId);
                                startActivityForResult(ph, 1);
                            }

                        }

                    }
                    break;
                case 1:
                    if(data != null){
                        boolean success = data.getBooleanExtra("success",true);
                    }
                    break;
            }
        }
    }






    /**
     * isAdapter decides whether "ppoint" goes into the query. Both the activity's load and the
     * adapter get a URL from here.
     */
    private String getUrl(boolean isAdapter) {
        return "http://203.0.113.20:8080/hljmobiletravel/task/iblog!list.action?" + FootHttpUtil.encodeParameters(getParams(isAdapter));
    }
    /**
     * The detail request sends only the blogId of the tapped item.
     */
    private String getDetailUrl(FootBean bean){
        return "http://203.0.113.20:8080/hljmobiletravel/task/iblog!one.action?"+FootHttpUtil.encodeParameters(getParamDetail(bean));
    }

    private Map<String, String> getParamDetail(FootBean bean) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("blogId", bean.getBlogId());
        return params;
    }
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked row's bean supplies the blogId for the request, and its userName is
            // copied onto the detail result later.
            final FootBean bean = (FootBean)(parent.getAdapter().getItem(position));
            FootBeanDetailManager manager = new FootBeanDetailManager(TourMyFootActivity.this,getDetailUrl(bean));
            manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<FootBean>() {
                @Override
                public void OnStart() {
                    showDialog("获取游记详情");
                }

                @Override
                public void OnCancel() {

                }

                @Override
                public void OnError(String error) {
                    ToastUtil.showMessage(TourMyFootActivity.this,"获取游记详情失败，请重试");
                    dismissDialog();
                }

                @Override
                public void OnPaserComplete(FootBean t) {
                    dismissDialog();
                    // A detail with no blogType counts the same as a missing result and only shows
                    // a message.
                    if(t != null && !StringUtil.isNullOrEmpty(t.getBlogType())){
                        Intent i = new Intent();
                        // The detail response is given the list item's user name before it is
                        // passed on in the Intent as "bean".
                        t.setUserName(bean.getUserName());
                        i.putExtra("bean",t);
                        // Type "1" opens the text detail screen and type "2" opens the photo
                        // detail screen. Any other value shows the same message as an empty
                        // result.
                        if(t.getBlogType().equals("1")){
                            if(!toDetail){
                                i.setClass(TourMyFootActivity.this,FootTextDetailActivity.class);
                                startActivity(i);
                                toDetail = true;
                            }

                        }else if(t.getBlogType().equals("2")){
                            if(!toDetail){
                                i.setClass(TourMyFootActivity.this,FootDetailActivity.class);
                                startActivity(i);
                                toDetail = true;
                            }

                        }else{
                            ToastUtil.showMessage(TourMyFootActivity.this,"没有可以查阅的信息");
                        }
                    }else{
                        ToastUtil.showMessage(TourMyFootActivity.this,"没有可以查阅的信息");
                    }



                }
            });
            manager.startManager();
        }
    };

    /**
     * Hides the popup if it is still showing while the activity is destroyed.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        if(popWindowShow.isShow()){
            popWindowShow.hidePop();
        }


    }
}
