/*
 * Adapter listing a hotel's room types, each row showing breakfast terms, bed, floor, area,
 * network, price and name. Its buttons call back into the hosting screen, so the adapter must be
 * created with a HotelDetailsActivity as its context.
 */
package com.cylalix.phtour.home.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.news.HotelDetailsActivity;
import com.cylalix.phtour.home.news.bean.HotelHouse;

import java.util.List;

public class HouseRoomAdapter extends ArrayAdapter<HotelHouse>
{
    LayoutInflater mInflater;

    Context context;
    public HouseRoomAdapter(Context context, List<HotelHouse> houses)
	{
		super(context, 0, houses);
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final HotelHouse house = getItem(position);
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.house_room_item, null);
			HouseRoom room = new HouseRoom();
			room.can = (TextView) convertView.findViewById(R.id.tv_house_can);
			room.chuang = (TextView) convertView.findViewById(R.id.tv_house_chuang);
			room.lou = (TextView) convertView.findViewById(R.id.tv_house_lou);
			room.mian = (TextView) convertView.findViewById(R.id.tv_house_mian);
			room.wang = (TextView) convertView.findViewById(R.id.tv_house_wan);
			room.price = (TextView) convertView.findViewById(R.id.room_price);
			room.room = (TextView) convertView.findViewById(R.id.room_name);
			room.pic = (Button) convertView.findViewById(R.id.room_pic);
			room.yuding = (Button) convertView.findViewById(R.id.room_yuding);
			convertView.setTag(room);
		}
		
		HouseRoom room = (HouseRoom) convertView.getTag();
		// getCate must not return null, since equals is called on it; "2" means double breakfast,
		// "1" single, any other value none.
		String cate = house.getCate();
		if(cate.equals("2"))
		{
			room.can.setText("含双早");
		}
		else if(cate.equals("1"))
		{
			room.can.setText("含单早");
		}
		else
		{
			room.can.setText("不含早");
		}
 		
		room.chuang.setText(house.getBed());
		room.lou.setText(house.getFloor());
		// Area is shown with a square-metre suffix appended.
		room.mian.setText(house.getArea()+"平方");
		room.wang.setText(house.getAdsl());
		room.price.setText(house.getTotalprice());
		room.room.setText(house.getTitle());
		
		// The picture button is hidden for every row, so its listener below cannot be reached
		// while it stays hidden.
		room.pic.setVisibility(View.GONE);
		// Listeners are set again on each bind because rows are recycled; both cast the context to
		// HotelDetailsActivity.
		room.pic.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				((HotelDetailsActivity)context).gotoMoreImg();			
			}
		});
		
		// Booking calls the hosting activity's call method.
		room.yuding.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				((HotelDetailsActivity)context).call();			
			}
		});
		
		return convertView;
	}
    
    class HouseRoom
    {
    	Button pic;//房间图片
    	Button yuding;//预订
        TextView can;
        TextView chuang;
        TextView wang;
        TextView lou;
        TextView mian;
        TextView price;
        TextView room;
    }
}
