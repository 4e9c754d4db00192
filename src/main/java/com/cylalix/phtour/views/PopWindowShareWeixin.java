/*
 * Shows a full-screen popup grid of WeChat share targets, runs the share the user picks through
 * ShareSDK, and reports the outcome as a short-lived system notification. Either init method sets
 * the share text and the flow flag, builds the PopupWindow on first use or reshows a hidden one,
 * and wires grid clicks to clickPopItemView, which picks the platform and builds its ShareParams.
 * ShareSDK result callbacks are packed into Messages and posted to a Handler created by the init
 * method, so handleMessage runs on that thread's Looper. showNotification then schedules a delayed
 * message back into handleMessage to remove the notification. Fields msg, activityFlow,
 * activityUrl, context and handler are shared state, so an init method must run before any click
 * or callback relies on them.
 */
package com.cylalix.phtour.views;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.ShareContentCustomizeDemo;
import com.cylalix.phtour.home.main.ITourMainActivity;
import com.cylalix.phtour.utils.DialogUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.wicity.core.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the Handler callback and the ShareSDK action listener, so every platform it shares
 * through reports back to this same instance.
 */
public class PopWindowShareWeixin implements Handler.Callback, PlatformActionListener{
	/**
	 * Used both as the what of the delayed notification-removal message and as the arg1 code of a
	 * cancelled share; handleMessage separates them by checking what first, because result
	 * messages leave what at 0.
	 */
	private static final int          MSG_CANCEL_NOTIFY  = 3;

	private PopupWindow sortPop;
	/**
	 * Text of the current flow: initSortPop resets it to mstr on every call, and
	 * initSortPopActivity sets it from msgFromShare or from a stored download url.
	 */
	private String msg = "";
	/**
	 * Fixed at construction. mstr becomes the text and url the link of the default WeChat params
	 * built for type 9.
	 */
	private String mstr = "";
	private String url = "";
	/**
	 * Read by the grid click listener at click time, so whichever init method ran last picks the
	 * click path, even on a reused window.
	 */
	private boolean activityFlow;
	private String activityUrl;
	
	/**
	 * Appended to msg for the two WeChat targets in showShare.
	 */
	public static String forWx = " （请复制该地址至浏览器下载）";
	/**
	 * Grid items. They are filled by initList only while the list is empty, so repeated full
	 * builds do not duplicate entries.
	 */
	List<PopBean> titles = new ArrayList<PopWindowShareWeixin.PopBean>();
	private GridView gridView;

	Context context;
	/**
	 * Created on the calling thread during each full build. ShareSDK callbacks post here, so
	 * handleMessage runs on that thread; it is null until an init method has built the popup.
	 */
	Handler handler;
	private PopListeners listeners;
	
	/**
	 * Starts true and is not reassigned in this class, so showShare appends forWx for every WeChat
	 * target.
	 */
	private boolean isMsgNull = true;
	public PopWindowShareWeixin(String mstr,String url) {
		this.mstr = mstr;
		this.url = url;
	}
	
	public void setListeners(PopListeners listeners ){
		this.listeners = listeners;
	}
	
	/**
	 * Starts the default share flow: the text is mstr and WeChat shares carry the constructor url.
	 * ShareSDK.initSDK runs on every call, before the reuse check.
	 */
	public void initSortPop(Context context, View v,boolean isCenter,String msgFromShare) {
		ShareSDK.initSDK(context);
		msg = mstr;
		activityFlow = false;
		// A popup that exists but is hidden is shown again as is. Only msg and the share flow are refreshed, so the
		// context and handler from the first build are kept.
		if (sortPop != null&&!sortPop.isShowing()) {
			showPop(v, isCenter);
			return;
		}
		if (titles == null || titles.size() == 0)
			initList();
		this.context = context;
		handler = new Handler(this);
		// Inflates the weixin grid layout. initSortPopActivity inflates a different one, and a
		// reused window keeps whichever layout was built first.
		View layout = LayoutInflater.from(context).inflate(R.layout.popshare_grid_list_weixin, null);
		// Focusable full-screen window. The empty BitmapDrawable background set below is what lets
		// a PopupWindow react to outside touches and the back key.
		sortPop = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		gridView = (GridView) layout.findViewById(R.id.gridView1);
		sortPop.setBackgroundDrawable(new BitmapDrawable());

		layout.findViewById(R.id.CancelShare).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (sortPop != null && sortPop.isShowing()) {
							sortPop.dismiss();
						}
					}
				});
		// After initList the list holds two entries, so the adapter and click listener are
		// attached on every full build.
		if (titles.size() != 0 && !titles.isEmpty()) 
			{
			PopItemAdapter adapter = new PopItemAdapter(context, titles);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The external listener is notified first and the share runs after it; both
					// receive the same PopBean taken from the adapter.
					PopBean item = (PopBean) parent.getAdapter().getItem(position);
					if(listeners != null ){
						listeners.onClickItem(item);
					}
					if(activityFlow){
						clickPopItemView(item,context, true , activityUrl);
					}else{
						clickPopItemView(item,context);
					}
					
				}
			});
			}
		showPop(v, isCenter);
	}
	
	/**
	 * Starts the activity flow. WeChat shares carry the url argument instead of the constructor
	 * url, and the text is msgFromShare or, when that is null or empty, a fixed promotion line
	 * followed by the stored download url.
	 */
	public void initSortPopActivity(final Context context, View v,boolean isCenter,String msgFromShare,final String url) {
		ShareSDK.initSDK(context);
		if(StringUtil.isNullOrEmpty(msgFromShare))
		{
			String downUrl = PreferenceUtils.getInstance().getSettingStr("downurl", "");
			String  ms = "黑龙江旅游，精品线路推荐，快乐出游，衣食住行不用愁。点击下载：";
			msg = ms + downUrl;
		}
		else
		{
			msg = msgFromShare;
		}
		
		// On reuse, the click handler follows the url passed here.
		activityFlow = true;
		activityUrl = url;
		if (sortPop != null&&!sortPop.isShowing()) {
			showPop(v, isCenter);
			return;
		}
		if (titles == null || titles.size() == 0)
			initList();
		this.context = context;
		handler = new Handler(this);
		// Unlike initSortPop this inflates popshare_grid_list. Both layouts must provide gridView1
		// and CancelShare.
		View layout = LayoutInflater.from(context).inflate(R.layout.popshare_grid_list, null);
		sortPop = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		gridView = (GridView) layout.findViewById(R.id.gridView1);
		sortPop.setBackgroundDrawable(new BitmapDrawable());

		layout.findViewById(R.id.CancelShare).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (sortPop != null && sortPop.isShowing()) {
							sortPop.dismiss();
						}
					}
				});
		if (titles.size() != 0 && !titles.isEmpty()) 
			{
			PopItemAdapter adapter = new PopItemAdapter(context, titles);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					PopBean item = (PopBean) parent.getAdapter().getItem(position);
					if(listeners != null ){
						listeners.onClickItem(item);
					}
					if(activityFlow){
						clickPopItemView(item,context, true , activityUrl);
					}else{
						clickPopItemView(item,context);
					}
				}
			});
			}
		showPop(v, isCenter);
	}

	/**
	 * Default click path. Both WeChat targets share through ShareSDK with params built for type 9,
	 * so the result returns through onComplete, onCancel or onError. Cancel only closes the
	 * window, Message sends msg by SMS, and any other type opens the OnekeyShare editor with that
	 * type as the platform name.
	 */
	private void clickPopItemView(PopBean item,Context context) {
		if (item.type != null && item.type.equals(WechatMoments.NAME)) {
			Platform plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
			plat.setPlatformActionListener(this);
			// Type 9 selects the case that sets shareType 4, the constructor url and the local
			// test image. Title and text come from the builder, not from msg.
			Platform.ShareParams sp = getWechatMomentsShareParams(9 , msg);
			plat.share(sp);
		}
		else if (item.type != null && item.type.equals(Wechat.NAME)) {
			Platform plat = ShareSDK.getPlatform(context, Wechat.NAME);
			plat.setPlatformActionListener(this);
			Platform.ShareParams sp = getWechatShareParams(9 , msg );
			plat.share(sp);
		}
		else if (item.type != null && item.type.equals("Cancel")) {
			if (sortPop != null && sortPop.isShowing()) {
				sortPop.dismiss();
			}
		} else if (item.type != null && item.type.equals("Message")) {
			sentMessage();
		}
		else {
			showShare(false, item.type,context);
		}
		// Runs for every type, so the popup closes once the action has been started.
		if (sortPop != null && sortPop.isShowing()) {
			sortPop.dismiss();
		}
	}
	
	/**
	 * Activity-flow click path. WeChat params are built inline, with msg as both title and text
	 * and the passed url as the link, using shareType 4 for friends and moments alike. The other
	 * types behave as in the default path.
	 */
	private void clickPopItemView(PopBean item, Context context , boolean isActivies , String url) {
		if (item.type != null && item.type.equals(WechatMoments.NAME)) {
			Platform plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
			plat.setPlatformActionListener(this);
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams( );
			sp.title = msg ;
			sp.text = msg ;
			sp.shareType = 4 ;
			sp.url = url ;
			plat.share(sp);
		}
		else if (item.type != null && item.type.equals(Wechat.NAME)) {
			Platform plat = ShareSDK.getPlatform(context, Wechat.NAME);
			plat.setPlatformActionListener(this);
			Wechat.ShareParams sp = new Wechat.ShareParams( );
			sp.title = msg ;
			sp.text = msg ;
			sp.shareType = 4 ;
			sp.url = url ;
			plat.share(sp);
		}
		else if (item.type != null && item.type.equals("Cancel")) {
			if (sortPop != null && sortPop.isShowing()) {
				sortPop.dismiss();
			}
		} else if (item.type != null && item.type.equals("Message")) {
			sentMessage();
		}
		else {
			showShare(false, item.type,context);
		}
		if (sortPop != null && sortPop.isShowing()) {
			sortPop.dismiss();
		}
	}

	/**
	 * Does nothing before the first full build, because context is only set there.
	 */
	public void showPop(View v, boolean isCenter) {
		if (sortPop != null && context != null) {
			// always shown centered, isCenter is ignored
			if (true) {
				sortPop.showAtLocation(v, Gravity.CENTER, 0, 0);
			} else {
				sortPop.showAsDropDown(v);
			}
		}
	}

	public boolean isShow() {
		return sortPop != null && sortPop.isShowing();
	}

	public void hidePop() {
		if (sortPop != null && sortPop.isShowing()) {
			sortPop.dismiss();
		}
	}

	/**
	 * Appends the two WeChat entries. Their type strings are the ShareSDK platform names that
	 * clickPopItemView compares against.
	 */
	void initList() {
		if (titles == null)
			titles = new ArrayList<PopBean>();
		PopBean mWechat = new PopBean("微信",R.drawable.logo_wechat,Wechat.NAME);
		PopBean mWechatMoments = new PopBean("朋友圈" ,R.drawable.logo_wechatmoments,WechatMoments.NAME);
		
		titles.add(mWechat);
		titles.add(mWechatMoments);
	}

	/**
	 * Binds each PopBean's title and icon into share_pop_item_weixin cells. getView inflates its
	 * own layout, which is why the resource argument passed to ArrayAdapter is 0.
	 */
	public class PopItemAdapter extends ArrayAdapter<PopBean>{
		private LayoutInflater mInflater;
		private Context context;

		public PopItemAdapter(Context context, List<PopBean> lsit) {
			super(context, 0, lsit);
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PopBean bean = getItem(position);
			HolderView holderView = null;
			// Recycles cells: a new cell caches its views in a HolderView tag, and a recycled cell
			// reads them back instead of calling findViewById again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.share_pop_item_weixin, null);
				holderView = new HolderView();
				holderView.title = (TextView) convertView.findViewById(R.id.title);
				holderView.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			holderView.title.setText(bean.title);
			holderView.icon.setImageResource(bean.resIdicon);

			return convertView;
		}

	}

	static class HolderView {
		ImageView icon;
		TextView title;
	}

	/**
	 * type decides the action in clickPopItemView: a ShareSDK platform name, "Cancel" or
	 * "Message". Any other value is passed to showShare as a platform name. As an inner class, it
	 * needs an outer instance to be created.
	 */
	public class PopBean {
		public PopBean(String title, int resIdicon, String type) {
			this.title = title;
			this.resIdicon = resIdicon;
			this.type = type;
		}

		public String title;
		public int resIdicon;
		public String type;
	}

	/**
	 * Called on every grid click before the action runs, including Cancel.
	 */
	public interface PopListeners{
		void onClickItem(PopBean item);
	}
	
	
	/**
	 * Fills a OnekeyShare editor and shows it as a dialog for the given platform. The app name is
	 * the title and site, the stored download url is the title link, url and site url, msg is the
	 * text and comment, and the stored account is the address. Both callers pass silent as false,
	 * so the editor is always shown.
	 */
	private void showShare(boolean silent, String platform,Context context) {
		String downUrl = PreferenceUtils.getInstance().getSettingStr("downurl", "");
		String ph = PreferenceUtils.getInstance().getSettingStr("account", "");
		final OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		// address是接收短信的手机号
		oks.setAddress(ph);
		// title标题
		oks.setTitle(context.getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(downUrl);
		// text是分享文本，微信（好友和朋友圈）追加复制地址的提示
		if(platform.equals(WechatMoments.NAME)||platform.equals(Wechat.NAME))
		{
			if(isMsgNull )
				oks.setText(msg+forWx);
		}
		else
			oks.setText(msg);
		// imagePath是图片的本地路径
		if(!platform.equals(WechatMoments.NAME)&&!platform.equals(Wechat.NAME))
		oks.setImagePath(ITourMainActivity.TEST_IMAGE);
		// Only non-WeChat targets also get the local test image as image path and file path.
		oks.setImageUrl("");
		oks.setUrl(downUrl);
		if(!platform.equals(WechatMoments.NAME)&&!platform.equals(Wechat.NAME))
		oks.setFilePath(ITourMainActivity.TEST_IMAGE);
		
		oks.setComment(msg);
		
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(downUrl);
		oks.setVenueName("黑龙江旅游");
		oks.setVenueDescription("This is a beautiful place!");
		// The stored coordinates are narrowed to float, keeping about seven significant digits.
		// currentLongitude holds the latitude and currentLatitude the longitude.
		oks.setLatitude((float) CommonApplication.currentLongitude);
		oks.setLongitude((float) CommonApplication.currentLatitude);
		// 是否直接分享
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 编辑页面显示为Dialog模式
		oks.setDialogMode();
		
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        
		// 启动分享GUI
		oks.show(context);
	}

	// 发短信  
	private void sentMessage() {
		// Uses the context saved by the last full build, so it must not run before an init method
		// has completed.
		ToolHelper.sendSMS(context, "", msg);
	}

	/**
	 * Sends an image file plus msg straight to WeChat's image-share screen through an explicit
	 * component intent, bypassing ShareSDK. NEW_TASK is set because context may not be an
	 * Activity. If no activity resolves the intent, a toast is shown instead; either way the
	 * share-gone broadcast is sent afterwards.
	 */
	private void shareToFriend(File file) {
		Intent intent2 = new Intent();
        ComponentName comp2 = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent2.setComponent(comp2);
        intent2.setAction("android.intent.action.SEND");
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.setType("image/*");
        intent2.putExtra(Intent.EXTRA_TEXT,msg);
        intent2.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        if (DialogUtils.isIntentAvailable(context, intent2)) {
        	context.startActivity(intent2);
		} else {
			ToastUtil.showMessage(context, "请安装新版微信客户端！");
         }
        Intent mIntent = new Intent("intent_action_share_gone");
		CommonApplication.getInstance().sendBroadcast(mIntent);
	}
	
	/**
	 * Works like shareToFriend but targets the timeline screen and passes msg in the Kdescription
	 * extra rather than in EXTRA_TEXT.
	 */
	private void shareToTimeLine(File file) {
		Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Kdescription", msg);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        if (DialogUtils.isIntentAvailable(context, intent)) {
        	context.startActivity(intent);
		} else {
			ToastUtil.showMessage(context, "请安装新版微信客户端！");
         }
        Intent mIntent = new Intent("intent_action_share_gone");
		CommonApplication.getInstance().sendBroadcast(mIntent);
	}
	
	/**
	 * Builds WeChat friend params with a fixed title, mstr as text, and shareType 1 unless a case
	 * overrides it. Type 9, the only value passed in this class, sets shareType 4 with the
	 * constructor url and the local test image. A type outside 1 to 14 keeps shareType 1 with only
	 * title and text.
	 */
	private Platform.ShareParams getWechatShareParams(int type,String msg) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		PreferenceUtils.getInstance().getSettingStr("downurl", "");
		sp.title = "黑龙江旅游";
		sp.text =  mstr;
		sp.shareType = 1;
		switch (type) {
		case 1: {
			sp.shareType = 2;
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
		}
			break;
		case 2: {
			sp.shareType = 2;
		}
			break;
		case 3: {
			sp.shareType = 2;
			sp.imageUrl = "http://img.appgo.cn/imgs/sharesdk/content/2013/07/16/1373959974649.png";
		}
			break;
		case 4: {
			sp.shareType = 9;
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
		}
			break;
		case 5: {
			sp.shareType = 9;
			sp.imageUrl = "http://f1.sharesdk.cn/imgs/2013/10/17/okvCkwz_144x114.gif";
		}
			break;
		case 6: {
			sp.shareType = 9;
		}
			break;
			// 音频分享
		case 7: {
			sp.shareType = 5;
			sp.musicUrl = "http://media.example/softdown/index.asp/0042515_05.ANDY.mp3";
			sp.url = "http://sharesdk.cn";
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
		}
			break;
		// 视频分享
		case 8: {
			sp.shareType = 6;
			sp.url = "http://t.cn/zT7cZAo";
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
		}
			break;
			// 网页分享
		case 9: {
			sp.shareType = 4;
			sp.url = url;
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
		}
			break;
		case 10: {
			sp.shareType = 4;
			sp.url = "http://203.0.113.20:8080/hljmobiletravel/goldeggs/main!index.action?account=1";
		}
			break;
		case 11: {
			sp.shareType = 4;
			sp.url = "http://t.cn/zT7cZAo";
			sp.imageUrl = "http://img.appgo.cn/imgs/sharesdk/content/2013/07/16/1373959974649.png";
			
		}
			break;
			// 应用消息分享
		case 12: {
			sp.shareType = 7;
			sp.filePath = ITourMainActivity.TEST_IMAGE;
			sp.extInfo = "Share SDK received an app message from wechat client";
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
		}
			break;
		case 13: {
			sp.shareType = 7;
			sp.extInfo = "Share SDK received an app message from wechat client";
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
		}
			break;
			// 文件分享
		case 14: {
			sp.shareType = 8;
			sp.filePath = ITourMainActivity.TEST_IMAGE;
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
		}
			break;
		}
		return sp;
	}
	
	/**
	 * Follows the same scheme as getWechatShareParams for moments, but covers cases 1 to 11 only,
	 * and its case 10 uses the short link instead of the server address. A type outside 1 to 11
	 * keeps shareType 1.
	 */
	private Platform.ShareParams getWechatMomentsShareParams(int type,String msg) {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		PreferenceUtils.getInstance().getSettingStr("downurl", "");
		sp.title = "黑龙江旅游";
		sp.text =  mstr;
		sp.shareType = 1;
		switch (type) {
		case 1: {
			sp.shareType = 2;
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
		}
		break;
	case 2: {
		sp.shareType = 2;
	}
		break;
	case 3: {
		sp.shareType = 2;
		sp.imageUrl = "http://img.appgo.cn/imgs/sharesdk/content/2013/07/16/1373959974649.png";
	}
		break;
	case 4: {
		sp.shareType = 9;
		sp.imagePath = ITourMainActivity.TEST_IMAGE;
	}
		break;
	case 5: {
		sp.shareType = 9;
		sp.imageUrl = "http://f1.sharesdk.cn/imgs/2013/10/17/okvCkwz_144x114.gif";
	}
		break;
	case 6: {
		sp.shareType = 9;
	}
		break;
		// 音频分享
	case 7: {
		sp.shareType = 5;
		sp.musicUrl = "http://media.example/softdown/index.asp/0042515_05.ANDY.mp3";
		sp.url = "http://sharesdk.cn";
		sp.imagePath = ITourMainActivity.TEST_IMAGE;
	}
		break;
	// 视频分享
	case 8: {
		sp.shareType = 6;
		sp.url = "http://t.cn/zT7cZAo";
		sp.imagePath = ITourMainActivity.TEST_IMAGE;
	}
		break;
		// 网页分享
	case 9: {
		sp.shareType = 4;
		sp.url = url;
		sp.imagePath = ITourMainActivity.TEST_IMAGE;
	}
		break;
	case 10: {
		sp.shareType = 4;
		sp.url = "http://t.cn/zT7cZAo";
	}
		break;
	case 11: {
		sp.shareType = 4;
		sp.url = "http://t.cn/zT7cZAo";
		sp.imageUrl = "http://img.appgo.cn/imgs/sharesdk/content/2013/07/16/1373959974649.png";
	}
		break;
	}
	return sp;
	}
	
	/**
	 * Packs the result into a Message with arg1 1, arg2 the action and obj the platform, then
	 * posts it so handleMessage runs on the handler's thread instead of the caller's. what stays
	 * 0, which keeps the message out of the removal branch.
	 */
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg=new Message();
		msg.arg1=1;
		msg.arg2=action;
		msg.obj=plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		 Message msg = new Message();
	     msg.arg1 = MSG_CANCEL_NOTIFY;
         msg.arg2 = action;
         msg.obj = plat;
         handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		 t.printStackTrace();
		 Message msg = new Message();
	     msg.arg1 = 2;
         msg.arg2 = action;
         msg.obj = t;
         handler.sendMessage(msg);
	}
	
	/**
	 * Maps a ShareSDK action constant to its constant name; any unrecognised value gives UNKNOWN.
	 */
	public static String actionToString(int action) {
		String s;
		switch (action) {
			case Platform.ACTION_AUTHORIZING: 
			{
				s="ACTION_AUTHORIZING";
			}
	        break;
			case Platform.ACTION_GETTING_FRIEND_LIST:
			{
				s="ACTION_GETTING_FRIEND_LIST";
			}
	        break;
			case Platform.ACTION_FOLLOWING_USER:
			{
				s="ACTION_FOLLOWING_USER";
			}
	        break;
			case Platform.ACTION_SENDING_DIRECT_MESSAGE:{
				s="ACTION_SENDING_DIRECT_MESSAGE";
			}
	        break;
			case Platform.ACTION_TIMELINE:{
				s="ACTION_TIMELINE";
			}
			break;
			case Platform.ACTION_USER_INFOR:{
				s="ACTION_USER_INFOR";
			}
			break;
			case Platform.ACTION_SHARE:{
				s="ACTION_SHARE";
			}
			break;
			default:{
				s="UNKNOWN";
			}
			break;
			}
		
		return s;
	}
	
	/**
	 * A message whose what is MSG_CANCEL_NOTIFY cancels the notification with id arg1 using the
	 * NotificationManager in obj. Others dispatch on arg1: 1 is success, 2 is error with the
	 * Throwable in obj, and 3 (MSG_CANCEL_NOTIFY) is cancel with the Platform in obj. Any other
	 * arg1 falls through all cases and the method returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_CANCEL_NOTIFY) {
			if (msg.obj instanceof NotificationManager) {
				((NotificationManager) msg.obj).cancel(msg.arg1);
			}
			return false;
		}
		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
			case 1: {
				// 成功
				
				Platform plat = (Platform) msg.obj;
				String text1 = plat.getName() + " completed at " + text;
				// Every result notification is given a 2000 ms lifetime, after which the delayed
				// removal message cancels it.
				showNotification(2000, context.getString(R.string.share_completed));
				
			}
				break;
			case 2: {
				// 失败
				if (msg.obj instanceof WechatClientNotExistException){
				showNotification(2000, context.getString(R.string.wechat_client_inavailable));
				
				}
				else 	if (msg.obj instanceof WechatTimelineNotSupportedException){
					showNotification(2000, context.getString(R.string.wechat_client_inavailable));
				}
				else {
					showNotification(2000, context.getString(R.string.share_failed));	
					
				}
			}
				break;
			case 3: {
				// 取消
				Platform platform = (Platform) msg.obj;
				showNotification(2000,context.getString(R.string.share_canceled));
				
			}
				break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
	
	/**
	 * Posts one auto-cancelling notification under a fixed id and first cancels any earlier one
	 * with that id, so only the newest result is shown. A positive cancelTime schedules a message
	 * with what MSG_CANCEL_NOTIFY through UIHandler back to this instance, and handleMessage turns
	 * it into nm.cancel. Exceptions are caught and printed, so a null context or a failed post
	 * only loses the notification.
	 */
	private void showNotification(long cancelTime, String text) {
		try {
			Context app = context.getApplicationContext();
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(165191050);

			long when = System.currentTimeMillis();
			final Notification notification = new Notification(R.drawable.ic_launcher, text, when);
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
			notification.setLatestEventInfo(app, context.getString(R.string.app_name), text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(165191050, notification);

			// With cancelTime 2000, the removal message arrives about 2000 ms after posting and
			// cancels by id, so it removes whichever notification holds that id at that moment.
			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = 165191050;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
