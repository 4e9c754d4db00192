/*
 * Renders HTML passed in the "msg" extra and replaces each link with a custom span. A link of the
 * form "#CABIN_#n" opens this same screen again, showing the n-th Travelprice from the "list"
 * extra. Other links do nothing when tapped. The title falls back to the app name.
 */
package com.cylalix.phtour.home.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.travel.bean.Travelprice;
import com.cylalix.wicity.core.StringUtil;

import java.util.List;

public class TextHtmlActivity extends BaseCommenActivity {

	Context mContext;
	TextView content_Text;
	String msg;//内容
	String title;
	/**
	 * Price entries that "#CABIN_#n" links point to by index; this is null when the caller passes
	 * no list.
	 */
	List<Travelprice> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tour_textactivity_detail);
		msg = (String) getIntent().getStringExtra("msg");
		title = (String) getIntent().getStringExtra("title");
		list = (List<Travelprice>) getIntent().getSerializableExtra("list");
		initView();
		startLoad(msg);
	}

	/**
	 * 设置界面
	 */
	private void initView() {

		content_Text = (TextView) findViewById(R.id.content_Text);

		TextView titleTV = (TextView) findViewById(R.id.educate_txt);
		if (StringUtil.isNullOrEmpty(title)) {
			title = getString(R.string.app_name);
		}
		titleTV.setText(title);
		findViewById(R.id.go_back_btn).setOnClickListener(new View.OnClickListener() {// 返回

					public void onClick(View v) {
						finish();
					}
				});
	}

	public void startLoad(String t) {

		// Empty or missing text shows the no-data string instead of parsing HTML.
		if (!StringUtil.isNullOrEmpty(t)) {
			content_Text.setText(Html.fromHtml(t));
		} else {
			content_Text.setText(R.string.hlj_nodate);
		}

		// A link movement method is needed for ClickableSpan.onClick to receive taps.
		content_Text.setMovementMethod(LinkMovementMethod.getInstance());

		// 用自定义的点击链接替换文本中的URLSpan
		CharSequence text = content_Text.getText();
		// Only Spannable text carries URLSpans to replace.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) content_Text.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Only the URLSpans are removed from the copy, so other HTML styling is kept and
			// each link is replaced by the span re-added below.
			for (URLSpan url : urls) {
				style.removeSpan(url);
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), mContext);
				// Start and end positions are read from the original text. The copy has the same
				// characters, so the indices match.
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			content_Text.setText(style);
		}

	}

	private class MyURLSpan extends ClickableSpan {
		private String mUrl;
		Context mContext;

		MyURLSpan(String url, Context context) {
			mUrl = url;
			this.mContext = context;
		}

		@Override
		public void onClick(View widget) {
			// "#CABIN_#" is 8 characters long, so substring(8) is the index. For example,
			// "#CABIN_#2" opens list.get(2) rendered with toString as the new screen's msg.
			if(!StringUtil.isNullOrEmpty(mUrl) && mUrl.startsWith("#CABIN_#") && list != null){
				String point = mUrl.substring(8);
				int m = Integer.parseInt(point);
				Intent i = new Intent(TextHtmlActivity.this,TextHtmlActivity.class);
				i.putExtra("msg", list.get(m).toString());
				i.putExtra("title", "票价详情");
				startActivity(i);
			}
		
		}
	}
}
