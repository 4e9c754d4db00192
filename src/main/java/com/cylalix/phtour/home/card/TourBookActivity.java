/*
 * Shows the ticket price, discounted price and ticket notice for a sight passed in the intent, and
 * offers two actions: phoning the seller and booking online. onCreate binds the views before
 * initData fills them, because initData writes to those views. Booking only works when the
 * mobilephone extra holds a link starting with http or wap; bookUrl adds the stored user's phone
 * and the device IMEI as encoded query parameters and opens that link. Calling dials a single
 * number directly, or hands several comma-separated numbers to a picker screen.
 */
package com.cylalix.phtour.home.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.bean.PhoneBean;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PhoneUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.utils.WicityUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TourBookActivity extends BaseCommenActivity implements View.OnClickListener {

	TextView textView3,textView4;
	
	Button call,book;
	int ticketprice,vipprice;
	String phone,ticketNotice,mobilephone;
	TextView tv_layout3;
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
		mobilephone=intent.getStringExtra("mobilephone");
		
		// -1 becomes 0 so the discounted price is never shown as negative; a missing extra is
		// already 0.
		if(vipprice == -1)
		{
			vipprice=0;
		}
		
		textView4.setText(Html.fromHtml("原价￥"+ticketprice+"<br></br>优惠价￥"+vipprice));
		
		// Without a usable booking link the button is only drawn grey; it stays clickable, and
		// onClick answers with a toast instead.
		if(StringUtil.isNullOrEmpty(mobilephone) || (!mobilephone.startsWith("http") && !mobilephone.startsWith("wap")))
		{
			book.setBackgroundResource(R.drawable.button_gray_pressed);
		}
		
		if(!StringUtil.isNullOrEmpty(ticketNotice))
		{
			tv_layout3.setText(Html.fromHtml(ticketNotice));
		}else
		{
			tv_layout3.setText("没有特别的提醒内容");
		}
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
		
		textView3=(TextView) findViewById(R.id.textView3);
		textView4=(TextView) findViewById(R.id.textView4);
		tv_layout3=(TextView) findViewById(R.id.tv_layout3);
		
		call=(Button) findViewById(R.id.call);
		book=(Button) findViewById(R.id.book);
		
		call.setOnClickListener(this);
		book.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		if( v == call){
			
			bookCall();
			
		}
		else if( v == book){
			
			//提交订单跳转wap
			if(!StringUtil.isNullOrEmpty(mobilephone) && (mobilephone.startsWith("http") || mobilephone.startsWith("wap")))
			{
				bookUrl(mobilephone);
			}else
			{
				ToastUtil.showMessage(this, "后台正在录入" );
			}
			
		}
	}
	/**
	 * 带上用户手机号和IMEI跳转到订购页面
	 * @param mobilephone
	 */
	private void bookUrl(String mobilephone) {
		String url = mobilephone;
		User user = ((User) CommonApplication.getInstance().readObject(
				"tour_user"));
		// The phone falls back to an empty string when no user is stored or the user has no phone,
		// so the parameter is always sent.
		String phome=null;
		if (user != null)
		{
			phome = user.getPhone();
		}
		if(phome == null)
		{
			phome = "";
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("phone", phome);
		map.put("account",PhoneUtils.getPhoneInfo(this).getImei());
		// Uses & when the link already has a query: a link ending in ?id=3 becomes
		// ?id=3&phone=...&account=..., with the two parameters in HashMap iteration order.
		url = url+(url.contains("?") ? "&" : "?")+encodeParameters(map);
		
		WicityUtils.openURL(this, url,"优惠订购"); 
		
	}

	/**
	 * Joins the entries as key=value pairs separated by &, with each key and value URL-encoded in
	 * UTF-8; a null map gives an empty string. UTF-8 is a standard charset, so the wrapped
	 * exception is not expected.
	 */
	private String encodeParameters(Map<String, String> params)
	{
		if (params != null)
		{
			String paramsEncoding = "UTF-8";
			StringBuilder encodedParams = new StringBuilder();
			try
			{
				Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
				while (iter.hasNext())
				{
					Map.Entry<String, String> entry = iter.next();
					encodedParams.append(URLEncoder
							.encode(entry.getKey(), paramsEncoding));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(entry.getValue(),
							paramsEncoding));
					if (iter.hasNext())
					{
						encodedParams.append('&');
					}
				}
				return encodedParams.toString();
			} catch (UnsupportedEncodingException uee)
			{
				throw new RuntimeException("Encoding not supported: "
						+ paramsEncoding, uee);
			}
		}
		return "";
	}

	private void bookCall() {
		// An empty or missing phone extra only shows the no-data message.
		if (StringUtil.isNullOrEmpty(phone))
		{
			ToastUtil.showMessage(this, R.string.hlj_nodate);
		} else
		{
			// A phone extra such as 123,456 becomes two PhoneBeans with an empty first field, sent
			// to the Dialog action so the user can pick one; a single number is called through
			// ToolHelper.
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
