/*
 * Lets the user pick a city by typing. The city list arrives as a JSON string in the "city" intent
 * extra and is parsed once in onCreate; each text change then rebuilds the result rows in a single
 * container. Input whose first character is a Latin letter is matched by head character against
 * each city name, and any other input is matched as a substring of the name. After creation, a
 * handler message draws the saved history rows and a clear row. Choosing any row saves it as the
 * current city, returns it to the caller with RESULT_OK and finishes; rows picked from search
 * results are also added to the history.
 */
package com.evvatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatia.bean.CityBean;
import com.evvatia.db.MemDB;
import com.evvatia.util.GSonChange;
import com.evvatia.util.StringHelper;
import com.cylalix.phtour.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CityResearchActivity extends Activity {



    private EditText btheadsearch;
    /**
     * Single container shared by the history section and the search results; whichever runs later
     * removes or appends to what the other added.
     */
    private LinearLayout mainlayout;

    /**
     * Stays null if parsing returns null, in which case typing never lists any cities.
     */
    private CityBean mCityBean = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏

        setContentView(R.layout.activity_citysearchlist);

        btheadsearch = (EditText) findViewById(R.id.btheadsearch);
        String sData = getIntent().getStringExtra("city");
        GSonChange gSon = new GSonChange();
        mCityBean = gSon.GetCityResult(sData);

        btheadsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bRet = false;
                // The search key only shows a hint to pick from the list and consumes the event;
                // other actions return false so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Toast.makeText(CityResearchActivity.this,"请在列表中选择",Toast.LENGTH_SHORT).show();
                    bRet = true;
                }
                return bRet;
            }
        });

        btheadsearch.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            /**
             * 文本改变的时侯
             */
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String sTmp = btheadsearch.getText().toString();
                // Returns before removeAllViews, so deleting all input leaves the last rows on
                // screen.
                if (sTmp == null || sTmp.equals("")){
                    return;
                }
                if(mCityBean == null){
                    return;
                }
                // Every accepted change rebuilds the rows from scratch, which also removes the
                // history section.
                mainlayout.removeAllViews();
                // 判是不是字母
                String txt = "" + sTmp.charAt(0);
                // The input and each city name both go through StringHelper.getHeadChar, so the
                // comparison is between their head characters.
                String sHead = StringHelper.getHeadChar(sTmp);
                Pattern p = Pattern.compile("[a-zA-Z]");
                Matcher m = p.matcher(txt);
                if (m.matches()){
                    for (int i=0;i<mCityBean.person.size();i++){
                        // Entries with no pinyin name are skipped in both modes, even though the
                        // match itself uses getName.
                        if (mCityBean.person.get(i).getPinYinName() != null){
                                //比较城市名的首字母
                                String sCityHead = StringHelper.getHeadChar(mCityBean.person.get(i).getName());
                            if (sCityHead.equals(sHead)){

                                //初始化城市
                                View loadview2 = getLayoutInflater().inflate(R.layout.module_citylist_sub2, null);
                                TextView tv =  ((TextView)loadview2.findViewById(R.id.itemTv));
                                tv.setText(mCityBean.person.get(i).getName());
                                // The city name is stored as the row's tag so the click handler
                                // can read it back from the clicked view.
                                loadview2.findViewById(R.id.sub).setTag(mCityBean.person.get(i).getName());
                                loadview2.findViewById(R.id.sub).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String cityName = v.getTag().toString();
                                        // Saves the city as current, appends it to history, then
                                        // returns the name to the caller with type "city".
                                        MemDB.saveCurCity(CityResearchActivity.this,cityName);
                                        MemDB.saveCityHistoryList(CityResearchActivity.this, cityName);
                                        //返回首页
                                        Intent intent = new Intent();
                                        intent.putExtra("type","city");
                                        intent.putExtra("cityname",cityName);
                                        setResult(Activity.RESULT_OK,intent);
                                        Back();
                                    }
                                });
                                mainlayout.addView(loadview2);
                            }
                        }
                    }
                }
                else{
                    //判汉字
                    for (int i=0;i<mCityBean.person.size();i++){
                        // Same pinyin-name filter as the letter branch.
                        if (mCityBean.person.get(i).getPinYinName() != null){
                            //判断城市名是否包含输入的文字
                            if (mCityBean.person.get(i).getName().indexOf(sTmp) != -1){

                                //初始化城市
                                View loadview2 = getLayoutInflater().inflate(R.layout.module_citylist_sub2, null);
                                TextView tv =  ((TextView)loadview2.findViewById(R.id.itemTv));
                                tv.setText(mCityBean.person.get(i).getName());
                                loadview2.findViewById(R.id.sub).setTag(mCityBean.person.get(i).getName());
                                loadview2.findViewById(R.id.sub).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String cityName = v.getTag().toString();
                                        MemDB.saveCurCity(CityResearchActivity.this,cityName);
                                        MemDB.saveCityHistoryList(CityResearchActivity.this, cityName);
                                        //返回首页
                                        Intent intent = new Intent();
                                        intent.putExtra("type","city");
                                        intent.putExtra("cityname",cityName);
                                        setResult(Activity.RESULT_OK,intent);
                                        Back();
                                    }
                                });
                                mainlayout.addView(loadview2);
                            }
                        }
                    }
                }
            }

            /**
             * 文本改变之后
             */
            public void afterTextChanged(Editable s) { }
        });

        // Looked up after the watcher is attached; the watcher only runs on later user edits, so
        // the field is set by then.
        mainlayout = (LinearLayout) findViewById(R.id.layout);
        View backlayout = findViewById(R.id.backlayout);
        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Back();
            }
        });
        // Posting through the handler runs HistoryFun on a later pass of the main loop, after
        // onCreate returns.
        if(myhandler != null) myhandler.sendEmptyMessage(0);//发送消息

    }

    /**
     * Callers set the result before calling this, so it is delivered when the activity finishes.
     */
    private void Back(){
        this.finish();
    }

    /**
     * 历史记录
     */
    public Handler myhandler = new Handler() {
        // Any message, whatever its code, appends the history section.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //更新UI界面
            HistoryFun();
        }
    };

    /**
     * Appends a header, then one row per comma-separated history entry, then a clear row if at
     * least one entry was shown. Rows are added to whatever mainlayout already holds.
     */
    void HistoryFun(){
        //初始化历史
        View loadview = getLayoutInflater().inflate(R.layout.module_citylist_sub1, null);
        ((TextView)loadview.findViewById(R.id.text1)).setText("历史访问城市");
        mainlayout.addView(loadview);
        boolean bCleanFlag = false;
        String sData = MemDB.getCityHistoryList(this);
        // When nothing is stored, only the header appears and no clear row is added.
        if(!sData.equals("")){
            // For example, stored "A,B" yields two rows, A then B, in stored order.
            String[] sH = sData.split(",");
            for (String sTmp:sH){
                bCleanFlag = true;
                View loadview2 = getLayoutInflater().inflate(R.layout.module_citylist_sub2, null);
                TextView tv =  ((TextView)loadview2.findViewById(R.id.itemTv));
                loadview2.findViewById(R.id.sub).setTag(sTmp);
                tv.setText(sTmp);
                loadview2.findViewById(R.id.sub).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cityName = v.getTag().toString();
                        // History rows only set the current city; unlike search rows, they are not
                        // added to the history again.
                        MemDB.saveCurCity(CityResearchActivity.this,cityName);
                        //返回首页
                        Intent intent = new Intent();
                        intent.putExtra("type","city");
                        intent.putExtra("cityname",cityName);
                        setResult(Activity.RESULT_OK,intent);
                        Back();
                    }
                });
                mainlayout.addView(loadview2);
            }
        }
        if(bCleanFlag){
            //清除
            View loadview3 = getLayoutInflater().inflate(R.layout.module_citylist_sub3, null);
            ((TextView)loadview3.findViewById(R.id.text1)).setText("清除搜索记录");
            loadview3.findViewById(R.id.sub).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wipes the stored history and every row, header included, so the container
                    // stays empty until the user types.
                    MemDB.cleanCityHistoryList(CityResearchActivity.this);
                    mainlayout.removeAllViews();
                }
            });
            mainlayout.addView(loadview3);
        }
    }

}
