/*
 * Backs a paged list of travel notes, where the auto-load base class asks for further pages.
 * computeUrl turns the current item count into a page number, and loadMoreItem parses that page
 * through FootBeanManager. getView binds each FootBean to a row and caches the row view per
 * position behind soft references, so a position reuses its own earlier view rather than a
 * recycled one. The isme flag switches rows between showing review state and showing the author
 * name.
 */
package com.cylalix.phtour.home.foot;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class FootBeanAdapter extends AbstractAutoLoadAdapter<FootBean> {

	private LayoutInflater mInflater;
	private String mUrl;
	/**
	 * Row views keyed by list position; entries may be cleared when memory runs short, in which
	 * case getView inflates a new row.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
	boolean isme;

	public FootBeanAdapter(Context context, List<FootBean> infoList,String url,boolean isme) {
		super(context, infoList);
		mInflater = LayoutInflater.from(context);
		mUrl = url;
		this.isme = isme;
	}

	@Override
	public String computeUrl(int itemCount) {
		setAppCountPerPage(20);// 每页20条内容
		// Page is itemCount / 20 + 1 with integer division: 0 items gives ppoint=1, 40 gives 3,
		// and 45 also gives 3.
		String url = mUrl + "&ppoint="+(itemCount/getAppCountPerPage()+1);
		return url;
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}

	@Override
	public List<FootBean> loadMoreItem(String url) {
		List<FootBean> items = FootBeanManager.paserNewsList(url);
		// Parsing yields null when the content is not a JSON object or has no "blogs" array; an
		// empty list is returned in that case.
		return items == null ? new ArrayList<FootBean>() : items;
	}

	/**
	 * 视图容器
	 */
	final static class NewsItem {
		TextView title_tv;
		ImageView TagType;
		ImageView TagHot;//热
		TextView time_tv;
		TextView name_tv;
		TextView state_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FootBean item = getItem(position);
		NewsItem holder = new NewsItem();

		// The convertView handed in by the list is replaced by the cached view for this position,
		// or by a fresh inflation when none survives.
		SoftReference<View> reference = map.get(position);
		convertView = reference == null ? null : reference.get();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.foot_list_item, null);
		}
		// The holder is rebuilt on every call, then stored as the tag and read back below.
		holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
		holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		holder.TagType = (ImageView) convertView.findViewById(R.id.TagType);
		holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
		holder.TagHot = (ImageView)convertView.findViewById(R.id.hot);
		holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		
		convertView.setTag(holder);

		NewsItem tagItem = (NewsItem) convertView.getTag();
		
		tagItem.time_tv.setText("时间" + item.getPubDate());
		tagItem.title_tv.setText(item.getTitle());
		
		// Only blogType "2" (case-insensitive) shows the type tag; INVISIBLE keeps the icon's
		// space so rows stay aligned.
		if(!StringUtil.isNullOrEmpty(item.getBlogType())&&item.getBlogType().equalsIgnoreCase("2")){
			tagItem.TagType.setVisibility(View.VISIBLE);
		}else{
			tagItem.TagType.setVisibility(View.INVISIBLE);
		}
		if(item.isHot()){
			tagItem.TagHot.setVisibility(View.VISIBLE);
		}else{
			tagItem.TagHot.setVisibility(View.INVISIBLE);
		}
		if(isme){
			// States outside 0–2, such as the -1 the parser uses when "state" is absent, leave the
			// label's previous text and colour unchanged.
			switch (item.getState()) {
			case 0:
				tagItem.state_tv.setText("未审核");
				tagItem.state_tv.setTextColor(Color.GRAY);
				break;
			case 1:
				tagItem.state_tv.setText("审核通过");
				tagItem.state_tv.setTextColor(Color.GREEN);
				break;
			case 2:
				tagItem.state_tv.setText("审核驳回");
				tagItem.state_tv.setTextColor(Color.RED);
				break;

			default:
				break;
			}
			tagItem.name_tv.setVisibility(View.GONE);
		}else{
			tagItem.name_tv.setText("作者："+item.getUserName());
			tagItem.state_tv.setText("");
			tagItem.name_tv.setVisibility(View.VISIBLE);
		}
		
		// Stored after binding, so the next call for this position starts from this view.
		map.put(position, new SoftReference<View>(convertView));

		return convertView;
	}

}
