/*
 * Shows a single-choice list of phone numbers and dials the chosen one. Entries come from the
 * "datas" serializable extra or, when that is missing or empty, from two parallel string-array
 * resources with the first entry preselected. Tapping a row makes it the only checked entry in
 * datas and refreshes ListAdapter, which draws each row's radio image from that flag. The call
 * button dials the first checked entry with dashes removed, and the cancel button closes the
 * screen.
 */
package com.cylalix.phtour.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.bean.PhoneBean;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToolHelper;

import java.util.ArrayList;
import java.util.List;

public class PhoneActivity extends BaseCommenActivity implements
		View.OnClickListener {
	/**
	 * Shared by the adapter and both click handlers; the adapter is built over this same list, so
	 * flag changes here followed by notifyDataSetChanged show up in the rows.
	 */
	private List<PhoneBean> datas = new ArrayList<PhoneBean>();
	private ListAdapter adapter;
	private ListView listview;
	private Button phonecall, phonecancel;

	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_list_main);
		// The caller's list decides which entry, if any, starts checked; only the resource
		// fallback preselects one.
		datas = (List<PhoneBean>) getIntent().getSerializableExtra("datas");
		if (datas == null || datas.size() == 0) {
			datas = getPhones(0, 0);
		}
		initUI();
	}

	private void initUI() {

		phonecall = (Button) findViewById(R.id.phonecall);
		phonecancel = (Button) findViewById(R.id.phonecancel);
		listview = (ListView) findViewById(R.id.listview);
		phonecall.setOnClickListener(this);
		phonecancel.setOnClickListener(this);

		adapter = new ListAdapter(this, datas);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PhoneBean item = (PhoneBean) parent.getAdapter().getItem(position);
				// Clears every other flag so at most one row is checked, e.g. tapping position 2
				// of 4 leaves only index 2 true.
				for (int i = 0; i < datas.size(); i++) {
					if (i == position) {
						datas.get(i).ischecked = true;
					} else {
						datas.get(i).ischecked = false;
					}
				}
				adapter.notifyDataSetChanged();
			}

		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phonecall:// 拨号
			// Only the first checked entry is dialed, and with none checked nothing happens.
			// Dashes are stripped first, so "12-34" is passed as "1234".
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).ischecked) {
					ToolHelper.callMobile(this, datas.get(i).key.replace("-",
							""));
					break;
				}
			}
			break;
		case R.id.phonecancel:// 取消
			finish();
			break;
		default:
			break;
		}
	}

	private class ListAdapter extends ArrayAdapter<PhoneBean> {
		private Context mContext;

		public ListAdapter(Context context, List<PhoneBean> objects) {
			super(context, 0, objects);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhoneBean item = (PhoneBean) getItem(position);
			// Rows are recycled, so every field below, visibility included, is set on each call to
			// avoid showing a previous item's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.phone_list_item, null);
			}
			TextView text1 = (TextView) convertView.findViewById(R.id.textView1);
			TextView text2 = (TextView) convertView.findViewById(R.id.textView2);
			ImageView img = (ImageView) convertView.findViewById(R.id.radiobox);
			// The upper line is hidden when value is empty, while key, the string that gets
			// dialed, is always shown.
			if (StringUtil.isNullOrEmpty(item.value)) {
				text1.setVisibility(View.GONE);
			} else {
				text1.setText(item.value);
				text1.setVisibility(View.VISIBLE);
			}

			text2.setText(item.key);
			if (item.ischecked) {
				img.setImageResource(R.drawable.radio_btn_selected);
			} else {
				img.setImageResource(R.drawable.radio_btn);
			}

			return convertView;
		}
	}

	/**
	 * Either id being 0 switches both to the service_call arrays, so onCreate's (0, 0) call always
	 * loads those. Names and values pair by index; arrays of unequal length give an empty list,
	 * leaving nothing to dial.
	 */
	private List<PhoneBean> getPhones(int arraynameid, int arrayvalueid) {
		if (arraynameid == 0 || arrayvalueid == 0) {
			arraynameid = R.array.service_call_name;
			arrayvalueid = R.array.service_call_value;
		}
		List<PhoneBean> beans = new ArrayList<PhoneBean>();

		String[] phname = getResources().getStringArray(arraynameid);
		String[] phkey = getResources().getStringArray(arrayvalueid);
		if (phname != null && phkey != null && phname.length == phkey.length) {
			for (int i = 0; i < phname.length; i++) {
				PhoneBean bean = new PhoneBean(phname[i], phkey[i]);
				if (i == 0) {
					bean.ischecked = true;
				}
				beans.add(bean);
			}
			return beans;
		} else {
			return beans;
		}
	}
}
