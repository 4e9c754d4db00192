/*
 * Shows people near the user, building each row once per position from the item's icon, name,
 * signature, distance, hours since login and sex. The auto-load hooks return the fixed URL, and
 * null for both the request body and the loaded items.
 */
package com.cylalix.phtour.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StringUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class FriendNearbyAdapter extends AbstractAutoLoadAdapter<MyFriendsBean> {
	private LayoutInflater mInflater;
	private WeakHashMap<Integer, View> map  = new WeakHashMap<Integer, View>();
	private String mUrl;
	private Context mContext;
	
	public FriendNearbyAdapter(Context context, List<MyFriendsBean> list,String Url) {
		super(context, list);
		mInflater = LayoutInflater.from(context);	
		mContext = context;
		mUrl = Url;
	}
	@Override
	public HttpEntity getHttpEntity() {
		return null;
    }
	@Override
	public String computeUrl(int totalItemCount) {		
		return mUrl;
	}
	@Override
	public List<MyFriendsBean> loadMoreItem(String string) {
		return null;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyFriendsBean sb = getItem(position);
		ActivityListItem item = new ActivityListItem();
		// Data is bound only when a row is first inflated, so a cached row keeps the values from
		// that first build.
		convertView = map.get(position);
		if (convertView == null) {
		    convertView = mInflater.inflate(R.layout.friend_nearby_list_item, null);
	        item.Image = (WebImageView)convertView.findViewById(R.id.friend_icon);
		    item.name = (TextView)convertView.findViewById(R.id.friend_name);
		    item.signaTure = (TextView)convertView.findViewById(R.id.friend_signature);
			item.distance = (TextView)convertView.findViewById(R.id.friend_distance);
			item.time = (TextView)convertView.findViewById(R.id.friend_time);
			item.sex =  (ImageView)convertView.findViewById(R.id.friend_sex);
		    convertView.setTag(item);
	
		    String photoPath = sb.getIcon();
			if (!StringUtil.isNullOrEmpty(photoPath)) {
				item.Image.setURLAsync(photoPath, true, null);
			}
			item.name.setText(sb.getName());
			item.signaTure.setText(sb.getSignaTure());
			 
			String distance = sb.getDistance();		
			// An empty distance leaves the field blank; any other value must parse as a long, or
			// Long.valueOf throws NumberFormatException.
			if(!distance.equals("")){
				Long long_dis = Long.valueOf(distance);
				String showdistance = getFormatDistance(long_dis);
				item.distance.setText(showdistance);
			}
			 
			int login_time = sb.getLogin_time();
			// The value is shown as a number of hours followed by the fixed suffix.
			item.time.setText(login_time+"小时前");
			 
			boolean isMan = sb.getSex();
			if(isMan){
				item.sex.setBackgroundResource(R.drawable.nan);
			}else{
				item.sex.setBackgroundResource(R.drawable.nv);
			}
	        map.put(position, convertView);
		}
		return convertView;
	}
	
	static final class ActivityListItem {
		WebImageView Image;
	    TextView name;
		TextView signaTure;
		TextView distance;
		TextView time;
		ImageView sex;
	}
	
	/**
	 * Distances above 1000 are divided by 1000 and rounded half-up to two decimals with the
	 * kilometre text, so 1234 gives "距我1.23公里以内". A distance of 1000 or less keeps the metre text,
	 * so 1000 gives "距我1000.0米以内".
	 */
	private String getFormatDistance(long distance) {
        String s;
        // Multiplying by 1.0 leaves the value unchanged; the effect is only the conversion to
        // float.
        float fDistance = (float)((double)distance * 1.0D);
        if (fDistance > 1000) {
            fDistance /= 1000;
            BigDecimal bd = new BigDecimal(fDistance);
            fDistance = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            s = "距我" + Float.toString(fDistance) + "公里以内";
        } else {
            s = "距我" + Float.toString(fDistance) + "米以内";
        }
        return s;
    }
}
