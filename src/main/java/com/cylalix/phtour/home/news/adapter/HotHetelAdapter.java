/*
 * Adapter for a single-choice list of strings, where one row at a time is drawn with a check mark
 * and blue text. The choose map holds one selected flag per position, filled at construction and
 * whenever initChoose is called.
 */
package com.cylalix.phtour.home.news.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylalix.phtour.R;

import java.util.HashMap;
import java.util.List;

public class HotHetelAdapter extends ArrayAdapter<String> {

	HashMap<Integer,Boolean> choose = new HashMap<Integer, Boolean>();
    LayoutInflater mInflater;

    Context context;
    List<String> items;
	
	public HotHetelAdapter(Context context, List<String> items)
	{
		super(context, 0, items);
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
		initChoose(0);
	}
	
    /**
     * 初始化选择，切换的时候调用
     */
    public void initChoose(int index)
    {
    	// Only the given index is set true; an index outside the list leaves every row unselected,
    	// for example initChoose(-1).
    	for(int i = 0;i<items.size();i++)
    	{
    		if(i == index)
    			choose.put(i, true);
    		else
    			choose.put(i, false);
    	}
    	notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String show = getItem(position);
		TextView item;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.hotel_choose_hot_item,
					null);	
			item = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(item);
		} 
		// The row's TextView is kept as the view tag, so recycled rows skip the lookup.
		item = (TextView) convertView.getTag();
		if(choose.get(position))
		{
			Drawable drawable = getContext().getResources().getDrawable(R.drawable.hotel_checked);     
			item.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);//画在右边		
			item.setText(show);
			item.setTextColor(context.getResources().getColor(R.color.blue));
		}
		else
		{
			// The check mark is cleared explicitly because a recycled row may still carry it from
			// a selected position.
			item.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			item.setText(show);
			item.setTextColor(context.getResources().getColor(R.color.dark_gray_color));
		}

		return convertView;
	}
}
