/*
 * Shows a tour line's travel agency details as formatted text, fetched from the server using the
 * agency id that the detail bean carries. startLoad starts a ToursLinehotelBeanManager whose
 * listener shows a progress dialog on start and dismisses it on error or completion. On completion
 * it passes the parsed bean to setupView for rendering.
 */
package com.cylalix.phtour.home.news;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.news.bean.TourLineHotel;
import com.cylalix.phtour.home.news.bean.ToursLineBean;
import com.cylalix.phtour.home.news.bean.ToursLineDetailBean;
import com.cylalix.phtour.home.news.manager.ToursLinehotelBeanManager;
import com.cylalix.phtour.utils.ToolHelper;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.StringUtil;

public class TourLineHotelRTextView extends LinearLayout {
	Context mContext;
	public TourLineHotelRTextView(Context context) {
		this(context,null);
	}

	public TourLineHotelRTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		LayoutInflater.from(context).inflate(R.layout.tour_textl_detail, this);
		initView();
	}

	TextView content_Text;
	
	private void initView() {
	   content_Text=(TextView) findViewById(R.id.content_Text);
	}
	
	ToursLineBean bean;
	/**
	 * A null bean does nothing, and an empty foreign id skips the request and shows the fallback
	 * message at once.
	 */
	public void startLoad(ToursLineDetailBean t) {
		if (t != null) {
			if(!StringUtil.isNullOrEmpty(t.getForeign())){
				String murl="http://203.0.113.10:18080/hljmobiletravel/task/strategy!getTravelAgencyDetail.action?id="+t.getForeign();
				ToursLinehotelBeanManager beanManager = new ToursLinehotelBeanManager(getContext(), murl);
				beanManager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<TourLineHotel>() {

					@Override
					public void OnStart() {
						ToolHelper.showDialog(getContext());
					}

					@Override
					public void OnCancel() {

					}

					@Override
					public void OnError(String error) {
						// On error the dialog is closed, but the text view keeps whatever it
						// showed before.
						ToolHelper.dismissDialog();
					}

					@Override
					public void OnPaserComplete(TourLineHotel t) {
						ToolHelper.dismissDialog();
						setupView(t);
					}
				});

				beanManager.startManager();
			}else
		     content_Text.setText("亲，没有发现对应信息");
		}
	}

	private void setupView(TourLineHotel t) {
		content_Text.setText(Html.fromHtml(getMesString(t)));
	}

	/**
	 * Builds HTML for Html.fromHtml, with two breaks after each field. Name "A", address "B" and
	 * about "C" therefore show as three labelled lines separated by blank lines. A null bean
	 * yields only the fallback message, and a null field is appended as the text "null".
	 */
	private String getMesString(TourLineHotel t) {
	   StringBuffer bf=new StringBuffer();
	   if(t==null){
		  bf.append("亲，没有发现对应信息");
	   }else{
		   bf.append("名称：").append(t.getName()).append("<br></br>").append("<br></br>");
		   bf.append("地址：").append(t.getAddress()).append("<br></br>").append("<br></br>");
		   bf.append("简介：").append(t.getAbout()).append("<br></br>").append("<br></br>");
	   }
		return bf.toString();
	}

}
