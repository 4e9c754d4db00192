/*
 * Inflates a layout with two tappable views. A tap on either passes that view's tag to
 * ToolHelper.callMobile. The tag is cast to String, so a tag of another type throws
 * ClassCastException on tap. onActivityResult ignores every result.
 */
package com.cylalix.phtour.travel;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.cylalix.phtour.R;
import com.cylalix.phtour.utils.ToolHelper;

public class TEXTView extends LinearLayoutView {

	private View t1, t2;

	public TEXTView(Context context) {
		this(context, null);
	}

	public TEXTView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tour_tr_text, this);
		initView();
	}

	private void initView() {
		t1 = findViewById(R.id.t1);
		t2 = findViewById(R.id.t2);
		t1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolHelper.callMobile(getContext(), (String) v.getTag());
			}
		});
		t2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolHelper.callMobile(getContext(), (String) v.getTag());
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
