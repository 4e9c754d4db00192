/*
 * A compound pager control that inflates a back button, a next button and a page label, and
 * reports the requested neighbouring page through two listener interfaces. ResetView stores the
 * current and total page. The click handler only reads these values and never changes them, so the
 * label and the bounds change only when ResetView is called again. Back fires only when the
 * current page is above 1, and next only when the total exceeds the current page.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.R;

public class MapPointPageView extends LinearLayout implements View.OnClickListener{
	Context mContext;
	ImageButton page_back;
	ImageButton page_next;
	TextView page_value;
	private MapBackListener mapBackListener;
	private MapNextListener mapNextListener;
	public void setMapPageListeners(MapBackListener listenerBack,MapNextListener listenerNext){
		mapBackListener = listenerBack;
		mapNextListener = listenerNext;
	}
	 public MapPointPageView(Context context) {  
	        this(context,null);  
	    }
	private int mCurrentPage ;
	private int mTotalPage ;

    public MapPointPageView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.activities_mappage_view, this);
		initView();   
    }
    
    private void initView(){
    	page_back = (ImageButton)findViewById(R.id.page_back);
    	page_next = (ImageButton)findViewById(R.id.page_next);
    	page_value = (TextView)findViewById(R.id.page_value);
    	page_back.setOnClickListener(this);
    	page_next.setOnClickListener(this);

    }
    /**
     * Pages are 1-based. Until this is called both counts are 0, so neither button fires.
     */
    public void ResetView(int current,int total){
    	page_value.setText("第"+current+"页");
    	mCurrentPage = current;
    	mTotalPage = total;
    }
	@Override
	public void onClick(View v) {
		  if (v == page_back) {
			  if(mapBackListener!=null&&mCurrentPage>1)
	    		  mapBackListener.backAction(mCurrentPage-1);
	  	  } else if (v == page_next) {
	  		if(mapNextListener!=null&&mTotalPage>mCurrentPage)
	  			mapNextListener.nextAction(mCurrentPage+1);
	  	  }
	}

	public interface MapBackListener{
		public void backAction(int pos);
	}
	public interface MapNextListener{
		public void nextAction(int pos);
	}
}
