/*
 * Hosts one content page at a time in vp_frame_container, chosen by the integer page id passed as
 * the "r_meun_id" extra, and adapts the title bar to that page. switchContent swaps in the
 * fragment for an id, records it in fragment_id and in the "fragment_id" preference, then
 * initTitle sets the title text and the two action buttons' images and visibility. The title
 * buttons' click handlers branch on fragment_id. The right one opens a search, a footprint centre,
 * or builds map points from the shown fragment's beans through MapAsyTask. The left one opens an
 * all-types list or a dialog whose result onActivityResult turns into a post screen. The
 * preference carries fragment_id across pause, resume and restore, and onResume reloads it before
 * redrawing the title.
 */
package com.cylalix.phtour.home.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.MPoiItem;
import com.cylalix.phtour.home.card.AllTypeTourFragment;
import com.cylalix.phtour.home.card.HotFeatureSpotFragment;
import com.cylalix.phtour.home.card.LocCityTourFragment;
import com.cylalix.phtour.home.card.LocCityTourFragment.ChangeTitleListener;
import com.cylalix.phtour.home.card.LocProvinceTourFragment;
import com.cylalix.phtour.home.card.LocProvinceTourFragment.PChangeTitleListener;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.foot.AllFootFragMent;
import com.cylalix.phtour.home.foot.DialogActivity;
import com.cylalix.phtour.home.foot.SendTPhotoActivity;
import com.cylalix.phtour.home.foot.SendTextActivity;
import com.cylalix.phtour.home.news.HotelListFL;
import com.cylalix.phtour.home.news.TourHappyFragment;
import com.cylalix.phtour.home.news.TourLinesIconFragment;
import com.cylalix.phtour.home.news.TourLinesListFL;
import com.cylalix.phtour.home.news.TourRestaurantFL;
import com.cylalix.phtour.home.news.TourSearchActivity;
import com.cylalix.phtour.home.news.TourShopingFragment;
import com.cylalix.phtour.home.news.TourSpecieFoodFragment;
import com.cylalix.phtour.travel.TourTravelFragment;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.user.MyFootCenterActivity;
import com.cylalix.phtour.user.RegisterActivity;
import com.cylalix.phtour.user.UserCenterFragment;
import com.cylalix.phtour.user.UserInfoActivity;
import com.cylalix.phtour.utils.DialogUtils;
import com.cylalix.phtour.utils.DialogUtils.DialogListener;
import com.cylalix.phtour.utils.MapUtil;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TourContentActivity extends BaseCommenActivity implements OnClickListener {
    private TextView title;
    private View titlelay;
    private ImageView titleimg;
    private Button go_ahead_btn;
    /**
     * Fragment references kept so the title listener, checkCity and MapAsyTask can read them and
     * their beans; each is set only when switchContent creates that fragment, and stays null
     * otherwise, including after a restore.
     */
    public LocCityTourFragment locCityTourFragment;
    public HotFeatureSpotFragment featureSpotFragment;
    LocProvinceTourFragment locProvinceTourFragment;
    private View bomView;
    private Button go_meun;
    /**
     * Current page id. Besides the 40000-range ids it can hold R.id.jddq_lay after the left button
     * swaps in the all-types list; it is stored under the "fragment_id" preference so it survives
     * pause and restore.
     */
    int fragment_id;
    private Button go_ahead_btn2;
    /**
     * Format template whose three %s slots take city, province and last time, in that order.
     */
    private String url = "/task/clientInterface!getContentCount.action?city=%s&province=%s&lasttime=%s";
    private TextView title_count;
    /**
     * Only the logout dialog's confirm button writes this flag, setting it to false.
     */
    private boolean isExitApp = false;
    public final static int NOTIFY_LOGIN = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        bomView = findViewById(R.id.bomView);
        title_count = (TextView)findViewById(R.id.title_count);
        // 0 is the default when no extra is given, so an activity started without a page id closes
        // itself at once.
        int id = getIntent().getIntExtra("r_meun_id", 0);
        if (id == 0) {
            finish();
        } else {
            // On a restore the fragment manager re-adds the previous fragment, so it is not
            // replaced here. The fragment fields are only set by switchContent, so on a restore
            // they stay null, and fragment_id is read back from the preference.
            if (savedInstanceState == null) {
                // At this point the buttons and title views are not yet looked up, so the
                // initTitle call inside switchContent returns early; the later call after the
                // views are bound does the real drawing.
                switchContent(id);
            } else {
                fragment_id = PreferenceUtils.getInstance().getSettingInt("fragment_id", 40000);
            }
            go_meun = (Button)findViewById(R.id.go_back_btn);
            initHomeBtn();
            go_meun.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            go_meun.setVisibility(View.VISIBLE);
            go_ahead_btn = (Button)findViewById(R.id.go_ahead_btn1);
            go_ahead_btn.setBackgroundResource(R.drawable.title_mainl_selector);
            go_ahead_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Only the city, province and 40019 pages offer the all-types list. Setting
                    // fragment_id to R.id.jddq_lay makes initTitle pick title index 4 and hide
                    // both title buttons, since that id falls into its last button branch.
                    if ((fragment_id == 40000) || (fragment_id == 40001) || fragment_id == 40019) {
                        title.setText(defualTags[4]);
                        TourContentActivity.this.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.vp_frame_container, new AllTypeTourFragment())
                                .commitAllowingStateLoss();
                        fragment_id = R.id.jddq_lay;
                        initTitle();
                    }
                    if (fragment_id == 40015) {
                        // Request code 0 is the one onActivityResult checks; the dialog's isPhoto
                        // extra then decides which post screen opens.
                        startActivityForResult(new Intent(TourContentActivity.this, DialogActivity.class), 0);
                    }

                }
            });
            go_ahead_btn.setVisibility(View.VISIBLE);
            go_ahead_btn2 = (Button)findViewById(R.id.go_ahead_btn2);
            go_ahead_btn2.setBackgroundResource(R.drawable.title_mainr_selector);
            go_ahead_btn2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (fragment_id == 40015) {
                        startActivity(new Intent(TourContentActivity.this, MyFootCenterActivity.class));
                    } else if ((fragment_id == 40000) || (fragment_id == 40018) || fragment_id == 40019) {
                        // MapAsyTask is given no list; its doInBackground picks the bean list
                        // again from fragment_id, so these checks only decide whether a task
                        // starts.
                        if (locCityTourFragment != null) {
                            if (locCityTourFragment.beans != null) {
                                // The progress dialog shown here is dismissed in onPostExecute,
                                // whatever the result.
                                ToolHelper.showDialog(TourContentActivity.this);
                                new MapAsyTask().execute();
                            }
                        }
                        if (featureSpotFragment != null) {
                            if (featureSpotFragment.beans != null) {
                                ToolHelper.showDialog(TourContentActivity.this);
                                new MapAsyTask().execute();
                            }
                        }

                    } else if (fragment_id == 40001) {
                        if (locProvinceTourFragment != null) {
                            if (locProvinceTourFragment.beans != null) {
                                ToolHelper.showDialog(TourContentActivity.this);
                                new MapAsyTask().execute();
                            }
                        }
                    } else if (fragment_id == 40002 || fragment_id == 40003 || fragment_id == 40004
                            || fragment_id == 40005 || fragment_id == 40007 || fragment_id == 40008) {

                        // The point extra tells TourSearchActivity which category to start on: 0
                        // to 3 for ids 40002 to 40005, while 40007 and 40008 open it with no point
                        // extra.
                        Intent i = new Intent(TourContentActivity.this, TourSearchActivity.class);
                        // The search city comes from the "scity" preference, and is empty when it
                        // was never set.
                        String scity = PreferenceUtils.getInstance().getSettingStr("scity", "");
                        i.putExtra("scity", scity);

                        if (fragment_id == 40002) {
                            i.putExtra("point", 0);
                        } else if (fragment_id == 40003) {
                            i.putExtra("point", 1);
                        } else if (fragment_id == 40004) {
                            i.putExtra("point", 2);
                        } else if (fragment_id == 40005) {
                            i.putExtra("point", 3);
                        }
                        startActivity(i);
                    }
                }

            });
            title = (TextView)findViewById(R.id.educate_txt);
            titleimg = (ImageView)findViewById(R.id.titleimg);
            titlelay = findViewById(R.id.titlelay);
            // Tapping the title area goes to this activity's onClick, which runs checkCity.
            titlelay.setOnClickListener(this);
            go_ahead_btn2.setVisibility(View.VISIBLE);

            initTitle();

            // On a restore this writes back the id read from the preference.
            PreferenceUtils.getInstance().SetSettingInt("fragment_id", fragment_id);
        }
    }

    /**
     * Shows the title_count badge only on the city page 40000 or when no page is set (0), and then
     * only when its text is neither empty nor "0"; for example "3" shows it and "0" hides it. It
     * does nothing until go_meun is bound in onCreate.
     */
    private void initHomeBtn() {
        if (this.go_meun == null) {
            return;
        }
        if (fragment_id == 40000 || fragment_id == 0) {
            if (title_count.getText() != null) {
                String m = title_count.getText().toString();
                if (StringUtil.isNullOrEmpty(m) || m.equals("0")) {
                    title_count.setVisibility(View.INVISIBLE);
                } else {
                    title_count.setVisibility(View.VISIBLE);
                }
            } else {
                title_count.setVisibility(View.INVISIBLE);
            }
        } else {
            title_count.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Only the DialogActivity result with request code 0 and RESULT_OK is handled; any other
        // result is ignored.
        if (arg0 == 0 && arg1 == RESULT_OK) {
            // true opens the photo post screen, false or a missing extra opens the text post
            // screen; both are told fromHome=true.
            boolean isPhoto = arg2.getBooleanExtra("isPhoto", false);
            if (isPhoto) {

                Intent intent = new Intent(TourContentActivity.this, SendTPhotoActivity.class);
                intent.putExtra("fromHome", true);
                startActivity(intent);
            } else {

                Intent intent = new Intent(TourContentActivity.this, SendTextActivity.class);
                intent.putExtra("fromHome", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Redraws the title bar for fragment_id in two steps: first the action buttons' visibility and
     * images, then the title text. It returns before both steps if the buttons are not bound yet,
     * and before the text step if title is not, which is the case when switchContent runs inside
     * onCreate.
     */
    private void initTitle() {
        initHomeBtn();
        if (go_ahead_btn == null || go_ahead_btn2 == null) {
            return;
        }
        // Page 40015 shows both buttons with the images matching its handlers, which open
        // DialogActivity and MyFootCenterActivity.
        if (fragment_id == 40015) {
            titlelay.setVisibility(View.VISIBLE);
            go_ahead_btn.setVisibility(View.VISIBLE);
            go_ahead_btn.setBackgroundResource(R.drawable.btn_footw_selector);
            go_ahead_btn2.setVisibility(View.VISIBLE);
            go_ahead_btn2.setBackgroundResource(R.drawable.btn_footc_selector);
        } else if ((fragment_id == 40000) || (fragment_id == 40001) || fragment_id == 40019) {
            go_ahead_btn.setVisibility(View.VISIBLE);
            go_ahead_btn2.setVisibility(View.VISIBLE);
            go_ahead_btn2.setBackgroundResource(R.drawable.title_mainr_selector);
            go_ahead_btn.setBackgroundResource(R.drawable.title_mainl_selector);
        } else if ((fragment_id == 40002) || (fragment_id == 40003) || (fragment_id == 40005)
                || (fragment_id == 40004)) {
            go_ahead_btn.setVisibility(View.INVISIBLE);
            go_ahead_btn2.setVisibility(View.VISIBLE);
            go_ahead_btn2.setBackgroundResource(R.drawable.title_sousuo_selector);
        } else if (fragment_id == 40018) {
            go_ahead_btn.setVisibility(View.INVISIBLE);
            go_ahead_btn2.setVisibility(View.VISIBLE);
            go_ahead_btn2.setBackgroundResource(R.drawable.hotfeature_map_selector);
        } else {
            go_ahead_btn.setVisibility(View.INVISIBLE);
            go_ahead_btn2.setVisibility(View.INVISIBLE);
        }
        // Ids the switch does not list keep index 1; R.id.jddq_lay maps to 4, the same tag the
        // left button sets directly.
        int i = 1;
        if (title == null) {
            return;
        }
        // defualTags holds 17 entries, so this length check holds and every index below is in
        // range.
        if (defualTags != null && defualTags.length == 17) {
            switch (fragment_id) {
                case 40000:
                    i = 2;
                    break;
                case 40001:
                    i = 3;
                    break;
                case 40002:
                    i = 0;
                    break;
                case 40003:
                    i = 6;
                    break;
                case 40004:
                    i = 7;
                    break;
                case 40005:
                    i = 8;
                    break;
                case 40006:
                    i = 12;
                    break;
                case 40007:
                    i = 10;
                    break;
                case 40008:
                    i = 11;
                    break;
                case 40009:
                    i = 9;
                    break;
                case 40015:
                    i = 13;
                    break;
                case 40017:
                    i = 14;
                    break;
                case 40018:
                    i = 15;
                    break;
                case 40019:
                    i = 16;
                    break;
                case R.id.jddq_lay:
                    i = 4;
                    break;
                default:
                    break;
            }
            // Index 2 is the city page: it shows the current CommonApplication.city instead of a
            // fixed tag and shows titleimg, and on that page tapping the title runs checkCity.
            if (i == 2) {
                title.setText(CommonApplication.city);
                titleimg.setVisibility(View.VISIBLE);
            } else {
                title.setText(defualTags[i]);
                titleimg.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Title strings indexed by initTitle and by MapAsyTask.onPostExecute. The two switches map
     * some ids to different indexes, e.g. 40000 gives 2 in initTitle but 1 in onPostExecute, and
     * 40002 gives 0 versus 2.
     */
    private final String[] defualTags = {
            "旅游线路", "景点语音导游", "哈尔滨景点", "黑龙江景点", "景点大全", "旅游服务", "美食", "住宿", "特产", "个人中心", "购物", "娱乐",
            "出行服务", "游记", "精品旅游", "热门景点","景区实时视频"
    };
    /**
     * Callbacks from LocCityTourFragment; both update methods rerun initTitle while the city
     * fragment exists, and hashView ignores its view.
     */
    ChangeTitleListener changeTitleListener = new ChangeTitleListener() {
        @Override
        public void changeTitle() {

            if (locCityTourFragment != null) {
                initTitle();
            }
        }

        @Override
        public void onlyTitle() {
            if (locCityTourFragment != null) {
                initTitle();
            }

        }

        @Override
        public void hashView(View view) {

        }
    };

    /**
     * Routes an id either to another screen or to a page. The R.id user ids and R.id.cancle launch
     * activities or the logout dialog and leave fragment_id unchanged. The 40000-range ids replace
     * the container's fragment and set fragment_id. Ids 40010 to 40014 are aliases that store
     * 40000, 40002, 40003, 40004 and 40005 and show those pages' fragments. Every path, default
     * included, then saves fragment_id and redraws the title.
     */
    public void switchContent(int fragId) {
        switch (fragId) {
            case R.id.imgUser:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.textUser:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.btndetailUser:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.btnloginUser:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btnlogreUser:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.cancle:
                DialogUtils.showTwoButtonDialog(this, "退出提示", "亲，你确定退出登录吗？", "确定", "取消",
                        new DialogListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                DialogUtils.closeDialog(dialog);
                                isExitApp = false;
                            }
                        }, new DialogListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                DialogUtils.closeDialog(dialog);
                            }
                        });
                break;
            case 40010:
                // Alias: 40010 is stored as 40000, so the title, buttons and map task treat it
                // exactly like the city page.
                fragment_id = 40000;
                locCityTourFragment = new LocCityTourFragment();
                // The listener is set on a fresh fragment each time, so title callbacks from the
                // newly shown page reach this activity.
                locCityTourFragment.setChangeTitleListener(changeTitleListener);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, locCityTourFragment).commitAllowingStateLoss();
                break;
            case 40000:
                fragment_id = fragId;

                locCityTourFragment = new LocCityTourFragment();
                locCityTourFragment.setChangeTitleListener(changeTitleListener);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, locCityTourFragment).commitAllowingStateLoss();
                break;
            case 40001:
                fragment_id = fragId;
                locProvinceTourFragment = new LocProvinceTourFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, locProvinceTourFragment).commitAllowingStateLoss();
                // The transaction is only queued by the commit above and runs on the main thread
                // after this method returns, so the listener is already set when the fragment
                // starts.
                locProvinceTourFragment.setPChangeTitleListener(new PChangeTitleListener() {
                    @Override
                    public void changeTitle() {
                        if (locProvinceTourFragment != null) {
                            initTitle();
                        }
                    }
                });
                break;
            case 40011:
                fragment_id = 40002;
                // Most pages set the shared CommonApplication.city to a fixed city before loading;
                // the 40000, 40010, 40001, 40018 and 40019 cases leave it as it is.
                CommonApplication.city = "哈尔滨";
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, new TourLinesListFL()).commitAllowingStateLoss();
                break;
            case 40002:
                fragment_id = fragId;
                CommonApplication.city = "哈尔滨";

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, new TourLinesListFL()).commitAllowingStateLoss();

                break;
            case 40012:
                fragment_id = 40003;
                CommonApplication.city = "哈尔滨";
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, new TourRestaurantFL()).commitAllowingStateLoss();
                break;
            case 40003:
                fragment_id = fragId;
                CommonApplication.city = "哈尔滨";

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, new TourRestaurantFL()).commitAllowingStateLoss();
                break;
            case 40013:
                fragment_id = 40004;
                CommonApplication.city = "哈尔滨";

                getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new HotelListFL())
                        .commitAllowingStateLoss();
                break;
            case 40004:
                fragment_id = fragId;
                CommonApplication.city = "哈尔滨";

                getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new HotelListFL())
                        .commitAllowingStateLoss();
                break;

            case 40014:
                CommonApplication.city = "哈尔滨";
                fragment_id = 40005;
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, new TourSpecieFoodFragment()).commitAllowingStateLoss();
                break;
            case 40005:
                fragment_id = fragId;
                CommonApplication.city = "哈尔滨";

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, new TourSpecieFoodFragment()).commitAllowingStateLoss();
                break;
            case 40006:
                fragment_id = fragId;
                CommonApplication.city = "哈尔滨";
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, new TourTravelFragment()).commitAllowingStateLoss();
                break;
            case 40007:
                fragment_id = fragId;
                CommonApplication.city = "哈尔滨";
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, new TourShopingFragment()).commitAllowingStateLoss();
                break;
            case 40008:
                fragment_id = fragId;
                CommonApplication.city = "哈尔滨";
                getSupportFragmentManager().beginTransaction().replace(R.id.vp_frame_container, new TourHappyFragment())
                        .commitAllowingStateLoss();
                break;
            case 40009:
                fragment_id = fragId;
                CommonApplication.city = "哈尔滨";
                getSupportFragmentManager().beginTransaction()                      
                .replace(R.id.vp_frame_container, new UserCenterFragment())
                .commitAllowingStateLoss();
                break;
            case 40015:
                fragment_id = fragId;
                CommonApplication.city = "哈尔滨";

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, new AllFootFragMent()).commitAllowingStateLoss();
                break;
            case 40019:
                fragment_id = fragId;
                locCityTourFragment = new LocCityTourFragment();
                // setUrlType(1) is what sets this page apart from 40000; both use
                // LocCityTourFragment with the same title listener.
                locCityTourFragment.setUrlType(1);
                locCityTourFragment.setChangeTitleListener(changeTitleListener);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, locCityTourFragment).commitAllowingStateLoss();
                break;
            case 40017:
                fragment_id = fragId;
                CommonApplication.city = "哈尔滨";

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, new TourLinesIconFragment()).commitAllowingStateLoss();
                break;
            case 40018:
                fragment_id = fragId;
                // featureSpotFragment is set only here; MapAsyTask reads it for any id other than
                // 40000, 40001 and 40019.
                featureSpotFragment = new HotFeatureSpotFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.vp_frame_container, featureSpotFragment).commitAllowingStateLoss();
                break;
            default:
                break;
        }

        // Saved even when fragment_id did not change, so onResume, which reloads from the
        // preference, sees the same value.
        PreferenceUtils.getInstance().SetSettingInt("fragment_id", fragment_id);
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved so onResume and a recreated activity read back the current page.
        PreferenceUtils.getInstance().SetSettingInt("fragment_id", fragment_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume overwrites fragment_id from the preference, and a stored 0 is treated as the
        // city page 40000.
        fragment_id = PreferenceUtils.getInstance().getSettingInt("fragment_id", 40000);
        if (fragment_id == 0) {
            fragment_id = 40000;
        }
        initTitle();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Acts only on the city pages 40000 and 40019, and only when this activity created the city
     * fragment; after a restore the field is null and the tap does nothing.
     */
    private void checkCity() {

        if (locCityTourFragment != null && (fragment_id == 40000 || fragment_id == 40019)) {
            locCityTourFragment.checkCity(getApplicationContext());
        }
    }


    /**
     * Builds map points off the main thread from the shown fragment's beans and opens the map with
     * them. Beans that are null, have an empty or comma-less location, are shorter than 3
     * characters or fail to parse are skipped.
     */
    class MapAsyTask extends AsyncTask<Void, Void, List<MPoiItem>> {

        @Override
        protected List<MPoiItem> doInBackground(Void... arg0) {
            List<MPoiItem> poiItems = new ArrayList<MPoiItem>();
            int i = 0;
            // The source list is chosen by fragment_id: 40001 reads the province fragment, 40000
            // and 40019 the city fragment, any other id the hot-spot fragment.
            if (fragment_id == 40001) {
                if (locProvinceTourFragment.beans != null) {
                    for (ToursItemBean bean : locProvinceTourFragment.beans) {
                        i++;
                        if (bean != null) {
                            String llg = bean.getLngLat();
                            if (!StringUtil.isNullOrEmpty(llg) && llg.contains(",")) {
                                // For example "1," passes the comma test but has length 2, so it
                                // is skipped.
                                if (llg.length() < 3) {
                                    continue;
                                }

                                // "12.5,34.5" gives l = 12.5 and n = 34.5. Parts after the second
                                // are ignored, and a bean with a missing or non-numeric part is
                                // skipped.
                                String[] ls = llg.split(",");
                                Double l;
                                Double n;
                                try {
                                    l = Double.parseDouble(ls[0]);
                                    n = Double.parseDouble(ls[1]);
                                } catch (RuntimeException e) {
                                    continue;
                                }

                                // Each point gets the bean's id, tab and name, the first and
                                // second parsed parts in that order, and the fixed values 1, an
                                // empty string and -1.
                                MPoiItem item = new MPoiItem(bean.getId(), bean.getTab(), 1, bean.getName(), l,
                                        n, "", -1);
                                poiItems.add(item);
                            }
                        }
                    }

                } else {
                    // A null bean list returns null, so the application's stored points are left
                    // as they were and onPostExecute only closes the dialog.
                    return null;
                }
            } else if (fragment_id == 40000 || fragment_id == 40019) {
                if (locCityTourFragment.beans != null) {
                    for (ToursItemBean bean : locCityTourFragment.beans) {
                        i++;
                        if (bean != null) {
                            String llg = bean.getLngLat();
                            if (!StringUtil.isNullOrEmpty(llg) && llg.contains(",")) {
                                if (llg.length() < 3) {
                                    continue;
                                }
                                String[] ls = llg.split(",");
                                Double l;
                                Double n;
                                try {
                                    l = Double.parseDouble(ls[0]);
                                    n = Double.parseDouble(ls[1]);
                                } catch (RuntimeException e) {
                                    continue;
                                }

                                MPoiItem item = new MPoiItem(bean.getId(), bean.getTab(), 1, bean.getName(), l,
                                        n, "", -1);
                                poiItems.add(item);
                            }
                        }
                    }
                } else {
                    return null;
                }
            } else {
                if (featureSpotFragment.beans != null) {
                    for (ToursItemBean bean : featureSpotFragment.beans) {
                        i++;
                        if (bean != null) {
                            String llg = bean.getLngLat();
                            if (!StringUtil.isNullOrEmpty(llg) && llg.contains(",")) {
                                if (llg.length() < 3) {
                                    continue;
                                }
                                String[] ls = llg.split(",");
                                Double l;
                                Double n;
                                try {
                                    l = Double.parseDouble(ls[0]);
                                    n = Double.parseDouble(ls[1]);
                                } catch (RuntimeException e) {
                                    continue;
                                }

                                MPoiItem item = new MPoiItem(bean.getId(), bean.getTab(), 1, bean.getName(), l,
                                        n, "", -1);
                                poiItems.add(item);
                            }
                        }
                    }
                } else {
                    return null;
                }
            }
            ((CommonApplication)getApplication()).setMPoiItems(poiItems);
            return poiItems;
        }

        @Override
        protected void onPostExecute(List<MPoiItem> result) {
            super.onPostExecute(result);
            // Dismissed first so the progress dialog closes on every outcome, including null and
            // empty results.
            ToolHelper.dismissDialog();
            if (result == null) {
                return;
            }
            if (result.size() == 0) {
                return;
            }

            // Tag index per page for the map; ids not listed, such as 40018 and 40019, keep 0.
            int index = 0;
            switch (fragment_id) {
                case 40000:
                    index = 1;
                    break;
                case 40001:
                    index = 3;
                    break;
                case 40002:
                    index = 2;
                    break;
                case 40003:
                    index = 6;
                    break;
                case 40004:
                    index = 7;
                    break;
                case 40005:
                    index = 8;
                    break;
                case 40006:
                    index = 12;
                    break;
                case 40007:
                    index = 10;
                    break;
                case 40008:
                    index = 11;
                    break;
                case 40009:
                    index = 9;
                    break;
                case 40017:
                    index = 14;
                    break;
                default:
                    break;
            }

            // Indexes 10 to 12, that is pages 40007, 40008 and 40006, show a toast instead of
            // opening the map.
            if (index == 10 || index == 11 || index == 12 || index == 13){
                ToastUtil.showMessage(TourContentActivity.this, "内容正在录入");
            } else {
                // poiMapMain receives the points, this activity, 0 and the tag at the chosen
                // index.
                new MapUtil().poiMapMain(result, TourContentActivity.this, 0, defualTags[index]);
            }
        }

    }

    /**
     * Only the title area is registered with this listener in onCreate; any other id falls through
     * and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlelay:
                checkCity();
                break;
            default:
                break;
        }

    }

}
