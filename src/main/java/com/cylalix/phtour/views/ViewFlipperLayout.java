/*
 * Shows a rotating notice strip on the home page that stays hidden until setupView first runs.
 * loadViewFlipper picks the path: if the saved islogin flag is true it starts a NoticeListManager,
 * whose listener passes parsed notices to setupView, and otherwise it calls setupView with null at
 * once. setupView uses a default notice from the string resources when the list is null or empty
 * and the fetched notices otherwise. It posts a one-time system notification governed by stored
 * flags, then rebuilds the flipper's children as text views. Tapping any of them opens
 * FriendsDetailActivity with a fixed account bean.
 */
package com.cylalix.phtour.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.FriendsDetailActivity;
import com.cylalix.phtour.friends.Notifier;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.home.card.bean.NoticeBean;
import com.cylalix.phtour.home.card.manager.NoticeListManager;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.wicity.core.TYColorHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页消息通告组件
 */
public class ViewFlipperLayout extends LinearLayout {
	Context mContext;
	private ViewFlipper viewFlipper_notify;
	/**
	 * Set when a load starts and cleared after an error, so only the first error after a load
	 * falls back to setupView.
	 */
	boolean isloading;
	
	
	public ViewFlipperLayout(Context context) {
		this(context,null);
	}
	
	public ViewFlipperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.filpper_title, this);
		
		viewFlipper_notify = (ViewFlipper) findViewById(R.id.viewFlipper_notify);
		
		// Hidden until setupView runs, so nothing shows before the notices or the default entry
		// are ready.
		setVisibility(View.GONE);
		
		
		// Flipping starts with no children yet; it cycles through whatever views setupView adds
		// later.
		viewFlipper_notify.startFlipping();
		
		
		viewFlipper_notify.setInAnimation(AnimationUtils.loadAnimation(
				mContext, R.anim.push_up_in_notify));
		viewFlipper_notify.setOutAnimation(AnimationUtils.loadAnimation(
				mContext, R.anim.push_up_out_notify));
		
	}
	
	
	public void loadViewFlipper(){
		boolean isLogin = PreferenceUtils.getInstance().getSettingBool(
				"islogin", false);
		if(isLogin){
			String serviceurl = "http://203.0.113.21:18080/hljmobiletravel/task/information!getInformationList.action?currpage=1&type=1";
			startLoadNewsManager(serviceurl);
		}else{

			// Logged-out users get only the default notice and no network request is made.
			setupView(null);
		}
	}
	/**
	 * 启动公告查询
	 */
private void startLoadNewsManager(String serviceurl)
{	
	// Marks a load in progress so OnError knows it may fall back to the default notice.
	isloading = true;
	NoticeListManager mmanager = new NoticeListManager(mContext,serviceurl);
	mmanager.setManagerListener(mListener);
	mmanager.startManager();
}
	private AbstractWebLoadManager.OnWebLoadListener<List<NoticeBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<NoticeBean>>() {

		@Override
		public void OnStart() {

		}

		@Override
		public void OnPaserComplete(List<NoticeBean> t) {

			// A null or empty parse result ends up showing only the default notice, the same as
			// the error path.
			setupView(t);

		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String msg) {
			if (isloading) {
				setupView(null);
				isloading = false;
			}
		}
	};
		
	private void setupView(List<NoticeBean> list){
		setVisibility(View.VISIBLE);
		
		List<NoticeBean> newList = new ArrayList<NoticeBean>();
		NoticeBean bean = new NoticeBean();
		String id = "123";
		bean.setId(id );
		String foreignId = "456";
		bean.setForeignId(foreignId);
		String about =  mContext.getString(R.string.default_notice_mes);
		bean.setAbout(about);
		// Only a null or empty list adds the default bean, so fetched notices are shown in its
		// place rather than after it.
		if (null != list && list.size() != 0) {
			
		}else{
			newList.add(bean);
		}
		// The time of every setupView call is stored under FIRST_ENTER_TIME, overwriting the
		// previous value.
		final String time = Currentdate();
		PreferenceUtils.getInstance().SetSettingString(
				"FIRST_ENTER_TIME", time);
		boolean isClick = PreferenceUtils.getInstance().getSettingBool(
				"CLICK_NOTICE", false);
		boolean isPush = PreferenceUtils.getInstance().getSettingBool(
				"ispush", true);
		boolean isNoteHasLoad = PreferenceUtils.getInstance().getSettingBool("NOTICE_HAS_LOAD", false);
		// The notification fires only if the notice was never clicked, push is on (the default is
		// true) and it has not fired before; NOTICE_HAS_LOAD is then set so later calls skip it.
		if (!isClick && isPush && !isNoteHasLoad) {
			String notice_name = "黑龙江旅游微公告";
			String notice_content = mContext
					.getString(R.string.default_notice_mes);
			String notice_icon = "";
			String notice_phone = "黑龙江旅游微公告";
			Notifier notifier = new Notifier(mContext);
			notifier.notify(notice_name, notice_content, notice_icon,
					notice_phone, 1, 7);
			PreferenceUtils.getInstance().SetSettingBoolean("NOTICE_HAS_LOAD", true);
		}
		
		if ( null != list && list.size() != 0) {
			newList.addAll(list);
		}
		
		
		//每条消息轮询显示
		viewFlipper_notify.removeAllViews();
		// The children were cleared just above, so a repeated load rebuilds the strip instead of
		// stacking duplicates; each entry becomes one full-size child.
		for (int i = 0; i < newList.size(); i++) {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			String messager = newList.get(i).getAbout();
			TextView textView = initTextView(newList,i, messager);
			viewFlipper_notify.addView(textView, p);
			// Becomes true once at least one child is added; nothing in this class sets it back to
			// false.
			reshMessage = true;		
		}
	}
	public boolean reshMessage = false;
	/**
	 * Builds a grey, 12-size text view of at most two lines that ends in an ellipsis. Its click
	 * opens the same fixed account detail screen for every notice and passes INTER_FROM as
	 * MainPage.
	 */
	private TextView initTextView(final List<NoticeBean> list,final int i, String messager) {
		TextView textView = new TextView(mContext);
		textView.setTextColor(TYColorHelper.parseColor("#808080"));
		textView.setTextSize(12);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setMaxLines(2);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setText(messager);
		final NoticeBean bean = list.get(i);
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				MyFriendsBean mBean = new MyFriendsBean(); 
				Intent intent = new Intent(
						mContext,
						FriendsDetailActivity.class);
				mBean.setIsFriend(1);
				mBean.setFriendtype(2);
				mBean.setName("黑龙江旅游微公告");
				mBean.setPhone("黑龙江旅游微公告");
				mBean.setSignaTure("实时传递黑龙江旅游、旅游新动态！");
				
				intent.putExtra("FriendBean", mBean);
				intent.putExtra("INTER_FROM", "MainPage");
				mContext.startActivity(intent);
			}
		});
		
		return textView;
	}
	
	
/**
 * When logged in it opens the same detail screen without the INTER_FROM extra. Otherwise it starts
 * LoginActivity for a result with request code 1, which needs mContext to be an Activity or the
 * cast throws.
 */
private void gotoDetail() {

		
		boolean isLogin = PreferenceUtils.getInstance().getSettingBool(
				"islogin", false);
		if (isLogin) {
		
				MyFriendsBean mBean = new MyFriendsBean();
				Intent intent = new Intent(
						mContext,
						FriendsDetailActivity.class);
				mBean.setIsFriend(1);
				mBean.setFriendtype(2);
				mBean.setName("黑龙江旅游微公告");
				mBean.setPhone("黑龙江旅游微公告");
				mBean.setSignaTure("实时传递黑龙江旅游、旅游新动态！");
				
				intent.putExtra("FriendBean", mBean);
				mContext.startActivity(intent);
			
		
		} else {
			Intent inent_userinfo = new Intent(mContext, LoginActivity.class);
			((Activity) mContext).startActivityForResult(inent_userinfo, 1);
		}

		
	}
	
	/**
	 * 获取当前时间
	 */

	private String Currentdate() {
		// The pattern uses the device's default locale and time zone, and HH gives 24-hour time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currentTime = new Date();
		String time = df.format(currentTime);
		return time;

	}
}
