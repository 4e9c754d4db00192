/*
 * Shows one image from a URL passed in the extras, with an optional name as the title. When the
 * "pic_model" setting is on, the image loads asynchronously. After it loads, the view gets the
 * usable screen size once a layout pass has measured the status bar. When the setting is off, only
 * a placeholder is shown.
 */
package com.cylalix.phtour.home.card;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.DragImageView;
import com.cylalix.phtour.views.ImageHelper;

public class SimpleImageActivity extends BaseCommenActivity {
	DragImageView imgView;
	String imgurl;
	String name;
	/** 手机屏幕宽度 */
	private int window_width;
	/** 手机屏幕高度 */
	private int window_height;
	/** 状态栏高度,根据状态栏更改后的view的宽高 */
	private int state_height;
	/**
	 * Observer kept from the loaded image view, so the layout listener can be added after a
	 * successful load.
	 */
	private ViewTreeObserver viewTreeObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simpleimage_main);
		WindowManager manager = getWindowManager();
		// 获取屏幕宽和高
		window_width = manager.getDefaultDisplay().getWidth();
		// Full display size. The height has the status bar subtracted later, once its height is
		// known.
		window_height = manager.getDefaultDisplay().getHeight();
		imgurl = getIntent().getStringExtra("url");
		name = getIntent().getStringExtra("name");
		if (StringUtil.isNullOrEmpty(name)) {
			name = "图片";
		}
		TextView title = (TextView) findViewById(R.id.educate_txt);
		Button btn_back = (Button) findViewById(R.id.go_back_btn);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title.setText(name);
		imgView = (DragImageView) findViewById(R.id.imag);

		// The setting defaults to true, so images load unless the user has turned it off.
		boolean loadingImg = PreferenceUtils.getInstance().getSettingBool("pic_model", true);
		if (loadingImg) {
			imgView.setURLAsync(imgurl, new ImageHelper.ImageViewStateListener() {

				@Override
				public void iSSuccess() {
					findViewById(R.id.adCenter).setVisibility(View.GONE);
					ToastUtil.showMessage(SimpleImageActivity.this, "该图片支持手动放大缩小");
					//添加事件
					imgView.setmActivity(SimpleImageActivity.this);
					viewTreeObserver = imgView.getViewTreeObserver();
					// 获得View调节后的宽高和状态栏高度
					viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout() {
							// Global layout callbacks fire repeatedly; the zero check makes the
							// size calculation run only once. For example, with a display height
							// of 1920 and frame.top of 75, the view receives 1845.
							if (state_height == 0) {
								// 获取状况栏高度
								Rect frame = new Rect();
								getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
								state_height = frame.top;
								imgView.setScreen_H(window_height - state_height);
								imgView.setScreen_W(window_width);
							}
						}
					});
				}

				@Override
				public void iSError() {

				}
			});
		}else{
			((ImageView)findViewById(R.id.adCenter)).setImageResource(R.drawable.img_icon_loading_center_no);
		}
	}
}
