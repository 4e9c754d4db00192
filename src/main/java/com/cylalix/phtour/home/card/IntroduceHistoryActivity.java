/*
 * Shows the intro and history text of one scenic spot passed in through the launching intent.
 * onCreate reads the bean and then calls initView before initData, because initData writes to the
 * view fields that initView assigns. Each text has a tap area that switches it between two lines
 * and full length, and that toggle is hidden once layout shows the text already fits.
 */
package com.cylalix.phtour.home.card;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.home.card.bean.TourDetailBean;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;

/**
 * 景点介绍历史详情界面
 */
public class IntroduceHistoryActivity extends BaseCommenActivity {
	private TextView name;
	private TextView place;
	private TextView content1;
	private TextView content2;
	private TextView show1, show2;
	ImageView show1img, show2img;
	View show1View,show2View;
	TourDetailBean detailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.introduce_history_main);
		// The bean must arrive as a Serializable extra under "detailBean"; without it only a toast
		// shows and no view is bound or filled.
		detailBean = (TourDetailBean)getIntent().getSerializableExtra("detailBean");
		if (detailBean == null) {
			ToastUtil.showMessage(this, R.string.connect_nodata);
		} else {
			initView();
			initData();
		}
	}
	
	
	private void initData(){
		if(detailBean!=null){
			name.setText("名称："+detailBean.getName());
			place.setText("地址："+detailBean.getAddress());
			content1.setText(Html.fromHtml("简介："+detailBean.getAbout()));
			// A null or empty history falls back to a fixed placeholder message; both texts pass
			// through Html.fromHtml, so markup in them is rendered.
			content2.setText(Html.fromHtml(StringUtil.isNullOrEmpty(detailBean.getHistory())?"亲，没有发现对应信息":detailBean.getHistory()));
			
			// hide the "more" toggle when the text fits in two lines
			content1.post(new Runnable(){
				@Override
				public void run() {
					// post defers this check until after layout, when getLineCount reflects the
					// wrapped text.
					if(content1.getLineCount()<=2){
						show1.setVisibility(View.INVISIBLE);
						show1img.setVisibility(View.INVISIBLE);
					}
				}
			});
			
			content2.post(new Runnable(){
				@Override
				public void run() {
					if(content2.getLineCount()<=2){
						show2.setVisibility(View.INVISIBLE);
						show2img.setVisibility(View.INVISIBLE);
					}
				}
			});
			
		}
	}
	private void initView() {
		Button go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		go_back_btn.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.educate_txt)).setText("景点简介/人文历史");
		name = (TextView) findViewById(R.id.name);
		place = (TextView) findViewById(R.id.place);
		content1 = (TextView) findViewById(R.id.content1);
		content2 = (TextView) findViewById(R.id.content2);
		show1 = (TextView) findViewById(R.id.show1);
		show2 = (TextView) findViewById(R.id.show2);
		show1img = (ImageView) findViewById(R.id.show1img);
		show2img = (ImageView) findViewById(R.id.show2img);
		 
		show1View  = (View) findViewById(R.id.show1View);
		show2View  = (View) findViewById(R.id.show2View);
		
		show1View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The label text is the only expand state: "更多" means collapsed, so a tap lifts
				// the line limit and flips label and arrow, and any other label collapses back to
				// two lines. Changing these strings means changing this test too.
				if (show1.getText().equals("更多")) {
					content1.setMaxLines(Integer.MAX_VALUE);
					show1.setText("收起");
					show1img.setImageResource(R.drawable.more_show_down);
				} else {
					content1.setMaxLines(2);
					show1.setText("更多");
					show1img.setImageResource(R.drawable.more_show_up);
				}
			}
		});
		
		show2View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (show2.getText().equals("更多")) {
					content2.setMaxLines(Integer.MAX_VALUE);
					show2.setText("收起");
					show2img.setImageResource(R.drawable.more_show_down);
				} else {
					content2.setMaxLines(2);
					show2.setText("更多");
					show2img.setImageResource(R.drawable.more_show_up);
				}
			}
		});
	}
}
