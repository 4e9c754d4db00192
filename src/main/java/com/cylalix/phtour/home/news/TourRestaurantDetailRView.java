/*
 * Fills a text-only restaurant description from a TourRestaurantDetail passed to initData: name,
 * address and four HTML-formatted sections. The constructor inflates the layout and binds the
 * views, so initData can be called any time after construction. The first two sections can be
 * collapsed: tapping the toggle area switches the text between two lines and unlimited lines and
 * swaps the toggle label and arrow icon. After the text is set, initData posts a check that hides
 * a toggle when its section fits in two lines.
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
import com.cylalix.phtour.home.news.bean.TourRestaurantDetail;
import com.cylalix.phtour.utils.StringUtil;

public class TourRestaurantDetailRView extends LinearLayout {
	Context mContext;
	private TextView name;
	private TextView address;
	private TextView content1;
	private TextView show1;
	ImageView show1img;
	View show1View;
	private TextView show2;
	ImageView show2img;
	View show2View;

	private TextView content2;
	private TextView content3;
	private TextView content4;

	public TourRestaurantDetailRView(Context context) {
		this(context, null);
	}

	public TourRestaurantDetailRView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.tour_restaurantl_detail,
				this);
		initView();

	}

	/**
	 * A null detail leaves every field unchanged. A section whose field is null keeps the layout's
	 * text, while an empty traffic, feature or atmosphere value shows a fixed placeholder message.
	 */
	public void initData(TourRestaurantDetail detailBean) {
		if (detailBean != null) {
			name.setText("名称：" + detailBean.getName());
			address.setText("地址：" + detailBean.getAddress());
			if (detailBean.getCateAbout() != null) {
				// The intro has no placeholder, so an empty intro shows only its prefix.
				content1.setText(Html.fromHtml("简介："+detailBean.getCateAbout()));
			}

			if (detailBean.getCateTraffic() != null) {

				content2.setText(Html
						.fromHtml(StringUtil.isNullOrEmpty(detailBean
								.getCateTraffic()) ? "亲，没有发现对应信息"
								: detailBean.getCateTraffic()));
			}

			if (detailBean.getCateFeature() != null) {

				content3.setText(Html
						.fromHtml(StringUtil.isNullOrEmpty(detailBean
								.getCateFeature()) ? "亲，没有发现对应信息"
								: detailBean.getCateFeature()));
			}

			if (detailBean.getCateAtmosphere() != null) {

				content4.setText(Html
						.fromHtml(StringUtil.isNullOrEmpty(detailBean
								.getCateAtmosphere()) ? "亲，没有发现对应信息"
								: detailBean.getCateAtmosphere()));
			}

			// The check is posted because the line count is only known after the new text has been
			// laid out; two lines or fewer hide the toggle label and icon. INVISIBLE keeps their
			// space in the layout.
			content1.post(new Runnable() {

				@Override
				public void run() {
					int lineCount = content1.getLineCount();
					if (lineCount <= 2) {
						show1.setVisibility(View.INVISIBLE);
						show1img.setVisibility(View.INVISIBLE);
					}
				}
			});
			content2.post(new Runnable() {

				@Override
				public void run() {
					int lineCount = content2.getLineCount();
					if (lineCount <= 2) {
						show2.setVisibility(View.INVISIBLE);
						show2img.setVisibility(View.INVISIBLE);
					}
				}
			});
		}

	}

	private void initView() {
		name = (TextView) findViewById(R.id.name);
		address = (TextView) findViewById(R.id.address);

		content1 = (TextView) findViewById(R.id.content1);
		content2 = (TextView) findViewById(R.id.content2);
		content3 = (TextView) findViewById(R.id.content3);
		content4 = (TextView) findViewById(R.id.content4);

		show1 = (TextView) findViewById(R.id.show1);

		show2 = (TextView) findViewById(R.id.show2);
		show1img = (ImageView) findViewById(R.id.show1img);
		show2img = (ImageView) findViewById(R.id.show2img);

		show1View = findViewById(R.id.show1View);
		show2View = findViewById(R.id.show2View);

		// The label text itself holds the state. When it equals the expand text, the section is
		// shown in full and the label switches; any other label collapses the section to two
		// lines. Only sections 1 and 2 have this toggle.
		show1View.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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

		show2View.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
