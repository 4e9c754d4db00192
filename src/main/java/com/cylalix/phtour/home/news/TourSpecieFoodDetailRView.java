/*
 * Shows a specialty's name, address, store description and traffic route as plain text, without
 * the large image. Each long text has its own expand and collapse toggle. The constructor inflates
 * the layout and wires both toggles, and initData fills the views from a detail bean.
 */
package com.cylalix.phtour.home.news;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.news.bean.SpecieFoodDetailBean;
import com.cylalix.phtour.utils.StringUtil;

/*
 * 不带大图样式UI
 */
public class TourSpecieFoodDetailRView extends LinearLayout {

	private TextView name;
	private TextView address;
	private TextView content1;
	private TextView content2;
	private TextView show1;
	private TextView show2;
	ImageView show1img;
	ImageView show2img;
	View show1View;
	View show2View;
	Context mContext;
	public TourSpecieFoodDetailRView(Context context) {
		this(context, null);
	}
	
	public TourSpecieFoodDetailRView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.tour_speciefoodl_detail, this);
		initView();
	}
	
	
	/**
	 * Null input leaves every view unchanged. A null description or route leaves its text view
	 * untouched.
	 */
	public void initData(SpecieFoodDetailBean t){
		if(t!=null){
			name.setText("名称："+t.getName());
			address.setText("地址："+t.getAddress());
				if(t.getStoreAbout()!=null){
					content1.setText(Html.fromHtml("简介："+t.getStoreAbout()));
				}
				if(t.getTrafficRoute()!=null){
					String data ="";
					// A route that is non-null but empty shows a fixed placeholder message
					// instead.
					if(StringUtil.isNullOrEmpty(t.getTrafficRoute())){
							data ="亲，没有发现对应信息";
					}else{
						data = t.getTrafficRoute();
					}
					content2.setText(Html.fromHtml(data));
					
				}
			
			// Posted so that the line count is read after layout. The toggle is hidden when the
			// text fits in two lines.
			content1.post(new Runnable() {
				
				@Override
				public void run() {
					if(content1.getLineCount()<=2)
					{
						show1.setVisibility(View.INVISIBLE);
						show1img.setVisibility(View.INVISIBLE);
					}
				}
			});
			
			content2.post(new Runnable() {
				
				@Override
				public void run() {
					if(content2.getLineCount()<=2)
					{
						show2.setVisibility(View.INVISIBLE);
						show2img.setVisibility(View.INVISIBLE);
					}
				}
			});
			}
			
			
	}
			
	private void initView(){
		name = (TextView) findViewById(R.id.name);
		address = (TextView) findViewById(R.id.address);
		content1 = (TextView) findViewById(R.id.content1);
		content2 = (TextView) findViewById(R.id.content2);
		show1 = (TextView) findViewById(R.id.show1);
		show2 = (TextView) findViewById(R.id.show2);

		show1img = (ImageView) findViewById(R.id.show1img);
		show2img = (ImageView) findViewById(R.id.show2img);
		
		 show1View = findViewById(R.id.show1View);
		 show2View = findViewById(R.id.show2View);
		
		// The state is keyed on the label text. Collapsing returns to two lines, the same limit
		// the posted check uses to hide the toggle.
		show1View.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(show1.getText().equals("更多") ){
						content1.setMaxLines(Integer.MAX_VALUE);
						show1.setText("收起");
						show1img.setImageResource(R.drawable.more_show_down);
					}else{
						content1.setMaxLines(2);
						show1.setText("更多");
						show1img.setImageResource(R.drawable.more_show_up);
					}
			}
		});
		// Works like the first toggle, but for the traffic route text.
		show2View.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(show2.getText().equals("更多")){
					content2.setMaxLines(Integer.MAX_VALUE);
					show2.setText("收起");
					show2img.setImageResource(R.drawable.more_show_down);
				}else{
					content2.setMaxLines(2);
					show2.setText("更多");
					show2img.setImageResource(R.drawable.more_show_up);
				}
			}
		});
	}
	
}
