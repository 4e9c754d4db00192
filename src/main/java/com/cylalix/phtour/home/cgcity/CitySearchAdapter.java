/*
 * Search-result adapter that renders each City as a tappable name. A tap sets the isselected_city
 * preference and opens that city's page through Tools.LoaderPage with its code and name.
 */
package com.cylalix.phtour.home.cgcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.City;
import com.cylalix.phtour.entity.ICity;
import com.cylalix.phtour.utils.PreferenceUtils;

import java.util.List;

public class CitySearchAdapter extends ArrayAdapter<ICity> {

	private Context mContext;
	public CitySearchAdapter(Context context, int textViewResourceId,
			List<ICity> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items are cast to City, so the list must hold City instances.
		final City city = (City) getItem(position);
         String inflater = Context.LAYOUT_INFLATER_SERVICE;
         LayoutInflater li = (LayoutInflater)mContext.getSystemService(inflater);
         // A new container is inflated for every row; convertView is not reused.
         LinearLayout userListItem = new LinearLayout(mContext);
         li.inflate(R.layout.search_city_item, userListItem, true);
         TextView tvUsername = (TextView) userListItem.findViewById(R.id.search_item);
         tvUsername.setText(city.getCityname());
         tvUsername.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records that a city was picked before loading its page.
				PreferenceUtils.getInstance().SetSettingBoolean("isselected_city", true);
				Tools.LoaderPage(mContext, city.getCitycode(), city.getCityname());				
			}
		});
         return userListItem;
	}
	
}
