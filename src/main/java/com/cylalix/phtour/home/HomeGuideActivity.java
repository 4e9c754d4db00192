/*
 * Shows a welcome guide made of swipeable screens, with a row of page dots and a button that opens
 * the main screen. ScrollLayout reports each screen change through screenIndex, which moves the
 * lit dot. The go button starts ITourMainActivity, stores a per-version flag set to false and
 * closes this screen. A first back press only shows a toast and opens a one-second window, and a
 * second press inside that window ends the process.
 */
package com.cylalix.phtour.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.main.ITourMainActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.DotView;
import com.cylalix.phtour.views.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎引导页
 */
public class HomeGuideActivity extends BaseCommenActivity implements
		ScrollLayout.OnScreenChangeListener {
	private static final String TAG = HomeGuideActivity.class.getSimpleName();
	ImageView imgload;
	/**
	 * Set once the main screen has been started, so repeated taps on go do nothing.
	 */
	boolean isintentMain;
	private ScrollLayout workspace;
	private LinearLayout dotLayout;
	private Button goBtn;
	/**
	 * Index of the lit dot; screenIndex dims it before it lights the new one.
	 */
	private int oldPosition = 0;
	private List<DotView> dots = new ArrayList<DotView>();
	private PreferenceUtils utils;
	/**
	 * Stays true for one second after the first back press, until task resets it.
	 */
	private boolean isExit = false;
	private Handler tExit = new Handler();
	private Runnable task = new Runnable() {
		public void run() {
			isExit = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_guide);
		utils = PreferenceUtils.getInstance();
		workspace = (ScrollLayout) findViewById(R.id.guide);
		workspace.setScreenChangeListener(this);
		goBtn = (Button) findViewById(R.id.go);
		imgload = (ImageView) findViewById(R.id.imgload);

		imgload.setVisibility(View.GONE);
		RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils
				.loadAnimation(this, R.anim.rotate_refresh_drawable_default);
		imgload.setAnimation(rotateAnimation);
		initViewDot();

		goBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadImg();
				goToHome();
			}
		});

	}

	private void loadImg() {
	}

	@Override
	public void screenIndex(int index) {
		dots.get(oldPosition).setDotBackground(R.drawable.dot_dark_g);
		dots.get(index).setDotBackground(R.drawable.dot_light_g);
		oldPosition = index;
		Log.d("guide", index + "");
	}

	private void goToHome() {
		// The version code stays 0 if the package lookup fails, so the key becomes isfirstlunch0;
		// with version code 12 the key is isfirstlunch12.
		int name = 0;
		try {
			name = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!isintentMain) {
			Intent i = new Intent(HomeGuideActivity.this, ITourMainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			goBtn.setEnabled(false);
			utils.SetSettingBoolean("isfirstlunch"+name, false);
			isintentMain = true;
			finish();
		}

	}

	/**
	 * 初始化圆点
	 */
	private void initViewDot() {
		dotLayout = (LinearLayout) findViewById(R.id.dots_layout);
		// screenIndex indexes into this list, so it must hold one dot for each guide screen; the
		// first dot starts lit to match oldPosition 0.
		int numScreen = 4;
		for (int i = 0; i < numScreen; i++) {
			DotView dotView = new DotView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 4;
			lp.rightMargin = 4;
			if (i == 0) {
				dotView.setDotBackground(R.drawable.dot_light_g);
			} else {
				dotView.setDotBackground(R.drawable.dot_dark_g);
			}
			dots.add(dotView);
			dotLayout.addView(dotView, lp);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only back key-down is handled here; every other event goes on to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				ToastUtil.showMessage(this, R.string.str_exit_toast);
				tExit.postDelayed(task, 1000);
				return true;
			} else {
				finish();
				System.exit(0);
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
