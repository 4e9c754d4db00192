/*
 * Shows a tour line's HTML introduction and turns its links into in-app navigation. startLoad
 * renders the HTML, enables link clicks, then copies the text into a SpannableStringBuilder in
 * which each URLSpan is swapped for a MyURLSpan over the same range. MyURLSpan reads an
 * introduceN_# prefix from the link target and opens a detail screen through TourLoadingUtils,
 * with a type code chosen by the prefix. A null bean leaves the view unchanged, and an empty
 * introduction shows placeholder text.
 */
package com.cylalix.phtour.home.news;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.home.news.bean.ToursLineDetailBean;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.wicity.core.StringUtil;

public class TourLineDetailRTextView extends LinearLayout{
	
	Context mContext;
	ToursLineBean bean;
	TextView content_Text;
	public TourLineDetailRTextView(Context context) {
		this(context, null);
	}

	public TourLineDetailRTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.tour_textl_detail, this);
		initView();
	}

	private void initView() {
		content_Text = (TextView) findViewById(R.id.content_Text);
	}

	/**
	 * Does nothing when t is null, so earlier content stays on screen.
	 */
	public void startLoad(ToursLineDetailBean t) {
		if (t != null) {
			if(!com.cylalix.wicity.core.StringUtil.isNullOrEmpty(t.getIntroduce())){
				content_Text.setText(Html.fromHtml(t.getIntroduce()));
				content_Text.setMovementMethod(LinkMovementMethod.getInstance());//这一句必须添加 否者点击无效
				CharSequence text =  content_Text.getText();
			    // Spans are read only when the displayed text is Spannable; otherwise the links
			    // stay as plain URLSpans.
			    if(text instanceof Spannable)
			    {
			        int end = text.length();
			        Spannable spUrl = (Spannable) content_Text.getText();
			        URLSpan[] urls = spUrl.getSpans(0, end, URLSpan.class);
			        SpannableStringBuilder style = new SpannableStringBuilder(text);
			        // Only the URLSpans are removed from the copy, so styling from the HTML is kept
			        // and each link is replaced by the span re-added below.
			        for(URLSpan url : urls){
			            style.removeSpan(url);
			            MyURLSpan myURLSpan = new MyURLSpan(url.getURL(),mContext);
			            // Start and end come from the original text; the copy holds the same
			            // characters, so the offsets match.
			            style.setSpan(myURLSpan, spUrl.getSpanStart(url),
			                    spUrl.getSpanEnd(url),
			                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			        }
			        content_Text.setText(style);
			   }
			} else {
				content_Text.setText("亲，没有发现对应信息");
				
			}
			
		}
	}
	/**
	 * Prefixes are tested in order and the rest of the target becomes the id, e.g.
	 * "introduce3_#57" gives id "57" with collectType 7. Any target without one of the seven
	 * prefixes, including ordinary web links, does nothing when clicked.
	 */
	private class MyURLSpan extends ClickableSpan{
	    private String mUrl;
	    Context mContext;
	    MyURLSpan(String url,Context context) {
	        mUrl = url;
	        mContext = context;
	    }
	    @Override
	    public void onClick(View widget) {
	    	// An empty or null target is ignored.
	    	if(!StringUtil.isNullOrEmpty(mUrl)){
	    		String id = "";
	    		if(mUrl.startsWith("introduce1_#")){//景区
	    			int collectType = 1;
	    			id = mUrl.substring("introduce1_#".length());
	    			TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0, collectType, "景区" , -1);
	    		}else if(mUrl.startsWith("introduce2_#")){//餐饮
	    			int collectType = 6;
	    			id = mUrl.substring("introduce2_#".length());
					TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0, collectType, "餐饮" , -1);
	    		}else if(mUrl.startsWith("introduce3_#")){//酒店
	    			int collectType = 7;
	    			id = mUrl.substring("introduce3_#".length());
					// Only the hotel branch passes 0 as the last argument; every other branch
					// passes -1.
					TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0, collectType, "酒店" , 0);
	    		}else if(mUrl.startsWith("introduce4_#")){//特产
	    			int collectType = 8;
	    			id = mUrl.substring("introduce4_#".length());
					TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0, collectType, "特产" , -1);
	    		}else if(mUrl.startsWith("introduce5_#")){//购物
	    			int collectType = 9;
	    			id = mUrl.substring("introduce5_#".length());
					TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0, collectType, "购物" , -1);
	    		}else if(mUrl.startsWith("introduce6_#")){//娱乐
	    			int collectType = 10;
	    			id = mUrl.substring("introduce6_#".length());
					TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0, collectType, "娱乐" , -1);
	    		}else if(mUrl.startsWith("introduce7_#")){//线路
	    			int collectType = 5;
	    			id = mUrl.substring("introduce7_#".length());
					TourLoadingUtils.getInstance(mContext).phDetailItem(id, 0, collectType, "线路" , -1);
	    		}
	    	}
	    }
	}
}
