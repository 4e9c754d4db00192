/*
 * Shows a list of Business entries in a grid, and each tap either launches the matching app or
 * offers its download. The view inflates its grid layout when it is built, but the grid stays
 * empty and ignores taps until one of the setPageView overloads sets an adapter and listeners.
 * When an item is tapped, its package name decides the path: if the package is installed,
 * openIntent builds an explicit or implicit intent from the item's fields; otherwise the item's
 * download URL goes to UpdateDownloadDialogActivity.
 */
package com.cylalix.phtour.home.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.UpdateDownloadDialogActivity;
import com.cylalix.phtour.home.main.adapter.GridAdapter;
import com.cylalix.phtour.home.main.bean.Business;
import com.cylalix.phtour.home.main.bean.Channel;
import com.cylalix.phtour.utils.WicityUtils;
import com.cylalix.wicity.core.StringUtil;

import java.util.List;

public class CollectPageView extends FrameLayout {
	public static final String TAB_WIDGET = "tab_widget";

	private static final String TAG = CollectPageView.class.getSimpleName();

	private View mCurrentView;

	private GridView mGridView;

	private GridAdapter adapter;


	public CollectPageView(Context context) {
		this(context, null);
	}

	public CollectPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollectPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Because this view is passed as the root, the layout is attached to it and inflate
		// returns the root, so mCurrentView is this FrameLayout.
		mCurrentView = inflate(getContext(), R.layout.home_collect_grid_layout, this);
		initView();
	}

	private void initView() {
		mGridView = (GridView) mCurrentView.findViewById(R.id.gridView1);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				final int position, long id) {
			// The grid's adapter must hold Business items or this cast throws.
			Business businessItem = (Business) ((Adapter) parent.getAdapter())
					.getItem(position);
			String pkg=businessItem.getPackagename();
			if (WicityUtils.isApplicationInstalled(getContext(),pkg)) {
				openIntent(businessItem, view);
			} else {
				needDownload(businessItem);
			}
		}
	};

	/**
	 * Keeps the channel id given by setPageView(Channel); returning false leaves the long press
	 * unconsumed.
	 */
	class MyOnItemLongClick implements AdapterView.OnItemLongClickListener {

		private String mCategoryId;
		public MyOnItemLongClick(String categoryId) {
			mCategoryId = categoryId;
		}

		@Override
		public boolean onItemLongClick(final AdapterView<?> parent,
				final View view, final int position, long id) {
			Business businessItem = (Business) ((Adapter) parent.getAdapter())
					.getItem(position);
			businessItem.getBusinessid().equals("-1");
			return false;
		}

	}

	// 需要下载
	private void needDownload(Business businessItem) {
		showupdate(businessItem.getClientdownurl());

	}

	/**
	 * Opens the download dialog activity with the APK URL under "downloadUrl" and "isCheck" set to
	 * false.
	 */
	private void showupdate(String urlapk) {
		Intent i = new Intent(getContext(), UpdateDownloadDialogActivity.class);
		i.putExtra("downloadUrl", urlapk);
		i.putExtra("isCheck", false);
		getContext().startActivity(i);

	}

	protected void openIntent(Business businessItem, View view) {

		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String clsName = businessItem.getPackagename();
		// A blank package name or "#" means no explicit component, so the else branch launches by
		// action name only.
		if (!StringUtil.isNullOrWhitespaces(clsName)
				&& !clsName.equals("#")) {
			// A class name starting with "." is relative to the package, e.g. package "com.a.b"
			// with ".Main" gives "com.a.b.Main".
			if (businessItem.getClassname().startsWith(".")) {
				intent.setClassName(businessItem.getPackagename(),
						(businessItem.getPackagename() + businessItem
								.getClassname()));
			} else {
				intent.setClassName(businessItem.getPackagename(),
						businessItem.getClassname());
			}
		} else { // 自定义隐式激活
			intent.setAction(businessItem.getActionname());
		}
		intent.putExtra(Business.PRO_BUSINESSNAME,
				businessItem.getBusinessname());
		intent.putExtra(Business.PRO_VISITURL, businessItem.getVisiturl());
		// Any exception while launching, such as a bad id or a missing target activity, is caught
		// and printed instead of crashing the view.
		try {
			// "introduce8_#" is 12 characters, so substring(12) keeps the rest, e.g.
			// "introduce8_#42" gives 42; this path casts the context to Activity.
			if(businessItem.getActionname().startsWith("introduce8_#")){
				String id=businessItem.getActionname().substring(12);
				TourMeun.getInstance().startActivityByID((Activity)getContext(),Integer.parseInt(id));
			}else{
				getContext().startActivity(intent);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ///////////////////////////////// 卸载应用 ////////////////////////////////////

	protected void uninstall(Business businessItem) {
		// ACTION_DELETE with a "package:" URI asks the system to uninstall that package.
		Uri uri = Uri.fromParts("package", businessItem.getPackagename(), null);
		Intent uninstallPackageIntent = new Intent(
				Intent.ACTION_DELETE, uri);
		uninstallPackageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(uninstallPackageIntent);
	}

	private String getString(int resId, String format) {
		return getContext().getString(resId, format);
	}

	public void setPageView(Channel channel) {
		List<Business> businessList = channel.getBusinesses();
		adapter = new GridAdapter(getContext(), businessList);
		mGridView.setAdapter(adapter);
		// Selects the last item of the list.
		mGridView.setSelection(businessList.size() - 1);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		mGridView.setOnItemLongClickListener(new MyOnItemLongClick(
				channel.getChannelid()));

	}

	/**
	 * Unlike the Channel overload, this one sets no long-click listener.
	 */
	public void setPageView(List<Business> businessList) {
		adapter = new GridAdapter(getContext(), businessList);
		mGridView.setAdapter(adapter);
		mGridView.setSelection(businessList.size() - 1);
		mGridView.setOnItemClickListener(mOnItemClickListener);
	}
	
}
