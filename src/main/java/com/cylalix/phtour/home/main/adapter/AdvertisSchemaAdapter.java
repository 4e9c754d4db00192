/*
 * Paging adapter for AdvertisSchema rows that builds page URLs from the loaded item count and
 * parses each page with AdvertisSchemaManager. computeUrl asks for pages of 20, and loadMoreItem
 * turns the response string into items, returning an empty list rather than null. getView keeps
 * row views per position through soft references instead of using convertView. Once a row's image
 * loads, its height is resized to keep the image's proportions at the view's current width.
 */
package com.cylalix.phtour.home.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.home.main.bean.AdvertisSchemaManager;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class AdvertisSchemaAdapter extends AbstractAutoLoadAdapter<AdvertisSchema> {
	
	private LayoutInflater mInflater;
	/**
	 * Row cache keyed by position; a row is reused only while its soft reference still holds the
	 * view.
	 */
	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>() ;
	private String mUrl;
	boolean isme;
	public AdvertisSchemaAdapter(Context mContext,List<AdvertisSchema> list, String url,
			boolean isme) {
		super(mContext, list);

		this.mInflater = LayoutInflater.from(mContext);
		mUrl = url;
		this.isme = isme;
	}
	@Override
	public String computeUrl(int totalItemCount) {
		// The page size is reset to 20 on every call before it is read.
		setAppCountPerPage(20);
		// Integer division gives the next page: 40 items loaded gives 40/20+1 = 3, and 45 items
		// also gives 3.
		String url = mUrl + "&currentPage=" + (totalItemCount / getAppCountPerPage() + 1);
		return url;
	}
	@Override
	public List<AdvertisSchema> loadMoreItem(String string) {
		// A null parse result becomes an empty list, so callers never receive null.
		List<AdvertisSchema> list = AdvertisSchemaManager.paserNewsList(string);
		if (list == null) {
			return new ArrayList<AdvertisSchema>();
		}
		return list;
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AdvertisSchema bean = getItem(position);
		// Reuse the cached view for this position if it is still alive; otherwise inflate a new
		// one.
		SoftReference<View> ref = map.get(position);
		View view = ref == null ?  null : ref.get();
		if (view == null) {
			view= mInflater.inflate(R.layout.food_list_item, null);
		}
		
		TextView  dis = (TextView) view.findViewById(R.id.dis);
		TextView  name = (TextView) view.findViewById(R.id.name);
		final WebImageView pic_iv = (WebImageView) view.findViewById(R.id.pic_iv);
		name.setText(bean.getmName());
		if (!StringUtil.isNullOrWhitespaces(bean.getmDis())) {
			dis.setText(bean.getmDis());
			dis.setVisibility(View.VISIBLE);
		}else {
			dis.setVisibility(View.GONE);
		}
		
		name.setVisibility(View.GONE);
		dis.setVisibility(View.GONE);
		
		pic_iv.setURLOppint(bean.getImageUrl(),true,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View imageView) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
				if (loadedImage != null) {
					int hight = loadedImage.getHeight();
					int width = loadedImage.getWidth();
					
					// keep the image's aspect ratio at the view's width
					ViewGroup.LayoutParams para = pic_iv.getLayoutParams();
					// Example: view width 600 and bitmap 300×200 give 600/300*200 = 400 px.
					para.height = (int) (1.0*pic_iv.getWidth() / width * hight);
					pic_iv.setLayoutParams(para);
					
				}

			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View imageView) {
				
			}
		});
		// The view is cached after binding so a later call for the same position can reuse it.
		map.put(position, new SoftReference<View>(view));
		return view;
	}

}
