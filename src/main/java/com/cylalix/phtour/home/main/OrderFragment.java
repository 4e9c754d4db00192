/*
 * Shows the signed-in user's orders in a pull-to-refresh list, or a prompt to log in or bind a
 * phone. startLoad requires the "islogin" preference and a cached user with a non-blank phone
 * before it runs an OrderBeanManager on the first-page URL; otherwise it sets showMessage and ends
 * the refresh. Clicking the empty view opens login (request 0) or phone binding (request 1), and
 * an OK result from either reruns startLoad. mListener shows and dismisses a progress dialog and
 * installs an OrderBeanAdapter. The hashLoadData flag stops loaddata from reloading after a
 * non-empty result.
 */
package com.cylalix.phtour.home.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.foot.FootHttpUtil;
import com.cylalix.phtour.home.main.adapter.OrderBeanAdapter;
import com.cylalix.phtour.home.main.bean.OrderBean;
import com.cylalix.phtour.home.main.bean.OrderBeanManager;
import com.cylalix.phtour.user.BindingPhoneActivity;
import com.cylalix.phtour.user.LoginActivity;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.RefreshableView;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderFragment extends BaseFragmentP implements View.OnClickListener, RefreshableView.RefreshListener {
	private Context context;
	private AutoLoadListView list;
	RefreshableView refreshview;
	private TextView showMessage;
	private View parent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.tour_order_list, null);
		return parent;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		initView();
		// initView must come first because listTemp uses the list and parent views it resolves.
		listTemp();
	}
	
	public void startLoad() {
		boolean isLogin = PreferenceUtils.getInstance().getSettingBool(
				"islogin", false);
		User u = (User) CommonApplication.getInstance().readObject("tour_user");
		// Both the login preference and the cached user are required; a blank phone stops the load
		// with a binding prompt.
		if (isLogin && u != null) {
			if(StringUtil.isNullOrWhitespaces(u.getPhone())){
				showMessage.setText("您还没有绑定手机号，点击绑定手机号吧！");
				refreshview.finishRefresh();
				return;
			}
			// getUrl(false) adds currentPage=1, so every startLoad fetches the first page.
			OrderBeanManager manager = new OrderBeanManager(context, getUrl(false));
			manager.setManagerListener(mListener);
			manager.startManager();
		}else{
			showMessage.setText("您目前还没有登录，点击登录！");
			refreshview.finishRefresh();
		}
	}
	
	private String getUrl(boolean isAdapter) {
		// The LinkedHashMap keeps the query order mobile, pageSize, currentPage.
		return "http://203.0.113.10:18080/hljmobiletravel/task/link!getOrderList.action?" + FootHttpUtil.encodeParameters(getParams(isAdapter));
	}

	private Map<String, String> getParams(boolean isAdapter) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		User u = (User) CommonApplication.getInstance().readObject("tour_user");
		// mobile is omitted when there is no user or the phone is blank.
		if (u!=null && !StringUtil.isNullOrWhitespaces(u.getPhone())) {
			params.put("mobile", u.getPhone());
		}
		params.put("pageSize", "20");
		// The isAdapter variant leaves out currentPage; setupView hands that URL to the adapter.
		if(!isAdapter){
			params.put("currentPage", "1");
		}
		return params;
	}

	private void listTemp() {
		// An empty adapter lets the list show its empty view; the listener also calls this when
		// the server returns no orders.
		setupView(new ArrayList<OrderBean>());
		View finger = parent.findViewById(R.id.empty);
		list.setEmptyView(finger);
		// The click re-checks login state at tap time rather than relying on the current prompt
		// text.
		finger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isLogin = PreferenceUtils.getInstance().getSettingBool("islogin", false);
				User u = (User) CommonApplication.getInstance().readObject("tour_user");
				if (isLogin && u != null) {
					if(StringUtil.isNullOrWhitespaces(u.getPhone())){
						Intent intentUserInfo = new Intent(context, BindingPhoneActivity.class);
						startActivityForResult(intentUserInfo, 1);
						return;
					}
					startLoad();
				}else{
					Intent intentUserInfo = new Intent(context, LoginActivity.class);
					startActivityForResult(intentUserInfo, 0);
				}
			}
		});
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes reload; cancelled results are ignored.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 0:
				startLoad();
				break;
			case 1:
				startLoad();
				break;
			default:
				break;
			}
		}
	}
	
	OrderBeanAdapter adapter;
	List<OrderBean> orders;
	protected void setupView(List<OrderBean> t) {
		// Each call builds a new adapter around the given list.
		adapter = new OrderBeanAdapter(context, t, getUrl(true), false);
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		list.setOnItemClickListener(mItemClickListener);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initView() {
		list = (AutoLoadListView) parent.findViewById(R.id.tour_listView);
		refreshview = (RefreshableView) parent.findViewById(R.id.refreshView);
		refreshview.setRefreshEnabled(true);
		// The class simple name is passed as the key for this refresh view.
		refreshview.setRefreshListener(this, this.getClass().getSimpleName());
		showMessage = (TextView) parent.findViewById(R.id.showMessage);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long cid) {
			OrderBean item = (OrderBean) ((Adapter) parent.getAdapter()).getItem(position);
			
		}
	};
	
	   	AbstractWebLoadManager.OnWebLoadListener<List<OrderBean>> mListener = new AbstractWebLoadManager.OnWebLoadListener<List<OrderBean>>() {
		
		@Override
		public void OnStart() {
			// The dialog opened here is dismissed by OnError and OnPaserComplete; OnCancel leaves
			// it open.
			ToolHelper.showDialog(context);
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			refreshview.finishRefresh();
			ToolHelper.dismissDialog();
			ToastUtil.showMessage(context, R.string.error_server);
		}

		@Override
		public void OnPaserComplete(List<OrderBean> t) {
			ToolHelper.dismissDialog();
			refreshview.finishRefresh();
			// A null or empty result resets to the empty view and leaves hashLoadData unchanged,
			// so loaddata will try again.
			if(t==null||t.size()==0){
				listTemp();
			}else {
				hashLoadData = true;
				orders = t;
				setupView(orders);
			}
			
		}

	};
	
	
	@Override
	public void onRefresh(RefreshableView view) {
		startLoad();
	}
	private boolean hashLoadData;
	@Override
	public void loaddata(Object params){
		// Skips the call when not attached or before onActivityCreated has set context.
		if(!isAdded() || context==null){
			return ;
		}
		// After a non-empty result, loaddata no longer reloads; pull-to-refresh still calls
		// startLoad.
		if (!hashLoadData) {
			startLoad();
		}
	}
	@Override
	public void loaddataContext(Context params) {
		// Keeps any existing context and fills it only when it is missing.
		if (context==null) {
			context = params;
		}
		boolean isLogin = PreferenceUtils.getInstance().getSettingBool(
				"islogin", false);
		User u = (User) CommonApplication.getInstance().readObject("tour_user");
		// Updates only the prompt text and starts no load; it relies on showMessage having been
		// set in initView.
		if (isLogin && u != null) {
			if(StringUtil.isNullOrWhitespaces(u.getPhone())){
				showMessage.setText("您还没有绑定手机号，点击绑定！");
			}else{
				showMessage.setText(R.string.connect_nodata);
			}
		}else{
			showMessage.setText("您目前还没有登录，点击登录！");
		}
	}
}
