/*
 * Shows audio-guide items as rows with a name, a hit count and a PhTourWordView holding the guide
 * text split into Sentence chunks. The row at index point is expanded and highlighted, and its
 * text view is kept in meContent_tv. changeTextUI posts a message to mHandler, which moves that
 * view's highlighted sentence with updateIndex, so a row must be expanded and bound before
 * progress updates have any effect. computeUrl derives the next page URL by rewriting currpage.
 */
package com.cylalix.phtour.home.card.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.bean.TourVoiceBean;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.phtour.views.AutoLoadListView;
import com.cylalix.phtour.views.PhTourWordView;
import com.cylalix.phtour.views.Sentence;
import com.cylalix.wicity.core.DisplayUtils;
import com.cylalix.wicity.core.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class TourVoiceItemBeanAdapter extends AbstractAutoLoadAdapter<TourVoiceBean>{
	private LayoutInflater mInflater;

	private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();

	private String mUrl;
	/**
	 * Position of the expanded row; -1 means no row is expanded.
	 */
	int point=-1;
	AutoLoadListView listView;
	List<TourVoiceBean> list;

	public TourVoiceItemBeanAdapter(Context context, List<TourVoiceBean> list, String url,AutoLoadListView listView,int point) {
		super(context, list);
		mInflater = LayoutInflater.from(context);
		mUrl = url;
		this.listView=listView;
		this.list=list;
		this.point=point;
	}
	
	/**
	 * Only stores the value; rows change when the list next calls getView.
	 */
	public void setPoint(int point)
	{
		this.point=point;
	}

	@Override
	public String computeUrl(int totalItemCount) {
		setAppCountPerPage(20);
		// mUrl must contain "&currpage=", otherwise indexOf returns -1 and substring throws. With
		// 40 items loaded, 40/20+1 = 3 gives "...&currpage=3".
		String url = mUrl.substring(0,mUrl.indexOf("&currpage="));
        url = url + "&currpage=" + (totalItemCount / getAppCountPerPage() + 1);
		return url;
	}

	@Override
	public HttpEntity getHttpEntity() {
		return null;
	}

	@Override
	public List<TourVoiceBean> loadMoreItem(String url) {
		return new ArrayList<TourVoiceBean>();
	}


	/**
	 * view 数据Holder
	 */
	static final class NewsItem {
		TextView title_tv;
		View title_view;
		PhTourWordView content_tv;
		View tempView;
		TextView hit_tv;
		ImageView pic_tv;
	}
	PhTourWordView meContent_tv;
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TourVoiceBean bean = getItem(position);

		// A new holder is built and every child view is looked up again on each call, even when
		// convertView is reused.
		NewsItem newsItem = new NewsItem();

			if(convertView==null) 
			convertView = mInflater.inflate(R.layout.tour_voice_list_item,
					null);
			newsItem.tempView=convertView.findViewById(R.id.tempView);
			newsItem.pic_tv = (ImageView) convertView.findViewById(R.id.pic_iv);
			newsItem.hit_tv = (TextView) convertView.findViewById(R.id.hit_tv);
			newsItem.content_tv = (PhTourWordView) convertView.findViewById(R.id.content_tv);
			newsItem.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			newsItem.title_view = convertView.findViewById(R.id.title_view);

			convertView.setTag(newsItem);

			newsItem.title_tv.setText(bean.getName());
			// The expanded row gets a blue title, a visible text view and the playing icons, and
			// its text view becomes the target of changeTextUI.
			if(point==position)
			{
			   newsItem.title_tv.setTextColor(0xff0098d8);
			   newsItem.content_tv.setVisibility(View.VISIBLE);
			   newsItem.title_view.setBackgroundResource(R.drawable.icon_play_expendbg);
			   newsItem.pic_tv.setBackgroundResource(R.drawable.icon_play_voiceed);
			   meContent_tv=newsItem.content_tv;
			}
			else
			{
				newsItem.title_tv.setTextColor(0xff000000);
				// A recycled view that held the active text view is now bound to another position,
				// so the reference is dropped.
				if(meContent_tv==newsItem.content_tv)
					meContent_tv=null;
				newsItem.content_tv.setVisibility(View.GONE);
				newsItem.title_view.setBackgroundResource(R.color.trans);
				newsItem.pic_tv.setBackgroundResource(R.drawable.icon_play_voice);
			}
			newsItem.hit_tv.setText(bean.getHits());
			
			// ids starting with "ch" are split by characters, others by words
			boolean isTemp;
			// Ids starting with "ch" switch getSentences to 20-character chunks; any other id
			// gives word chunks, and a null id would throw here.
			if(bean.getId().startsWith("ch"))
			{
				isTemp=false;
			} 
			else
				isTemp=true;
			

			// The sentence list, audio id and chunking mode are set on every bind, replacing
			// whatever the recycled view showed.
			newsItem.content_tv.setSentencelist(getSentences(bean.getGuideWord(),isTemp),bean.getAudioId(),isTemp);
			newsItem.content_tv.setNotCurrentPaintColor(Color.GRAY);
			newsItem.content_tv.setCurrentPaintColor(0xff0098d8);
			newsItem.content_tv.setLrcTextSize(DisplayUtils.dipToPixel(14));
			newsItem.content_tv.setTexttypeface(Typeface.SERIF);
			newsItem.content_tv.setBrackgroundcolor(Color.WHITE);
			newsItem.content_tv.setTextHeight(DisplayUtils.dipToPixel(25));
			newsItem.content_tv.setCurrentShadowLayer(false);
			newsItem.content_tv.setCurrentPaintShader(false);
			newsItem.content_tv.setNotCurrentShadowLayer(false);
            newsItem= (NewsItem)convertView.getTag();
			// Only the last row shows tempView.
			if(position==getCount()-1)
			{
				newsItem.tempView.setVisibility(View.VISIBLE);
			}
			else
				newsItem.tempView.setVisibility(View.GONE);
			map.put(position, new SoftReference<View>(convertView));

		return convertView;
	}
	
	public void changeTextUI(int index,int point)
	{
		if(meContent_tv!=null)
		{
			// arg1 carries the sentence index and arg2 the point; nothing is sent while no row is
			// expanded.
			Message msg = Message.obtain();
			msg.what = 1;
			msg.arg1 = index;
			msg.arg2 = point;
			mHandler.sendMessage(msg); 
		}
		
	}
	
	private void updateView(int i,int index)
	{
	}
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int index = msg.arg1;
			    int point=msg.arg2;
				// Checked again because a rebind can clear meContent_tv between sending and
				// handling.
				if(meContent_tv!=null)
					meContent_tv.updateIndex(index);
				break;
			}
		}
	};

	/**
	 * Null or empty text yields an empty list. In character mode the chunk count is the length
	 * divided by 20, rounded up: 45 characters give 3 chunks covering 0-20, 20-40 and 40-45.
	 */
	public static List<Sentence> getSentences(String ms,boolean isTemp)
	{
		List<Sentence> list=new ArrayList<Sentence>();
		if(!StringUtil.isNullOrEmpty(ms)&&!isTemp)
		{
			// chunks of 20 characters
			int j;
			if(ms.length()%20==0)
				j=ms.length()/20;
			else
				j=ms.length()/20+1;
			String[] sz=new String[j];
			for(int k=0;k<j;k++)
			{
				if((k+1)*20>ms.length())
				{
				    sz[k]=ms.substring(k*20,ms.length());
				}
				else
				sz[k]=ms.substring(k*20,(k+1)*20);
			}
			for(String s:sz)
			{
				list.add(new Sentence(s));
			}
			return list;
		}
		else if(!StringUtil.isNullOrEmpty(ms)&&isTemp)
		{
			// chunks of 10 space-separated words
			String[] p=	ms.split(" ");
			int j;
			if(p.length%10==0)
				j=p.length/10;
			else
				j=p.length/10+1;
			String[] sz=new String[j];
			for(int k=0;k<j;k++)
			{
				if((k+1)*10>p.length)
				{
				    sz[k]=getStrs(p,k*10,p.length);
				}
				else
				sz[k]=getStrs(p,k*10,(k+1)*10);
			}
			for(String s:sz)
			{
				Sentence sen=new Sentence(s);
				list.add(sen);
			}
			return list;
		}
		else
			return list;
	}
	
	/**
	 * Joins ss[b] to ss[n-1], each followed by a space, so every chunk ends with a trailing space.
	 */
	private static String getStrs(String[] ss,int b,int n)
	{
		StringBuffer sb=new StringBuffer();
		for(int i=b;i<n;i++)
		{
			sb.append(ss[i]).append(" ");
		}
		return sb.toString();
	}
	
	/**
	 * Always uses 20-character chunks, whatever the bean id is.
	 */
	public static List<Sentence> getSentencesold(String ms)
	{
		List<Sentence> list=new ArrayList<Sentence>();
		if(!StringUtil.isNullOrEmpty(ms))
		{
			int j;
			if(ms.length()%20==0)
				j=ms.length()/20;
			else
				j=ms.length()/20+1;
			String[] sz=new String[j];
			for(int k=0;k<j;k++)
			{
				if((k+1)*20>ms.length())
				{
				    sz[k]=ms.substring(k*20,ms.length());
				}
				else
				sz[k]=ms.substring(k*20,(k+1)*20);
			}
			for(String s:sz)
			{
				list.add(new Sentence(s));
			}
			return list;
		}
		else
			return list;
	}
}
