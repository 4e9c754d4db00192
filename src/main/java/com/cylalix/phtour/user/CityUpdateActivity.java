/*
 * Two-level region picker. It first lists provinces sorted by the first pinyin letter, with four
 * municipalities pinned on top. Tapping a province that has an area id refills the same list with
 * that province's cities and sets flag. A second tap, or a tap on an entry without an area id,
 * returns the names to the caller under cityName with result code 4118. Back, from the system or
 * the title button, returns to provinces when flag is set and closes the screen otherwise.
 */
package com.cylalix.phtour.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.barlistph.Title;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.CityUtils;
import com.cylalix.phtour.utils.HzToPy;
import com.cylalix.phtour.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityUpdateActivity extends BaseCommenActivity implements View.OnClickListener {

	private TextView title;
	private ImageButton leftBtn;
	private ListView listview;
	private ListAdapter adapter;
	/**
	 * The adapter wraps this same list, so it is refilled in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<Title> datas = new ArrayList<Title>();
	private String province = "";
	private String city = "";
	/**
	 * True while the cities of a chosen province are shown, and false at the province level.
	 */
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_update_view);
		initUI();
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("选择地区");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ListAdapter(this, datas);
		listview.setAdapter(adapter);
		datas.clear();
		datas.addAll(CityUtils.getInstance(this).getAllProvinceList());
		sortByLetter(datas);
		addMunicipalities();// 增加直辖市
		adapter.notifyDataSetChanged();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Title item = (Title) parent.getAdapter().getItem(position);
				if (!flag && !StringUtil.isNullOrEmpty(item.getAreaId())) {
					province = item.getName();
					datas.clear();
					datas.addAll(CityUtils.getInstance(CityUpdateActivity.this).getCityList(item.getAreaId()));
					sortByLetter(datas);
					adapter.notifyDataSetChanged();
					listview.setSelection(0);
					flag = true;
				} else {
					city = item.getName();
					// Province and city are joined by two spaces and trimmed, so a municipality
					// picked at the first level, where province is still empty, returns just its
					// own name.
					String cityName = province + "  " + city;
					Intent data = new Intent();
					data.putExtra("cityName", cityName.trim());
					setResult(4118, data);
					finish();
				}
			}
		});
	}

	/**
	 * 按拼音首字母对列表进行排序
	 * 
	 * @param list
	 *            需要排序的列表
	 */
	private void sortByLetter(List<Title> list) {

		// Sorting runs before the municipalities are inserted, so they stay on top whatever their
		// initials.
		CharacterComparator comparator = new CharacterComparator();
		Collections.sort(list, comparator);
	}

	private class ListAdapter extends ArrayAdapter<Title> {
		private Context mContext;

		public ListAdapter(Context context, List<Title> objects) {
			super(context, 0, objects);
			mContext = context;
		}

		/**
		 * Recycled rows are reused, and the row's tag caches its TextView so findViewById is not
		 * repeated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Title item = getItem(position);
			TextView text;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.city_update_view_item, null);
				text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(text);
			} else {
				text = (TextView) convertView.getTag();
			}
			text.setText(item.getName());
			return convertView;
		}
	}

	/**
	 * 在列表前面增加直辖市
	 */
	private void addMunicipalities() {

		String[] municipalities = { "北京", "上海", "天津", "重庆" };
		// Walks the array backwards and inserts each name at index 0, so the four end up first in
		// their written order.
		for (int i = municipalities.length; i > 0; i--) {
			Title title = new Title();
			title.setName(municipalities[i - 1]);
			datas.add(0, title);
		}
	}

	static class CharacterComparator implements Comparator<Title> {

		@Override
		public int compare(Title s1, Title s2) {

			String st1 = s1.getName();
			String st2 = s2.getName();
			// Only the uppercased first pinyin letter is compared. Names with the same initial
			// compare equal and keep their relative order, because Collections.sort is stable.
			char f1 = HzToPy.cn2py(st1).toUpperCase().charAt(0);
			char f2 = HzToPy.cn2py(st2).toUpperCase().charAt(0);
			int c = 0;
			if (f1 > f2) {
				c = 1;
			} else if (f1 < f2) {
				c = -1;
			}
			return c;
		}
	}

	@Override
	public void onBackPressed() {
		// Rebuilds the province list the same way initUI does and clears province, so the next
		// pick starts fresh.
		if (flag) {
			datas.clear();
			datas.addAll(CityUtils.getInstance(CityUpdateActivity.this).getAllProvinceList());
			sortByLetter(datas);
			addMunicipalities();// 增加直辖市
			adapter.notifyDataSetChanged();
			province = "";
			flag = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			if (flag) {
				datas.clear();
				datas.addAll(CityUtils.getInstance(CityUpdateActivity.this).getAllProvinceList());
				sortByLetter(datas);
				addMunicipalities();// 增加直辖市
				adapter.notifyDataSetChanged();
				province = "";
				flag = false;
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

}
