/*
 * A menu screen listing eight favourite categories. Tapping one opens FavorInfoActivity with an
 * integer "type" code and a "typeName" title string as extras, and the back button closes the
 * screen.
 */
package com.cylalix.phtour.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;

public class FavorActivity extends BaseCommenActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageButton leftBtn;
	private View spot;
	private View music;
	private View video;
	private View image;
	private View route;
	private View restaurant;
	private View hotel;
	private View specialty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application singleton before the layout is inflated.
		CommonApplication.getInstance().setActivity(this);

		setContentView(R.layout.favor_view);
		initUI();

	}

	/**
	 * Looks up the title, the back button and the eight category entries, and routes every click
	 * to onClick.
	 */
	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("我的收藏");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		spot = (View) findViewById(R.id.spot);
		music = (View) findViewById(R.id.music);
		video = (View) findViewById(R.id.video);
		image = (View) findViewById(R.id.image);
		route = (View) findViewById(R.id.route);
		restaurant = (View) findViewById(R.id.restaurant);
		hotel = (View) findViewById(R.id.hotel);
		specialty = (View) findViewById(R.id.specialty);
		spot.setOnClickListener(this);
		music.setOnClickListener(this);
		video.setOnClickListener(this);
		image.setOnClickListener(this);
		route.setOnClickListener(this);
		restaurant.setOnClickListener(this);
		hotel.setOnClickListener(this);
		specialty.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent is built for every click but started only in the category cases, so a
		// back-button click or an unknown id discards it. The "type" extra runs from 1 to 8 in
		// layout order; for example, tapping the hotel entry sends type 7 with typeName 酒店收藏.
		Intent intent = new Intent(this, FavorInfoActivity.class);
		switch (v.getId()) {
		case R.id.spot:
			intent.putExtra("type", 1);
			intent.putExtra("typeName", "景点类/博物馆类收藏");
			startActivity(intent);
			break;
		case R.id.music:
			intent.putExtra("type", 2);
			intent.putExtra("typeName", "景点类/博物馆类收藏");
			startActivity(intent);
			break;
		case R.id.video:
			intent.putExtra("type", 3);
			intent.putExtra("typeName", "景点类/博物馆类收藏");
			startActivity(intent);
			break;
		case R.id.image:
			intent.putExtra("type", 4);
			intent.putExtra("typeName", "景点类/博物馆类收藏");
			startActivity(intent);
			break;
		case R.id.route:
			intent.putExtra("type", 5);
			intent.putExtra("typeName", "线路收藏");
			startActivity(intent);
			break;
		case R.id.restaurant:
			intent.putExtra("type", 6);
			intent.putExtra("typeName", "餐馆收藏");
			startActivity(intent);
			break;
		case R.id.hotel:
			intent.putExtra("type", 7);
			intent.putExtra("typeName", "酒店收藏");
			startActivity(intent);
			break;
		case R.id.specialty:
			intent.putExtra("type", 8);
			intent.putExtra("typeName", "特产收藏");
			startActivity(intent);
			break;

		// The back button closes this screen instead of opening a category.
		case R.id.leftBtn:
			finish();
			break;

		default:
			break;
		}
	}
}
