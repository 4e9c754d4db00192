package com.evvatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylalix.phtour.R;

/**
 * 第一次启动的引导页：左右滑动四张图，点最后一张的“立即体验”进入首页
 */
public class AnimationActivity extends Activity {
	private int[] pics = { R.drawable.first_index_image1, R.drawable.first_index_image2,
			R.drawable.first_index_image3, R.drawable.first_index_image4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animationactivity);
		ViewPager vPager = (ViewPager) findViewById(R.id.vPager);
		vPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pics.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View iv;
				if (position < pics.length - 1) {
					iv = new ImageView(AnimationActivity.this);
					((ImageView) iv).setScaleType(ImageView.ScaleType.FIT_XY);
					((ImageView) iv).setImageResource(pics[position]);
				} else {
					// 最后一张带“立即体验”，点它进入首页
					iv = getLayoutInflater().inflate(R.layout.animationitem4, container, false);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(AnimationActivity.this, MainActivity.class));
							finish();
						}
					});
				}
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
