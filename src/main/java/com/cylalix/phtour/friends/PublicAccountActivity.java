/*
 * Screen for searching public accounts. A typed keyword is URL-encoded into a query URL and
 * fetched through FriendsManager, and the returned beans are listed in an AutoLoadListView whose
 * rows open a detail screen. Every non-empty keyword is also stored in PublicAccountDatabase under
 * the user's phone. Tapping the input shows those past keywords in a second list with an extra
 * last row that clears them. The two lists and the no-data tip share one area, so each path
 * toggles their visibility. onCreate must init the database singleton before getInstance and fill
 * the user into the URL template before the first loadData.
 */
package com.cylalix.phtour.friends;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.adapter.FriendNewAdapter;
import com.cylalix.phtour.friends.manager.FriendsManager;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.friends.manager.PublicAccountHistory;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class PublicAccountActivity extends BaseCommenActivity {
    /**
     * Query template with two placeholders. "***" is filled once with the account in onCreate and
     * "###" is filled per search in loadData. The page number is appended after "currpage=".
     */
    private String getMerchantListUrl = "http://203.0.113.1:18080/hljmobiletravel/task/friends!getMerchantList.action?userId=***&keyword=###&pagesize=20&currpage=";
    /**
     * URL of the most recent search; setData passes it to the adapter.
     */
    private String getMerchantListUrln;

    private EditText input_edt;
    private Button chaqunbtn;
    private Button deletebtn;
    private AutoLoadListView listview;
    private TextView nodatatx;
    private FriendNewAdapter adapter;
    private String myPhone;
    //historylist
    private ListView listview_history;
    private HistoryListAdapter mHistoryListAdapter;
    private PublicAccountDatabase mPublicAccountDatabase;
    /**
     * Size of the shown history list including the appended clear row; the history click listener
     * compares against it to detect that row.
     */
    private int historylistSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.firend_publicaccount);

        // The user phone that keys every history row read and written here.
        myPhone = PreferenceUtils.getInstance().getSettingStr("account", "");
        // init must run before getInstance, which throws if the singleton was never created.
        PublicAccountDatabase.init(this);
        mPublicAccountDatabase = PublicAccountDatabase.getInstance(this);
        String Phone = PreferenceUtils.getInstance().getSettingStr("account", "");
        // The field is per instance, so the user placeholder is replaced exactly once per
        // activity.
        getMerchantListUrl = getMerchantListUrl.replace("***", Phone);

        initUI();
        // Initial search with an empty keyword, which leaves "###" as an empty string in the URL.
        loadData("");

    }

    private void initUI() {
        nodatatx = (TextView) findViewById(R.id.nodata_tip);
        listview_history = (ListView) this.findViewById(R.id.listview_history);
        listview_history.setOnItemClickListener(mhistoryClickListener);

        input_edt = (EditText) findViewById(R.id.chaxun_input);
        // Tapping the input shows saved keywords plus one extra row carrying the clear label,
        // which is never written to the database. For example, 2 saved keywords give
        // historylistSize 3, so row index 2 clears. With no saved keywords, nothing changes.
        input_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PublicAccountHistory> historylist = mPublicAccountDatabase
                        .getPublicAccountHistory(myPhone);
                if (historylist != null && historylist.size() > 0) {
                    PublicAccountHistory publicAccountHistory = new PublicAccountHistory();
                    publicAccountHistory.setPhone(myPhone);
                    publicAccountHistory.setPublicaccount("清除搜索历史");
                    historylist.add(publicAccountHistory);
                    historylistSize = historylist.size();
                    nodatatx.setVisibility(View.GONE);
                    listview.setVisibility(View.GONE);
                    listview_history.setVisibility(View.VISIBLE);
                    mHistoryListAdapter = new HistoryListAdapter(PublicAccountActivity.this, R.layout.publicaccount_history_item, historylist);
                    listview_history.setAdapter(mHistoryListAdapter); //绑定数据
                }
            }
        });
        // The delete button is visible only while the input holds text.
        input_edt.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable s) {

                String str = s.toString();

                if (str != null && str.length() > 0) {
                    deletebtn.setVisibility(View.VISIBLE);

                } else {
                    deletebtn.setVisibility(View.GONE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        chaqunbtn = (Button) findViewById(R.id.chaxun_btn);

        // The text watcher above uses deletebtn, which is assigned here before any typing can fire
        // it.
        deletebtn = (Button) findViewById(R.id.delete);
        listview = (AutoLoadListView) findViewById(R.id.listview);

        chaqunbtn.setOnClickListener(mOnClickListener);
        deletebtn.setOnClickListener(mOnClickListener);

        Button ib = (Button) findViewById(R.id.go_back_btn);
        ib.setVisibility(View.VISIBLE);
        ib.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTextView = (TextView) findViewById(R.id.educate_txt);
        titleTextView.setText("查找公众账号");
    }

    private AdapterView.OnItemClickListener mhistoryClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // the last row is the "clear history" entry
            if (position == historylistSize - 1) {
                // Reloads the stored rows and deletes each by keyword. The delete matches on the
                // keyword column alone, so the same keyword saved under another phone is removed
                // too.
                List<PublicAccountHistory> mFireLicenceHistorys = new ArrayList<PublicAccountHistory>();
                List<PublicAccountHistory> historylist = mPublicAccountDatabase.getPublicAccountHistory(myPhone);
                for (PublicAccountHistory p : historylist) {
                    mPublicAccountDatabase.deleteFireLicenceHistory(p);
                }

                listview_history.setVisibility(View.GONE);
                nodatatx.setVisibility(View.VISIBLE);
            } else {

                // Any other row copies its keyword into the input and moves the cursor to the end;
                // it does not start a search.
                PublicAccountHistory Bean = (PublicAccountHistory) parent.getAdapter().getItem(position);

                String account = Bean.getPublicaccount();
                input_edt.setText(account);

                input_edt.setSelection(account.length());
            }


        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.delete:
                    input_edt.setText("");
                    break;
                case R.id.chaxun_btn:
                    searchMerchant();
                    break;
            }
        }
    };

    /**
     * Removes only ASCII spaces, so "ab c" searches as "abc". A search runs even for an empty
     * keyword, but only a non-empty keyword is saved, and only if this user's history lacks it (a
     * linear scan).
     */
    private void searchMerchant() {
        String str = input_edt.getText().toString().replace(" ", "");

        loadData(str);
        if (str == null || str.equals("")) {

        } else {

            List<PublicAccountHistory> publicAccountHistory = mPublicAccountDatabase.getPublicAccountHistory(myPhone);
            boolean isNeedAdd = true;
            int historysize = publicAccountHistory.size();
            for (int i = 0; i < historysize; i++) {
                if (str.equals(publicAccountHistory.get(i).getPublicaccount())) {
                    isNeedAdd = false;
                    break;
                }
            }

            if (isNeedAdd) {
                PublicAccountHistory mPublicAccountHistory = new PublicAccountHistory();
                mPublicAccountHistory.setPublicaccount(str);
                mPublicAccountHistory.setPhone(myPhone);
                mPublicAccountDatabase.addInqeryHistory(mPublicAccountHistory);
            }


        }
    }


    /**
     * Uri.encode percent-escapes spaces and non-ASCII characters in the keyword. The string
     * concatenation with + 1 appends "1" after "currpage=", so the first page is requested. Each
     * call starts a new FriendsManager.
     */
    private void loadData(String parm) {
        getMerchantListUrln = getMerchantListUrl.replace("###", Uri.encode(parm));

        FriendsManager manager = new FriendsManager(PublicAccountActivity.this, getMerchantListUrln + 1);
        manager.setManagerListener(mListener);
        manager.startManager();
    }


    /**
     * The progress dialog shown in OnStart is dismissed on cancel, on error and on a completed
     * parse.
     */
    private AbstractWebLoadManager.OnWebLoadListener<List<MyFriendsBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<MyFriendsBean>>() {

        @Override
        public void OnStart() {
            showDialog("正在搜索...");
        }

        @Override
        public void OnCancel() {
            dismissDialog();
        }

        @Override
        public void OnError(String detail) {
            dismissDialog();
            ToastUtil.showMessage(PublicAccountActivity.this, detail);

        }

        @Override
        public void OnPaserComplete(List<MyFriendsBean> t) {
            // Skips every view update once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            dismissDialog();
            listview_history.setVisibility(View.GONE);
            // A null or empty result shows the no-data tip and a toast instead of the list.
            if (t == null || t.size() == 0) {
                listview.setVisibility(View.GONE);
                nodatatx.setVisibility(View.VISIBLE);
                ToastUtil.showMessage(PublicAccountActivity.this, "未搜到相关公众账号");

            } else {
                listview.setVisibility(View.VISIBLE);
                nodatatx.setVisibility(View.GONE);
                setData(t);
            }
        }
    };

    private void setData(List<MyFriendsBean> m) {

        // A new adapter is created for each result set, with the last search URL and two fixed
        // type strings.
        adapter = new FriendNewAdapter(PublicAccountActivity.this, m, getMerchantListUrln, "Merchant", "merchant");
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(mItemClickListener);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            MyFriendsBean bean = (MyFriendsBean) (parent.getAdapter().getItem(position));
            Intent intent = new Intent(PublicAccountActivity.this,
                    FriendNewDetailActivity.class);
            // friendtype is set to 1 on the row's bean before it is passed to the detail screen.
            bean.setFriendtype(1);
            intent.putExtra("FriendBean", bean);
            startActivity(intent);
        }
    };


    /**
     * Adapter for the search-history list. getCount reads itemList, while getItem delegates to
     * ArrayAdapter, which was given the same list in the constructor.
     */
    class HistoryListAdapter extends ArrayAdapter<PublicAccountHistory> {

        private List<PublicAccountHistory> itemList = null;

        public HistoryListAdapter(Context context, int textViewResourceId,
                                  List<PublicAccountHistory> list) {
            super(context, textViewResourceId, list);
            itemList = list;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public PublicAccountHistory getItem(int position) {
            return super.getItem(position);

        }

        public List<PublicAccountHistory> getItemList() {
            return itemList;
        }

        public void setItemList(List<PublicAccountHistory> itemList) {
            this.itemList = itemList;
        }


        /**
         * Caches one inflated row per position so each position is inflated once; the recycled
         * view argument of getView is not used. Entries can disappear from this weakly keyed map
         * and are then rebuilt.
         */
        WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();

        @Override
        public View getView(int position, View view, final ViewGroup parent) {

            final PublicAccountHistory item = itemList.get(position);

            // Text is set only when a row is first inflated; a cached row keeps the text it was
            // built with.
            View v = map.get(position);
            if (v == null) {
                LayoutInflater li = LayoutInflater.from(getBaseContext());
                v = li.inflate(R.layout.publicaccount_history_item, null);
                TextView account = (TextView) v.findViewById(R.id.account);
                v.setTag(account);
                account.setText(item.getPublicaccount());
                map.put(position, v);
            }
            return v;
        }


    }


}
