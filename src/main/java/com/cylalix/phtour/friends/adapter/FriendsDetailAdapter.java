/*
 * Renders a conversation thread of FriendsDetailBean messages as list rows, choosing among three
 * layouts by message type and by sender. Each row is built once per position, filled with
 * formatted time, avatar and text, and kept in a position-keyed cache. Inline names in ordinary
 * messages become clickable spans that open a detail page through TourLoadingUtils. Notice
 * messages (types 5 and 6) open TourFreeTimeActivity instead. A separate MerchantDetailManager
 * request path shows a progress dialog while it loads and dismisses it on start, cancel, error or
 * completion callbacks.
 */
package com.cylalix.phtour.friends.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.FriendsDetailActivity;
import com.cylalix.phtour.friends.manager.FriendsDetailBean;
import com.cylalix.phtour.friends.manager.MerchantDetailBean;
import com.cylalix.phtour.friends.manager.MerchantDetailManager;
import com.cylalix.phtour.home.card.bean.NoticeBean;
import com.cylalix.phtour.home.news.TourFreeTimeActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.ClickSpan;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class FriendsDetailAdapter extends AbstractAutoLoadAdapter<FriendsDetailBean> {
	
	private LayoutInflater mInflater;
    private String myPhone,foreignId;
    private String mFriendPhone,mUrl;
    private Context mContext;
    /**
     * Rows cached by list position; convertView is ignored. Entries can be cleared by the garbage
     * collector, in which case the row is inflated again.
     */
    private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
    /**
     * Created by showDialog and closed by dismissDialog, both driven by mResultListener.
     */
    private ProgressDialog mProgressDialog=null; 
    private TourLoadingUtils mTourLoadingUtils;
    /**
     * mFriendPhone decides which side a message is drawn on: messages whose sender equals it use
     * the friend layout, all others use the own layout.
     */
    public FriendsDetailAdapter(Context context, List<FriendsDetailBean> lists,String url,String mFriendPhone) {
        super(context, lists);
        mInflater = LayoutInflater.from(context);
        this.mFriendPhone = mFriendPhone;
        this.mUrl = url;
        mContext = context;
        mTourLoadingUtils = TourLoadingUtils.getInstance(mContext);
    }
    
    
	/**
	 * Holds the views of one row. Name and gotoDetail exist only in the notice layout and stay
	 * null for the other two.
	 */
	final class ActivityListItem {
		WebImageView fromImage;
		TextView Content;
		TextView Time;
		TextView Name;
		View gotoDetail;
	}
	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}

	/**
	 * Returns the same URL whatever the item count, so paging never changes the request address.
	 */
	@Override
	public String computeUrl(int totalItemCount) {
		return mUrl;
	}

	@Override
	public List<FriendsDetailBean> loadMoreItem(String journal) {
		return null;
	}
	
	Object isin = new Object();
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		myPhone = PreferenceUtils.getInstance().getSettingStr(
				"account", "");
		final FriendsDetailBean bean = getItem(position);
		ActivityListItem item = new ActivityListItem();

		// Rows are built once per position and cached
		View view = map.get(position);
		String MesType = String.valueOf(bean.getMessagetype());
		// A cached row is returned unchanged, so a later change to the bean at that position is
		// not redrawn.
		if (view == null) {
			// Notice types get the third layout regardless of sender.
			if(MesType.equals("5")||MesType.equals("6"))
			{
				view = mInflater.inflate(R.layout.friend_message_detail_item3,
					null);
				item.fromImage = (WebImageView) view
						.findViewById(R.id.foreign_icon);
				item.Content = (TextView) view.findViewById(R.id.foreign_content);
				item.Time = (TextView) view.findViewById(R.id.foreign_time);
				item.Name = (TextView) view.findViewById(R.id.foreign_name);
				item.gotoDetail = (View) view.findViewById(R.id.img_url);
				view.setTag(item);
			}else{
				if(bean.getFrom().equals(mFriendPhone))
				{
	                view = mInflater.inflate(R.layout.friend_message_detail_item1,
	                        null);
	                item.fromImage = (WebImageView) view
	                        .findViewById(R.id.friend_icon);
	                item.Content = (TextView) view.findViewById(R.id.friend_content);
	                item.Time = (TextView) view.findViewById(R.id.time);
	                view.setTag(item);
				}else{
	                view = mInflater.inflate(R.layout.friend_message_detail_item2,
	                        null);
	                item.fromImage = (WebImageView) view
	                        .findViewById(R.id.my_icon);
	                item.Content = (TextView) view.findViewById(R.id.my_content);
	                item.Time = (TextView) view.findViewById(R.id.time);
	                view.setTag(item);
				}
			}
			// Expects a time shaped like "yyyy-MM-dd HH:mm:ss": characters 0-10 give the date and
			// 11 to length-3 give "HH:mm".
			String time = bean.getTime();
            if(!StringUtil.isNullOrEmpty(time))
            	{
            	try
            	{
            	String Currentdate = Currentdate();
            	String date = time.substring(0, 10);
             		if(!date.equals(Currentdate))
            		{
	             		SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd");
	             		Date messageTime = sDate.parse(date);
	             		Date todayTime = sDate.parse(Currentdate);
	             		long beginTime = messageTime.getTime();
	     		        long today = todayTime.getTime();
	     		        // Whole days between the two midnights. For a message dated one calendar
	     		        // day before today, days is 1.
	     		        int days = (int) ((today-beginTime)/1000/60/60/24);
	    				// Any date other than today that is at most one day back gets the
	    				// yesterday label. This includes a date later than today, since that gives
	    				// zero or a negative count.
	    				if(days<=1)
	    				{
	    					time = "昨天 "+time.substring(11,time.length()-3);
	    				}else if(1<days && days<=2){
	    					time = "前天 "+time.substring(11,time.length()-3);
	    				}else{
	    					// Three or more days back keeps month, day and time, dropping year and
	    					// seconds: "MM-dd HH:mm".
	    					time = time.substring(5,time.length()-3);
	    				}
            		}else{
            			time = "今天 "+time.substring(11,time.length()-3);}
            		item.Time.setText(time);
            	}catch(Exception e)
            	{
            		// A short or unparseable time string is shown exactly as received.
            		item.Time.setText(time);
            	}
            	
            	}
			// Type 0 is plain text with the sender's icon.
			if(MesType.equals("0"))
				{
					String photoPath = bean.getIcon();
					if(!StringUtil.isNullOrEmpty(photoPath))
						item.fromImage.setURLAsync(photoPath, true, null);
					item.Content.setText(bean.getContent());
				}else if(!MesType.equals("5")&&!MesType.equals("6")){
					String photoPath = bean.getIcon();
					if(!StringUtil.isNullOrEmpty(photoPath))
						item.fromImage.setURLAsync(photoPath,true,null);
						item.Content.setText(bean.getContent().replace("%name", bean.getForeignName()));
						ClickSpanListener listener = new ClickSpanListener(bean.getForeignId(),bean.getTab(),
								bean.getMessagetype(),bean.getForeignName());
						// Must run after setText, because clickify reads the text already in the
						// view to find the name.
						clickify(item.Content,bean.getForeignName(),listener,
								mContext.getResources().getColor(R.color.friend_link_color));
				}else{
					// Notice rows take their image from foreignUrl rather than from icon.
					String photoPath = bean.getForeignUrl();
					if(!StringUtil.isNullOrEmpty(photoPath))
						{
						// This marker value selects a bundled drawable instead of a network load.
						if(photoPath.equals("weigonggao"))
							{
							item.fromImage.setBackgroundResource(R.drawable.weigonggao_img);
							}else{
								item.fromImage.setURLAsync(photoPath, true, null);
							}
						}

					// Notice content is HTML and is rendered as styled text.
					item.Content.setText(Html.fromHtml(bean.getContent()));
					item.Name.setText(bean.getForeignName());
					item.gotoDetail.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							synchronized (isin) {
							Intent intent = new Intent(mContext,
									TourFreeTimeActivity.class);
							NoticeBean notice = new NoticeBean();
							notice.setId(bean.getForeignId());
							intent.putExtra("bean", notice);
							mContext.startActivity(intent);
							}
						}
					});
				}
		
			// Only reached for new rows, so each position is bound once.
			map.put(position, view);
		}
		return view;
	}

	/**
	 * Carries the target's id, tab, message type and name into the click, then opens the matching
	 * detail page.
	 */
	class ClickSpanListener implements ClickSpan.OnClickListener {
		String id;
		String name;
		int collectType, tab;

		public ClickSpanListener(String FId, int Ftab, int FcollectType,
				String Fname) {
			id = FId;
			tab = Ftab;
			collectType = FcollectType;
			name = Fname;
		}
		@Override
		public void onClick(View v) {
			// Map the message type to the detail page type
			int type = collectType;



			// Message types 1-4 map to detail types 1, 5, 6 and 7; any other type is passed
			// through unchanged. For example, type 3 opens detail type 6.
			if (collectType == 1) {
				type = 1;
			} else if (collectType == 2) {
				type = 5;
			} else if (collectType == 3) {
				type = 6;
			}else if (collectType == 4) {
				type = 7;
			}
			mTourLoadingUtils.phDetailItem(id, tab, type,
					name, -1);
		}
	}
	

	
    /**
     * Attaches one ClickSpan over the first occurrence of clickableText in the view's current
     * text.
     */
    public static void clickify(TextView view, final String clickableText,final ClickSpan.OnClickListener listener,int color) {
        CharSequence text = view.getText();
        String string = text.toString();
        ClickSpan span = new ClickSpan(listener,color);

        int start = string.indexOf(clickableText);
        int end = start + clickableText.length();
        // When the text does not contain the phrase, nothing is attached and the movement method
        // is left as it is.
        if (start == -1) return;

        // Spannable text is marked in place. Plain text is copied into a SpannableString and set
        // back, or the span would not reach the view.
        if (text instanceof Spannable) {
            ((Spannable)text).setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            SpannableString s = SpannableString.valueOf(text);
            s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(s);
        }

        // LinkMovementMethod is what routes touches to ClickSpan; without it the span draws but
        // never fires.
        MovementMethod m = view.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
	/**
	 * Loads merchant detail for an id by appending it to FriendsDetailActivity's base URL. Results
	 * arrive in mResultListener.
	 */
	private void getInformationDetail(String id) {

		MerchantDetailManager merchantDetailManager = new MerchantDetailManager(
				mContext, FriendsDetailActivity.getInformationDetailUrl + id);
		merchantDetailManager.setManagerListener(mResultListener);
		merchantDetailManager.startManager();
	}
	/**
	 * Cancelable, so the user can dismiss it before the request ends.
	 */
	private void showDialog(){
		
		mProgressDialog = ProgressDialog.show(mContext, null, "网络请求中,请稍后...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
}
	private void dismissDialog(){
		if(mProgressDialog!=null&&mProgressDialog.isShowing())
		mProgressDialog.dismiss();
	}
	/**
	 * Every callback closes the dialog. On success it opens the time and content, joined by a
	 * newline, together with the author; a null result shows a failure toast.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<MerchantDetailBean> mResultListener = new AbstractWebLoadManager.OnWebLoadListener<MerchantDetailBean>() {
		@Override

		public void OnStart() {
			showDialog();

		}

		@Override
		public void OnCancel() {
			dismissDialog();
		}

		@Override
		public void OnError(String msg) {
			dismissDialog();
			Log.d("TEXT", msg);

		}

		@Override
		public void OnPaserComplete(MerchantDetailBean json) {
			dismissDialog();
			if (json != null) {

				WicityUtils.openDataURL(mContext, json.getTime()
						+ "\n" + json.getContent(),
						json.getAuthor());

			} else {
				Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();

			}

		}
	};
	 /**
	  * Today's date in the same "yyyy-MM-dd" form as the message date prefix, so the two can be
	  * compared as strings.
	  */
	 private String Currentdate()   
	    {    
	    	String mData = format("yyyy-MM-dd",new Date());
			return mData;
	    }
	 /**
	  * Builds a new SimpleDateFormat per call, using the device's default locale and time zone.
	  */
	 public static final String format(String pattern, Date date) {
	        SimpleDateFormat df = new SimpleDateFormat(pattern);
	        return df.format(date);
	    }
}
