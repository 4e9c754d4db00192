/*
 * Shows a full-screen grid of share targets and sends each tap to a share action. Wechat and
 * WechatMoments get a direct ShareSDK share, "Message" sends an SMS through ToolHelper, and any
 * other type opens the OnekeyShare dialog. The two init methods set the share text in msg and
 * choose between the download-link flow and a caller-url flow through activityFlow and
 * activityUrl. The popup, grid, item list, context and handler are fields kept across calls.
 * Platform callbacks become Messages on the handler, and handleMessage turns them into a
 * short-lived status notification that a delayed message later cancels.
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
import android.view.ViewGroup;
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
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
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

public class PopWindowShare implements Handler.Callback, PlatformActionListener{

	/**
	 * Built only when an init method builds a new popup. It is bound to this object as its
	 * callback, and onComplete, onCancel and onError post to it, so an init call must come before
	 * any share can report back.
	 */
	Handler handler;
	/**
	 * Set only when a new popup is built. showPop uses it as a guard, and sentMessage,
	 * handleMessage and showNotification read it, so a reused popup keeps the context of the call
	 * that built it.
	 */
	Context context;
	private final String defaultMsg="#黑龙江旅游#传递正能量";
	/**
	 * Share text, overwritten by every init call and read at tap time by each share path.
	 */
	private String msg = "";
	/**
	 * Suffix added to msg only for Wechat and WechatMoments texts, both in the params builders and
	 * in showShare.
	 */
	public static String forWx = " （请复制该地址至浏览器下载）";
	public static String endStr = "如果想了解更多视频，景点，请下载客户端";
	/**
	 * The what value of the delayed cancel message from showNotification. Platform result messages
	 * leave what at 0, so handleMessage can test it before reading arg1 as a result code.
	 */
	private static final int MSG_CANCEL_NOTIFY= 3;
	private GridView gridView; 
	private PopupWindow sortPop;
	/**
	 * Read when an item is tapped, not when the listener is attached, so the latest init call
	 * picks the click overload even on a reused popup.
	 */
	private boolean activityFlow;
	private String activityUrl;
	/**
	 * Filled once by initList and handed to the adapter, which reads this same list.
	 */
	List<PopBean> titles = new ArrayList<PopWindowShare.PopBean>();
	/**
	 * Notified of the tapped item before the share action runs, on every tap.
	 */
	private PopListeners listeners;
	public void setListeners(PopListeners listeners) {
		this.listeners = listeners;
	}

	
	
	public PopWindowShare(){
	}

	/**
	 * Sets msg to the download text plus the stored "downurl" setting and turns off the activity
	 * flow, then reshows the popup or builds a new one.
	 */
	public void initSortPop(final Context context, View v, boolean isCenter, String msgFromShare) {
		ShareSDK.initSDK(context);
		String downUrl = PreferenceUtils.getInstance().getSettingStr("downurl", "");
		msg = "黑龙江旅游，精品线路推荐，快乐出游，衣食住行不用愁。点击下载："+downUrl;
		activityFlow = false;
		// An existing popup that is not showing is reused as is. Only msg and the share flow are refreshed. The
		// context, handler and item click handler stay those of the call that built it. When the
		// popup is null or currently showing, a new one is built and replaces it.
		if(sortPop!=null&&!sortPop.isShowing()){
			showPop(v, isCenter);
		}else{
			// initList runs only on an empty list, so building the popup again does not append the
			// six entries a second time.
			if(titles == null || titles.size() == 0){
				initList();
			}
			this.context = context;
			// A Handler built from a callback uses the looper of the calling thread, so this
			// method must run on a thread with a looper for the result messages to be handled.
			handler = new Handler(this);
			LayoutInflater mLayoutInflater = LayoutInflater.from(context);
			View conentView = mLayoutInflater.inflate(R.layout.popshare_grid_list, null);
			// The last argument makes the popup focusable. Full width and height make it cover the
			// screen behind the grid.
			sortPop = new PopupWindow(conentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			gridView = (GridView)conentView.findViewById(R.id.gridView1);
			// A non-null background is what lets a PopupWindow close on back press or an outside
			// touch on older platform versions.
			sortPop.setBackgroundDrawable(new BitmapDrawable());
			conentView.findViewById(R.id.CancelShare).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sortPop!=null&&sortPop.isShowing()) {
						sortPop.dismiss();
					}
				}
			});
			// With an empty list, no adapter or item listener is set, and the popup shows an empty
			// grid with only the cancel control.
			if(titles.size() != 0&&!titles.isEmpty()){
				PopItemAdapter adapter = new PopItemAdapter(context, titles);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PopBean item = (PopBean) parent.getAdapter().getItem(position);
						if(listeners!=null){
							listeners.onClickItem(item);
						}
						// This reads the field at tap time, so the branch follows whichever init
						// method ran last.
						if(activityFlow){
							clickPopItemView(item, context, true, activityUrl);
						}else{
							clickPopItemView(item, context);
						}
					}
				});
			}
			showPop(v, isCenter);
		}
	}

	/**
	 * Same build-or-reuse steps as initSortPop, but msg is msgFromShare followed directly by url.
	 * For example, "abc" and "u" give "abcu". If msgFromShare is null or empty, msg falls back to
	 * the download text, and url is still stored for the tap handler.
	 */
	public void initSortPopActivity(final Context context, View v, boolean isCenter, String msgFromShare, final String url) {
		ShareSDK.initSDK(context);
		if(StringUtil.isNullOrEmpty(msgFromShare)){
			String downUrl = PreferenceUtils.getInstance().getSettingStr("downurl", "");
			msg = "黑龙江旅游，精品线路推荐，快乐出游，衣食住行不用愁。点击下载："+downUrl;
		}else {
			msg = msgFromShare+url;
		}
		
		// On reuse, the click handler follows the url passed here.
		activityFlow = true;
		activityUrl = url;
		if(sortPop!=null&&!sortPop.isShowing()){
			showPop(v, isCenter);
		}else{
			if(titles == null || titles.size() == 0){
				initList();
			}
			this.context = context;
			handler = new Handler(this);
			LayoutInflater mLayoutInflater = LayoutInflater.from(context);
			View conentView = mLayoutInflater.inflate(R.layout.popshare_grid_list, null);
			sortPop = new PopupWindow(conentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			gridView = (GridView)conentView.findViewById(R.id.gridView1);
			sortPop.setBackgroundDrawable(new BitmapDrawable());
			conentView.findViewById(R.id.CancelShare).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sortPop!=null&&sortPop.isShowing()) {
						sortPop.dismiss();
					}
				}
			});
			if(titles.size() != 0&&!titles.isEmpty()){
				PopItemAdapter adapter = new PopItemAdapter(context, titles);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PopBean item = (PopBean) parent.getAdapter().getItem(position);
						if(listeners!=null){
							listeners.onClickItem(item);
						}
						if(activityFlow){
							clickPopItemView(item, context, true, activityUrl);
						}else{
							clickPopItemView(item, context);
						}
					}
				});
			}
			showPop(v, isCenter);
		}
	}

	/**
	 * Download-link flow. Both Wechat types share the webpage for the download url built by the
	 * params helpers with type 9, "Cancel" only closes the popup, "Message" sends the SMS, and any
	 * other type opens the OnekeyShare dialog for that platform.
	 */
	private void clickPopItemView(PopBean item, Context context) {  
		if(item.type!=null && item.type.equals(WechatMoments.NAME)){
			Platform plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
			plat.setPlatformActionListener(this); 
			// Type 9 selects SHARE_WEBPAGE with the stored download url, the local image and the
			// msg text plus forWx.
			Platform.ShareParams sp = getWechatMomentsShareParams(9,msg); 
			plat.share(sp);
		}
		else if (item.type!=null && item.type.equals(Wechat.NAME)) {
			Platform plat = ShareSDK.getPlatform(context, Wechat.NAME);
			plat.setPlatformActionListener(this);
			Platform.ShareParams sp = getWechatShareParams(9,msg);
			plat.share(sp);
		}
		else if(item.type!=null&&item.type.equals("Cancel")){
			if (sortPop!=null&&sortPop.isShowing()) {
				sortPop.dismiss();
			}
		} 
		else if(item.type!=null&&item.type.equals("Message")){
			sentMessage();
		}
		else{
			showShare(false, item.type, context);
		}
		// Closes the popup after the share starts, whichever branch ran. After the "Cancel" branch
		// the popup is already closed, so this check does nothing.
		if (sortPop!=null&&sortPop.isShowing()) {
			sortPop.dismiss();
		}
	}
	 
	/**
	 * Caller-url flow. Both Wechat types share url as a webpage with msg as title and text,
	 * without the forWx suffix and without an image. The other branches match the first overload.
	 */
	private void clickPopItemView(PopBean item, Context context, boolean isActivies, String url) {  
		if(item.type!=null && item.type.equals(WechatMoments.NAME)){
			Platform plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
			plat.setPlatformActionListener(this); 
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.title=msg;
			sp.text=msg;
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.url=url;
			plat.share(sp);
		}
		else if (item.type!=null && item.type.equals(Wechat.NAME)) {
			Platform plat = ShareSDK.getPlatform(context, Wechat.NAME);
			plat.setPlatformActionListener(this);
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.title=msg;
			sp.text=msg;
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.url=url;
			plat.share(sp);
		}
		else if(item.type!=null&&item.type.equals("Cancel")){
			if (sortPop!=null&&sortPop.isShowing()) {
				sortPop.dismiss();
			}
		} 
		else if(item.type!=null&&item.type.equals("Message")){
			sentMessage();
		}
		else{
			showShare(false, item.type, context);
		}
		if (sortPop!=null&&sortPop.isShowing()) {
			sortPop.dismiss();
		}
	}
	/**
	 * Does nothing until an init call has set both the popup and the context. The popup is placed
	 * at the center of the window that v belongs to, with no offset.
	 */
	public void showPop(View v, boolean isCenter){
		if(sortPop!=null&&context!=null){
			// the popup is always shown centered, isCenter is ignored
			if (true) {
				sortPop.showAtLocation(v, Gravity.CENTER, 0,0);  
			}
			else{
				sortPop.showAsDropDown(v);
			}
		}
	}
	public boolean isShow(){
		if(sortPop!=null&&sortPop.isShowing()){
			return true;
		}
		return false;
	}
	public void hidePop(){
		if (sortPop!=null&&sortPop.isShowing()) {
			sortPop.dismiss();
		}
	}

	/**
	 * The resource id passed to the super constructor is 0 because getView inflates share_pop_item
	 * itself instead of using the default ArrayAdapter layout.
	 */
	public class PopItemAdapter extends ArrayAdapter<PopBean>{
		private LayoutInflater mInflater;
		private Context context;

		public PopItemAdapter(Context context,List<PopBean> lsit) {
			super(context, 0,lsit);
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PopBean bean = getItem(position);
			HolderView holderView;
			// Inflates a new row and caches its views in a HolderView tag only when there is no
			// recycled view. A recycled row gets its holder back from the tag, and only its text
			// and icon are rebound.
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.share_pop_item, null);
				holderView = new HolderView();
				holderView.title = (TextView) convertView.findViewById(R.id.title);
				holderView.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holderView);
			}
			else{
				holderView = (HolderView) convertView.getTag();
			}
			holderView.title.setText(bean.title);
			holderView.icon.setImageResource(bean.resIdicon);
			return convertView;
		}
	}

	static class HolderView{
		TextView title;
		ImageView icon;
	}


	/**
	 * Appends six entries in grid order. Their type strings are the platform NAME constants or
	 * "Message", the keys the click overloads compare against. Each call appends again, so callers
	 * run it only on an empty list.
	 */
	void initList() {
		if(titles==null){
			titles	= new ArrayList<PopBean>();
		}
		PopBean mSinaWeibo = new PopBean("新浪微博", R.drawable.logo_sinaweibo, SinaWeibo.NAME);
		PopBean mRenren = new PopBean("人人网", R.drawable.logo_renren, Renren.NAME);
		PopBean mQZone = new PopBean("QQ空间", R.drawable.logo_qzone, QZone.NAME);
		PopBean mWechat = new PopBean("微信", R.drawable.logo_wechat, Wechat.NAME);
		PopBean mWechatMoments = new PopBean("朋友圈", R.drawable.logo_wechatmoments, WechatMoments.NAME);
		PopBean mMsg=new PopBean("短信分享",R.drawable.logo_shortmessage,"Message");
		titles.add(mSinaWeibo);
		titles.add(mRenren);
		titles.add(mQZone);
		titles.add(mWechat);
		titles.add(mWechatMoments);
		titles.add(mMsg);
	}
	public interface PopListeners{
		void onClickItem(PopBean item);
	}
	/**
	 * An inner class, so each instance needs an enclosing PopWindowShare. type is the routing key
	 * for the click handlers and for showShare.
	 */
	public class PopBean{
		public PopBean(String title, int resIdicon, String type) {
			super();
			this.title = title;
			this.resIdicon = resIdicon;
			this.type = type;
		}
		public String title;
		public int resIdicon;
		public String type;
	}

	/**
	 * Builds and shows the OnekeyShare dialog for one platform. It takes the recipient address
	 * from the "account" setting and the title url, url and site url from "downurl". Both callers
	 * pass silent as false.
	 */
	private void showShare(boolean silent, String platform,Context context) {
		String downUrl = PreferenceUtils.getInstance().getSettingStr("downurl", "");
		String ph = PreferenceUtils.getInstance().getSettingStr("account", "");
		OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		// address是接收人地址
		oks.setAddress(ph);

		// title标题
		oks.setTitle(context.getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(downUrl);
		
		// For example, SinaWeibo.NAME gets msg alone plus the local image and file paths, while
		// Wechat.NAME or WechatMoments.NAME get msg plus forWx and no image or file path.
		if (!platform.equals(WechatMoments.NAME)&&!platform.equals(Wechat.NAME)) {
			oks.setText(msg);
		}
		else{
			oks.setText(msg+forWx);
		}
		if (!platform.equals(WechatMoments.NAME)&&!platform.equals(Wechat.NAME)) {
			oks.setImagePath(ITourMainActivity.TEST_IMAGE);
		}
		oks.setImageUrl("");
		oks.setUrl(downUrl);

		if (!platform.equals(WechatMoments.NAME)&&!platform.equals(Wechat.NAME)) {
			oks.setFilePath(ITourMainActivity.TEST_IMAGE);
		}
		// comment是我对这条分享的评论
		oks.setComment(msg);
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(downUrl);
		// venueName是分享社区邀请的名称
		oks.setVenueName("黑龙江旅游");
		// venueDescription是分享社区邀请的描述
		oks.setVenueDescription("This is a beautiful place!");
		// latitude是纬度数据（CommonApplication 把纬度存在 currentLongitude）
		oks.setLatitude((float) CommonApplication.currentLongitude);
		// longitude是经度数据（经度存在 currentLatitude）
		oks.setLongitude((float) CommonApplication.currentLatitude);

		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// Dialog mode shows the share editor as a dialog, and the customize callback runs after
		// editing and before the post goes to the platform.
		oks.setDialogMode();

		// ShareContentCustomizeCallback是一个回调，在分享编辑界面完成编辑后，分享到具体平台之前执行
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		oks.show(context);
	}

	/**
	 * Uses the context field, not the context of the tap, and passes an empty recipient so only
	 * the body msg is filled in.
	 */
	private void sentMessage() {
		ToolHelper.sendSMS(context, "", msg);
	}






	/**
	 * 分享给微信好友
	 * @param file
	 */
	private void shareToFriend(File file) {
		// Sends an image and msg to an explicit component by package and class name. It starts the
		// activity only if DialogUtils finds a handler, and shows a toast otherwise.
		// FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an Activity. The
		// "intent_action_share_gone" broadcast goes out in both cases.
		Intent intent = new Intent();  
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");  
		intent.setComponent(comp);  
		intent.setAction(Intent.ACTION_SEND);  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("image/*");  
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		if(DialogUtils.isIntentAvailable(context, intent)){
			context.startActivity(intent);  
		}else {
			ToastUtil.showMessage(context, "请安装新版微信客户端！");
		}
		Intent mIntent = new Intent("intent_action_share_gone");  
		CommonApplication.getInstance().sendBroadcast(mIntent); 
	}

	/**
	 * 分享到朋友圈
	 * @param file
	 */
	private void shareToTimeLine(File file) {
		// Same steps as shareToFriend for the timeline component, but the text goes in the
		// "Kdescription" extra instead of EXTRA_TEXT.
		Intent intent = new Intent();      
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");   
		intent.setComponent(comp);   
		intent.setAction(Intent.ACTION_SEND);      
		intent.setType("image/*");  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Kdescription", msg);     
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));   
		if(DialogUtils.isIntentAvailable(context, intent)){
			context.startActivity(intent);     
		}else {
			ToastUtil.showMessage(context, "请安装新版微信客户端！");
		}
		Intent mIntent = new Intent("intent_action_share_gone");  
		CommonApplication.getInstance().sendBroadcast(mIntent); 
	}

	/**
	 * Starts from a text share with a fixed title and msg plus forWx, then lets type override the
	 * share type and its media fields. A type outside 1 to 14 keeps the text share. Within this
	 * class only type 9 is passed in. The msg parameter hides the field of the same name.
	 */
	private Platform.ShareParams getWechatShareParams(int type, String msg) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		//微信客户端分享
		String downUrl = PreferenceUtils.getInstance().getSettingStr("downurl", "");
		sp.title="黑龙江旅游";
		sp.text=msg + forWx;
		
		sp.shareType = Platform.SHARE_TEXT;
		switch(type) {
		case 1:
			sp.shareType = Platform.SHARE_IMAGE;
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
			break;
		case 2:
			sp.shareType = Platform.SHARE_IMAGE;
			break;
		case 3:
			sp.shareType = Platform.SHARE_IMAGE;
			sp.imageUrl = "http://img.appgo.cn/imgs/sharesdk/content/2013/07/16/1373959974649.png";
			break;
		case 4:
			sp.shareType = 9;
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
			break;
		case 5:
			sp.shareType = 9;
			sp.imageUrl = "http://f1.sharesdk.cn/imgs/2013/10/17/okvCkwz_144x114.gif";
			break;
		case 6:
			sp.shareType = 9;
			break;
		case 7:
			// 音乐分享
			sp.shareType = Platform.SHARE_MUSIC;
			sp.musicUrl = "http://files.example/music/sample.mp3";
			sp.url = "http://sharesdk.cn";
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
			break;
		case 8:
			// 视频分享
			sp.shareType = Platform.SHARE_VIDEO;
			sp.url = "http://t.cn/zT7cZAo";
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
			break;
		case 9:
			// 网页分享url
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.url = downUrl;
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
			break;
		case 10:
			// 网页分享url
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.url = "http://203.0.113.20:8080/hljmobiletravel/goldeggs/main!index.action?account=1";
			break;
		case 11:
			// 网页分享url
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.url = "http://t.cn/zT7cZAo";
			sp.imageUrl = "http://img.appgo.cn/imgs/sharesdk/content/2013/07/16/1373959974649.png";
			break;
		case 12:
			sp.shareType = 7;
			sp.filePath = ITourMainActivity.TEST_IMAGE;
			sp.extInfo= "Share SDK received an app message from wechat client";
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
			break;
		case 13:
			sp.shareType = 7;
			sp.extInfo= "Share SDK received an app message from wechat client";
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
			break;
		case 14:
			sp.shareType = 8;
			sp.filePath = ITourMainActivity.TEST_IMAGE;
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
			break;
		}
		return sp;
	}


	/**
	 * Same defaults and cases as getWechatShareParams for the moments platform, but only types 1
	 * to 11 exist here. Any other type, 12 included, stays a text share.
	 */
	private Platform.ShareParams getWechatMomentsShareParams(int type, String msg) {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		//朋友圈
		String downUrl = PreferenceUtils.getInstance().getSettingStr("downurl", "");
		sp.title="黑龙江旅游";
		sp.text=msg + forWx;
		sp.shareType = Platform.SHARE_TEXT;
		switch(type) {
		case 1:
			sp.shareType = Platform.SHARE_IMAGE;
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
			break;
		case 2:
			sp.shareType = Platform.SHARE_IMAGE;
			break;
		case 3:
			sp.shareType = Platform.SHARE_IMAGE;
			sp.imageUrl = "http://img.appgo.cn/imgs/sharesdk/content/2013/07/16/1373959974649.png";
			break;
		case 4:
			sp.shareType = 9;
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
			break;
		case 5:
			sp.shareType = 9;
			sp.imageUrl = "http://f1.sharesdk.cn/imgs/2013/10/17/okvCkwz_144x114.gif";
			break;
		case 6:
			sp.shareType = 9;
			break;
		case 7:
			// 音乐分享
			sp.shareType = Platform.SHARE_MUSIC;
			sp.musicUrl = "http://files.example/music/sample.mp3";
			sp.url = "http://sharesdk.cn";
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
			break;
		case 8:
			// 视频分享
			sp.shareType = Platform.SHARE_VIDEO;
			sp.url = "http://t.cn/zT7cZAo";
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
			break;
		case 9:
			// 网页分享
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.url=downUrl;
			sp.imagePath = ITourMainActivity.TEST_IMAGE;
			break;
		case 10:
			// 网页分享
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.url = "http://t.cn/zT7cZAo";
			break;
		case 11:
			// 网页分享
			sp.shareType = Platform.SHARE_WEBPAGE;
			sp.url = "http://t.cn/zT7cZAo";
			sp.imageUrl = "http://img.appgo.cn/imgs/sharesdk/content/2013/07/16/1373959974649.png";
			break;
		}
		return sp;
	}


	/**
	 * Packs the result as arg1 1 (done), arg2 the action and obj the platform, so handleMessage
	 * does the notification work on the handler's thread.
	 */
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	/**
	 * obj carries the Throwable rather than the platform, which lets handleMessage choose a text
	 * by exception type. arg1 2 marks a failure.
	 */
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
	 * Maps the seven listed Platform action constants to their names. Any other value gives
	 * "UNKNOWN".
	 */
	public static String actionToString(int action) {
		String s;
		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			s = "ACTION_AUTHORIZING";
			break;
		case Platform.ACTION_GETTING_FRIEND_LIST:
			s = "ACTION_GETTING_FRIEND_LIST";
			break;
		case Platform.ACTION_FOLLOWING_USER:
			s = "ACTION_FOLLOWING_USER";
			break;
		case Platform.ACTION_SENDING_DIRECT_MESSAGE:
			s = "ACTION_SENDING_DIRECT_MESSAGE";
			break;
		case Platform.ACTION_TIMELINE:
			s = "ACTION_TIMELINE";
			break;
		case Platform.ACTION_USER_INFOR:
			s = "ACTION_USER_INFOR";
			break;
		case Platform.ACTION_SHARE:
			s = "ACTION_SHARE";
			break;
		default: {
			s = "UNKNOWN";
		}
		break;
		}
		return s;
	}

	//处理分享结果的消息
	@Override
	public boolean handleMessage(Message msg) {
		String text = actionToString(msg.arg2);
		// The cancel message packs a NotificationManager in obj and the notification id in arg1,
		// so it must be handled before the result switch casts obj.
		if (msg.what == MSG_CANCEL_NOTIFY) {
			((NotificationManager) msg.obj).cancel(msg.arg1);
			return false;
		}
		switch (msg.arg1) {
		case 1: {
			// 成功
			Platform plat = (Platform) msg.obj;
			String text2 = plat.getName() + " completed at " + text;
			// Each result code shows a notification that is cancelled after 2000 ms. Codes other
			// than 1, 2 and 3 show nothing.
			showNotification(2000, context.getString(R.string.share_completed));
		} break;
		case 2: {
			// 失败
			if (msg.obj instanceof WechatClientNotExistException) {
				showNotification(2000, context.getString(R.string.wechat_client_inavailable));
			} 
			else if (msg.obj instanceof WechatTimelineNotSupportedException) {
				showNotification(2000, context.getString(R.string.wechat_client_inavailable));
			} 
			else {
				showNotification(2000, context.getString(R.string.share_failed));
			}
		} break;
		case 3: {
			// 取消
			Platform obj = (Platform)msg.obj;
			showNotification(2000, context.getString(R.string.share_canceled));
		} break;
		}
		return false;
	}

	/**
	 * Cancels the previous notification under the same fixed id first, so only one status
	 * notification is shown at a time. The empty-intent PendingIntent makes a tap open nothing,
	 * and FLAG_AUTO_CANCEL removes it on tap. Any exception is printed and swallowed, so
	 * handleMessage goes on.
	 */
	private void showNotification(long cancelTime, String text) {
		try {
			Context app = context.getApplicationContext();
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			final int id = 165191050;
			nm.cancel(id);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher, text, when);
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
			notification.setLatestEventInfo(app,  context.getString(R.string.app_name), text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				// For example, with cancelTime 2000 the message comes back to handleMessage about
				// two seconds later with what equal to MSG_CANCEL_NOTIFY, and the id is cancelled.
				// A cancelTime of 0 or less leaves the notification until it is tapped or
				// replaced.
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
