/*
 * Shows the detail of one specialty item in a layout with a large image carousel. startLoad binds
 * the carousel to the given ViewPager, keeps the item bean and requests the item's detail. The
 * detail listener passes a non-null result to setupView and then keeps it in detailBean. setupView
 * fills the text, reveals the content and starts the photo request, whose listener feeds the
 * carousel and keeps the list in advertisSchemas. Click handlers read detailBean, and the gallery
 * reads advertisSchemas, so before these loads finish those actions show a no-data toast.
 */
package com.cylalix.phtour.home.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.code.CodeManager;
import com.cylalix.phtour.code.SendBean;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.friends.FriendNewDetailActivity;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.home.MPoiItem;
import com.cylalix.phtour.home.card.ImagesPlayersActivity;
import com.cylalix.phtour.home.card.manager.TourImagesBeanManager;
import com.cylalix.phtour.home.news.bean.SpecieFoodDetailBean;
import com.cylalix.phtour.home.news.bean.TourSpecieFoodBean;
import com.cylalix.phtour.home.news.manager.TourSpecieFoodDetailManager;
import com.cylalix.phtour.map.RouteActivity;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PhoneUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.viewpager.AdvertView;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * 带大图样式UI
 */
public class TourSpecieFoodDetailLView extends LinearLayout implements
		View.OnClickListener {

	private TextView tv_layout1;
	private TextView tv_layout2;
	private TextView content;
	private TextView show2;

	private View layout1;
	private View layout2;

	private TextView tv_baike;
	TourSpecieFoodBean bean;
	/**
	 * Detail request path: the item id is appended directly after "id=", and startLoad puts the
	 * server base in front.
	 */
	private String url = "/task/specialty!getSpecialtyDetail.action?id=";
	/**
	 * Photo list path, completed with the item id in startLoadImages.
	 */
	private String imgsUrl="/task/specialty!getSpecialtyPhotos.action?id=";

	private AdvertView advertView;

	private Button moreimg;

	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private View show2msgView;
	private View layoutbook;
	private View layoutbaike;
	ImageView show2img;
	Context mContext;

	public TourSpecieFoodDetailLView(Context context) {
		this(context, null);
	}
	
	/**
	 * Returns null until the detail request has completed with a non-null result.
	 */
	public SpecieFoodDetailBean getDetailBean() {
		return detailBean;
	}
	/**
	 * Assigned only in mListener's completion callback, so every click handler checks it for null
	 * first.
	 */
	SpecieFoodDetailBean detailBean;
	public TourSpecieFoodDetailLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.tourspfood_detail_l, this);
		initView();
	}

	/**
	 * Binds child views and listeners once, from the constructor. The booking row and the scroll
	 * content start hidden, and setupView reveals them once a detail has arrived.
	 */
	private void initView() {
		advertView = (AdvertView) findViewById(R.id.adviews);
		advertView.setContentVisible(true);
		// Tapping the carousel title opens the full gallery. Tapping an item does nothing.
		advertView.setAdertListener(new AdvertView.OnAdertListener() {

			@Override
			public void ShowTitle(IColumnAdvert iAdvert) {
				gotoMoreImg();
			}

			@Override
			public void OnItem(String str, IColumnAdvert iAdvert) {

			}
		});
		moreimg = (Button) findViewById(R.id.moreimg);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		show2msgView = findViewById(R.id.show2msgView);
		layoutbook = findViewById(R.id.layoutbook);
		layoutbook.setVisibility(View.GONE);
		button1.setText("商家百科");
		button2.setText("官方微博");
		button3.setText("公众帐号");
		button4.setVisibility(View.GONE);
		tv_layout1 = (TextView) findViewById(R.id.tv_layout1);
		tv_layout2 = (TextView) findViewById(R.id.tv_layout2);
		content = (TextView) findViewById(R.id.contentmsg);
		show2 = (TextView) findViewById(R.id.show2msg);
		show2img = (ImageView) findViewById(R.id.show2msgimg);
		tv_baike = (TextView) findViewById(R.id.tv_baike);

		layout1 = findViewById(R.id.layout1);
		layout2 = findViewById(R.id.layout2);
		layoutbaike = findViewById(R.id.layoutbaike);
		layoutbaike.setVisibility(View.VISIBLE);
		// The state is read from the label text. With "更多" the text is shown at unlimited lines.
		// Any other label collapses it back to seven lines.
		show2msgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (show2.getText().equals("更多")) {
					content.setMaxLines(Integer.MAX_VALUE);
					show2.setText("收起");
					show2img.setImageResource(R.drawable.more_show_down);
				} else {
					content.setMaxLines(7);
					show2.setText("更多");
					show2img.setImageResource(R.drawable.more_show_up);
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
		layoutbook.setOnClickListener(this);
		layoutbaike.setOnClickListener(this);

		// Keeps the empty detail layout out of sight during loading. setupView makes it visible
		// again.
		findViewById(R.id.scrollViewExtend).setVisibility(View.GONE);
	}

	private void initData(ViewPager v) {
		advertView.setColumn(null, v);
	}

	/**
	 * The gallery opens only when at least two photos were loaded. A null list (before or without
	 * a photo response), or a list of one photo, shows a toast instead.
	 */
	private void gotoMoreImg() {
		if (advertisSchemas != null && advertisSchemas.size() >= 2) {
			Intent i = new Intent(mContext, ImagesPlayersActivity.class);
			// The cast relies on the loaded list being Serializable, because it is passed to the
			// gallery activity as an extra.
			i.putExtra("advertisSchemas", (Serializable) advertisSchemas);
			i.putExtra("id", "");
			i.putExtra("show", false);

			mContext.startActivity(i);
		} else {
			ToastUtil.showMessage(mContext, R.string.hlj_nodate);
		}
	}

	/**
	 * Null until mImgListener receives a non-null list.
	 */
	List<AdvertisSchema> advertisSchemas;
	/**
	 * The bean must be non-null. Its id is concatenated into this request and, later, into the
	 * photo request, which reads the bean field set here.
	 */
	public void startLoad(TourSpecieFoodBean bean,ViewPager v) {
		initData(v);
		this.bean = bean;
		TourSpecieFoodDetailManager manager = new TourSpecieFoodDetailManager(mContext,
				"http://203.0.113.10:18080/hljmobiletravel" + url + bean.getId());
		manager.setManagerListener(mListener);
		manager.startManager();
	}

	/**
	 * With null input it only shows a toast and the content stays hidden. Otherwise it fills the
	 * fields and chains the photo load.
	 */
	private void setupView(SpecieFoodDetailBean t) {
		if (t == null) {
			ToastUtil.showMessage(mContext, R.string.connect_nodata);
		} else {

			findViewById(R.id.scrollViewExtend).setVisibility(View.VISIBLE);

			tv_layout1.setText(t.getAddress());
			tv_baike.setText(t.getName() + "百科");
			tv_layout2.setText(t.getPhone());

			// The booking row appears only for a value beginning with "http" or "wap". For
			// example, a URL shows the row and a plain phone number leaves it hidden.
			if (!StringUtil.isNullOrEmpty(t.getMobilephone())
					&& (t.getMobilephone().startsWith("http") || t.getMobilephone().startsWith("wap"))) {
				layoutbook.setVisibility(View.VISIBLE);
			}

			// The description is rendered as HTML. When it is empty, the text view is left
			// untouched.
			if (!StringUtil.isNullOrEmpty(t.getAbout())) {
				content.setText(Html.fromHtml(t.getAbout()));
			}
			startLoadImages();
			// Posting defers the check until after layout, because a TextView reports zero lines
			// before it has been laid out. The toggle is hidden when the text takes two lines or
			// fewer.
			content.post(new Runnable() {

				@Override
				public void run() {
					if (content.getLineCount() <= 2) {
						show2.setVisibility(View.INVISIBLE);
						show2img.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}
	
	/**
	 * Depends on the bean field set in startLoad. It runs after setupView has filled the text, and
	 * also after an empty detail response.
	 */
	public void startLoadImages(){
		
		TourImagesBeanManager manager = new TourImagesBeanManager(
				mContext, "http://203.0.113.10:18080/hljmobiletravel" + imgsUrl + bean.getId());
		manager.setManagerListener(mImgListener);
		manager.startManager();
	}

	/**
	 * A progress dialog is shown when the request starts and is dismissed on either error or
	 * completion, so it does not stay on screen.
	 */
	AbstractWebLoadManager.OnWebLoadListener<SpecieFoodDetailBean> mListener = new AbstractWebLoadManager.OnWebLoadListener<SpecieFoodDetailBean>() {
		
		@Override
		public void OnStart() {
			ToolHelper.showDialog(mContext);
		}

		@Override
		public void OnError(String str) {
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(mContext, R.string.error_server);
		}

		public void OnPaserComplete(SpecieFoodDetailBean t) {
			ToolHelper.dismissDialog();
			// setupView runs before detailBean is assigned, so handlers see the bean only after
			// the view is filled.
			if (t != null) {
				setupView(t);
				detailBean = t;
			} else {
				ToastUtil.showMessage(mContext, R.string.connect_nodata);
				startLoadImages();
			}
		}

		public void OnCancel() {
		};
	};
	
	/**
	 * Photo errors are ignored without a message. A non-null list reveals the image frame and is
	 * passed to the carousel before it is stored for the gallery.
	 */
	AbstractWebLoadManager.OnWebLoadListener<List<AdvertisSchema>> mImgListener = new AbstractWebLoadManager.OnWebLoadListener<List<AdvertisSchema>>() {

		@Override
		public void OnStart() {
			
		}

		@Override
		public void OnError(String str) {
		}

		public void OnPaserComplete(List<AdvertisSchema> t) {
			if (t != null) {
				findViewById(R.id.imgFrame).setVisibility(View.VISIBLE);
				advertView.loadAd(t);
				advertisSchemas = t;
			} else {
				ToastUtil.showMessage(mContext,"图库没有发现对应信息");
			}
		}

		public void OnCancel() {
		};
	};

	/**
	 * Stops the carousel's automatic sliding. onResume restarts it, and the null checks guard
	 * calls that arrive before initView.
	 */
	public void onPause() {
		if(advertView!=null)
			advertView.cancelAutoSlide();
	}

	protected void onResume() {
		if(advertView!=null)
			advertView.startAutoSlide();
	}

	@Override
	public void onClick(View v) {
		// Most branches read detailBean, so they show a no-data toast until the detail has loaded.
		switch (v.getId()) {
		case R.id.moreimg:
			gotoMoreImg();
			break;

		case R.id.layout1:
			if(detailBean != null){
				// The value must look like "lng,lat" with at least two comma-separated parts. For
				// example, "126.5,45.7" gives longitude 126.5 and latitude 45.7.
				if(!StringUtil.isNullOrEmpty(detailBean.getLngLat())
						&&detailBean.getLngLat().contains(",")&& detailBean.getLngLat().length() >= 3
						&& detailBean.getLngLat().split(",").length >= 2){
					String[] ls = detailBean.getLngLat().split(",");
					String lngstr = ls[0];
					String latstr = ls[1];
					Double n = Double.parseDouble(lngstr);
					Double l = Double.parseDouble(latstr);
					Intent intent2 = new Intent(getContext(), RouteActivity.class);
					intent2.putExtra("position", 0);
					intent2.putExtra("point", 0);
					// A one-item list is stored on the application object before RouteActivity
					// starts. The cast requires this view's context to be an Activity.
					MPoiItem item = new MPoiItem(detailBean.getId(), 0,0,detailBean.getName(),n,l,"￥"+detailBean.getPrice(),-1);
					List<MPoiItem> poiItems = new ArrayList<MPoiItem>();
					poiItems.add(item);
					((CommonApplication) ((Activity) getContext()).getApplication()).setMPoiItems(poiItems);
					getContext().startActivity(intent2);
				}else{
					ToastUtil.showMessage(getContext(), R.string.loglat_nodata);
				}
			}else{
				ToastUtil.showMessage(getContext(), R.string.loglat_nodata);
			}
			break;
		case R.id.layout2:
			if(detailBean != null && !StringUtil.isNullOrEmpty(detailBean.getPhone())){
				String ph = detailBean.getPhone();
				// Hyphens are removed before dialling. For example, "12-34-56" becomes "123456".
				if(ph.contains("-")){
					ph = ph.replace("-", "");
				}
				ToolHelper.callMobile(getContext(),ph);
				if (detailBean != null) {
					String account = PreferenceUtils.getInstance().getSettingStr("account", "");
					// Each call is recorded with type "4", the item id and the stored account,
					// which is an empty string when none is saved.
					CodeManager.putSendNetMessageData(new SendBean(account,"4",
							detailBean.getId()));
				}
			}else{
				ToastUtil.showMessage(getContext(), R.string.loglat_nodata);
			}
			break;
		case R.id.button1:
			if (detailBean == null) {
				ToastUtil.showMessage(mContext, R.string.hlj_nodate);
			} else {
				WicityUtils.openURL(mContext, detailBean.getStoreBaikeUrl(),
						detailBean.getName());
			}
			break;
		case R.id.button2:
			if (detailBean == null) {
				ToastUtil.showMessage(mContext, R.string.hlj_nodate);
			} else {
				WicityUtils.openURL(mContext, detailBean.getSinaweiboUrl(),
						detailBean.getName());
			}
			break;
		case R.id.button3:
			// Without the "islogin" preference set, the user is sent to the login screen and
			// nothing else happens.
			boolean b = PreferenceUtils.getInstance().getSettingBool("islogin", false);
			if (!b) {
				ToastUtil.showMessage(getContext(), "该操作需要登录！");
				getContext()
						.startActivity(new Intent(getContext(), LoginActivity.class));
				return;
			} else {
				if (detailBean == null ||StringUtil.isNullOrEmpty(detailBean.getPublicAccount())) {
					ToastUtil.showMessage(mContext, R.string.hlj_nodate);
				} else {
					MyFriendsBean bean = new MyFriendsBean();
					Intent intent=new Intent(getContext(),FriendNewDetailActivity.class);
					bean.setFriendtype(1);
					// The public account string is used as both the name and the phone of a friend
					// bean of type 1.
					bean.setName(detailBean.getPublicAccount());
					bean.setPhone(detailBean.getPublicAccount());
					intent.putExtra("FriendBean",bean);
					getContext().startActivity(intent);
				}
			}
			break;

		case R.id.layoutbaike:
			if (detailBean == null) {
				ToastUtil.showMessage(mContext, R.string.hlj_nodate);
			} else {
				WicityUtils.openURL(mContext, detailBean.getBaikeUrl(),
						detailBean.getName());
			}
			break;

		case R.id.layoutbook:
			if (detailBean != null && !StringUtil.isNullOrEmpty(detailBean.getMobilephone())) {
				if (!StringUtil.isNullOrEmpty(detailBean.getMobilephone())
						&& (detailBean.getMobilephone().startsWith("http") ||detailBean.getMobilephone().startsWith("wap"))) {

					layoutbook.setVisibility(View.VISIBLE);
					
				    // The stored user's phone is used, or an empty string when there is no user or
				    // no phone. The device IMEI is sent as "account".
				    User u = (User)CommonApplication.getInstance().readObject("tour_user");
				    String mobilePhone= null;
					if(u!=null){
						mobilePhone = u.getPhone();
					}
					if(mobilePhone==null)
						mobilePhone = "";
				    // HashMap iteration order is unspecified, so the order of the two query
				    // parameters is not fixed.
				    Map<String, String> map = new HashMap<String, String>();
				    map.put("phone", mobilePhone); 
				    map.put("account",PhoneUtils.getPhoneInfo(mContext).getImei());
				    // Joined with '&' when the stored URL already carries a query part, else with
				    // '?'.
				    String http = detailBean.getMobilephone()+(detailBean.getMobilephone().contains("?") ? "&" : "?")+encodeParameters(map);
					WicityUtils.openURL(getContext(), http, "优惠订购");
				
				}
			}else{
				ToastUtil.showMessage(getContext(), R.string.no_result);
			}
			break;
		default:
			break;
		}
	}
	
	/**
     * urlencoding
     *
     * @param params
     * @return
     */
    private String encodeParameters(Map<String, String> params) {
        // Each key and value is URL-encoded as UTF-8, and the pairs are joined by '&' with no
        // trailing separator. For example, {"a b":"c"} gives "a+b=c". A null map gives "".
        if (params != null) {
        	String paramsEncoding ="UTF-8";
            StringBuilder encodedParams = new StringBuilder();
            try {
                for (Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator(); iter.hasNext();) {
                    Map.Entry<String, String> entry = iter.next();

                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                    if (iter.hasNext()) {
                        encodedParams.append('&');
                    }
                }
                return encodedParams.toString();
            } catch (UnsupportedEncodingException uee) {
                // Java platforms always support UTF-8, so this wrapper only converts the checked
                // exception.
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
        }
        return "";
    } 

}
