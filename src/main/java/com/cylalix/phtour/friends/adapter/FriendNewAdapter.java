/*
 * Pages through friend-related lists and draws each row once per position. computeUrl appends a
 * page number to the base URL, and loadMoreItem picks a parser by list type. For the "Friend"
 * kind, getView turns each item's isFriend code into status text, a time, or a button that opens
 * the detail screen.
 */
package com.cylalix.phtour.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.FriendNewDetailActivity;
import com.cylalix.phtour.friends.manager.FriendsManager;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.friends.manager.MyFriendsManager;
import com.cylalix.phtour.friends.manager.StrangerManager;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class FriendNewAdapter extends AbstractAutoLoadAdapter<MyFriendsBean> {
	private LayoutInflater mInflater;
	private WeakHashMap<Integer, View> map  = new WeakHashMap<Integer, View>();
	private String mUrl;
	private Context mContext;
	private String mType;
	private String mList_type;
	
	public FriendNewAdapter(Context context, List<MyFriendsBean> list,String Url,String kind,String list_type) {
		super(context, list);
		mInflater = LayoutInflater.from(context);	
		mUrl = Url;
		mContext = context;
		mType = kind; 
		mList_type = list_type;
	}
	
	@Override
	public HttpEntity getHttpEntity() {
		return null;
    }
	
	@Override
	public String computeUrl(int totalItemCount) {
		// The page size is reset to 20 on every call. With 0 items loaded the page is 1, with 20
		// it is 2, and with 35 it is still 2.
		setAppCountPerPage(20);
		int page = totalItemCount/getAppCountPerPage()+1;
		return mUrl + page;
	}
	
	@Override
	public List<MyFriendsBean> loadMoreItem(String string) {
		// A null reply, or a list type other than the three handled, gives null.
		if (string != null) {
		    if(mList_type.equals("newfriend")){
		    	return MyFriendsManager.paserFriendsList(string);
			
		    }else if(mList_type.equals("strangernews")){
		    	return StrangerManager.paserFriendsList(string);
			
		    }else if(mList_type.equals("merchant")){
		    	return FriendsManager.paserFriendsList(string);
		    }
		}
		return null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyFriendsBean bean = getItem(position);
		ActivityListItem item = new ActivityListItem();
		// The cache is checked first and data is bound only on inflation, so a cached row is
		// returned unchanged.
		convertView = map.get(position);
		if (convertView == null) {
		    convertView = mInflater.inflate(R.layout.friend_new_list_item, null);
	        item.Image = (WebImageView)convertView.findViewById(R.id.friend_icon);
		    item.name = (TextView)convertView.findViewById(R.id.friend_name);
		    item.signaTure = (TextView)convertView.findViewById(R.id.friend_reson);
			item.isFriend = (TextView)convertView.findViewById(R.id.message_count);
			item.message_count_btn = (Button)convertView.findViewById(R.id.message_count_btn);
		    convertView.setTag(item);
	
		    String photoPath = bean.getIcon();
			if (!StringUtil.isNullOrEmpty(photoPath)) {
				item.Image.setURLAsync(photoPath, true, null);
			}
			item.name.setText(bean.getName());
			
			// Any other kind shows only the icon and name; isFriend codes other than 1, 2, 4 and 5
			// leave the status view as inflated.
			if(mType.equals("Friend")){
				item.signaTure.setText(bean.getReason());
				
				int isFriend = bean.getIsFriend();
				if(isFriend == 1){
					item.isFriend.setText("已添加");
					
				}else if(isFriend == 2){
					item.isFriend.setText("等待验证");
					
				}else if(isFriend == 4){
					item.isFriend.setVisibility(View.GONE);
								
					item.message_count_btn.setVisibility(View.VISIBLE);
					// The click opens the detail screen with this row's bean and a fixed list type
					// of "newfriend", whatever mList_type holds.
					item.message_count_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {					
							Intent intent = new Intent(mContext,FriendNewDetailActivity.class);
							intent.putExtra("FriendBean", bean);
							intent.putExtra("LIST_TYPE", "newfriend");
							mContext.startActivity(intent);					
						}
					});
					
				}else if(isFriend == 5){				
					// The substrings expect a time that starts with "yyyy-MM-dd HH:mm". On the
					// current day characters 11 to 16 (HH:mm) are shown, otherwise characters 5 to
					// 10 (MM-dd).
					String time = bean.getTime();
					if(!StringUtil.isNullOrEmpty(time)){
						try {
		    							
						String Currentdate = Currentdate();
						// A time shorter than these ranges makes substring throw; the catch below
						// swallows it and the text stays unset.
						String date = time.substring(0, 10);							
						if(!date.equals(Currentdate)){
							time = time.substring(5, 10);
							item.isFriend.setText(time);
						}else{
							time = time.substring(11,16);
							item.isFriend.setText(time);
						}				
						} catch (Exception e) {	
	    							
	    				}		
					}
	    					
				}
	
			}
			
	        map.put(position, convertView);
		}
		return convertView;
	}
	
	/**
	 * Today's date in the device's default time zone, formatted to match the first ten characters
	 * of an item's time.
	 */
	private String Currentdate(){		
		String mData = format("yyyy-MM-dd",new Date());
		return mData;
	}
	
	public static final String format(String pattern,Date date) {
		// A new SimpleDateFormat is built on each call with the default locale.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}
	
	static final class ActivityListItem {
		WebImageView Image;
	    TextView name;
		TextView signaTure;
		TextView isFriend;
		Button message_count_btn;
	}
}
