/*
 * Uses the same ticket layout as the booking screen but shows the price to pay and the saving,
 * with a call button and a row that opens the ticket notice as a text page. Views are bound before
 * initData fills them. bookCall dials one number or offers several comma-separated numbers for the
 * user to choose from.
 */
package com.cylalix.phtour.home.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.bean.PhoneBean;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.WicityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TourKeyValueActivity extends BaseCommenActivity implements View.OnClickListener {

	TextView textView1,textView2,textView3,textView4,textView5;
	
	Button call;
	View layout3;
	int ticketprice,vipprice;
	String phone,ticketNotice;
	int part = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_book_lay);
		initView();
		initData();
	}
	private void initData() {
		Intent intent = getIntent();
		ticketprice = intent.getIntExtra("ticketprice", 0);
		vipprice = intent.getIntExtra("vipprice", 0);
		phone = intent.getStringExtra("phone");
		ticketNotice = intent.getStringExtra("ticketNotice");
		// 0 or -1 means no discount, so the price falls back to the full price and the saving
		// becomes 0: ticketprice 80 with vipprice 60 shows ￥60 and 省￥20, while vipprice -1 shows
		// ￥80 and 省￥0.
		if(vipprice == 0 || vipprice == -1)
			vipprice = ticketprice;
		textView4.setText("￥"+vipprice);
		textView5.setText("省￥"+(ticketprice-vipprice));
	}
	private void initView() {
		((TextView)findViewById(R.id.educate_txt)).setText("景点门票");
		findViewById(R.id.go_back_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.go_back_btn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		textView1=(TextView) findViewById(R.id.textView1);
		textView2=(TextView) findViewById(R.id.textView2);
		textView3=(TextView) findViewById(R.id.textView3);
		textView4=(TextView) findViewById(R.id.textView4);
		textView5=(TextView) findViewById(R.id.textView5);
		call=(Button) findViewById(R.id.call);
		layout3=findViewById(R.id.layout3);
		
		call.setOnClickListener(this);
		layout3.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		if( v == call){
			bookCall();
		}
		else if( v == layout3){
			
			// The notice string is passed without a null check; WicityUtils decides how it is
			// shown under the fixed title.
			WicityUtils.openDataText(this,ticketNotice,"购票须知");
			
		}
	}
	
	
	private void bookCall() {
		// An empty phone gives a toast, a comma-separated list goes to the Dialog action as
		// PhoneBeans with empty first fields, and a single number is dialled through ToolHelper.
		if (StringUtil.isNullOrEmpty(phone))
		{
			ToastUtil.showMessage(this, R.string.hlj_nodate);
		} else
		{
			if (phone.contains(","))
			{
				String numbers[] = phone.split(",");
				List<PhoneBean> beans = new ArrayList<PhoneBean>();
				for (String ps : numbers)
				{
					PhoneBean bean = new PhoneBean("", ps);
					beans.add(bean);
				}
				Intent icall = new Intent();
				icall.putExtra("datas", (Serializable) beans);
				icall.setAction("com.cylalix.phtour.phone.Dialog");
				startActivity(icall);
			} else
			{
				ToolHelper.callMobile(this, phone);
			}
		}
		
	}
	
}
