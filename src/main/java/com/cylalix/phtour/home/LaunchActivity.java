/*
 * Runs the splash screen: it shows a cached or bundled launch image, and after a 2000 ms countdown
 * it checks connectivity. With no network it asks the user to fix it; otherwise it may log in,
 * fetches the newest client info, may prompt for an update, and after another 2000 ms countdown
 * opens the guide or main screen and finishes. The three dialogs share one pattern: an
 * isLineClose_* flag is true when a button closed the dialog, and false when it was dismissed or
 * cancelled, in which case the flow re-enters and shows it again. Two back presses within one
 * second exit the process.
 */
package com.cylalix.phtour.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.common.download.DownServiceManager;
import com.cylalix.phtour.friends.FriendsMessageGetUtils;
import com.cylalix.phtour.friends.MessageHistoryDatabase;
import com.cylalix.phtour.home.card.bean.ClientBean;
import com.cylalix.phtour.home.card.manager.ClientBeanManager;
import com.cylalix.phtour.home.main.ITourMainActivity;
import com.cylalix.phtour.user.Manager.LoginManager;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.DialogUtils;
import com.cylalix.phtour.utils.DialogUtils.DialogListener;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.PublicValidate;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.phtour.views.ImageHelper;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.phtour.voice.ApkInstaller;
import com.cylalix.phtour.voice.n.VoiceServiceManagern;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LaunchActivity extends BaseCommenActivity implements OnKeyListener {
	/**
	 * Both CountDownTimers fire onFinish after totalTime (2000 ms); onTick is empty, so interval
	 * only sets how often an unused tick happens.
	 */
	private static final int interval = 500;
	/**
	 * Codes returned by isNetworkAvailable and compared in lineHeard and clickgoMain; only -1
	 * means no connected network.
	 */
	private final int TOUR_NOT_NET = -1;
	private final int TOUR_WIFI_NET = 1;
	private final int TOUR_PH_NET = 0;
	private static final int totalTime = 2000;
	private LocationClient mLocClient;

	/**
	 * Set once the next activity is started, so a second timer firing cannot start it again.
	 */
	boolean isintentMain;
	/**
	 * Becomes true once the splash image has shown or failed; from then on onResume reruns
	 * lineHeard, which restarts the check after the user returns from network settings.
	 */
	private boolean hashShowLoad = false;
	private WebImageView loadingNet;
	private WebImageView loadingNetTemp;

	/**
	 * Lets only the first login error continue the flow, so repeated error callbacks do not start
	 * the update check twice.
	 */
	boolean e_checkuser = true;

	/**
	 * Both the parsed result and the first error lead to goHomeMainCheck, so startup continues
	 * whether login succeeds or fails. Login state, the user object and lasttime are stored only
	 * for result code "000".
	 */
	private AbstractWebLoadManager.OnWebLoadListener<User> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<User>() {

		@Override
		public void OnStart() {

		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			if (e_checkuser) {
				goHomeMainCheck();
				e_checkuser = false;
			}
		}

		@Override
		public void OnPaserComplete(User user) {
			if (user != null) {
				String result_code = user.getResult_code();
				if (!TextUtils.isEmpty(result_code)
						&& result_code.equals("000")) {
					PreferenceUtils.getInstance().SetSettingBoolean("islogin",
							true);
					CommonApplication.getInstance().saveObject(user, "tour_user");
					CommonApplication.lasttime = user.getLasttime();
				}
			}
			goHomeMainCheck();
		}


	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);
		// Starts the notification, voice and download services before any UI flow begins.
		if ((CommonApplication) getApplication() != null){
			((CommonApplication) getApplication()).startNotificationService();
			new VoiceServiceManagern((CommonApplication) getApplication())
					.startService();
			new DownServiceManager((CommonApplication) getApplication())
					.startService();
		}
		// The application's location client is configured before it is started; startBd skips the
		// start if the client is null.
		initBaiduLoaction();
		startBd();
		// These two preferences are reset on every launch.
		PreferenceUtils.getInstance().SetSettingBoolean("ishidefloat", true);
		PreferenceUtils.getInstance().SetSettingBoolean("adview_isshowed",
				false);
		MessageHistoryDatabase.init(this);
		loadIntoimg();
	}

	/**
	 * Uses the image URL cached by an earlier update check when there is one; otherwise it shows
	 * the bundled background and moves straight on to the timer.
	 */
	private void loadIntoimg() {
		loadingNet = (WebImageView) findViewById(R.id.loadingNet);
		loadingNetTemp = (WebImageView) findViewById(R.id.loadingNetTemp);
		String imgurl = PreferenceUtils.getInstance().getSettingStr(
				"imageloadurl", "");
		if (!StringUtil.isNullOrEmpty(imgurl)) {
			initLoading(loadingNet, imgurl, false);
		} else {
			loadingNet.setBackgroundResource(R.drawable.loading_bg);
			hashShowLoad = true;
			lineHeard();
		}

	}

	/**
	 * Has two modes. With onlyLoad false, the image is shown with a slide-in, and a load error
	 * still continues startup. With onlyLoad true, it only prefetches: a successful load caches
	 * the URL for the next launch, and an error is ignored. An empty URL does nothing in either
	 * mode.
	 */
	private void initLoading(final WebImageView imgview,
			final String loadingurl, final boolean onlyLoad) {
		if (!StringUtil.isNullOrEmpty(loadingurl)) {
			if (!onlyLoad) {
				// Kept invisible until loaded, so the image first appears through the animation.
				imgview.setVisibility(View.INVISIBLE);
			}
			imgview.setURLAsync(loadingurl, new ImageHelper.ImageViewStateListener() {

				@Override
				public void iSSuccess() {
					if (onlyLoad) {
						PreferenceUtils.getInstance().SetSettingString(
								"imageloadurl", loadingurl);
					} else {
						leftAnimation(imgview);
					}
				}

				@Override
				public void iSError() {
					if (!onlyLoad) {
						hashShowLoad = true;
						lineHeard();
					}
				}
			});
		}
	}

	/**
	 * Overrides the animation's duration to 1 ms, so the image appears almost at once; the end
	 * callback continues startup.
	 */
	private void leftAnimation(View view) {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.right_in);
		view.setVisibility(View.VISIBLE);
		animation.setDuration(1);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				hashShowLoad = true;
				lineHeard();
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * After 2000 ms it runs clickgoMain.
	 */
	private void startLoading() {

		new CountDownTimer(totalTime, interval) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {

				clickgoMain();
			}
		}.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// If a dialog is open, lineHeard does not restart the timer, so returning to the screen
		// does not stack flows.
		if (hashShowLoad) {
			lineHeard();
		}
	}

	/**
	 * While any dialog is showing, no new timer starts. The one exception is the mobile-data
	 * dialog with no network left: it is closed with its flag set, so its dismiss listener does
	 * not re-enter, and clickgoMain then shows the no-network dialog. Otherwise the 2000 ms
	 * countdown starts.
	 */
	private void lineHeard() {
		if ((clickDialog != null && clickDialog.isShowing())
				|| (updateDialog != null && updateDialog.isShowing())
				|| (netDialog != null && netDialog.isShowing())) {

			if (netDialog != null && netDialog.isShowing()
					&& TOUR_NOT_NET == isNetworkAvailable()) {

				isLineClose_netDialog = true;
				DialogUtils.closeDialog(netDialog);

				clickgoMain();
			}
		} else {

			startLoading();
		}

	}

	private void clickgoMain() {
		// Mobile and wifi take the same path here: pic_model is set true and login/update checks
		// follow.
		if (TOUR_PH_NET == isNetworkAvailable()) {
			PreferenceUtils.getInstance().SetSettingBoolean("pic_model", true);
			goHome();
		} else if (TOUR_NOT_NET == isNetworkAvailable()) {
			if (clickDialog != null && clickDialog.isShowing()) {
				// already showing
			} else if (clickDialog != null && !clickDialog.isShowing()) {
				// The flag stays false while the dialog is open, so closing it with back or
				// outside touch calls clickgoMain again and reopens it.
				isLineClose_clickDialog = false;
				clickDialog.show();
			} else {
				isLineClose_clickDialog = false;
				clickDialog = DialogUtils.showTwoButtonDialog(
						LaunchActivity.this, "网络提示",
						"没有检测到网络或者网络不通畅", "设置网络", "刷新",
						new DialogListener() {

							@Override
							public void onClick(Dialog dialog) {
								// The flag is set before closing so the dismiss listener does not
								// re-enter; when the user comes back from settings, onResume
								// restarts the check.
								isLineClose_clickDialog = true;
								DialogUtils.closeDialog(dialog);
								setNet();

							}
						}, new DialogListener() {

							@Override
							public void onClick(Dialog dialog) {
								// If the network is still down, the flag remains false, so the
								// dismiss listener calls clickgoMain and the same dialog is shown
								// again.
								DialogUtils.closeDialog(dialog);

								if (TOUR_NOT_NET != isNetworkAvailable()) {
									isLineClose_clickDialog = true;
									DialogUtils.closeDialog(dialog);
									clickgoMain();
								}
							}
						});
				clickDialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						if (!isLineClose_clickDialog) {
							clickgoMain();
						}

					}
				});
				clickDialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (!isLineClose_clickDialog) {
							clickgoMain();
						}
					}
				});
				// Back presses inside the dialog go to onKey for the double-press exit.
				clickDialog.setOnKeyListener(this);
			}
		} else {
			PreferenceUtils.getInstance().SetSettingBoolean("pic_model", true);
			goHome();
		}

	}

	/**
	 * Reads the stored account and password and calls login only when the login flag is set and
	 * both values are non-empty; every other case goes straight to the update check.
	 */
	private void goHome() {
		String accout = PreferenceUtils.getInstance().getSettingStr("account",
				"");
		String password = PreferenceUtils.getInstance().getSettingStr(
				"password", "");
		// 自动登录

		PreferenceUtils.getInstance().SetSettingBoolean("islogin", false);
		boolean isLogin = PreferenceUtils.getInstance().getSettingBool(
				"islogin", false);
		if (isLogin) {
			if (StringUtil.isNullOrEmpty(password)
					|| StringUtil.isNullOrEmpty(accout)) {
				goHomeMainCheck();
			} else {
				login(accout, password);
			}
		} else {
			goHomeMainCheck();
		}

	}

	/**
	 * Sends both the login and no-login paths through the same update check.
	 */
	private void goHomeMainCheck() {
		checkUpDate();

	}

	/**
	 * If no client info arrived, it goes home. Otherwise it stores the download URL and asks
	 * PublicValidate whether the installed package is older than clientVer, showing the update
	 * prompt if so. An empty URL skips the version check.
	 */
	private void goHomeMain() {

		if (bean == null) {
			gotoHomeActivity();
		} else {

			int ver = bean.getClientVer();
			String url = bean.getUrl();
			if (!StringUtil.isNullOrEmpty(url)) {
				PreferenceUtils.getInstance().SetSettingString("downurl", url);
				if (PublicValidate.isApplicationUpdatable(this,
						getPackageName(), ver)) {
					showDiaolgUpdate();
				} else {
					gotoHomeActivity();
				}
			} else {

				gotoHomeActivity();
			}
		}

	}

	/**
	 * Uses the server's message when non-empty, otherwise a default text. Dismissing without a
	 * button reopens the prompt, so the user must pick one of the two buttons.
	 */
	private void showDiaolgUpdate() {

		if (null == this || isFinishing()) {
			return;
		}

		String message = "";
		if (!StringUtil.isNullOrEmpty(bean.getMessage())) {
			message = bean.getMessage();
		} else {
			message = "发现新的版本,你是否更新";
		}

		if (updateDialog != null && updateDialog.isShowing()) {
			// already showing
		} else if (updateDialog != null && !updateDialog.isShowing()) {
			isLineClose_updateDialog = false;
			updateDialog.show();
		} else {
			isLineClose_updateDialog = false;
			updateDialog = DialogUtils.showTwoButtonDialog(LaunchActivity.this,
					"提示", message, "升级", "暂不升级", new DialogListener() {

						@Override
						public void onClick(Dialog dialog) {

							isLineClose_updateDialog = true;
							DialogUtils.closeDialog(dialog);

							// Starts the download activity; this screen does not go on to the home
							// screen in this branch.
							showupdate(bean);
						}
					}, new DialogListener() {

						@Override
						public void onClick(Dialog dialog) {

							isLineClose_updateDialog = true;
							DialogUtils.closeDialog(dialog);
							// Declining a forced update (isUpdate true) finishes the activity and
							// ends the process; an optional update continues home.
							if (bean.isUpdate()) {
								LaunchActivity.this.finish();
								System.exit(0);
							} else {

								gotoHomeActivity();
							}

						}
					});
			updateDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					if (!isLineClose_updateDialog) {
						showDiaolgUpdate();
					}

				}
			});
			updateDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (!isLineClose_updateDialog) {
						showDiaolgUpdate();
					}

				}
			});
			updateDialog.setOnKeyListener(this);
		}
	}

	/**
	 * After 2000 ms it copies the located city, then reads versionCode (0 if the package lookup
	 * fails). The first-launch key includes that code, e.g. "isfirstlunch12", and defaults to
	 * true, which selects the guide screen over the main screen.
	 */
	private void gotoHomeActivity() {

		new CountDownTimer(totalTime, interval) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				initLoaction();

				int versionCode = 0;
				try {
					versionCode = getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				boolean isfristLoad = PreferenceUtils.getInstance()
						.getSettingBool("isfirstlunch" + versionCode, true);

				if (isfristLoad) {

					// Returning here also skips the heartbeat and finish below.
					if (isintentMain) {
						return;
					}

					Intent i;
					i = new Intent(LaunchActivity.this,
							HomeGuideActivity.class);

					startActivity(i);
					isintentMain = true;
				} else {
					if (isintentMain) {
						return;
					}

					Intent i = new Intent(LaunchActivity.this,
							ITourMainActivity.class);
					startActivity(i);
					isintentMain = true;

				}

				boolean isLogin = PreferenceUtils.getInstance().getSettingBool(
						"islogin", false);

				// The friends heartbeat starts only when the login flag was stored by a successful
				// login.
				if (isLogin) {
					FriendsMessageGetUtils.startBeat(LaunchActivity.this);
				}

				LaunchActivity.this.finish();

			}
		}.start();
	}

	/**
	 * 网络条件监测
	 * 
	 * @return -1:无网络, 0:移动网络, 1:wifi
	 */
	@Override
	public int isNetworkAvailable() {
		// Scans every network, and the first connected one decides: wifi gives 1, any other type
		// gives 0, and the loop stops once flag is above -1. Example: mobile connected listed
		// before connected wifi gives 0. A null service or no connected network gives -1.
		int flag = TOUR_NOT_NET;
		ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info[] = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
							flag = TOUR_WIFI_NET;

						} else {
							flag = TOUR_PH_NET;
						}
					}
					if (flag > -1) {
						break;
					}
				}
			}
		}
		return flag;
	}

	private void processInstall(Context context, String filePath,
			String assetsApk) {
		if (!ApkInstaller.installFromAssets(context, assetsApk))
			Toast.makeText(this, "安装失败", Toast.LENGTH_SHORT).show();

	}

	private void showNetDialog() {

		String ms = "亲，您正在使用移动数据网络，会产生流量费用，建议使用wifi网络。";
		if (netDialog != null && netDialog.isShowing()) {
			// already showing
		} else if (netDialog != null && !netDialog.isShowing()) {
			isLineClose_netDialog = false;
			netDialog.show();
		} else {
			isLineClose_netDialog = false;
			netDialog = DialogUtils.showDialogThreeButton(this, ms, "提示",
					"打开wifi", "只看文字", "图文显示", new DialogListener() {

						@Override
						public void onClick(Dialog dialog) {
							isLineClose_netDialog = true;
							DialogUtils.closeDialog(dialog);
							setNet();
						}
					}, new DialogListener() {

						@Override
						public void onClick(Dialog dialog) {
							isLineClose_netDialog = true;
							DialogUtils.closeDialog(dialog);
							PreferenceUtils.getInstance().SetSettingBoolean(
									"pic_model", true);
							goHome();
						}
					}, new DialogListener() {

						@Override
						public void onClick(Dialog dialog) {
							isLineClose_netDialog = true;
							DialogUtils.closeDialog(dialog);
							PreferenceUtils.getInstance().SetSettingBoolean(
									"pic_model", false);
							goHome();
						}
					});
			netDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					if (!isLineClose_netDialog) {

						clickgoMain();
					}

				}
			});
			netDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (!isLineClose_netDialog) {

						clickgoMain();
					}
				}
			});
			netDialog.setOnKeyListener(this);
		}
	}

	private void setNet() {
		// Above API level 10 it opens the general settings screen, otherwise the wireless settings
		// screen.
		if (Build.VERSION.SDK_INT > 10) {
			startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
		} else {
			startActivity(new Intent(
					android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	/**
	 * Builds a GET URL with the encoded credentials as its query and starts LoginManager; the
	 * result arrives asynchronously in onWebLoadListener.
	 */
	private void login(String account, String pwd) {
		String url = "http://203.0.113.21:18080/hljmobiletravel/task/clientInterface!login.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("password", pwd);
		String http = url + "?" + encodeParameters(map);
		LoginManager manager = new LoginManager(this, http);
		manager.setManagerListener(onWebLoadListener);
		manager.startManager();

	}

	/**
	 * Joins UTF-8 URL-encoded key=value pairs with '&', e.g. account "a b" becomes "account=a+b".
	 * Pair order follows HashMap iteration. A null map yields an empty string.
	 */
	private String encodeParameters(Map<String, String> params) {
		if (params != null) {
			String paramsEncoding = "UTF-8";
			StringBuilder encodedParams = new StringBuilder();
			try {
				Iterator<Map.Entry<String, String>> iter = params.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					encodedParams.append(URLEncoder.encode(entry.getKey(),
							paramsEncoding));
					encodedParams.append('=');
					encodedParams.append(URLEncoder.encode(entry.getValue(),
							paramsEncoding));
					if (iter.hasNext()) {
						encodedParams.append('&');
					}
				}
				return encodedParams.toString();
			} catch (UnsupportedEncodingException uee) {
				throw new RuntimeException("Encoding not supported: "
						+ paramsEncoding, uee);
			}
		} else {
			return "";
		}

	}

	/**
	 * Requests the newest client info. On success it prefetches that response's launch image for
	 * the next start and keeps the bean for goHomeMain. Only the first error continues the flow.
	 */
	private void checkUpDate() {

		String url = "http://203.0.113.21:18080/hljmobiletravel/task/clientInterface!getNewestClientInfo.action?phone_type=0";
		ClientBeanManager manager = new ClientBeanManager(LaunchActivity.this,
				url);
		manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<ClientBean>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnCancel() {
			}

			@Override
			public void OnError(String error) {
				if (e_checkUpDate) {
					goHomeMain();
					e_checkUpDate = false;
				}
			}

			@Override
			public void OnPaserComplete(ClientBean clientBean) {
				if (clientBean != null) {

					// Prefetch only; the image shown now is not changed, but its URL is cached on
					// success.
					initLoading(loadingNetTemp, clientBean.getImgurl(), true);

					bean = clientBean;

				}
				goHomeMain();

			}
		});
		manager.startManager();

	}

	/**
	 * Set only by a successful update check; null means goHomeMain skips the version comparison.
	 */
	ClientBean bean;
	/**
	 * Each flag is true when its dialog was closed by a button, and false while it is open or was
	 * dismissed another way; the dismiss and cancel listeners retry only when it is false.
	 */
	boolean isLineClose_clickDialog;
	boolean isLineClose_updateDialog;
	boolean isLineClose_netDialog;
	boolean e_checkUpDate = true;
	Dialog updateDialog;
	Dialog netDialog;
	Dialog clickDialog;

	private Button gotohome;

	/**
	 * Passes the download URL and the forced-update flag to the download activity.
	 */
	private void showupdate(ClientBean clientBean) {

		Intent i = new Intent(this, UpdateDownloadDialogActivity.class);
		i.putExtra("downloadUrl", clientBean.getUrl());
		i.putExtra("isCheck", clientBean.isUpdate());
		startActivity(i);
	}

	/**
	 * Armed by the first back press and cleared by task 1000 ms later, so a second press inside
	 * that second exits.
	 */
	private boolean isExit = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				ToastUtil.showMessage(this, R.string.str_exit_toast);
				tExit.postDelayed(task, 1000);
			} else {
				this.finish();
				System.exit(0);
			}
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	private Handler tExit = new Handler();
	private Runnable task = new Runnable() {

		@Override
		public void run() {
			isExit = false;
		}
	};

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean ret = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				ToastUtil.showMessage(this, R.string.str_exit_toast);
				tExit.postDelayed(task, 1000);
			} else {
				this.finish();
				System.exit(0);
			}
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Uses the location client owned by the application instead of creating one here.
	 */
	private void initBaiduLoaction() {

		mLocClient = ((CommonApplication) getApplication()).mLocationClient;
		setLocationOption();

	}

	/**
	 * Requests high-accuracy WGS84 fixes with GPS enabled, a 1000 ms scan span, address details
	 * and no cached results.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("wgs84");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setScanSpan(1000);
		option.setPriority(2);
		option.setPoiNumber(1);
		option.disableCache(true);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
	}

	private void startBd() {
		if (mLocClient != null) {
			mLocClient.start();
		}
	}

	private void stopBd() {
	}

	/**
	 * Copies the temporary location only when both city and province are non-empty, so a partial
	 * result keeps the previous values.
	 */
	private void initLoaction() {
		if (!StringUtil.isNullOrEmpty(CommonApplication.tempCity)
				&& !StringUtil.isNullOrEmpty(CommonApplication.tempProvince)) {
			CommonApplication.city = CommonApplication.tempCity;
			CommonApplication.province = CommonApplication.tempProvince;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
