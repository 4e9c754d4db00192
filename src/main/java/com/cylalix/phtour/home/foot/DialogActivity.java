/*
 * Small chooser screen that reports which of two views was tapped. Tapping foottext or footimg
 * finishes the screen with RESULT_OK and a boolean isPhoto extra: false for foottext and true for
 * footimg.
 */
package com.cylalix.phtour.home.foot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;

public class DialogActivity extends BaseCommenActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  // Has to come before setContentView, because the platform rejects window features
		  // requested after content has been added.
		  requestWindowFeature(Window.FEATURE_NO_TITLE);  
         this.setContentView(R.layout.foot_toast); 
         initView();
	}
	
	private void initView(){
		findViewById(R.id.foottext).setOnClickListener(this);
		findViewById(R.id.footimg).setOnClickListener(this);
	}


	/**
	 * Finishes without setting a result, so the caller receives RESULT_CANCELED.
	 */
	public void closeDialog(View view) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		 Intent i = new Intent();
		switch (v.getId()) {
		case R.id.foottext:
			i.putExtra("isPhoto", false);
			break;
		case R.id.footimg:
			i.putExtra("isPhoto", true);
			break;
		default:
			break;
		}
		setResult(RESULT_OK, i);
		finish();

	}

}
