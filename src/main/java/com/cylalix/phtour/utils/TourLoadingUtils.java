/*
 * Opens the detail screen that matches a tour item and sends small account-bound requests to the
 * tour server: adding a favorite, posting a share message, reporting location and counting phone
 * calls. It can also clear the local cache. Each request builds a URL from a path template plus
 * login data read from PreferenceUtils, then hands it to a CommonDetailManager or
 * TourImagesBeanManager. Results come back through a PhListener as a code and a message. Picture
 * playback takes two steps: fields on the shared instance are set first, and mImgListener reads
 * them when the photo list arrives.
 */
package com.cylalix.phtour.utils;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.home.MPoiItem;
import com.cylalix.phtour.home.card.CardDetailActivity;
import com.cylalix.phtour.home.card.CardDetailBWGActivity;
import com.cylalix.phtour.home.card.ImagesPlayersActivity;
import com.cylalix.phtour.home.card.TourVocieListAcivity;
import com.cylalix.phtour.home.card.bean.Commonbean;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.card.manager.CommonDetailManager;
import com.cylalix.phtour.home.card.manager.TourImagesBeanManager;
import com.cylalix.phtour.home.news.HotelDetailsActivity;
import com.cylalix.phtour.home.news.TourDetailTAbMainActivity;
import com.cylalix.phtour.home.news.TourDetailTAbRestaurantActivity;
import com.cylalix.phtour.home.news.TourDetailTAbSpecieFoodActivity;
import com.cylalix.phtour.home.news.bean.TourRestaurantBean;
import com.cylalix.phtour.home.news.bean.TourSpecieFoodBean;
import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.CacheUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class TourLoadingUtils {
	private static TourLoadingUtils sInstance;
	/**
	 * Static, so every getInstance call overwrites it. All dialogs, managers and activity launches
	 * use whichever Context was passed last.
	 */
	private static Context mContext;
	/**
	 * Local result codes passed to actionComp in place of a server code: NETERROR for request
	 * failures, ACTIONDOWN for any other non-success server code, and ISLOGINNOW when the user is
	 * not logged in.
	 */
	private String NETERROR="netError";
	private String ACTIONDOWN="actionDown";
	private String ISLOGINNOW="isLoginNow";
	//参数 collectType=%s&foreignId=%s&userId=%s
	public static String addCollect="/task/collect!addCollect.action?collectType=%s&foreignId=%s&userId=%s";
	//参数 foreignType=%s&foreignId=%s&userId=%s
	public static String phCount="/task/clientInterface!report12580phone.action?foreignType=%s&foreignId=%s&userId=%s";
	/**
	 * Photo-list path for a whole zone, with the zone id appended directly; imginUrl also narrows
	 * the list to one spot through String.format.
	 */
	private String imgsUrl="/task/scenicZoneInterface!getScenicZonePhotos.action?szoneId=";
	private String imginUrl="/task/scenicZoneInterface!getScenicZonePhotos.action?szoneId=%s&sspotId=%s";
	/**
	 * Title passed to the image player. phDetailItem sets it before an image load, and it keeps
	 * its last value between calls.
	 */
	private String imgplayTitle="图片";
	/**
	 * State for the pending image load, written by startLoadImages and read by mImgListener when
	 * the list arrives.
	 */
	String id;
	String sspotId;
	boolean isImage;
	/**
	 * resultCode is either the server code, such as 000, or one of the local codes above;
	 * resultMsg is a user-facing message.
	 */
	public interface PhListener{
		public void actionComp(String resultCode, String resultMsg);
	}
	/**
	 * Only phCollectItem stores a listener here; the anonymous callbacks read their own method
	 * parameter.
	 */
	PhListener phListener;
	public static final String MseAdd="收藏成功";
	public static final String MseActionOk="清除成功";
	public static final String MseAddContent="通过黑龙江旅游收藏了%name";
	public static final String MseShareContent="通过黑龙江旅游分享了%name";
	public TourLoadingUtils(Context context) {
		super();
		mContext=context;
	}
	/**
	 * Creates the single instance on first use. Each call also replaces the static context, even
	 * when the instance already exists.
	 */
	public static TourLoadingUtils getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new TourLoadingUtils(context);
		}
		mContext=context;
		return sInstance;
	}
	
	
	/**
	 * Without login, this answers ISLOGINNOW at once and sends nothing. Otherwise the account
	 * fills the userId slot. Server code 000 means success, 004 means already collected, and any
	 * other non-empty code gives ACTIONDOWN. A null bean or an empty code produces no callback.
	 */
	public void phCollectItem(int collectType,String foreignId,PhListener phListener) {
		boolean b=PreferenceUtils.getInstance().getSettingBool("islogin", false);
		if (!b) {
			phListener.actionComp(ISLOGINNOW, "请先登陆");
		}else {
			this.phListener=phListener;
			String accout=PreferenceUtils.getInstance().getSettingStr("account", "");
			String url=String.format("http://203.0.113.10:18080/hljmobiletravel"+addCollect, collectType,foreignId,accout);
			CommonDetailManager m=new CommonDetailManager(mContext, url, "nothing");
			m.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<Commonbean>() {
				@Override
				public void OnStart() {
					// The dialog shown here is dismissed in both the error and parse handlers, so
					// it closes on either outcome.
					ToolHelper.showDialog(mContext);
				}
				@Override
				public void OnCancel() {
				}
				@Override
				public void OnError(String error) {
					ToolHelper.dismissDialog();
					if (phListener!=null) {
						phListener.actionComp(NETERROR, error);
					}
				}
				@Override
				public void OnPaserComplete(Commonbean t) {
					ToolHelper.dismissDialog();
					if (phListener!=null&&t!=null&&!StringUtil.isNullOrEmpty(t.getResult_code())) {
						if ("000".equals(t.getResult_code())) {
							phListener.actionComp(t.getResult_code(), "收藏成功");//收藏成功
						}else if("004".equals(t.getResult_code())){
							phListener.actionComp(t.getResult_code(), "已经收藏过了");//该用户此收藏项目为已收藏
						}else {
							phListener.actionComp(ACTIONDOWN, "操作失败");
						}
					}
				}
			});
			m.startManager();
		}

	}
	/**
	 * A null item is ignored; otherwise its name is forwarded as the title.
	 */
	public void phDetailItem(MPoiItem item) {
		if (item!=null) {
			phDetailItem(item.getId(), item.getTab(),item.getCollectType(),item.getName(), item.getFrom());
		}
	}
	public void phDetailItem(String id,int tab,int collectType,int from) {
		phDetailItem(id, tab, collectType, null,from);
	}
	/**
	 * Chooses a screen by collectType: -1 and 0 only show a toast, 1 to 10 start an activity or an
	 * image load, and other values do nothing. A from of -1 becomes 0 for types 1 and 6 and 1 for
	 * types 5 and 7. For example, type 5 with from -1 opens the itinerary screen with from 1.
	 */
	public void phDetailItem(String id,int tab,int collectType,String activitytitle,int from) {
		if (mContext==null) {
			return;
		}
		// Runs before the switch, so an empty title reaching case 2 or a tab-5 image load is
		// replaced by the app name.
		if (!(collectType==-1 || collectType==0)) {
			if (StringUtil.isNullOrEmpty(activitytitle)) {
				activitytitle=mContext.getString(R.string.app_name);
			}
			Intent i=new Intent();
			switch (collectType) {
			case 1:
				imgplayTitle="图片/视频";
				// Tab 2 opens the BWG variant and puts from inside the bean; other tabs pass from
				// as a separate extra.
				if (tab==2) {
					i.setClass(mContext, CardDetailBWGActivity.class);
					ToursItemBean bean=new ToursItemBean();
					bean.setId(id);
					bean.setFrom(from==-1?0:from);
					bean.setName(activitytitle);
					i.putExtra("bean", bean);
				}else {
					i.setClass(mContext, CardDetailActivity.class);
					ToursItemBean bean=new ToursItemBean();
					bean.setId(id);
					bean.setName(activitytitle);
					i.putExtra("from", from==-1?0:from);
					i.putExtra("bean", bean);
				}
				mContext.startActivity(i);
				break;
			case 2://语音列表   activitytitle是语音识别码
				i.setClass(mContext, TourVocieListAcivity.class);
				i.putExtra("id", id);
				i.putExtra("audioId", activitytitle);

				mContext.startActivity(i);
				break;
				//3和4都进入图片播放页面
			case 3:
				// Type 3 marks the player as mixed pictures and video with isImage false, while
				// type 4 sets pictures only. Both set these fields before the load because
				// mImgListener reads them later.
				imgplayTitle="图片/视频";
				isImage=false;
				// With tab 5 the title is used as the spot id, so only that spot's photos are
				// requested; otherwise the whole zone is loaded.
				if (tab==5) {
					startLoadImages(id, activitytitle);
				}else {
					startLoadImages(id,null);
				}
				break;
			case 4:
				imgplayTitle="图片";
				isImage=true;
				if (tab==5) {
					startLoadImages(id, activitytitle);
				}else {
					startLoadImages(id,null);
				}
				
				break;
			case 5://行程
				i.setClass(mContext, TourDetailTAbMainActivity.class);
				ToursLineBean lineBean=new ToursLineBean();
				lineBean.setName(activitytitle);
				lineBean.setId(id);
				i.putExtra("from", from==-1?1:from);
				i.putExtra("bean", lineBean);
				mContext.startActivity(i);
				break;
			case 6://餐馆
				i.setClass(mContext, TourDetailTAbRestaurantActivity.class);
				TourRestaurantBean bean=new TourRestaurantBean();
				bean.setName(activitytitle);
				bean.setBusiness_id(id);
				i.putExtra("from", from==-1?0:from);
				i.putExtra("bean", bean);

				mContext.startActivity(i);
				break;
			case 7://酒店
				// A fresh Intent replaces i here, and the id goes under HOTEL_ID instead of inside
				// a bean.
				i=new Intent(mContext, HotelDetailsActivity.class);
				i.putExtra("HOTEL_ID", id);
				i.putExtra("from", from==-1?1:from);
				mContext.startActivity(i);
				break;
			// Types 8, 9 and 10 open the same special-food screen with the same bean fields and no
			// from extra.
			case 8:
				i.setClass(mContext, TourDetailTAbSpecieFoodActivity.class);
				TourSpecieFoodBean foodBean=new TourSpecieFoodBean();
				foodBean.setId(id);
				foodBean.setName(activitytitle);
				i.putExtra("bean", foodBean);

				mContext.startActivity(i);
				break;
			case 9:
				i.setClass(mContext, TourDetailTAbSpecieFoodActivity.class);
				TourSpecieFoodBean foodBean1=new TourSpecieFoodBean();
				foodBean1.setId(id);
				foodBean1.setName(activitytitle);
				i.putExtra("bean", foodBean1);

				mContext.startActivity(i);
				break;
				
			case 10:
				i.setClass(mContext, TourDetailTAbSpecieFoodActivity.class);
				TourSpecieFoodBean foodBean2=new TourSpecieFoodBean();
				foodBean2.setId(id);
				foodBean2.setName(activitytitle);
				i.putExtra("bean", foodBean2);

				mContext.startActivity(i);
				break;
			default:
				break;
			}
		}else {
			ToastUtil.showMessage(mContext, "这是一条提示信息！");
		}
	}
	//收藏  分享消息，需已登录
	public  void phMessageCollectShare(int type, String foreignId, String foreignName,String content) {
		// Runs only when logged in; otherwise nothing is sent. foreignName and content are encoded
		// with ToolHelper.urlToUtf, and the account fills from. No listener is set, so the reply
		// is not read.
		String url="/task/friends!sendShareMessage.action?from=%s&type=%s&foreignId=%s&foreignName=%s&content=%s";
		boolean b=PreferenceUtils.getInstance().getSettingBool("islogin", false);
		if (b) {
			String account=PreferenceUtils.getInstance().getSettingStr("account", "");
			url="http://203.0.113.10:18080/hljmobiletravel"+String.format(url, account,type,foreignId,ToolHelper.urlToUtf(foreignName),
					ToolHelper.urlToUtf(content));
			CommonDetailManager m=new CommonDetailManager(mContext, url, "nothing");
			m.startManager();
			
		}
	}
	
	//已登录时上报当前用户位置
	public void phUserLocation(String lnglat,PhListener phListener) {
		// isRemind is fixed to false in the template.
		String url="/task/clientInterface!reportUserLngLat.action?account=%s&lngLat=%s&isRemind=false";
		boolean b=PreferenceUtils.getInstance().getSettingBool("islogin", false);
		if (!b) {
			phListener.actionComp(ISLOGINNOW, "请先登陆");
		}else {
			String account=PreferenceUtils.getInstance().getSettingStr("account", "");
			// A null position is sent as 0,0. The value is then URL-encoded, so 126.6,45.7 becomes
			// 126.6%2C45.7. If encoding throws, the raw string is kept.
			String s = lnglat==null?"0,0":lnglat;
			//UTF-8编码
			try {
				s= URLEncoder.encode(s,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String mUrl="http://203.0.113.10:18080/hljmobiletravel"+String.format(url, account,s);
			
			CommonDetailManager m=new CommonDetailManager(mContext, mUrl, "nothing");
			m.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<Commonbean>() {

				@Override
				public void OnStart() {
					ToolHelper.showDialog(mContext);
				}

				@Override
				public void OnCancel() {

				}

				@Override
				public void OnError(String error) {
					ToolHelper.dismissDialog();
					if (phListener!=null) {
						phListener.actionComp(NETERROR, error);
					}
				}

				@Override
				public void OnPaserComplete(Commonbean t) {
					ToolHelper.dismissDialog();
					if (phListener!=null&&t!=null&&!StringUtil.isNullOrEmpty(t.getResult_code())) {
						if ("000".equals(t.getResult_code())) {
							phListener.actionComp(t.getResult_code(), "清除成功");//清除成功
						}else {
							phListener.actionComp(ACTIONDOWN, "操作失败");
						}
					}
				}
			});
			m.startManager();
		}

	}
	//开启图片播放
	public void startLoadImages(String id,String sspotId) {
		this.id=id;
		this.sspotId=sspotId;
		// An empty sspotId appends id to imgsUrl; otherwise imginUrl is formatted with both ids.
		if (StringUtil.isNullOrEmpty(sspotId)) {
			TourImagesBeanManager manager=new TourImagesBeanManager(mContext,"http://203.0.113.10:18080/hljmobiletravel"+imgsUrl+id);
			manager.setManagerListener(mImgListener);
			manager.startManager();
			
		}else {
			TourImagesBeanManager manager=new TourImagesBeanManager(mContext,"http://203.0.113.10:18080/hljmobiletravel"+String.format(imginUrl, id,sspotId));
			manager.setManagerListener(mImgListener);
			manager.startManager();
		}
		
	}
	/**
	 * Shared by every image load. It reads id, sspotId, isImage and imgplayTitle when the list
	 * arrives, so those fields must still hold this request's values then.
	 */
	AbstractWebLoadManager.OnWebLoadListener<List<AdvertisSchema>> mImgListener=new AbstractWebLoadManager.OnWebLoadListener<List<AdvertisSchema>>() {
		@Override
		public void OnStart() {
			ToolHelper.showDialog(mContext);
		}
		@Override
		public void OnCancel() {

		}
		@Override
		public void OnError(String error) {
			ToolHelper.dismissDialog();

		}
		@Override
		public void OnPaserComplete(List<AdvertisSchema> t) {
			ToolHelper.dismissDialog();
			// Only a null list shows the toast; an empty list still opens the player.
			if (t==null) {
				ToastUtil.showMessage(mContext, "图库没有发现对应信息");
			}else {
				Intent i=new Intent(mContext,ImagesPlayersActivity.class);
				// The cast throws ClassCastException if the list type is not Serializable.
				i.putExtra("advertisSchemas", (Serializable)t);
				i.putExtra("id",id);
				i.putExtra("sspotId",sspotId);
				i.putExtra("isImage", isImage);
				i.putExtra("title",imgplayTitle);
				mContext.startActivity(i);
				// The ids are cleared only after a launch; errors and null results leave them set.
				TourLoadingUtils.this.sspotId=null;
				TourLoadingUtils.this.id=null;
			}
		}
	};


	/**
	 * type is ignored, since every value takes the default branch. The cache directory is cleared
	 * synchronously, then a single 500 ms CountDownTimer keeps the dialog up before reporting 000
	 * or 001.
	 */
	public  void clearCache(int type,PhListener phListener) {
		switch (type) {
		default:
			ToolHelper.showDialog(mContext, "清除缓存...");
			boolean isCleared = CacheUtils
					.getInstance().removeAllCacheFiles(
							CacheUtils.getInstance()
							.getCacheDir());
			final boolean cleared = isCleared;
			new CountDownTimer(500, 500) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				@Override
				public void onFinish() {
					ToolHelper.dismissDialog();
					if (cleared){
						if (phListener!=null) {
							phListener.actionComp("000", "清除成功");
						}
					}else{
						if (phListener!=null) {
							phListener.actionComp("001", "清除失败");
						}
					}
				}
			}.start();
			break;
		}

	}
	/**
	 * No dialog is shown on start. Only code 000 succeeds; a null bean, an empty code or any other
	 * code reports NETERROR with a failure message.
	 */
	public void phCountPhone(String userId,String foreignId,String foreignType,PhListener phListener) {
		// Arguments are reordered to match phCount: foreignType, then foreignId, then userId.
		String url=String.format("http://203.0.113.10:18080/hljmobiletravel"+phCount, foreignType, foreignId,userId);
		CommonDetailManager m=new CommonDetailManager(mContext, url, "nothing");
		m.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<Commonbean>() {
			@Override
			public void OnStart() {
			}
			@Override
			public void OnCancel() {
			}
			@Override
			public void OnError(String error) {
				ToolHelper.dismissDialog();
				if (phListener!=null) {
					phListener.actionComp(NETERROR, error);
				}
			}
			@Override
			public void OnPaserComplete(Commonbean t) {
				if (phListener!=null&&t!=null) {
					if (!StringUtil.isNullOrEmpty(t.getResult_code())) {
						if ("000".equals(t.getResult_code())) {
							phListener.actionComp(t.getResult_code(), "提交成功");
						}else {
							phListener.actionComp(NETERROR, "失败");
						}
					}else {
						phListener.actionComp(NETERROR, "失败");
					}
				}else if (phListener!=null) {
						phListener.actionComp(NETERROR, "失败");
				}
			}
		});
		m.startManager();
	}
}
