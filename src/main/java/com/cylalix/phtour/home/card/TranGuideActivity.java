/*
 * Shows one full-screen guide image whose drawable id comes from the "imgid" extra, and closes
 * when the image is tapped.
 */
package com.cylalix.phtour.home.card;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;

public class TranGuideActivity extends BaseCommenActivity {

	ImageView img;
	int imgID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_tran_main);
		imgID = getIntent().getIntExtra("imgid", 0);
		// A missing extra reads as 0, so the screen closes at once without showing anything.
		if (imgID == 0) {
			finish();
		} else {
			initView();
		}
	}

	private void initView() {
		img = (ImageView) findViewById(R.id.imgpoint);
		img.setBackgroundResource(imgID);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
