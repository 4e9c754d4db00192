/*
 * Shows a searchable, letter-indexed list of shops for one city and returns the tapped shop's name
 * as the activity result. onCreate reads the city, type name, title and result code from the
 * intent, and then loadData either reuses an already loaded list or requests one over the web.
 * setupView builds a sorting adapter and connects the side bar. Side-bar selections flash the
 * chosen letter in a floating overlay window that hides itself after a second. Text typed in the
 * search box filters the adapter.
 */
package com.cylalix.phtour.home.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.barlistph.HotelCitySideBar;
import com.cylalix.phtour.barlistph.TeamTravelCity;
import com.cylalix.phtour.barlistph.TeamTravelShopAdapter;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.news.manager.TourShopBeanManager;
import com.cylalix.phtour.utils.CityUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.util.ArrayList;
import java.util.List;

public class ChooseOneShopActivity extends BaseCommenActivity implements HotelCitySideBar.OnSelectionListener,TextWatcher,AdapterView.OnItemClickListener, View.OnClickListener {
	private TeamTravelShopAdapter adapter;
	private    TextView flytext;
	private    FrameLayout fly_view;
	private    Button go_back_btn,go_ahead_btn1,go_ahead_btn2;
	
	private HotelCitySideBar mSideBar;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	/**
	 * mShowing tracks whether the letter overlay is visible. mReady gates select so that letters
	 * are ignored until the overlay window exists and again while the activity is paused.
	 */
	private boolean mShowing;
	private boolean mReady;
	/**
	 * The last letter shown. The overlay is made visible only when the new letter differs from it.
	 */
	private char mPrevLetter=Character.MIN_VALUE;
	
	private int curItem=0;
	private String message="";
    private EditText mSearchEditText;
    private ListView mListView;
  
    
    private TeamTravelCity hotelCity;
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teamtravel_city_list);
		initContentView();
		mWindowManager=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The overlay window is added from a posted runnable, so it runs after onCreate returns.
		// It is not focusable or touchable, so it never takes input from the list underneath.
		mHandler.post(new Runnable(){   
            @Override
            public void run() {
               mReady=true;
               LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
            		   LayoutParams.TYPE_APPLICATION,
		       LayoutParams.FLAG_NOT_FOCUSABLE|
		       LayoutParams.FLAG_NOT_TOUCHABLE,PixelFormat.TRANSLUCENT);
                mWindowManager.addView(mDialogText, lp);
            }
})	 	;
	 	
	 	// point is also used as the result code in onItemClick and defaults to 2000. typename is
	 	// forced to "" so the request URL never gets a null tab.
	 	point = getIntent().getIntExtra("point", 2000);
		city = getIntent().getStringExtra("city");
		typename = getIntent().getStringExtra("typename");
		if(typename==null){
			typename = "";
		}
		String titlestr = getIntent().getStringExtra("title");
		if(StringUtil.isNullOrEmpty(titlestr)){
			titlestr = "选择商家";
		}
		TextView title=(TextView) findViewById(R.id.educate_txt);
		title.setText(titlestr);
		loadData();
	}
	
	int point;
	String city;String typename;
	/**
	 * With an empty city it shows a toast and sends no request. Otherwise it rebuilds the view
	 * from a non-empty cached list, or starts a fresh load.
	 */
	public void loadData(){
		if(StringUtil.isNullOrEmpty(city) ){
			ToastUtil.showMessage(this, "选择商家");
			return;
		}
		if (loadedlist!=null&&loadedlist.size()!=0) {
			setupView(loadedlist);
		} else {
			startLoad();
		}

	}
	public void startLoad() {
		// city and typename both go through ToolHelper.urlToUtf.
		TourShopBeanManager manager = new TourShopBeanManager(this, "http://203.0.113.10:18080/hljmobiletravel"+url+ToolHelper.urlToUtf(city)+"&tab="+ToolHelper.urlToUtf(typename));
		manager.setManagerListener(mListener);
		manager.startManager();
		
	}
	List<TeamTravelCity> loadedlist;
	private String url="/task/specialty!getAllStore.action?city=";

	private RemoveWindow mRemoveWindow=new RemoveWindow();
	Handler mHandler=new Handler();
    private void initContentView(){
    	mSideBar=(HotelCitySideBar) findViewById(R.id.sider_bar);
        mListView=(ListView) findViewById(R.id.cityList);
        mDialogText=(TextView) ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.flight_list_position,null);
        mDialogText.setVisibility(View.INVISIBLE);
        mSearchEditText = (EditText) findViewById(R.id.editText1);
        mSearchEditText.addTextChangedListener(this);
        
        fly_view = (FrameLayout)findViewById(R.id.fly_view);
    	go_back_btn = (Button) findViewById(R.id.go_back_btn);
    	go_ahead_btn1 = (Button) findViewById(R.id.go_ahead_btn1);
    	go_ahead_btn2 = (Button) findViewById(R.id.go_ahead_btn2);
    	go_back_btn.setOnClickListener(this);
    	go_ahead_btn1.setOnClickListener(this);
    	go_ahead_btn2.setOnClickListener(this);
    	go_back_btn.setVisibility(View.VISIBLE);
    	go_ahead_btn1.setVisibility(View.INVISIBLE);
    	go_ahead_btn2.setVisibility(View.INVISIBLE);
    }

	/**
	 * An empty or null result only shows a no-data toast and leaves loadedlist as it was. A
	 * non-empty result is shown and cached for later loadData calls.
	 */
	AbstractWebLoadManager.OnWebLoadListener<List<TeamTravelCity>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<TeamTravelCity>>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(ChooseOneShopActivity.this);
		}

		@Override
		public void OnPaserComplete(List<TeamTravelCity> datas) {
			ToolHelper.dismissDialog();
			if (datas == null || datas.size() == 0) {
				ToastUtil.showMessage(ChooseOneShopActivity.this, R.string.connect_nodata);
			} else {
				setupView(datas);
				loadedlist = datas;
			}
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(ChooseOneShopActivity.this, R.string.error_server);
		}

		@Override
		public void OnCancel() {
		}

	};
  
    
	/**
	 * The results are copied into a new list before the adapter sorts them by letter. The side bar
	 * is bound to the list view so that selections can scroll it, and this activity becomes its
	 * selection listener.
	 */
	protected void setupView(List<TeamTravelCity> result) {
		  dismissDialog();
			if(result==null || result.size() == 0){
				return ;
			}	
			List<TeamTravelCity> hotelCities=new ArrayList<TeamTravelCity>();
			for (TeamTravelCity fCity : result) {
				hotelCities.add(fCity);
			}
			mSideBar.setVisibility(View.VISIBLE);
			adapter=new TeamTravelShopAdapter(this,hotelCities,false);
			adapter.setReCall(false);
			adapter.sortByCharater();
			mSideBar.setListView(mListView);
			mListView.setAdapter(adapter);
			mListView.setTextFilterEnabled(true);
			mSideBar.setSelection(this);
			mListView.setOnItemClickListener(this);
	}
	 private final class RemoveWindow implements Runnable{
		public void run(){
			removeWindow();
		}
	}
	
	
	/**
	 * Hides the overlay but keeps the window attached; the window is removed only in onDestroy.
	 */
	private void removeWindow(){
		if(mShowing){
			mShowing=false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}
	protected void onPause(){
    	removeWindow();
    	mReady=false;
    	super.onPause();
    }
    
	protected void onDestroy()
	{
		mWindowManager.removeView(mDialogText);
		mReady=false;
		super.onDestroy();
	}
	protected void onResume()
	{
		mReady=true;
		super.onResume();
	}
	@Override
	public void select(char letter) {
		// The pending hide is cancelled and posted again on every selection, so the overlay stays
		// up until one second after the last letter. The '1' key shows the "热门" label instead of a
		// letter.
		if(mReady){
			char firstLetter=letter;
			if(!mShowing && firstLetter!=mPrevLetter){
				mShowing=true;
				mDialogText.setVisibility(View.VISIBLE);
			}
			if((char)('1')==letter)
			{
				mDialogText.setText("热门");
			}else{
				mDialogText.setText(((Character.valueOf(firstLetter)).toString()));
			}
			mHandler.removeCallbacks(mRemoveWindow);
			mHandler.postDelayed(mRemoveWindow, 1000);
			mPrevLetter=firstLetter;
			
		}
		
	}
	
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A non-empty query switches the adapter's recall flag on before the filter runs, and an
		// empty query switches it off. Typing before the list has loaded does nothing.
		if(adapter!=null)
		{
			if (TextUtils.isEmpty(s)) {
				adapter.setReCall(false);
			} else {
				adapter.setReCall(true);
			}
			adapter.getFilter().filter(s);
			adapter.notifyDataSetChanged();
		}	
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		hotelCity =(TeamTravelCity) parent.getAdapter().getItem(position);
		// The "全部商家" entry is sent back as an empty store name. Its city is cleared on the adapter
		// item itself.
		if(!StringUtil.isNullOrEmpty(hotelCity.getCity())&&hotelCity.getCity().equals("全部商家")){
			hotelCity.setCity("");
		}
		Intent i = new Intent();
		i.putExtra("store", hotelCity.getCity());
		setResult(point, i);
		finish();
	}
	
	public static List<TeamTravelCity>getItems(Context context) {
		List<TeamTravelCity> list=CityUtils.getInstance(context).getCityList();
	    return list;
	}
	
	/**
	 * Loads the city list from CityUtils on a background thread, then caches it and shows it on
	 * the UI thread.
	 */
	class loadPeopleList extends AsyncTask<Context, Void, List<TeamTravelCity>>{
		
		@Override
		protected List<TeamTravelCity> doInBackground(Context... params) {
			return getItems(params[0]);
		}

		@Override
		protected void onPostExecute(List<TeamTravelCity> result) {
			loadedlist =result; 
			setupView(loadedlist);
			super.onPostExecute(result);
		}
		
	}
	
		

	 @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.go_ahead_btn2:
			Intent i = new Intent();
			i.putExtra("cityName", getStringName());
			setResult(2000,i);
			finish();
			
		default:
			break;
		}
	}
	
	/**
	 * Joins the city of every checked item, each followed by a comma. For example, two checked
	 * items A and B give "A,B,". With no loaded list it shows a toast and returns "".
	 */
	private String getStringName(){
		if(loadedlist!=null&&loadedlist.size()!=0){
			StringBuffer strName = new StringBuffer();
			for (TeamTravelCity city : loadedlist) {
				if(city.isChecked()){
					strName.append(city.getCity()).append(",");
				}
			}
			return strName.toString();
		}else{
			ToastUtil.showMessage(ChooseOneShopActivity.this, "没有可以选择的区域");
		}
		return "";
	}
}
