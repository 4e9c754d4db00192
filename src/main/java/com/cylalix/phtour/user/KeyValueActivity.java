/*
 * Lets the user pick one entry from a single-choice list of PhoneBean key/value pairs and returns
 * the pick to the caller. The list comes from the "datas" intent extra, or from two built-in
 * string arrays when that extra is missing or empty. The chosen row index, ch, is shared by the
 * row click handler, the adapter's radio icons and the confirm button. It is saved under "kv_ch"
 * only on confirm, so the next launch preselects the last confirmed row. A floating window service
 * is shown while this screen is in the background and hidden while it is in front.
 */
package com.cylalix.phtour.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.flt.FloatingWindowServiceManager;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.bean.PhoneBean;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class KeyValueActivity extends BaseCommenActivity implements OnClickListener {

	private Button phonecall;
	private Button phonecancel;
	private ListView listview;
	private ListAdapter adapter;
	private List<PhoneBean> datas = new ArrayList<PhoneBean>();
	private FloatingWindowServiceManager floatingWindowServiceManager;
	/**
	 * Index into datas of the selected row; it starts from the saved preference and changes on
	 * each row tap.
	 */
	private int ch ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kv_list_main);
		floatingWindowServiceManager = FloatingWindowServiceManager.getFloatingWindowServiceManager(KeyValueActivity.this);
		datas = (List<PhoneBean>) getIntent().getSerializableExtra("datas");
		if (datas == null || datas.size() == 0) {
			datas = getPhones(0,0);// fall back to the built-in entries
		}
		
		TextView textTitle = (TextView)findViewById(R.id.textTitle);
		String title = getIntent().getStringExtra("title");
		if(!StringUtil.isNullOrEmpty(title)){
			textTitle.setText(title);
		}
		// A saved index can point past a shorter list, for example 5 with three entries, so it
		// falls back to the first row.
		ch = PreferenceUtils.getInstance().getSettingInt("kv_ch", 0);
		if(ch>=datas.size()){
			ch = 0;
		}
		datas.get(ch).setIschecked(true);
		initUI();
	}

	private void initUI() {
		
		phonecall = (Button) findViewById(R.id.phonecall);
		phonecancel = (Button) findViewById(R.id.phonecancel);
		listview = (ListView) findViewById(R.id.listview);
		phonecall.setOnClickListener(this);
		phonecancel.setOnClickListener(this);
		adapter = new KeyValueActivity.ListAdapter(KeyValueActivity.this,datas);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PhoneBean item = (PhoneBean) ((Adapter) parent.getAdapter()).getItem(position);
				// Keeps exactly one row checked by clearing every other flag, then redraws so the
				// radio icons match; nothing is saved until the confirm button.
				ch = position;
				for(int i=0;i<datas.size();i++){
					if(i==position){
						datas.get(i).ischecked=true;
					}				
					else {
						datas.get(i).ischecked=false;
					}
				}
				adapter.notifyDataSetChanged();
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phonecall:		
			Intent i = new Intent();
			// The caller reads the chosen PhoneBean from the "bean" extra with RESULT_OK.
			i.putExtra("bean", datas.get(ch));
			setResult(RESULT_OK, i);
			PreferenceUtils.getInstance().SetSettingInt("kv_ch", ch);
			finish();
			break;
		case R.id.phonecancel:
			// Finishing without setResult leaves the caller with the default canceled result, and
			// the saved index is not changed.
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
			PhoneBean item = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.phone_list_item, null);
			}
			TextView text1 = (TextView) convertView
					.findViewById(R.id.textView1);
			TextView text2 = (TextView) convertView
					.findViewById(R.id.textView2);
			ImageView img = (ImageView) convertView.findViewById(R.id.radiobox);
			if (StringUtil.isNullOrEmpty(item.value)) {
				text1.setVisibility(View.GONE);
			} else {
				text1.setText(item.value);
				text1.setVisibility(View.VISIBLE);
			}
			
			// The value line is hidden whatever the branch above decided, so each row shows only
			// the key text and a radio icon.
			text1.setVisibility(View.GONE);// hidden
			text2.setText(item.key);
			if(item.ischecked){
				img.setImageResource(R.drawable.radio_btn_selected);
			}else{
				img.setImageResource(R.drawable.radio_btn);
			}

			return convertView;
		}

	}

	/**
	 * Pairs the two resource arrays index by index into PhoneBean(name, key); if either id is 0
	 * both defaults are used, and arrays of different lengths give an empty list.
	 */
	private List<PhoneBean> getPhones(int arraynameid,int arrayvalueid) {
		if(arraynameid==0||arrayvalueid==0){
			arraynameid = R.array.preference_values_tts_role;
			arrayvalueid = R.array.preference_entries_tts_role;
		}
		List<PhoneBean> beans = new ArrayList<PhoneBean>();
		String[] phname = getResources().getStringArray(arraynameid);
		String[] phkey = getResources().getStringArray(arrayvalueid);
		if (phname != null && phkey != null && phname.length == phkey.length) {
			for (int i = 0; i < phname.length; i++) {
				PhoneBean bean = new PhoneBean(phname[i], phkey[i]);
				beans.add(bean);
			}
		}

		return beans;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Shows the floating window whenever this screen leaves the foreground, undoing the hide
		// in onResume.
		floatingWindowServiceManager.startService();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		floatingWindowServiceManager.HideService();
	}
	
}
