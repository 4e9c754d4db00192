/*
 * Static Android helpers: a shared loading dialog, phone dialing and SMS intents, a download
 * confirmation dialog, string checks and URL encoding, a running-service lookup, avatar URL
 * rewriting and a playback time label. The dialog methods share one static field, and each
 * showDialog call replaces it, so setMsg and dismissDialog act on the most recently shown dialog.
 */
package com.cylalix.phtour.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cylalix.phtour.R;
import com.cylalix.phtour.common.download.DownloadBean;
import com.cylalix.phtour.common.download.DownloadUtils;
import com.cylalix.phtour.user.bean.PhoneBean;
import com.cylalix.phtour.views.LoadingDialog;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolHelper {
	
	/**
	 * Null until the first showDialog call; setMsg does nothing while it is null.
	 */
	private static LoadingDialog mProgressDialog;
	
	public static void showDialog(Context context) {
		if(context!=null){
			showDialog(context, 0);
		}
	}

	public static void setMsg(String msg){
		if(mProgressDialog!=null){
			mProgressDialog.setMsg(msg);
		}
	}
	
	public static void showDialog(Context context, int msgId) {
		if(context!=null){
			// A msgId of 0 selects the built-in default text instead of a string resource.
			if (msgId == 0) {
				showDialog(context, "带上手机，说走就走");
			} else {
				showDialog(context, context.getString(msgId));
			}
		}
	}

	public static void showDialog(Context context, String msg) {
		mProgressDialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		mProgressDialog.setMsg(msg);
		mProgressDialog.show();
	}

	public static void dismissDialog() {
		DialogUtils.closeDialog(mProgressDialog);
	}
	
	private static void bookCall(Context c,List<PhoneBean> datas){  
		Intent icall=new Intent();
		// Hands the numbers to the activity registered for this custom action so the user can pick
		// one; the list goes as an extra, which is why it is cast to Serializable.
		icall.setAction("com.cylalix.phtour.phone.Dialog");
		icall.putExtra("datas", (Serializable)datas);
		c.startActivity(icall);
	} 
	
	/**
	 * 拨打电话
	 */
	public static void callMobile(Context c, String phoneContent) {
		Intent myIntentDial;
		if (!StringUtil.isNullOrEmpty(phoneContent)) {
			// 去除号码中的‘-’
			String phone = phoneContent.replace("-", "");
			// Splits on ASCII and full-width punctuation and on spaces, so "0451-111,0451-222"
			// becomes "0451111" and "0451222" after the dashes are removed.
			String[] m=phone.split("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）+|{}【】‘；：”“’。，、？|]");
			List<PhoneBean> datas=new ArrayList<PhoneBean>();
			for(int i=0;i<m.length;i++){
				PhoneBean b=new PhoneBean("",m[i]);
				// The first number starts out selected.
				if(i==0)
					b.ischecked = true;
				datas.add(b);
			}
			// Two or more numbers open the chooser; a single number dials the dash-stripped string
			// directly.
			if(datas.size()>1){
				bookCall(c,datas);
			}else{
					
				myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				if (WicityUtils.isIntentAvailable(c, myIntentDial))
					c.startActivity(myIntentDial);
			}
		} else {
			ToastUtil.showMessage(c, "号码不可用");
		}
	}
	
	 public static boolean isPlusNumber(String str) {  
		  String regEx="^\\d+$";
		  Pattern p = Pattern.compile(regEx);
		  Matcher matcher = p.matcher(str);  
		  // With both anchors, find only succeeds when the whole string is digits: "123" gives
		  // true, while "12a" and "" give false.
		  return matcher.find();
	 }  

	
	/**
     * 发短信
     * @param mobile
     * @param content
     */
    public static void sendSMS(Context act,String mobile,String content)
    {
        content = (content == null)?"":content;
        if(mobile != null)
        {
            Uri uri = Uri.parse("smsto:" + mobile);
            Intent it = new Intent(android.content.Intent.ACTION_SENDTO, uri);
            // The new-task flag lets this start from a Context that is not an Activity.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("sms_body", content);  
            act.startActivity(it);
        }
    }
	
	public static void alertDialog(final Context context, final DownloadBean bean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("下载提示");
		builder.setMessage("是否下载？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A null bean or an empty URL shows an error toast instead of starting the
						// download.
						if (bean != null
								&& !StringUtil.isNullOrEmpty(bean.getUrl())) {
							DownloadUtils.downloadApk(context, bean.getUrl(),
									bean.getTitle());
						} else {
							ToastUtil.showMessage(context, "下载地址错误");
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	/**
	 * Returns the input unchanged when it is null or empty, or when encoding throws.
	 */
	public static String urlToUtf(String msg){
		if(!StringUtil.isNullOrEmpty(msg)){
			try {
				msg=URLEncoder.encode(msg,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return msg;
	}
	
	public static boolean isEmpty(String str) {
		return str == null || "".equals(str) || str.length() == 0;
	}

	public static boolean isEmpty(Object obj) {
		// True only for null or an object equal to the empty String.
		return obj == null || "".equals(obj);
	}
	
	public static boolean isRunning(Context c,String serviceName){
		ActivityManager manager = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);   
        // Integer.MAX_VALUE asks for every running service; serviceName must match the full class
        // name.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);   
        for(int i = 0;i<runningServices.size();i++){   
            if(runningServices.get(i).service.getClassName().toString().equals(serviceName)){   
                return true;
            }   
        }   
        return false;
	}
	
	public static String formatAvatar(String url) {
		String tag = PreferenceUtils.getInstance().getSettingStr(
				"avatar_tag", "");
		// The prefix stops one character before the last dot, so that character is dropped:
		// "a/b1.jpg" with tag "s" gives "a/b_s.jpg". A URL without a dot makes substring throw.
		String pre = url.substring(0, url.lastIndexOf(".") - 1);
		String lst = url.substring(url.lastIndexOf("."), url.length());
		String avatar = pre + "_" + tag + lst;
		return avatar;
	}
	
	public static String IntToTime(int mlong,int poss){
		String all_str = "";
		int time=0;
		int all=0;
		// Each length band uses its own ratio for total seconds, and poss is a percentage of that
		// total. With 250 and 50, the total is 250*69/300=57 and the elapsed time is 28, so the
		// result is "(00:28/00:57)". Negative lengths leave both at 0.
		if(mlong > 400){
			all =mlong*116/500;
			time=all*poss/100;
		}else if(mlong > 300){
			all =mlong*92/400;
			time=all*poss/100;
		}else if(mlong > 200){
			all =mlong*69/300;
			time=all*poss/100;
		} else if(mlong > 100){
			all =mlong*50/200;
			time=all*poss/100;
		} else if(mlong > 0){
			all =mlong*22/100;
			time=all*poss/100;
		} else if(mlong == 0){
			return "(00:00/00:00)";
		}
		StringBuffer bs = new StringBuffer();
		bs.append("(").append(time/60 < 10 ? 0 : "").append(time/60).append(
				":")
				.append(time%60 < 10 ? 0 : "").append(
						time%60)
				.append("/")				
				.append(all/60 < 10 ? 0 : "").append(
						all/60).append(":").append(all%60 < 10 ? 0 : "").append(all % 60).append(")");
		all_str = bs.toString();
		return all_str;
	}
	
	/**
	 * The argument is ignored and the title is fixed.
	 */
	public static String getHotelTitle(int from){
		return "黑龙江旅游";
	}
}
