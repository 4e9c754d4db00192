/*
 * Keeps a floating overlay window on screen from a service: one inflated view holds a small handle
 * image, a control panel and a voice view, and is added to the system WindowManager as an alert
 * window. Intents carrying an OPERATION extra show or hide the window, or forward activity start,
 * resume and stop to the voice view. Tapping the handle rebuilds the window expanded to full width
 * with the panel sliding in. The voice view's fltHid callback slides the panel out and rebuilds
 * the window collapsed to the handle. Dragging either part moves the window, and a long press on
 * the handle asks whether to close audio and the window. The static wm and params are shared by
 * every layout change, so each rebuild rewrites them before updating the layout.
 */
package com.cylalix.phtour.flt;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.Rotate3dAnimation;
import com.cylalix.phtour.voice.Voice;
import com.cylalix.phtour.voice.n.VoiceInPageViewnFloat;
import com.cylalix.phtour.voice.n.VoiceInPageViewnFloat.ActivivtyPageViewListener;

public class FloatingWindowService extends Service {

	/**
	 * Intent extra key whose int value selects the action in onStart; a missing extra is treated
	 * as OPERATION_SHOW.
	 */
	public static final String OPERATION = "operation";
	public static final int OPERATION_SHOW = 100;
	public static final int OPERATION_HIDE = 101;

	/**
	 * These are forwarded to the voice view as onStart, onStop or onResume and do not change the
	 * window's visibility.
	 */
	public static final int UI_ACTIVITY_ONSTART = 102;
	public static final int UI_ACTIVITY_ONSTOP = 103;
	public static final int UI_ACTIVITY_ONRESUME = 104;

	private static final int HANDLE_CHECK_ACTIVITY = 200;

	private static WindowManager wm;
	private static LayoutParams params; // 窗体的布局样式
	private View view; // 窗体对象

	private ImageView img1;

	private View show_contal_bom;

	VoiceInPageViewnFloat voiceView;

	static Intent fIntent = new Intent(FloatingWindowService.SERVICE_FLOATWINDOW);

	public static final String SERVICE_FLOATWINDOW = "com.cylalix.phtour.flt.floatingwindowservice";

	/**
	 * Returns the one shared Intent with the action and the app package set, so every caller
	 * reuses the same object and a new OPERATION extra replaces the previous one.
	 */
	public static Intent getIntent() {
		if (fIntent == null)
			fIntent = new Intent(SERVICE_FLOATWINDOW);
		return fIntent.setPackage("com.cylalix.phtour");
	}

	/**
	 * Tracks whether the window is meant to be shown; onConfigurationChanged re-lays it out only
	 * while this is true.
	 */
	private boolean isAdded = false; // 是否已增加悬浮窗

	DisplayMetrics metric;
	WindowManager wm2;
	int x;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		createFloatView();
	}

	@Override
	public void onDestroy() {
		// Removes the overlay window before the service ends; failures to reach the window manager
		// or to remove the view are swallowed, so super.onDestroy still runs.
		try {
			if (wm == null)
				wm = (WindowManager) getApplicationContext().getSystemService(
						"window");
		} catch (Exception e) {
			this.stopSelf();
			super.onDestroy();
			return;
		}
		try {
			wm.removeView(view);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// A null intent becomes an empty one, so it falls through to OPERATION_SHOW.
			if (intent == null) {
				intent = new Intent();
			}
			int operation = intent.getIntExtra(OPERATION, OPERATION_SHOW);
			if (operation == OPERATION_HIDE) {
				// Hide only acts on a visible window, so repeating it changes nothing.
				if (view != null && view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
					isAdded = false;
				}
			} else if (operation == OPERATION_SHOW) {
				if (view != null && view.getVisibility() == View.GONE) {
					// The 'ishidefloat' setting defaults to true, so the window stays hidden until
					// it is stored as false; isAdded becomes true either way.
					boolean ishide = PreferenceUtils.getInstance()
							.getSettingBool("ishidefloat", true);
					if (!ishide)
						view.setVisibility(View.VISIBLE);
					if (voiceView != null) {
						voiceView.initUi();

					}
					isAdded = true;
				}
			} else if (operation == UI_ACTIVITY_ONRESUME) {
				if (voiceView != null) {
					voiceView.onResume();
				}
			} else if (operation == UI_ACTIVITY_ONSTART) {
				if (voiceView != null) {
					voiceView.onStart();
				}
			} else if (operation == UI_ACTIVITY_ONSTOP) {
				if (voiceView != null) {
					voiceView.onStop();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Inflates a new window view, wires its listeners, and adds it hidden at the top-left with
	 * wrap-content size. It then stretches the window to full width at x = screen width and y =
	 * screen height. It replaces view, params and metric, so a caller that needs the old y must
	 * read it first, as initLotp does.
	 */
	private void createFloatView() {

		view = LayoutInflater.from(this).inflate(R.layout.floating, null); // 取得窗体视图
		view.setVisibility(View.GONE);
		img1 = (ImageView) view.findViewById(R.id.img1);

		show_contal_bom = (View) view.findViewById(R.id.show_contal_bom);
		// 取得信息视图
		voiceView = (VoiceInPageViewnFloat) view
				.findViewById(R.id.mVoiceInPageView);
		voiceView.hideWord(true);
		voiceView.showHideButton();
		voiceView
				.setViewListener(new ActivivtyPageViewListener() {

					@Override
					public void fltHid() {
						// The window is widened to full width at the right edge while the panel
						// slides out; rightAnimation then rebuilds it collapsed once the slide
						// ends.
						wm.getDefaultDisplay().getMetrics(metric);
						show_contal_bom.setVisibility(View.INVISIBLE);
						img1.setVisibility(View.GONE);
						FloatingWindowService.this.params.width = WindowManager.LayoutParams.FILL_PARENT;
						FloatingWindowService.this.params.x = metric.widthPixels;
						FloatingWindowService.this.wm.updateViewLayout(
								FloatingWindowService.this.view,
								FloatingWindowService.this.params); // 刷新显示
						rightAnimation(show_contal_bom);

					}

					@Override
					public void doRefresh(Voice voice) {

					}

				});

		img1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isClick is set on each ACTION_DOWN and cleared by a drag, so a tap that
				// ends a drag does nothing.
				if (isClick) {
					// initLotp rebuilds the window expanded; the lines after it repeat its width
					// and x on the new params and start the panel's slide-in.
					initLotp();
					FloatingWindowService.this.params.width = WindowManager.LayoutParams.FILL_PARENT;
					FloatingWindowService.this.params.x = metric.widthPixels;
					FloatingWindowService.this.wm
							.updateViewLayout(FloatingWindowService.this.view,
									FloatingWindowService.this.params); // 刷新显示
					img1.setVisibility(View.GONE);
					show_contal_bom.setVisibility(View.VISIBLE);
					leftAnimation(show_contal_bom);
				}
			}
		});
		wm = (WindowManager) getApplicationContext().getSystemService("window"); // 取得系统窗体
		params = new LayoutParams(); // 窗体的布局样式
		metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric); // 取得屏幕显示大小

		// TYPE_SYSTEM_ALERT lets the window float above other apps' windows, and the flags keep it
		// from taking focus so touches outside it reach the windows below.
		params.type = LayoutParams.TYPE_SYSTEM_ALERT; // 设置窗体为系统提示window type
		// 设置图片格式，效果为背景透明
		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		params.format = PixelFormat.RGBA_8888;
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// 调整悬浮窗口至左上角
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = 0;

		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		// 设置悬浮窗口长宽数据

		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Format 1 is PixelFormat.RGBA_8888, the same value set above.
		params.format = 1;

		// The view is added while GONE, so it takes no space until onStart shows it.
		wm.addView(view, params); // 创建窗体显示
		view.setVisibility(View.GONE);
		isAdded = false;

		// 添加 长按监听
		img1.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// isClick is false when the press turned into a drag, so no dialog appears after
				// moving the handle.
				if (isClick) {
					hideStop();
				}
				return true;
			}
		});
		// Drags the window by the finger's raw-screen offset from where the press began. For
		// example, a press at (100, 400) with params at (1080, 300) followed by a move to (90,
		// 450) gives params (1070, 350). Returning false lets the click and long-click listeners
		// still receive the events.
		img1.setOnTouchListener(new OnTouchListener() {

			int lastX, lastY;
			int paramX, paramY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					paramX = FloatingWindowService.this.params.x;
					paramY = FloatingWindowService.this.params.y;
					if (!isClick)
						isClick = true;
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					// Moving more than 5 px in any direction cancels the click and long-click.
					if (isClick && (Math.abs(dx) > 5 || Math.abs(dy) > 5))
						isClick = false;
					FloatingWindowService.this.params.x = paramX + dx;
					FloatingWindowService.this.params.y = paramY + dy;

					FloatingWindowService.this.wm.updateViewLayout(
							FloatingWindowService.this.view,
							FloatingWindowService.this.params); // 刷新显示
					break;

				case MotionEvent.ACTION_UP:
					// On release, x goes back to the screen width, so only the vertical part of
					// the drag is kept.
					FloatingWindowService.this.params.x = metric.widthPixels;

					FloatingWindowService.this.wm.updateViewLayout(
							FloatingWindowService.this.view,
							FloatingWindowService.this.params); // 刷新显示
					break;
				}
				return false;
			}
		});
		// Uses the same drag as the handle's but without the 5 px click threshold; returning true
		// consumes every touch on the voice view.
		voiceView.setOnTouchListener(new OnTouchListener() {

			int lastX, lastY;
			int paramX, paramY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					paramX = FloatingWindowService.this.params.x;
					paramY = FloatingWindowService.this.params.y;
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					FloatingWindowService.this.params.x = paramX + dx;
					FloatingWindowService.this.params.y = paramY + dy;

					FloatingWindowService.this.wm.updateViewLayout(
							FloatingWindowService.this.view,
							FloatingWindowService.this.params); // 刷新显示
					break;
				case MotionEvent.ACTION_UP:
					FloatingWindowService.this.params.x = metric.widthPixels;

					FloatingWindowService.this.wm.updateViewLayout(
							FloatingWindowService.this.view,
							FloatingWindowService.this.params); // 刷新显示
					break;
				default:
					break;
				}

				return true;
			}
		});
		// The view is still GONE at this point; a later OPERATION_SHOW in onStart makes it visible
		// at this full-width position.
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.x = metric.widthPixels;
		params.y = metric.heightPixels;
		wm.updateViewLayout(view, params);

		isAdded = true;
	}

	/**
	 * True from ACTION_DOWN until a move beyond 5 px; read by the handle's click and long-click
	 * listeners.
	 */
	private boolean isClick;

	/**
	 * Rebuilds the window in its collapsed form. It removes the same view, re-adds it with
	 * wrap-content size, then moves it to x = screen width at its earlier y, showing only the
	 * handle. The old y is saved first because params is reset for the re-add.
	 */
	private void initLot() {
		if (view != null) {
			int y = params.y;
			try {
				wm.removeView(view);
			} catch (Exception e) {

			}
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.x = 0;
			params.y = 0;

			// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
			// 设置悬浮窗口长宽数据

			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.format = 1;

			wm.addView(view, params); // 创建窗体显示
			view.setVisibility(View.GONE);

			params.x = metric.widthPixels;
			params.y = y;
			wm.updateViewLayout(view, params);
			view.setVisibility(View.VISIBLE);
			show_contal_bom.setVisibility(View.GONE);

			img1.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Rebuilds the window in its expanded form. It removes the current view, lets createFloatView
	 * inflate and add a new one, then makes it full width at the earlier y with the panel showing,
	 * and refreshes the voice view. The y is read before createFloatView because that call
	 * replaces params.
	 */
	private void initLotp() {
		if (view != null) {
			int y = params.y;
			try {
				wm.removeView(view);

			} catch (Exception e) {
			}
			createFloatView();

			show_contal_bom.setVisibility(View.INVISIBLE);

			// The width, x and y set here are overwritten below before the layout update.
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.x = 0;
			params.y = 0;

			// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
			// 设置悬浮窗口长宽数据

			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.format = 1;
			view.setVisibility(View.GONE);

			params.width = WindowManager.LayoutParams.FILL_PARENT;
			params.x = metric.widthPixels;
			params.y = y;
			wm.updateViewLayout(view, params);
			view.setVisibility(View.VISIBLE);

			show_contal_bom.setVisibility(View.VISIBLE);
			if (voiceView != null) {
				voiceView.initUi();
				voiceView.onResume();
			}
			isAdded = true;
		}

	}

	/**
	 * Shows a confirmation in a second, full-screen alert window, centred with blur behind, asking
	 * whether to close the audio and the floating window. The left button stops the voice, hides
	 * the floating window and stores 'ishidefloat' as true, so a later show keeps it hidden.
	 * Either button then removes the dialog.
	 */
	private void hideStop() {
		wm2 = (WindowManager) getApplicationContext().getSystemService("window"); // 取得系统窗体
		final View view2 = LayoutInflater.from(this).inflate(
				R.layout.float_dialog_withclose, null);
		TextView commondialog_title = (TextView) view2
				.findViewById(R.id.commondialog_title);
		String Msg = "亲，您确定关闭音频和浮窗吗？";

		commondialog_title.setText("提示");
		Button leftButton = (Button) view2
				.findViewById(R.id.commondialog_leftbtn);
		Button rightButton = (Button) view2
				.findViewById(R.id.commondialog_rightbtn);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (voiceView != null)
					voiceView.cancel();

				if (view != null && view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
					isAdded = false;

				}
				PreferenceUtils.getInstance()
						.SetSettingBoolean("ishidefloat", true);
				try {
					// wm and wm2 are both taken from the application context's window service.
					wm.removeView(view2);
				} catch (Exception e3) {
				}

			}
		});

		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					wm2.removeView(view2);

				} catch (Exception e2) {
				}

			}
		});

		if (!TextUtils.isEmpty(Msg)) {
			LinearLayout commondialog_contentlayout = (LinearLayout) view2
					.findViewById(R.id.commondialog_contentlayout);
			final TextView msg = (TextView) LayoutInflater.from(this).inflate(
					R.layout.commondialog_message, commondialog_contentlayout)
					.findViewById(R.id.commondialog_msg);
			msg.setText(Html.fromHtml(Msg));
			commondialog_contentlayout.setVisibility(View.VISIBLE);

		}
		LayoutParams param = new LayoutParams(); // 窗体的布局样式
		param.width = WindowManager.LayoutParams.MATCH_PARENT;
		param.height = WindowManager.LayoutParams.MATCH_PARENT;
		param.type = LayoutParams.TYPE_SYSTEM_ALERT; // 设置窗体为系统提示window type
		// 设置图片格式，效果为背景透明
		param.format = PixelFormat.RGBA_8888;
		param.flags = param.flags | LayoutParams.FLAG_BLUR_BEHIND
				| LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		param.gravity = Gravity.CENTER;
		param.x = 0;
		param.y = 0;
		param.format = 1;
		wm2.addView(view2, param);

	}

	/**** private methods ****/

	private void leftAnimation(final View view) {
		// Slides the given view in with the right_in animation over one second, making it visible
		// as the animation starts.
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.right_in);
		animation.setDuration(1000);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		view.startAnimation(animation);
	}

	private void rightAnimation(final View view) {

		// Slides the panel out with right_out over one second. At the end it hides the panel and
		// the handle and posts initLot, so the collapsed rebuild runs after the animation callback
		// returns.
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.right_out);
		animation.setDuration(1000);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				img1.setVisibility(View.GONE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				show_contal_bom.setVisibility(View.INVISIBLE);

				img1.setVisibility(View.INVISIBLE);
				view.post(new Runnable() {

					@Override
					public void run() {
						initLot();

					}
				});

			}
		});
		view.startAnimation(animation);
	}

	private void rotateAnimation(final View view) {
		// Turns the view in from 90 to 0 degrees over one second, passing its half width and half
		// height to Rotate3dAnimation, and makes it visible when the turn starts.
		float centerX = view.getWidth() / 2.0f;
		float centerY = view.getHeight() / 2.0f;
		// 构造 Rotate3dAnimation 对象
		Rotate3dAnimation rotation = new Rotate3dAnimation(90.0F, 0, centerX,
				centerY, 200f, true);

		rotation.setDuration(1000);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		view.startAnimation(rotation);

	}

	private void rotateAnimationHide(final View view) {

		// Reverse turn from 0 to 90 degrees; at the end the panel is hidden and the handle shown.
		float centerX = view.getWidth() / 2.0f;
		float centerY = view.getHeight() / 2.0f;
		// 构造 Rotate3dAnimation 对象
		Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX,
				centerY, 200f, true);

		rotation.setDuration(1000);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				img1.setVisibility(View.GONE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				show_contal_bom.setVisibility(View.GONE);
				img1.setVisibility(View.VISIBLE);

			}
		});
		view.startAnimation(rotation);
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		if (paramConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE)
			;
		// On a configuration change while the window is shown, re-reads the screen size and
		// re-lays out the window with y at one third of the height, for example 640 on a 1920 px
		// tall display. A visible handle means the collapsed form (initLot); otherwise the
		// expanded form is rebuilt (initLotp). Nothing is redone while 'ishidefloat' is true.
		if (isAdded && view != null && view.getVisibility() == View.VISIBLE) {

			wm.getDefaultDisplay().getMetrics(metric);

			params.x = metric.widthPixels;
			params.y = metric.heightPixels / 3;
			boolean ishide = PreferenceUtils.getInstance().getSettingBool(
					"ishidefloat", true);
			if (!ishide) {
				if (img1.getVisibility() == View.VISIBLE)
					initLot();
				else
					initLotp();
			}

		}

		super.onConfigurationChanged(paramConfiguration);
	}
}
