/*
 * Shows OrderBean entries as order rows with title, order number, amount, quantity and creation
 * time, and pages more orders from the server through AbstractAutoLoadAdapter. computeUrl builds
 * each page request from the base URL and the count already loaded, and loadMoreItem turns the
 * response text into beans through OrderBeanManager. Row views are cached per position through
 * soft references, and every field is set again on each getView call.
 */
package com.cylalix.phtour.home.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.main.bean.OrderBean;
import com.cylalix.phtour.home.main.bean.OrderBeanManager;
import com.cylalix.phtour.utils.DateTimeUtils;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.wicity.core.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class OrderBeanAdapter extends AbstractAutoLoadAdapter<OrderBean> {

	private LayoutInflater mInflater;
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
	private String mUrl;
	boolean isme;

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}
    
	public OrderBeanAdapter(Context context, List<OrderBean> m_adapters,
			String mesNewsListUrl, boolean isme) {
		super(context, m_adapters);
		mInflater = LayoutInflater.from(context);
		this.mUrl = mesNewsListUrl;
		this.isme = isme;
	}

	public String computeUrl(int totalItemCount) {
		setAppCountPerPage(20);
		// mUrl must already hold a query string, since "&" is appended. With 20 per page and 45
		// items loaded, 45 / 20 + 1 = 3 gives "&currentPage=3".
		String url = mUrl + "&currentPage="
				+ (totalItemCount / getAppCountPerPage() + 1);
		return url;
	}

	@Override
	public List<OrderBean> loadMoreItem(String string) {
		List<OrderBean> list = OrderBeanManager.paserNewsList(string);
		if (list == null)
			list = new ArrayList<OrderBean>();
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mainView = null;
		OrderBean bean = getItem(position);
		SoftReference<View> ref = map.get(position);
		mainView = ref == null ? null : ref.get();
		if (mainView == null) {
			mainView = mInflater.inflate(R.layout.order_list_item, null);
		}
       
		TextView title = (TextView) mainView.findViewById(R.id.title);
		TextView time = (TextView) mainView.findViewById(R.id.time);
		TextView count = (TextView) mainView.findViewById(R.id.count);
		TextView price = (TextView) mainView.findViewById(R.id.price);
        TextView orderno = (TextView) mainView.findViewById(R.id.orderno);
        
		title.setText(bean.getGOOD_TITLE());
		// The labels read "order number:", "order amount: … yuan", "bought (n) portions" and,
		// below, "order time:".
		orderno.setText("订单编号："+bean.getORDER_ID());
		price.setText("订单金额："+bean.getTOTAL_AMOUNT()+"元");
		count.setText(String.format("已购买（%s）份", bean.getBUY_CNT()));
		// With a blank creation time the time view is not touched, so a reused view keeps whatever
		// text it already had.
		if (!StringUtil.isNullOrWhitespaces(bean.getCREATE_TIME())) {
			String timestr = DateTimeUtils.Datetime2String(
					DateTimeUtils.ConverToDate(bean.getCREATE_TIME(), 1),
					4);
			time.setText("下单时间："+timestr);
		}

		map.put(position, new SoftReference<View>(mainView));
		return mainView;
	}

}
