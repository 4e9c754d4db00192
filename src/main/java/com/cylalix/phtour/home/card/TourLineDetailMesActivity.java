/*
 * Shows a tour line's price notes, price details and booking notes, all as HTML, from a
 * ToursLineDetailBean passed under the extra detailBean. When the bean is missing, only a toast is
 * shown and no view is bound or filled. The price details and booking notes each have a toggle row
 * that switches between two lines and the full text. After layout, each toggle's label and icon
 * are hidden when its text fits in two lines.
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
import com.cylalix.phtour.home.news.bean.ToursLineDetailBean;
import com.cylalix.phtour.utils.ToastUtil;

/**
 * 路线费用说明
 */
public class TourLineDetailMesActivity extends BaseCommenActivity
{
	private TextView content1, content2, content;
	private TextView show1, show2;
	ImageView show1img, show2img;
	View show1View, show2View;
	ToursLineDetailBean detailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_line_detail_mes);
		detailBean = (ToursLineDetailBean) getIntent().getSerializableExtra("detailBean");
		if (detailBean == null)
		{
			ToastUtil.showMessage(this, R.string.connect_nodata);
		} else
		{
			// initView runs first because initData writes into the views it binds.
			initView();
			initData();
		}
	}

	/**
	 * 初始化页面数据
	 */
	private void initData()
	{
		if (detailBean != null)
		{
			// Null fields are skipped, which leaves that view with the text it has in the layout.
			if (detailBean.getPriceAbout() != null)
				content.setText(Html.fromHtml(detailBean.getPriceAbout()));

			if (detailBean.getPriceInfo() != null)
				content1.setText(Html.fromHtml(detailBean.getPriceInfo()));

			if (detailBean.getBookInfo() != null)
				content2.setText(Html.fromHtml(detailBean.getBookInfo()));

			// Posted so the line count is read after the new text has been laid out; before layout
			// the count does not reflect this content.
			content1.post(new Runnable()
			{

				@Override
				public void run()
				{
					if (content1.getLineCount() <= 2)
					{
						// INVISIBLE keeps the label's space in the layout, and the show1View row
						// still responds to taps.
						show1.setVisibility(View.INVISIBLE);
						show1img.setVisibility(View.INVISIBLE);
					}
				}
			});

			content2.post(new Runnable()
			{

				@Override
				public void run()
				{
					if (content2.getLineCount() <= 2)
					{
						show2.setVisibility(View.INVISIBLE);
						show2img.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	/**
	 * 初始化控件变量
	 */
	private void initView()
	{
		Button go_back_btn = (Button) findViewById(R.id.go_back_btn);
		go_back_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TourLineDetailMesActivity.this.finish();
			}
		});
		go_back_btn.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.educate_txt)).setText("费用说明");
		content = (TextView) findViewById(R.id.content);
		content1 = (TextView) findViewById(R.id.content1);
		content2 = (TextView) findViewById(R.id.content2);
		show1 = (TextView) findViewById(R.id.show1);
		show2 = (TextView) findViewById(R.id.show2);
		show1img = (ImageView) findViewById(R.id.show1img);
		show2img = (ImageView) findViewById(R.id.show2img);
		show1View = (View) findViewById(R.id.show1View);
		show2View = (View) findViewById(R.id.show2View);

		// The label text holds the state: while it reads 更多, a tap lifts the line limit and
		// switches to 收起 with the down icon; otherwise the text goes back to two lines and 更多. The
		// second row below works the same way for content2.
		show1View.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 状态翻转
				if (show1.getText().equals("更多"))
				{
					content1.setMaxLines(Integer.MAX_VALUE);
					show1.setText("收起");
					show1img.setImageResource(R.drawable.more_show_down);
				} else
				{
					content1.setMaxLines(2);
					show1.setText("更多");
					show1img.setImageResource(R.drawable.more_show_up);
				}
			}
		});

		show2View.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 状态翻转
				if (show2.getText().equals("更多"))
				{
					content2.setMaxLines(Integer.MAX_VALUE);
					show2.setText("收起");
					show2img.setImageResource(R.drawable.more_show_down);
				} else
				{
					content2.setMaxLines(2);
					show2.setText("更多");
					show2img.setImageResource(R.drawable.more_show_up);
				}
			}
		});
	}
}
