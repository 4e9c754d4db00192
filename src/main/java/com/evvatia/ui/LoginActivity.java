/*
 * Runs the login screen. It checks that the account and password are not empty, then a background
 * task sends them to the login endpoint. On success it saves the returned profile through MemDB
 * and hands a result back to the caller through setResult with "type" and "auto" extras before
 * finishing. The WeChat and QQ buttons return their "type" at once. The dx and registration
 * screens are sub-activities whose answers arrive in onActivityResult. strAutoFlag is the state
 * these paths share: MyHandler sets it from stored settings, autoopr toggles it, and RunMain
 * returns it.
 */
package com.evvatia.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatia.SpeechApp;
import com.evvatia.bean.LoginResultBean;
import com.evvatia.config.Config;
import com.evvatia.config.Interhead;
import com.evvatia.db.MemDB;
import com.evvatia.util.GSonChange;
import com.evvatia.util.OtherLogin;
import com.evvatia.util.UploadInfo;
import com.evvatia.util.WaitDlg;
import com.cylalix.phtour.R;
import com.cylalix.phtour.wxapi.WXInfoBean;
import com.cylalix.phtour.wxapi.WXTokenBean;

public class LoginActivity  extends Activity
{
	private EditText username,password;
	private TextView logintext,check,autotext,findpwd,head_title;
	private LinearLayout reg; 
	private ProgressDialog mypDialog = null;
	private String strAutoFlag="";//""为不自动登录，其它值为自动登录
	private MyTask mTask = null;
	private WXHandler wxhandler=new WXHandler();
	private MyHandler Myhandler=new MyHandler();
	private String logintype=null;

	/**
	 * Sends the caller "type"="local" with the current auto-login flag, then finishes. It is
	 * reached only when MyTask reports "1".
	 */
	private void RunMain()
	{
		Intent in=new Intent();
		in.putExtra("type", "local");
		in.putExtra("auto", strAutoFlag);
		setResult(RESULT_OK, in);
		this.Back();
	}
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activitylogin);
        Interhead.getScreen(this);
        try
        {
        	// getExtras() returns null when the activity starts without extras, so the catch also
        	// covers that case and leaves logintype null.
        	logintype=this.getIntent().getExtras().getString("dt");
        }catch(Exception ex)
        {
        	logintype=null;
        	ex.printStackTrace();
        }
        this.init();
        // Myhandler is null only after Back() has run, so it is rebuilt here before it is used.
        if(Myhandler==null)
        {
        	Myhandler=new MyHandler();
        }
        // Posting the message, rather than calling the code directly, lets the saved-settings
        // check run on the main looper after onCreate returns, once init() has bound the views it
        // fills.
        Myhandler.sendEmptyMessage(0);
 	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	private void RunLogin()
	{
		// Only an empty field is rejected; a value of spaces still goes to the server.
		if (username.getText().length() == 0)
		{
			Toast.makeText(getApplicationContext(), "用户帐号不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.getText().length() == 0)
		{
			Toast.makeText(getApplicationContext(), "密码不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The task is local, so the field mTask stays null; the outcome is handled in
		// MyTask.onPostExecute.
		MyTask mTask = new MyTask(username.getText().toString(),password.getText().toString());
		mTask.execute();
	}
	private void Back()
	{
		// Clearing the handler is why onCreate and onPostExecute null-check handlers before use;
		// finish() then delivers any result already set.
		Myhandler=null;
		this.finish();
		System.gc();
	}
	/**
	 * Flips strAutoFlag between "" and "1" and shows the matching drawable. For example "" becomes
	 * "1" and shows check2, while "1" becomes "" and shows check1.
	 */
	private void autoopr()//自动登录
	{
		if(strAutoFlag.equals("")) {strAutoFlag = "1";}
		else {strAutoFlag = "";}
		if(strAutoFlag.equals("")) {check.setBackgroundResource(R.drawable.check1);}
		else{check.setBackgroundResource(R.drawable.check2);}
	}
	private void init() 
	{
		RelativeLayout headlayout = (RelativeLayout)findViewById(R.id.headlayouthead);
		RelativeLayout headlayout1 = (RelativeLayout)findViewById(R.id.headlayouthead1);
		headlayout1.setVisibility(View.INVISIBLE);
		headlayout.setVisibility(View.VISIBLE);
		
		head_title = (TextView)this.findViewById(R.id.head_title);
		head_title.setText("登录");

		username=(EditText)this.findViewById(R.id.username);
		password=(EditText)this.findViewById(R.id.password);
		logintext=(TextView)this.findViewById(R.id.logintext);
		logintext.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				RunLogin();
			}});
		check=(TextView)this.findViewById(R.id.check);
		check.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				autoopr();
			}});
		autotext=(TextView)this.findViewById(R.id.autotext);
		autotext.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		autotext.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				autoopr();
			}});
		findpwd=(TextView)this.findViewById(R.id.findpwd);
		findpwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findpwd.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this, FindpwdActivity.class);				
				startActivity(intent);				
			}});		
		reg=(LinearLayout)this.findViewById(R.id.reg);
		reg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(LoginActivity.this, RegAcitivity.class);				
				LoginActivity.this.startActivityForResult(intent, 200);								
			}});
		//三方登录
		View v1=this.findViewById(R.id.btn1layout);
		// The WeChat button performs no login here; it only returns "type"="weixin" with
		// auto-login off.
		v1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Intent in=new Intent();
				in.putExtra("type", "weixin");
				in.putExtra("auto", "");
				setResult(RESULT_OK, in);
				Back();
			}});
		View v2=this.findViewById(R.id.btn2layout);
		v2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent in=new Intent();
				in.putExtra("type", "qq");
				in.putExtra("auto", "");
				setResult(RESULT_OK, in);
				Back();		
			}});
		View v3=this.findViewById(R.id.btn3layout);
		v3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Request code 10; the registration screen uses 200. Both answers land in
				// onActivityResult, which does not check the code.
				Intent intent = new Intent(LoginActivity.this, DXLoginAcitivity.class);				
				LoginActivity.this.startActivityForResult(intent, 10);								
			}});
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// A non-null "dx" extra ends this screen with "type"="dx". The "user" check below
			// still runs on the same Intent afterwards.
			String result=data.getExtras().getString("dx");
			if(result!=null)
			{
				Intent in=new Intent();
				in.putExtra("type", "dx");
				in.putExtra("auto", "");
				setResult(RESULT_OK, in);
				this.Back();
			}
			String userresult=data.getExtras().getString("user");
			if(userresult!=null)
			{
				// Prefills the account, for example with a name coming back from registration.
				username.setText(userresult);
			}
		}
	}
	private void WXLogin()
	{
		// Stores the flag value before OtherLogin starts the WeChat request.
		MemDB.saveWeiXinLOginFlag(LoginActivity.this, "1:wx:1");
		OtherLogin oLogin = new OtherLogin();
		oLogin.wxLogin(this);
	}	
	
	/**
	 * Trades a WeChat authorization code for a token, then uses the token and openid to fetch the
	 * user's profile JSON. Any exception makes the result "", which onPostExecute shows as a
	 * failed login.
	 */
	private class MyGetTask extends AsyncTask<String, Integer, String>
	{
		String Code="";
		MyGetTask(String sCode)
		{
			Code=sCode;
		}
    @Override
    protected void onPreExecute()
    {
    	
    }

    @Override
    protected String doInBackground(String... params)
    {
    	String s="";
			try
			{
				UploadInfo update=new UploadInfo();
				GSonChange gsonData = new GSonChange();
				//获取微信TOKEN
				String sParam="appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+Code+"&grant_type=authorization_code";
				// The token JSON supplies access_token and openid for the second request.
				String sToken=update.UrlGet("https://api.weixin.qq.com/sns/oauth2/access_token", sParam);
				WXTokenBean wxInfo=gsonData.GetWXToken(sToken);
				
				//请求微信用户信息
				sParam="access_token="+wxInfo.getAccess_token()+"&openid="+wxInfo.getOpenid();
				s=update.UrlGet("https://api.weixin.qq.com/sns/userinfo",sParam);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				s = "";
			}
    	
    	return s;
    }

    @Override
    protected void onProgressUpdate(Integer... progresses)
    {

    }

    @Override
    protected void onPostExecute(String result)
    {
    	// An empty string is the failure marker set in doInBackground.
    	if(!result.equals(""))
    	{
    		GSonChange gsonData = new GSonChange();
    		WXInfoBean wxResult=gsonData.GetWXInfo(result);
    		// Only a non-empty nickname or avatar URL replaces the stored one.
    		if(!wxResult.getNickname().equals("")) MemDB.saveNick(LoginActivity.this, wxResult.getNickname());
    		if(!wxResult.getHeadimgurl().equals("")) MemDB.savePic(LoginActivity.this, wxResult.getHeadimgurl());	
    		// what=1 takes WXHandler's default branch, which returns "type"="weixin".
    		Message msg=new Message();
    		msg.what=1;
    		if(wxhandler==null)
    		{
    			wxhandler=new WXHandler();
    		}
    		wxhandler.sendMessage(msg);
    	}
    	else
    	{
    		Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
    	}
    }

    @Override
    protected void onCancelled()
    {

    }
}	
	
 private class MyTask extends AsyncTask<String, Integer, String>
{
	String sUser,sPwd;
	MyTask(String user,String pwd)
	{
		sUser=user;
		sPwd=pwd;
	}
    @Override
    protected void onPreExecute()
    {
    	WaitDlg.getWaitDlg().ShowWaitDialog(LoginActivity.this, "请稍候...", null);
    }

    @Override
    protected String doInBackground(String... params)
    {
    	String s="";
			try
			{
				UploadInfo update=new UploadInfo();
				// The account and password are encoded before they are joined into the query
				// string.
				String strParam="account="+Interhead.setEncoder(sUser)+"&pwd="+Interhead.setEncoder(sPwd)+"&type=1&openid=123123";
				String sInfo=update.UrlGet(Config.s_SLOGIN, strParam);
				System.out.println("ly:"+sInfo);
	    		GSonChange gsonData = new GSonChange();
	    		LoginResultBean tLoginResult = gsonData.GetLoginResult(sInfo);
        		// Only errcode "1" counts as success. Otherwise the server's errmsg becomes the
        		// result and is shown as a toast.
        		if(!tLoginResult.errcode.equals("1"))
        			s = tLoginResult.errmsg;
        		else
        		{
	    		MemDB.saveUser(LoginActivity.this, sUser);
        		MemDB.savePwd(LoginActivity.this, sPwd);
        		MemDB.saveID(LoginActivity.this, tLoginResult.data.memberid);
        		MemDB.saveMyEmail(LoginActivity.this, tLoginResult.data.email);
        		MemDB.saveMobile(LoginActivity.this, tLoginResult.data.mobile);
        		MemDB.saveNick(LoginActivity.this,tLoginResult.data.nickname);
        		// The stored avatar is Config.s_HeadIconPic with the returned portrait path
        		// appended.
        		MemDB.savePic(LoginActivity.this,Config.s_HeadIconPic+tLoginResult.data.portrait); 
        			s="1";
        			SpeechApp.getInstance().bLoginSuccess=1;
        			// After success, the device IMEI, the saved member id and the current city are
        			// sent to the log endpoint; the reply is ignored. If this call throws, the
        			// catch resets s to "", so a network error is shown even though the profile
        			// was already saved.
        			String sParam="imei="+Interhead.getIMEI(LoginActivity.this)+"&member_id="+MemDB.getID(LoginActivity.this)+"&city="+Interhead.setEncoder(MemDB.getCurCity(LoginActivity.this));
        			update.UrlGet(Config.s_AddLog,sParam);
        		}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				s = "";
			}
    	
    	
    	return s;
    }

    @Override
    protected void onProgressUpdate(Integer... progresses)
    {

    }

    @Override
    protected void onPostExecute(String result)
    {
    	// The wait dialog closes first in every outcome. Then "1" finishes with a local login, any
    	// other non-empty text is shown as the server message, and "" shows the network-error
    	// string.
    	WaitDlg.getWaitDlg().closeWaitDialog();
    	if(result.equals("1"))
    	{
    		LoginActivity.this.RunMain();
    	}
    	else if(!result.equals(""))
    	{
    		Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
    	}
    	else
    	{
    		Toast.makeText(getApplicationContext(), getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
    	}
    }
    @Override
    protected void onCancelled()
    {
    	// Cancelling the task also closes the wait dialog, so it does not stay on screen.
    	WaitDlg.getWaitDlg().closeWaitDialog();
    }
}
 /**
  * what=0 shows a failed-login toast. Any other value ends the screen with "type"="weixin".
  */
 class WXHandler  extends Handler 
{
    public void handleMessage(Message msg)
    {   
        super.handleMessage(msg);
        switch (msg.what)
        {   
        case 0:
        	Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
        	break;
        default:
        {
        	Intent in=new Intent();
			in.putExtra("type", "weixin");
			in.putExtra("auto", "");
			setResult(RESULT_OK, in);
			Back();      	
        }break;	
        }
    }
};
	/**
	 * Ignores msg.what. The stored auto-login value turns auto-login on only when it parses to an
	 * integer other than -1. For example "0" or "1" fill in the saved account and password and set
	 * the flag to "1". An empty value, "-1" or any non-number leaves the flag "".
	 */
	class MyHandler  extends Handler 
	{
	    public void handleMessage(Message msg)
	    {   
	        super.handleMessage(msg);
	        //读取自动登录设置，已设置则填入保存的帐号和密码
	        String sTmp=MemDB.getAutoLogin(LoginActivity.this);
	        if(sTmp.equals("")) {strAutoFlag="";}//不自动登录
	        else
	        {
	        	int isTmp=-1;
	        	try
	        	{
	        		isTmp=Integer.parseInt(sTmp);
	        	}catch(Exception ex){ex.printStackTrace();}
	        	if(isTmp==-1) {strAutoFlag="";}
	        	else
	        	{
	                	//填入保存的用户名和密码
	                	username.setText(MemDB.getUser(LoginActivity.this));
		        		password.setText(MemDB.getPwd(LoginActivity.this));	
		        		strAutoFlag="1";
	        	}
	        }

			// The checkbox drawable follows the same rule as autoopr, so the screen shows the flag
			// RunMain will return.
			if(strAutoFlag.equals("")) {check.setBackgroundResource(R.drawable.check1);}
			else{check.setBackgroundResource(R.drawable.check2);}  	
	        
	    }
	};
}
