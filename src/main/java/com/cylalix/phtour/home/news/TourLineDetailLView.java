/*
 * Shows the details of one tour line in a custom LinearLayout: it fetches a detail record by the
 * line's id, fills in the text fields, then fetches the line's photo list and feeds it to an
 * AdvertView carousel. startLoad must run first, because it binds the carousel to the host's
 * ViewPager and stores the line bean whose id builds both request URLs. The detail listener shows
 * and dismisses a progress dialog, reveals the content and calls setupView, and setupView then
 * starts the photo request. The photo listener stores the list that the gallery screen needs.
 * Clicks are dispatched by view id, and most actions do nothing useful until detailBean has been
 * loaded.
 */
package com.cylalix.phtour.home.news;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.code.CodeManager;
import com.cylalix.phtour.code.SendBean;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.friends.FriendNewDetailActivity;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.home.card.ImagesPlayersActivity;
import com.cylalix.phtour.home.card.TourLineDetailMesActivity;
import com.cylalix.phtour.home.card.manager.TourImagesBeanManager;
import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.home.news.bean.ToursLineDetailBean;
import com.cylalix.phtour.home.news.manager.ToursLineDetailBeanManager;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.RegexUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.viewpager.AdvertView;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.io.Serializable;
import java.util.List;

public class TourLineDetailLView extends LinearLayout implements
		View.OnClickListener {
	
	Context mContext;
	/**
	 * Set by startLoad; its id is appended to both the detail and the photo URL, so it must be set
	 * before startLoadImages runs.
	 */
	ToursLineBean bean;
	/**
	 * Stays null until a detail response parses to a non-null bean; the click handlers check it
	 * before using it.
	 */
	ToursLineDetailBean detailBean;
	private AdvertView  advertView;
	/**
	 * Ends in "id=" so the line id can be appended directly; startLoad also appends the from
	 * parameter.
	 */
	private String url = "/task/groupTravel!getGroupTravelDetail.action?id=";
	private String imgsUrl = "/task/groupTravel!getGroupTravelPhotos.action?id=";
	private TextView tv_layout1,tv_layout2,show2,content,provider,tv_price,tv_showQi;
	private Button moreimg,button1,button2,button3,button4;
	private View layout1,layout2,layoutorderUrl;
	
	/**
	 * Filled by mImgListener; gotoMoreImg reads it to decide whether the gallery can open.
	 */
	List<AdvertisSchema> advertisSchemas;
	
	public ToursLineDetailBean getDetailBean() {
		return detailBean;
	}

	public TourLineDetailLView(Context context) {
		this(context, null);
	}

	public TourLineDetailLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.tourline_detail_l, this);
		initView();
	}

	private void initView() {
		advertView = (AdvertView) findViewById(R.id.adviews);
		advertView.setContentVisible(true);
		advertView.setAdertListener(new AdvertView.OnAdertListener() {

			@Override
			public void OnItem(String msg, IColumnAdvert iAdvert) {
				
			}

			@Override
			public void ShowTitle(IColumnAdvert iAdvert) {
				// Tapping the carousel title opens the full gallery, just as the moreimg button
				// does.
				gotoMoreImg();
			}
		});
		moreimg = (Button) findViewById(R.id.moreimg);
		
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		
		tv_layout1 = (TextView) findViewById(R.id.tv_layout1);
		tv_layout2 = (TextView) findViewById(R.id.tv_layout2);
		content = (TextView) findViewById(R.id.contentmsg);
		show2 = (TextView) findViewById(R.id.show2msg);
		layoutorderUrl = findViewById(R.id.layoutorderUrl);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_showQi = (TextView) findViewById(R.id.tv_showQi);
		layout1 = findViewById(R.id.layout1);
		layout2 = findViewById(R.id.layout2);
		provider = (TextView) findViewById(R.id.provider);
		
		// The expanded or collapsed state is kept only in show2's label: when the label reads
		// "更多", the text gets unlimited lines and the label changes; any other label collapses the
		// text back to two lines.
		show2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(show2.getText().equals("更多")){
					content.setMaxLines(Integer.MAX_VALUE);
					show2.setText("收起");
				}else{
					content.setMaxLines(2);
					show2.setText("更多");
				}
			}
		});
		moreimg.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layoutorderUrl.setOnClickListener(this);
		
		// Hidden until the detail response arrives; OnPaserComplete reveals it even when the
		// parsed bean is null.
		findViewById(R.id.scrollViewExtend).setVisibility(View.GONE);
	}
	private void initData(ViewPager v){
		// Runs on every startLoad, so the carousel is rebound to whatever ViewPager the caller
		// passes.
		advertView.setColumn(null,v);
	}
	private void gotoMoreImg(){
		// At least two photos are needed; with zero or one photo, or before any list has loaded, a
		// no-data toast is shown instead.
		if(advertisSchemas != null && advertisSchemas.size() >= 2){
			Intent i = new Intent(mContext, ImagesPlayersActivity.class);
			i.putExtra("advertisSchemas", (Serializable) advertisSchemas);
			i.putExtra("id","");
			i.putExtra("show",false);
			mContext.startActivity(i);
		}else{
			ToastUtil.showMessage(mContext, R.string.hlj_nodate);
		}
	}
	/**
	 * For example, id 42 and from 3 give a request ending in
	 * "getGroupTravelDetail.action?id=42&from=3".
	 */
	public void startLoad( ToursLineBean lineBean,int from,ViewPager v){
		initData(v);
		bean = lineBean;
		ToursLineDetailBeanManager manager = new ToursLineDetailBeanManager(
				mContext, "http://203.0.113.21:18080/hljmobiletravel" + url + bean.getId()+"&from="+from);
		manager.setManagerListener(mListener);
		manager.startManager();
	}
	private void setupView(ToursLineDetailBean t) {
		if(t != null){
			tv_layout1.setText(t.getName());
			tv_layout2.setText(t.getPhone());
			// A price that contains '-' or starts with '0' (e.g. "100-200" or "0") is cleared on
			// the bean itself, so detailBean later holds the cleared value too.
			if(!StringUtil.isNullOrEmpty(t.getVipprice()) && (t.getVipprice().contains("-")||t.getVipprice().startsWith("0"))){
				t.setVipprice("");
			}
			if(StringUtil.isNullOrEmpty(t.getVipprice())){
				tv_price.setText("");
				// INVISIBLE rather than GONE, so the row keeps its place in the layout.
				tv_showQi.setVisibility(View.INVISIBLE);
			}else{
				tv_price.setText("￥"+t.getVipprice());
			}
			
			// When there is no provider, the view keeps the visibility set in the layout.
			if(!StringUtil.isNullOrEmpty(t.getProvider())){
				provider.setText(t.getProvider());
				provider.setVisibility(View.VISIBLE);
			}
			
			if(!StringUtil.isNullOrEmpty(t.getAbout())){
				content.setText(Html.fromHtml(StringUtil.isNullOrEmpty(t.getAbout())?"亲，没有发现对应信息":t.getAbout()));
			}
			
			if(!StringUtil.isNullOrEmpty(t.getOrderUrl())){
				layoutorderUrl.setVisibility(VISIBLE);
			}
			// The photo request starts only after the detail response, so the two loads run one
			// after the other.
			startLoadImages();
		}
	}
	public void startLoadImages(){
		TourImagesBeanManager manager = new TourImagesBeanManager(
				mContext, "http://203.0.113.21:18080/hljmobiletravel"+ imgsUrl + bean.getId());
		manager.setManagerListener(mImgListener);
		manager.startManager();
	}
	AbstractWebLoadManager.OnWebLoadListener<ToursLineDetailBean> mListener = new AbstractWebLoadManager.OnWebLoadListener<ToursLineDetailBean>() {

		@Override
		public void OnStart() {
			ToolHelper.showDialog(mContext);
		}

		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(mContext, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(ToursLineDetailBean t) {
			ToolHelper.dismissDialog();
			findViewById(R.id.scrollViewExtend).setVisibility(View.VISIBLE);
			if (t != null) {
				setupView(t);
				// Assigned after setupView, so while setupView runs detailBean still holds the
				// previous value (null on the first load); the price text set next repeats what
				// setupView already applied to the same bean.
				detailBean = t;
				if(StringUtil.isNullOrEmpty(detailBean.getVipprice())){
					tv_price.setText("");
					tv_showQi.setVisibility(View.INVISIBLE);
				}else{
					tv_price.setText("￥"+detailBean.getVipprice());
				}
			} else {
				ToastUtil.showMessage(mContext, R.string.connect_nodata);
				// Photos are still requested when the detail response is empty.
				startLoadImages();
			}
		}

		@Override
		public void OnCancel() {
		}
	};
	
	AbstractWebLoadManager.OnWebLoadListener<List<AdvertisSchema>> mImgListener = new AbstractWebLoadManager.OnWebLoadListener<List<AdvertisSchema>>(){

		@Override
		public void OnStart() {
			
		}

		@Override
		public void OnError(String error) {
			
		}

		@Override
		public void OnPaserComplete(List<AdvertisSchema> t) {
			// A null result keeps any earlier list; a non-null list, even an empty one, replaces
			// it.
			if(t != null){
				findViewById(R.id.imgFrame).setVisibility(View.VISIBLE);
				advertView.loadAd(t);
				advertisSchemas = t;
			}else{
				ToastUtil.showMessage(mContext, "图库没有发现对应信息");
			}
		}

		@Override
		public void OnCancel() {
			
		}
		
	};
	/**
	 * onPause and onResume are plain methods, not View callbacks, so the host must call them to
	 * stop and restart auto-sliding.
	 */
	public void onPause() {
		if(advertView  != null){
			advertView.cancelAutoSlide();
		}
	}

	protected void onResume() {
		if(advertView  != null){
			advertView.startAutoSlide();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moreimg://更多图片点击
			
			gotoMoreImg();
			break;
		case R.id.layout2:
			// Dashes are stripped before dialing, e.g. "0451-1234" becomes "04511234". After the
			// call, a SendBean with the stored account, "1" and the detail id is queued through
			// CodeManager.
			if(detailBean != null && !StringUtil.isNullOrEmpty(detailBean.getPhone())){
				String ph = detailBean.getPhone();
				if(ph.contains("-")){
					ph = ph.replace("-", "");
				}
				ToolHelper.callMobile(getContext(), ph);
				if(detailBean != null){
					String _msisdn = PreferenceUtils.getInstance().getSettingStr("account", "");				
					CodeManager.putSendNetMessageData(new SendBean(_msisdn, "1", detailBean.getId()));
				}				
				
			}else{
				ToastUtil.showMessage(getContext(), "电话号码不可用");
			}
			break;
		case R.id.button1:
			if (detailBean == null) {
				ToastUtil.showMessage(mContext, R.string.hlj_nodate);
			} else {
				Intent imes = new Intent(mContext,
						TourLineDetailMesActivity.class);
				imes.putExtra("detailBean", detailBean);
				mContext.startActivity(imes);
			}
			break;
		case R.id.button2://百科
			if (detailBean != null) {
				WicityUtils.openURL(mContext, detailBean.getBaikeUrl(),detailBean.getName());
			}
			break;
		case R.id.button3://微博
			if (detailBean != null) {
				WicityUtils.openURL(mContext, detailBean.getSinaweiboUrl(),detailBean.getName());
			}
			break;
		case R.id.button4:
			// The login flag comes from preferences; a user who is not logged in is sent to
			// LoginActivity and nothing else happens.
			boolean b = PreferenceUtils.getInstance().getSettingBool("islogin", false);
			if(!b){
				ToastUtil.showMessage(getContext(), "该操作需要登录！");
				getContext().startActivity(
						new Intent(getContext(), LoginActivity.class));
			}else{
				if (detailBean == null || StringUtil.isNullOrEmpty(detailBean.getPublicAccount())) {// 公众号
					ToastUtil.showMessage(getContext(), R.string.hlj_nodate);
				}else{
					// The public account is used as both the name and the phone of a type-1 friend
					// bean that is passed to the detail screen.
					MyFriendsBean bean = new MyFriendsBean();
					Intent intent = new Intent(getContext(),
							FriendNewDetailActivity.class);
					bean.setFriendtype(1);
					bean.setName(detailBean.getPublicAccount());
					bean.setPhone(detailBean.getPublicAccount());
					intent.putExtra("FriendBean", bean);
					getContext().startActivity(intent);
				}
			}
			
			break;
		case R.id.layoutorderUrl:
			// The order value is checked as a URL first and then as a phone number; a value that
			// is neither does nothing.
			if(detailBean != null && !StringUtil.isNullOrEmpty(detailBean.getOrderUrl())){
				if(RegexUtils.isUrl(detailBean.getOrderUrl())){
					WicityUtils.openURL(mContext, detailBean.getOrderUrl(),"优惠预定");
				}else if(RegexUtils.isPhone(detailBean.getOrderUrl())){
					ToolHelper.callMobile(getContext(), detailBean.getOrderUrl());
				}
			}
			break;
		default:
			break;
		}
	}
}
