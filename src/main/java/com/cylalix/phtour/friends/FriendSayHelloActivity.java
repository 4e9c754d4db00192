/*
 * Lets the user send a greeting text to one friend. onCreate reads the user's own phone from the
 * "account" preference and the friend's phone from the "FriendPhone" intent extra. Tapping send
 * checks that the input is not blank, then sendMessage posts a form holding sender, receiver, type
 * "1" and the text through a new ResultManager. mResultListener drives the progress dialog. Only
 * when the parsed result is "000" does it clear the input and close the screen; any other result
 * leaves the text in place so the user can retry.
 */
package com.cylalix.phtour.friends;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.manager.ResultManager;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager.OnWebLoadListener;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 打招呼界面
 */
public class FriendSayHelloActivity extends BaseCommenActivity{
	private EditText saycontent_edt;
	private Button sendbtn;
	//朋友手机号与自己手机号
	private String myPhone,friendPhone;
	/**
	 * Shared by every instance of this screen; each send creates its own ResultManager pointed at
	 * this address.
	 */
	public static String sendMessageListUrl = "http://203.0.113.10:18080/travelapp/task/friends!sendHelloMessage.action";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_sayhello);
		initUI();
		// Defaults to an empty string when no account has been saved, and that empty value is
		// still sent as the sender.
		myPhone = PreferenceUtils.getInstance().getSettingStr("account", "");
		// Null when the launching intent carries no "FriendPhone" extra.
		friendPhone = getIntent().getStringExtra("FriendPhone");
	}

	private void initUI() {
		saycontent_edt = (EditText) findViewById(R.id.input_content);
		sendbtn = (Button) findViewById(R.id.sayhellobtn);
		sendbtn.setOnClickListener(mOnClickListener);
		Button new_back_ib = (Button) findViewById(R.id.go_back_btn);
		new_back_ib.setVisibility(View.VISIBLE);
		new_back_ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendSayHelloActivity.this.finish();
			}
		});
		TextView educate_txt = (TextView) findViewById(R.id.educate_txt);
		educate_txt.setText("打招呼");
	}
	
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			sendMeg();
		}
	};
	
	/**
	 * The blank check uses the trimmed text, but the untrimmed text is what gets sent: "  hi " is
	 * posted with its spaces, while "   " is rejected with a toast and no request is made.
	 */
	private void sendMeg(){
		String sendContent = saycontent_edt.getText().toString();
		if(sendContent==null || StringUtil.isNullOrEmpty(sendContent.trim())){
			Toast.makeText(getBaseContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		sendMessage(sendContent);
	}
	
	private OnWebLoadListener<String> mResultListener = new OnWebLoadListener<String>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {
			FriendSayHelloActivity.this.dismissDialog();
		}

		@Override
		public void OnError(String e) {
			Toast.makeText(FriendSayHelloActivity.this.getBaseContext(), e, Toast.LENGTH_SHORT).show();
			FriendSayHelloActivity.this.dismissDialog();
		}

		// The dialog is dismissed before the result is checked, so it closes in both the success
		// and the failure branch.
		@Override
		public void OnPaserComplete(String t) {
			FriendSayHelloActivity.this.dismissDialog();
			if (null != t && t.equals("000")) {
				saycontent_edt.setText("");
				Toast.makeText(FriendSayHelloActivity.this.getBaseContext(), "发送成功", Toast.LENGTH_SHORT).show();
				FriendSayHelloActivity.this.finish();
			}else{
				Toast.makeText(FriendSayHelloActivity.this.getBaseContext(), "发送失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Builds a UTF-8 form-urlencoded body. If the encoding is rejected, the method returns null
	 * and that null is handed to startManager.
	 */
	private HttpEntity sendMessageJson(String content) {
		HttpEntity entity = null;
		List<BasicNameValuePair> messageList = new ArrayList<BasicNameValuePair>();
		messageList.add(new BasicNameValuePair("from", myPhone));
		messageList.add(new BasicNameValuePair("to", friendPhone));
		messageList.add(new BasicNameValuePair("type", "1"));
		messageList.add(new BasicNameValuePair("msg", content));
		try {
			entity = new UrlEncodedFormEntity(messageList, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * A fresh manager is built for every tap, and the listener is attached before the request is
	 * started.
	 */
	private void sendMessage(String content) {
		ResultManager mResultManager = new ResultManager(this, sendMessageListUrl);
		mResultManager.setManagerListener(mResultListener);
		mResultManager.startManager(sendMessageJson(content));
	}
	
	
}
