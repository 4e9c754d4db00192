/*
 * ArrayAdapter that draws each Channel as a row of two square columns holding up to four
 * WebImageView slots. The Channel's remark chooses which slots are filled. getUrl binds each slot
 * to the Business at a given index by returning its icon URL, tagging the view and attaching
 * clickListener. On a tap, an installed package goes to openIntent; otherwise a non-blank package
 * opens a download dialog. openIntent builds an explicit or action intent, then dispatches on the
 * business action name: numbered "introduce" prefixes open detail screens, "tel:" opens the
 * dialer, "indexType=" opens a web page with phone and account parameters, prefix 8 and two
 * business names open TourMeun entries, and only prefix 9 launches the built intent.
 * encodeParameters URL-encodes a map into a query string.
 */
package com.cylalix.phtour.home.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.UpdateDownloadDialogActivity;
import com.cylalix.phtour.home.main.TourMeun;
import com.cylalix.phtour.home.main.bean.Business;
import com.cylalix.phtour.home.main.bean.Channel;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PhoneUtils;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CenterAdapter extends ArrayAdapter<Channel>{
	
	private LayoutInflater mInflater;
	private Activity context;
	private ListView listView;
	/**
	 * Resource id 0 is passed because getView inflates its own layout and never uses the
	 * ArrayAdapter default.
	 */
	public CenterAdapter(Activity context,List<Channel> lsit,ListView mGridView) {
		super(context,0,lsit);
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.listView = mGridView;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Channel bean = getItem(position);
		// A fresh row is inflated on every call, so tags and listeners are always set on new
		// views.
		View view = mInflater.inflate(R.layout.main_center_item, null);
		
		WebImageView imageViewTop1 = (WebImageView) view.findViewById(R.id.imageViewTop1);
		WebImageView imageViewBom1 = (WebImageView) view.findViewById(R.id.imageViewBom1);
		WebImageView imageViewTop2 = (WebImageView) view.findViewById(R.id.imageViewTop2);
		WebImageView imageViewBom2 = (WebImageView) view.findViewById(R.id.imageViewBom2);
		
		LinearLayout layLeft = (LinearLayout) view.findViewById(R.id.layLeft);
		LinearLayout layright = (LinearLayout) view.findViewById(R.id.layright);
		// When the first value of the screen resolution is non-zero, each column becomes a square
		// of half that size, e.g. 1080 gives 540×540; on 0 the layout's own sizes stay.
		int[] phone = PhoneUtils.getDisplayScreenResolution(context);
		layLeft.getLayoutParams();
		if (phone[0]!=0) {
			ViewGroup.LayoutParams para;  
			para = layLeft.getLayoutParams();  
			para.height = phone[0]/2;  
			para.width = phone[0]/2;
			layLeft.setLayoutParams(para);
			
			para = layright.getLayoutParams();  
			para.height = phone[0]/2;  
			para.width = phone[0]/2;
			layright.setLayoutParams(para);
		}
		// Remark "0" fills all four slots with businesses 0–3; "1" hides bottom-left and puts
		// 0,1,2 at top-left, top-right, bottom-right; "2" hides bottom-right with 0,1,2 at
		// top-left, bottom-left, top-right; "3" shows only the top slots with 0 and 1; any other
		// value loads no image.
		if (bean.getRemark().equalsIgnoreCase("1")) {
			imageViewTop1.setURLAsync(getUrl(bean, 0,imageViewTop1));
			imageViewBom1.setVisibility(View.GONE);
			imageViewTop2.setURLAsync(getUrl(bean, 1,imageViewTop2));
			imageViewBom2.setURLAsync(getUrl(bean, 2,imageViewBom2));
			
		}else if (bean.getRemark().equalsIgnoreCase("2")) {
			imageViewTop1.setURLAsync(getUrl(bean, 0,imageViewTop1));
			imageViewBom1.setURLAsync(getUrl(bean, 1,imageViewBom1));
			imageViewTop2.setURLAsync(getUrl(bean, 2,imageViewTop2));
			imageViewBom2.setVisibility(View.GONE);
		}else if (bean.getRemark().equalsIgnoreCase("3")) {
			imageViewTop1.setURLAsync(getUrl(bean, 0,imageViewTop1));
			imageViewBom1.setVisibility(View.GONE);
			imageViewTop2.setURLAsync(getUrl(bean, 1,imageViewTop2));
			imageViewBom2.setVisibility(View.GONE);
		}else if (bean.getRemark().equalsIgnoreCase("0")) {
			imageViewTop1.setURLAsync(getUrl(bean, 0,imageViewTop1));
			imageViewBom1.setURLAsync(getUrl(bean, 1,imageViewBom1));
			imageViewTop2.setURLAsync(getUrl(bean, 2,imageViewTop2));
			imageViewBom2.setURLAsync(getUrl(bean, 3,imageViewBom2));
		}
		
		return view;
	}
	
	 View.OnClickListener clickListener=new  View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The tag is set by getUrl; slots without a matching business have no tag and ignore
			// taps.
			Business businessItem = (Business) v.getTag();

			if (businessItem != null) {

				String pkg = businessItem.getPackagename();
				// The installed check comes first; an uninstalled business with a blank package
				// does nothing.
				if (WicityUtils.isApplicationInstalled(getContext(),pkg)) {
					openIntent(businessItem);
				} else if (!StringUtil.isNullOrWhitespaces(pkg)) {
					needDownload(businessItem);
				}
			}		
		}};
	
	
	private void needDownload(Business businessItem) {

		// Opens UpdateDownloadDialogActivity with the business's download URL and "isCheck" set to
		// false.
		showupdate(businessItem.getClientdownurl());

	}
	private void showupdate(final String urlapk) {
			Intent i = new Intent(getContext(), UpdateDownloadDialogActivity.class);
			i.putExtra("downloadUrl", urlapk);
			i.putExtra("isCheck", false);
			getContext().startActivity(i);
			
	}

	/**
	 * 打开业务
	 * @param businessItem
	 */
	protected void openIntent(Business businessItem) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		

		String clsName = businessItem.getPackagename();
		// A blank package or "#" means no explicit component, so the action name becomes the
		// intent action.
		if (StringUtil.isNullOrWhitespaces(clsName) || clsName.equals("#")) {
			intent.setAction(businessItem.getActionname());
		} else {
			// A class name starting with "." is relative: package "pkg.app" with ".Main" becomes
			// "pkg.app.Main".
			if (businessItem.getClassname().startsWith(".")) {
				intent.setClassName(businessItem.getPackagename(),
						businessItem.getPackagename() + businessItem.getClassname());
			} else {
				intent.setClassName(businessItem.getPackagename(), businessItem.getClassname());
			}
		}

		// These extras only take effect when this intent is started, which happens only in the
		// "introduce9_#" branch.
		intent.putExtra(Business.PRO_BUSINESSNAME,businessItem.getBusinessname());
		intent.putExtra(Business.PRO_VISITURL, businessItem.getVisiturl());
		// Any exception in the dispatch below, such as a non-numeric id after "introduce8_#", is
		// printed and swallowed.
		try {
			String mUrl = businessItem.getActionname();
			// Same prefix-to-collectType mapping as the food list: 1→1, 2→6, 3→7, 4→8, 5→9, 6→10,
			// 7→5, with only prefix 3 passing 0 as the last argument.
			if(mUrl.startsWith("introduce1_#")){
				int collectType = 1;
				String	id = mUrl.substring("introduce1_#".length());
				TourLoadingUtils.getInstance(context)
				.phDetailItem(id, 0, collectType, businessItem.getBusinessname(),-1);
			} else if(mUrl.startsWith("introduce2_#")){
				int collectType =6;
				String	id = mUrl.substring("introduce2_#".length());
				TourLoadingUtils.getInstance(context)
				.phDetailItem(id, 0, collectType, businessItem.getBusinessname(),-1);
			} else if(mUrl.startsWith("introduce3_#")){
				int collectType =7;
				String	id = mUrl.substring("introduce3_#".length());
				TourLoadingUtils.getInstance(context)
				.phDetailItem(id, 0, collectType, businessItem.getBusinessname(),0);
			} else if(mUrl.startsWith("introduce4_#")){
				int collectType =8;
				String	id = mUrl.substring("introduce4_#".length());
				TourLoadingUtils.getInstance(context)
				.phDetailItem(id, 0, collectType, businessItem.getBusinessname(),-1);
			} else if(mUrl.startsWith("introduce5_#")){
				int collectType =9;
				String	id = mUrl.substring("introduce5_#".length());
				TourLoadingUtils.getInstance(context)
				.phDetailItem(id, 0, collectType, businessItem.getBusinessname(),-1);
			} else if(mUrl.startsWith("introduce6_#")){
				int collectType =10;
				String	id = mUrl.substring("introduce6_#".length());
				TourLoadingUtils.getInstance(context)
				.phDetailItem(id, 0, collectType, businessItem.getBusinessname(),-1);
			}  else if(mUrl.startsWith("introduce7_#")){
				int collectType =5;
				String	id = mUrl.substring("introduce7_#".length());
				TourLoadingUtils.getInstance(context)
				.phDetailItem(id, 0, collectType, businessItem.getBusinessname(),-1);
			} else if(mUrl.contains("tel:")){//拨号
				Intent intent4 = new Intent(Intent.ACTION_DIAL, Uri.parse(mUrl));
				context.startActivity(intent4);
			}  else if(mUrl.contains("indexType=")){
				PreferenceUtils.getInstance().getSettingBool("islogin", false).booleanValue();
				String phone="";
				User u = (User) CommonApplication.getInstance().readObject("tour_user");
				// 读取手机
				if (u != null) {
					phone=u.getPhone();
				}
				if (phone == null) {
					phone = "";
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				map.put("account", PhoneUtils.getPhoneInfo(context).getImei());
				// Example: "…?indexType=2" becomes "…?indexType=2&phone=…&account=…"; the order of
				// the two parameters follows HashMap iteration.
				mUrl = mUrl + "&" + encodeParameters(map);
				WicityUtils.openURLActivity(context,mUrl,"优惠活动");
			} else if(mUrl.startsWith("introduce9_#")){
				getContext().startActivity(intent);
			} else if(mUrl.startsWith("introduce8_#")){
				// The text after the prefix must be a menu ID, e.g. "introduce8_#40017" opens the
				// lines list; TourMeun.init must already have run or getInstance throws, and the
				// catch below absorbs it.
				String	id = businessItem.getActionname().substring("introduce8_#".length());
				TourMeun.getInstance().startActivityByID((Activity) getContext(), Integer.parseInt(id));
			}  else {
				String nameString = businessItem.getBusinessname();
				// With no prefix matched, two business names map to fixed menu IDs, and anything
				// else is opened as a URL titled with the business name.
				if(nameString.equals("实时监控")){
					TourMeun.getInstance().startActivityByID((Activity) getContext(), TourMeun.R_meun_id.ssjk_lay);
				}else if (nameString.equals("热门景点")) {
					TourMeun.getInstance().startActivityByID((Activity) getContext(), TourMeun.R_meun_id.rmjd_lay);
				}else {
					WicityUtils.openURLActivity(context,mUrl,businessItem.getBusinessname());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Each key and value is UTF-8 URL-encoded, the pairs are joined with "&", and a null map gives
	 * ""; for example phone "138 0" encodes to "phone=138+0".
	 */
	public String encodeParameters(Map<String, String> params ) {
        if (params != null) {
            String paramsEncoding = "UTF-8";
            StringBuilder encodedParams = new StringBuilder();
            try {
                Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                    if (iter.hasNext()) {
                        encodedParams.append('&');
                    }
                }
                return encodedParams.toString();
            } catch (UnsupportedEncodingException uee) {
                // UTF-8 support is required on every Java platform, so this wrap is not expected
                // to run.
                throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
            }
        }
		return "";
    }

	
	/**
	 * 删除业务
	 * @param businessItem
	 */
	protected void uninstall(Business businessItem) {

		// Asks the system to uninstall the business's package through ACTION_DELETE with a
		// "package:" URI, in a new task.
		Uri uri = Uri.fromParts("package", businessItem.getPackagename(), null);
		Intent uninstallPackageIntent = new Intent(Intent.ACTION_DELETE, uri);
		uninstallPackageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(uninstallPackageIntent);
	}

	private String getUrl(Channel bean,int point,View view) {
		String s;
		if (bean==null) {
			s = "";
		}else {
			List<Business> list = bean.getBusinesses();
			// An index past the end yields "", and the slot gets no tag or listener; with three
			// businesses, index 3 fails because 3-1 < 3.
			if (list == null || list.size()-1<point) {
				s = "";
			}else {
				// The tag and listener tie this slot to its Business so clickListener can read it
				// back on a tap.
				view.setTag(list.get(point));
				view.setOnClickListener(clickListener);
				s = list.get(point).getBusinessicon();
			}
		}
		return s;
	}
}
