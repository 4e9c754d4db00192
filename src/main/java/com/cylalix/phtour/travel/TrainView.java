/*
 * Train search panel inside the tour fragment, offering two forms: station to station, and by
 * train number. Each search button checks its own fields and shows a toast for the first empty
 * one. When the fields are filled, it starts the matching result screen, passing the typed text as
 * "sn" and "en" or as "tno". Both searches use startActivity, not a result request, so the panel's
 * onActivityResult has nothing to handle.
 */
package com.cylalix.phtour.travel;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cylalix.phtour.R;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;

public class TrainView extends LinearLayoutView {

	private EditText zzstart;// 站站起点站
	private EditText zzend;// 站站终点站
	private EditText ccnumber;// 车次
	private Button zzsearch;// 站站查询
	private Button ccsearch;// 车次查询

	public TrainView(Context context) {
		this(context, null);
	}

	public TrainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the layout with this view as parent, so the fields found in initView are
		// children of this panel.
		LayoutInflater.from(context).inflate(R.layout.tour_tr_train, this);
		initView();
	}

	private void initView() {

		zzstart = (EditText) findViewById(R.id.zzstart);
		zzend = (EditText) findViewById(R.id.zzend);
		ccnumber = (EditText) findViewById(R.id.ccnumber);
		zzsearch = (Button) findViewById(R.id.zzsearch);
		ccsearch = (Button) findViewById(R.id.ccsearch);

		zzsearch.setOnClickListener(clickListener);
		ccsearch.setOnClickListener(clickListener);

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zzsearch:
				zhanzhanSreach();
				break;
			case R.id.ccsearch:
				checiSreach();
				break;
			}
		}
	};

	private void checiSreach() {
		// The null check guards getText() before toString(); whitespace-only input is passed on
		// unless StringUtil treats it as empty.
		if (ccnumber.getText() == null
				|| StringUtil.isNullOrEmpty(ccnumber.getText().toString())) {
			ToastUtil.showMessage(getContext(), "请，填写车次");
			return;
		}

		Intent i = new Intent(getContext(), TrainCCViewAcivity.class);
		i.putExtra("tno", ccnumber.getText().toString());
		// Starts the activity through the view's context, which is the hosting activity the
		// fragment passed in.
		getContext().startActivity(i);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void zhanzhanSreach() {
		// The start station is checked first, so if both fields are empty only the start-station
		// message appears.
		if (zzstart.getText() == null
				|| StringUtil.isNullOrEmpty(zzstart.getText().toString())) {
			ToastUtil.showMessage(getContext(), "请，填写出发地");
			return;
		}
		if (zzend.getText() == null
				|| StringUtil.isNullOrEmpty(zzend.getText().toString())) {
			ToastUtil.showMessage(getContext(), "请，填写目的地");
			return;
		}

		Intent i = new Intent(getContext(), TrainZZViewAcivity.class);
		i.putExtra("sn", zzstart.getText().toString());
		i.putExtra("en", zzend.getText().toString());
		getContext().startActivity(i);
	}

}
