/*
 * Main screen activity that hosts four swipeable pages kept in step with a row of radio buttons,
 * and acts as the hub for app-wide services. onCreate starts the floating window, notification,
 * voice, download and code services and the location client, logs in to the speech service and may
 * open LoginActivity. onResume refreshes the avatar, reloads the fourth page and may upload a
 * batch of stored usage records. onDestroy stops everything onCreate started. Pressing back twice
 * within one second exits the whole process.
 */
package com.cylalix.phtour.home.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cmcc.barcode.lib.iot.barcode.decode.CaptureActivity;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.code.CodeManagerI;
import com.cylalix.phtour.common.database.CommonDataBase;
import com.cylalix.phtour.common.download.DownServiceManager;
import com.cylalix.phtour.common.download.DownloadList;
import com.cylalix.phtour.entity.Umeng;
import com.cylalix.phtour.flt.FloatingWindowServiceManager;
import com.cylalix.phtour.friends.FriendsMessageGetUtils;
import com.cylalix.phtour.friends.ReportLngLatGetUtils;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.bean.Commonbean;
import com.cylalix.phtour.home.card.manager.CommonDetailManager;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.UmStatistics;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.phtour.voice.n.VoiceServiceManagern;
import com.cylalix.wicity.core.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ITourMainActivity extends BaseCommenActivity {
    /**
     * Path of the share image, filled in by initImagePath on a background thread. It stays null
     * until that task finishes and is reset to null if writing fails.
     */
    public static String TEST_IMAGE;
    /**
     * Starts with a slash so it can be appended directly to a directory path.
     */
    public static String FILE_NAME = "/com_cylalix_phtour.jpg";

    private FloatingWindowServiceManager floatingWindowServiceManager;
    private PopEditFragment popEditFragment;
    private RadioGroup rg_search_title;
    private ViewPager viewPager;
    /**
     * Holds exactly four pages in the same order as radio buttons tag0 to tag3 and pager indices 0
     * to 3. startLoad and onResume look pages up by position, so this order must not change.
     */
    private List<BaseFragmentP> fragments;
    CommonPagerPAdapter adapter;
    private CodeManagerI codeManagerI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_pagermain);
        initView();
        initMap();
        // The share image is written off the main thread, and nothing in this class waits for it.
        new ImageShare().execute();
        // Every service and the receiver started here has a matching stop or unregister call in
        // onDestroy; add both together when changing this list.
        floatingWindowServiceManager = FloatingWindowServiceManager.getFloatingWindowServiceManager(this);
        floatingWindowServiceManager.startService();
        ((CommonApplication) getApplication()).startNotificationService();
        new VoiceServiceManagern(((CommonApplication) getApplication())).startService();
        new DownServiceManager(((CommonApplication) getApplication())).startService();
        codeManagerI = new CodeManagerI(this);
        codeManagerI.startService();
        registerReceiver(mReceiver, new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));

        // The result arrives in listener.onCompleted, which reacts only when the login fails.
        SpeechUser.getUser().login(ITourMainActivity.this, null, null, "appid=" + getString(R.string.app_id), listener);
        // A saved QQ-login flag takes precedence: LoginActivity opens with the qq_auto_login
        // extra, and the account and password auto-login is skipped.
        boolean isQQLogin = PreferenceUtils.getInstance().getSettingBool("is_qq_login", false);
        if(isQQLogin) {
            Intent intent = new Intent(ITourMainActivity.this, LoginActivity.class);
            intent.putExtra("qq_auto_login", true);
            startActivity(intent);
        } else {
            auotLogin();
        }

    }

    /**
     * Opens LoginActivity only when auto-login is enabled (default true) and both the saved
     * account and password are non-empty; otherwise it does nothing.
     */
    private void auotLogin() {
        boolean isAuto = PreferenceUtils.getInstance().getSettingBool("isAuto", true);
        String passWord = PreferenceUtils.getInstance().getSettingStr("password", "");
        String userName = PreferenceUtils.getInstance().getSettingStr("account", "");
        if (!isAuto || StringUtil.isNullOrEmpty(userName) || StringUtil.isNullOrEmpty(passWord)) {
            return;
        }
        Intent intentUserInfo = new Intent(this, LoginActivity.class);
        startActivity(intentUserInfo);

    }

    /**
     * Sends a user who is not logged in to LoginActivity. A logged-in user is sent to the TourMeun
     * screen with ID 40009.
     */
    private void userCenter() {
        boolean isLogin = PreferenceUtils.getInstance().getSettingBool("islogin", false);
        if (!isLogin) {
            Intent intentUserInfo = new Intent(this, LoginActivity.class);
            startActivity(intentUserInfo);
            return;
        }
        TourMeun.getInstance().startActivityByID(this, 40009);
    }

    /**
     * Shows the avatar only when the login flag is set, a cached User exists under tour_user, and
     * its small photo URL is not blank. Otherwise it clears the image so no stale photo remains
     * after logout. It runs on every resume, so it picks up changes made in LoginActivity.
     */
    private void initUser() {
        boolean isLogin = PreferenceUtils.getInstance().getSettingBool("islogin", false);
        User u = (User) CommonApplication.getInstance().readObject("tour_user");
        if (isLogin && u != null && !StringUtil.isNullOrWhitespaces(u.getSmallPhoto())) {
            userImage.setURLOppint(u.getSmallPhoto(), true, null);
        } else {
            userImage.setImageDrawable(null);
        }
    }

    /**
     * Opens the download list whenever a download notification click is broadcast, starting it
     * with FLAG_ACTIVITY_NEW_TASK.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Intent i = new Intent(ITourMainActivity.this, DownloadList.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stores a flag saying the floating window should be hidden.
        PreferenceUtils.getInstance().SetSettingBoolean("ishidefloat", true);
        new VoiceServiceManagern(ITourMainActivity.this).stopService();
        new DownServiceManager(ITourMainActivity.this).stopService();
        unregisterReceiver(mReceiver);
        floatingWindowServiceManager.HideService();
        floatingWindowServiceManager.stopService();
        ((CommonApplication) getApplication()).stopNotificationService();
        FriendsMessageGetUtils.stopBeat(this);
        ReportLngLatGetUtils.stopBeat(this);
        ShareSDK.stopSDK(this);
        SpeechUser.getUser().logout();
        codeManagerI.stopService();
        UmStatistics.destroy(this);
        // Pending analytics are flushed before onKillProcess is reported.
        MobclickAgent.flush(this);
        MobclickAgent.onKillProcess(this);
        stopBd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        floatingWindowServiceManager.startService();
        floatingWindowServiceManager.onResumeActivity();
        MobclickAgent.onResume(this);
        initUser();
        sendUmeng();
        // Only the fourth page, OrderFragment, is reloaded on every resume, and the isAdded check
        // skips it until it is attached.
        if (fragments.get(3).isAdded())
            fragments.get(3).loaddataContext(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        floatingWindowServiceManager.onStartActivity();
    }

    private WebImageView userImage;
    /**
     * Page 0 is the only page that shows the pop edit fragment.
     */
    private final int Defindex = 0;
    private String url = "http://203.0.113.21:18080/mobiletravel/task/clientInterface!login.action";

    /**
     * Returns early until the pager and popEditFragment exist. Otherwise it shows the pop edit
     * view on page 0 and sets it to GONE on any other page; for example, swiping to page 2 hides
     * it.
     */
    private void toMain() {
        if (viewPager == null || null == popEditFragment) {
            return;
        }
        int index = viewPager.getCurrentItem();
        if (index == Defindex)
            findViewById(R.id.popEditFragment).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.popEditFragment).setVisibility(View.GONE);
    }

    private void initView() {
        popEditFragment = (PopEditFragment) getSupportFragmentManager().findFragmentById(R.id.popEditFragment);
        rg_search_title = (RadioGroup) findViewById(R.id.rg_search_title);
        ((RadioButton) rg_search_title.getChildAt(0)).setChecked(true);
        rg_search_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tag selects the pager page with the same index, then startLoad loads
                // whichever page is now current.
                switch (checkedId) {
                case R.id.tag0:
                    viewPager.setCurrentItem(0);

                    break;
                case R.id.tag1:
                    viewPager.setCurrentItem(1);

                    break;
                case R.id.tag2:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.tag3:
                    viewPager.setCurrentItem(3);
                    break;
                }
                startLoad();

            }
        });
        // An existing four-page list is reused; any other state builds a fresh list in the order
        // the radio tags expect.
        if (null == fragments || fragments.size() != 4) {
            fragments = new ArrayList<BaseFragmentP>();
            BaseFragmentP sosoList1 = new MainFragment();
            BaseFragmentP sosoList2 = new FoodFragment();
            BaseFragmentP sosoList3 = new FriendsFragment();
            BaseFragmentP sosoList4 = new OrderFragment();
            fragments.add(sosoList1);
            fragments.add(sosoList2);
            fragments.add(sosoList3);
            fragments.add(sosoList4);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new CommonPagerPAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // A limit of 5 is larger than the four pages, so every page stays alive once it has been
        // created.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                ((RadioButton) rg_search_title.getChildAt(arg0)).setChecked(true);
                toMain();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The first load is posted rather than called, so it runs after onCreate returns and the
        // pager has had a chance to attach its first fragment.
        viewPager.post(new Runnable() {

            @Override
            public void run() {
                startLoad();
            }
        });
        findViewById(R.id.barcode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ITourMainActivity.this, CaptureActivity.class);
                startActivity(i);
            }
        });

        // initUser in onResume depends on this field, and it is always set first because onCreate
        // runs before onResume.
        userImage = (WebImageView) findViewById(R.id.userImage);
        userImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userCenter();
            }
        });
    }

    /**
     * Asks the fragment at the current pager index to load its data, passing it the pager.
     */
    public void startLoad() {
        fragments.get(viewPager.getCurrentItem()).isAdded();
        fragments.get(viewPager.getCurrentItem()).loaddata(viewPager);
    }

    /**
     * Runs initImagePath on a background thread and returns no result.
     */
    class ImageShare extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            initImagePath();
            return null;
        }

    }

    /**
     * Writes the default share image to external storage (or internal files) if it is not there yet.
     */
    private void initImagePath() {
        try {
            // External storage is used when it is mounted and its root exists; otherwise the app's
            // private files directory is used.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
            } else {
                TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + FILE_NAME;
            }
            File file = new File(TEST_IMAGE);
            // The image is written only when the file is absent, so an existing file is never
            // overwritten. It is encoded as a JPEG at quality 100.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.icon_play_default);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure clears the path, so TEST_IMAGE is never left pointing at a file that may
            // be incomplete.
            TEST_IMAGE = null;
        }
    }

    /**
     * Minimum number of stored usage records needed before an upload is attempted.
     */
    int MustSendCount = 5;
    /**
     * True while no upload is running. OnStart sets it false, and OnCancel, OnError and
     * OnPaserComplete set it back to true, so sendUmeng starts at most one upload at a time.
     */
    boolean isEnd = true;

    private void sendUmeng() {

        if (!isEnd) {
            return;
        }

        // The same timestamp is used for the count, the list and the request, so all three refer
        // to the same batch. For example, 3 records give 3 < 5 and nothing is sent, while 7
        // records are fetched and posted.
        long time = System.currentTimeMillis();
        int count = CommonDataBase.getInstance(ITourMainActivity.this).getUmengCount(time);
        if (count < MustSendCount) {
            return;
        }
        List<Umeng> umengs = CommonDataBase.getInstance(ITourMainActivity.this).getUmengList(time);
        // Only a non-null empty list stops here. A null list continues and produces a request with
        // an empty JSON array.
        if (umengs != null && umengs.size() == 0) {
            return;
        }
        CommonDetailManager manager = new CommonDetailManager(ITourMainActivity.this,
                "http://203.0.113.19:7080/statservice/visit", "code", time);
        manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<Commonbean>() {
            @Override
            public void OnStart() {
                isEnd = false;
            }

            @Override
            public void OnCancel() {
                isEnd = true;
            }

            @Override
            public void OnError(String err) {
                isEnd = true;

            }

            @Override
            public void OnPaserComplete(Commonbean t) {
                isEnd = true;
                // Sent records are deleted, by the time echoed in the response, only when
                // szoneStrategy equals "000000" ignoring case. Otherwise they stay in the database
                // and are sent again on a later resume.
                if (t != null && t.getSzoneStrategy() != null && t.getSzoneStrategy().equalsIgnoreCase("000000")) {
                    CommonDataBase.getInstance(ITourMainActivity.this).removeCollection(t.getTime());
                }
            }
        });
        manager.startManager(buildCodeRequestEntity(umengs));
    }

    /**
     * Puts the JSON text into a single form field named json, encoded as UTF-8. It returns null if
     * that encoding is rejected.
     */
    private HttpEntity buildCodeRequestEntity(List<Umeng> umengs) {
        List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
        BasicNameValuePair pair = new BasicNameValuePair("json", buildActiveCodeRequestEntity(umengs));
        entity.add(pair);
        UrlEncodedFormEntity entity1 = null;
        try {
            entity1 = new UrlEncodedFormEntity(entity, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity1;
    }

    /**
     * Builds one JSON object per stored record, and an empty or null list gives "[]". The returned
     * string is the bare array, or null after a JSONException.
     */
    private String buildActiveCodeRequestEntity(List<Umeng> umengs) {
        JSONObject pobj = new JSONObject();
        try {

            JSONArray array = new JSONArray();
            if (umengs != null && umengs.size() > 0) {
                for (Umeng umeng : umengs) {
                    JSONObject item = new JSONObject();
                    item.put("deviceId", umeng.getDeviceId());
                    item.put("mobile", umeng.getMobile());
                    item.put("isStart", umeng.getIsStart());
                    item.put("page", umeng.getPage());
                    item.put("enterTime", umeng.getEnterTime());
                    item.put("leaveTime", umeng.getLeaveTime());
                    // Integer division by 1000, so a visit time of 12345 is sent as 12.
                    item.put("visitTime", umeng.getVisitTime() / 1000L);
                    item.put("dataCount", umeng.getDataCount());
                    item.put("netAccessType", umeng.getNetAccessType());
                    item.put("uaType", umeng.getUaType());
                    item.put("uaInfo", umeng.getUaInfo());
                    item.put("osVersion", umeng.getOsVersion());
                    item.put("appVersion", umeng.getAppVersion());
                    array.put(item);
                }
            }
            pobj.put("json", array);
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only onCompleted does anything: it shows a failure toast when the error is non-null.
     */
    private SpeechListener listener = new SpeechListener() {
        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        @Override
        public void onData(byte[] data) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error != null) {
                Toast.makeText(ITourMainActivity.this, getString(R.string.text_login_fail), Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * The location client instance is owned by the application object and shared with it.
     */
    public LocationClient mLocationClient = null;
    private Handler tExit = new Handler();

    /**
     * The options must be applied before start and requestLocation, which is why setLocationOption
     * runs first.
     */
    private void initMap() {
        mLocationClient = ((CommonApplication) getApplication()).mLocationClient;
        setLocationOption();
        startBd();
        mLocationClient.requestLocation();
    }

    private void setLocationOption() {

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        // Coordinates are requested in WGS84, with the full address and a single point of interest
        // attached.
        option.setCoorType("wgs84");
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setScanSpan(1000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setPriority(2);// 设置网络优先
        option.setPoiNumber(1);
        // Cached positions are disabled, so each update comes from a new fix.
        option.disableCache(true);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    private void startBd() {
        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

    /**
     * Called from onDestroy. The null check covers a client that was never obtained.
     */
    private void stopBd() {
        if (mLocationClient != null) {
            mLocationClient.stop();

        }
    }

    private boolean isExit = false;
    /**
     * Clears the back-press flag after the one-second window set in onBackPressed.
     */
    private Runnable task = new Runnable() {
        public void run() {
            isExit = false;
        }
    };

    @Override
    public void onBackPressed() {
        // The first press shows a toast and arms the flag for 1000 ms. A second press inside that
        // window exits instead.
        if (!isExit) {
            isExit = true;
            ToastUtil.showMessage(this, R.string.str_exit_toast);
            tExit.postDelayed(task, 1000);
        } else {
            // Exit sequence: run the teardown, close the app through CommonApplication, bring up
            // the home screen, broadcast intent_action_app_close, then end the process.
            onDestroy();
            CommonApplication.getInstance().exit();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent mIntent = new Intent("intent_action_app_close");
            sendBroadcast(mIntent);
            System.exit(0);
        }
    }
}
