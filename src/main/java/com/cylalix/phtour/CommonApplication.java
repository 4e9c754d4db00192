/*
 * Sets up the app process: when it is created it initializes the caching, statistics, theme,
 * image, preference, menu, database, logging and location helpers, then configures the universal
 * image loader. Process-wide state lives in static fields: the current instance, the default and
 * located city and province names, coordinates and the auth token. The location listener updates
 * that state when a fix arrives and announces it by broadcast. Serializable objects are stored in
 * app-private files through saveObject and readObject, which back the cached POI list kept under
 * "map.list". Activities registered here can all be finished together, and the notification
 * service can be started or stopped.
 */
package com.cylalix.phtour;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.cylalix.phtour.common.database.CommonDataBase;
import com.cylalix.phtour.entity.ICity;
import com.cylalix.phtour.friends.MessageHistoryDatabase;
import com.cylalix.phtour.home.MPoiItem;
import com.cylalix.phtour.home.MapList;
import com.cylalix.phtour.home.foot.LocationFoot;
import com.cylalix.phtour.home.main.TourMeun;
import com.cylalix.phtour.home.poptitle.PopBeanGroup;
import com.cylalix.phtour.notification.NotificationReceiver;
import com.cylalix.phtour.notification.ServiceManager;
import com.cylalix.phtour.offline.CacheFileManager;
import com.cylalix.phtour.utils.CacheManager;
import com.cylalix.phtour.utils.PersistentHelper;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.UmStatistics;
import com.cylalix.wicity.core.CacheUtils;
import com.cylalix.wicity.core.Log;
import com.cylalix.wicity.core.manager.ImageManager;
import com.cylalix.wicity.core.manager.ThemeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CommonApplication extends CrashReportingApplication {

	private String TAG = CommonApplication.class.getSimpleName();

	private static final String CACHE_FOLDER_NAME = "images";
	/**
	 * 20 × 1024 × 1024 = 20,971,520 bytes, used as the LRU memory cache limit of the image loader.
	 */
	private static final int MemoryCacheSize = 20 * 1024 * 1024;
	private static final int MEMORY_DIVIDER = 8;

	/**
	 * Assigned at the start of onCreate, so getInstance returns null until the application object
	 * has been created.
	 */
	public static CommonApplication mContext;
	List<Activity> activityList = new ArrayList<Activity>();
	List<MPoiItem> poiItems;
	private static String authToken;
	private boolean isRunning = false;
	public static String Temperature;
	public static String lasttime = "";
	public static PopBeanGroup popBeanGroup;
	/**
	 * Each city or province pair starts at the same default; the listener may later overwrite the
	 * temp and located values, but it never changes the initial constants.
	 */
	public static String city = "哈尔滨";
	public static String tempCity = "哈尔滨";
	public static String province = "黑龙江";
	public static String tempProvince = "黑龙江";
	public static String loactionCity = "哈尔滨";
	public static final String initcity = "哈尔滨";
	public static final String initProvince = "黑龙江";
	public static List<ICity> citylist = new ArrayList<ICity>();
	public static List<ICity> provincelist = new ArrayList<ICity>();
	public static double currentLatitude = 0.0;
	public static double currentLongitude = 0.0;
	public static int heightPixels;
	private static int DISK_CACHE_SIZE = 10 * 1024 * 1024;
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public static final String IMAGE_LOADER_SERVICE = "image_loader";
	public static int mapCurrentPage;
	public static int mapTotalPage;

	/**
	 * Handles one location fix: it stores the coordinates, broadcasts "intent_action_loction",
	 * updates the temp province and city when the fix has a usable province, and then stops the
	 * client.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				Log.d("currentLatitude", location.getLatitude() + "");

				// A coordinate equal to Double.MIN_VALUE makes the method return before any state
				// is stored, before the broadcast is sent and before the client is stopped.
				if (location.getLatitude() == Double.MIN_VALUE
						|| location.getLongitude() == Double.MIN_VALUE) {
					return;
				}
				currentLongitude = location.getLatitude();
				currentLatitude = location.getLongitude();
				// Sent as soon as the coordinates are stored, so receivers get it even when the
				// province and city are not updated below.
				Intent mIntent = new Intent("intent_action_loction");
				sendBroadcast(mIntent);

				if (location.getLocType() == 161) {
					if (!StringUtil.isNullOrEmpty(location.getProvince())) {
						String mprovince = location.getProvince();
						loactionCity = location.getCity();
						// loactionCity takes the reported city for any province, with "市" removed,
						// e.g. "哈尔滨市" becomes "哈尔滨".
						if (null != loactionCity
								&& loactionCity.contains("市")) {
							loactionCity = loactionCity.replace("市", "");
						}
						// Only a province containing "黑龙江" updates tempProvince and tempCity;
						// fixes from other provinces leave both at their previous values.
						if (mprovince.contains("黑龙江")) {
							if (mprovince.contains("省")) {
								mprovince = mprovince.replace("省", "");
							}
							tempProvince = mprovince;
							if (!StringUtil.isNullOrEmpty(location.getCity())) {
								String mcity = location.getCity();
								// 当前城市
								if (mcity.contains("市")) {
									// tempCity changes only when the reported city contains "市"; a
									// city name without it is left unused.
									tempCity = mcity.replace("市", "");
								}
							}
						}
					}
					if (!locationBoolean) {
						locationBoolean = true;
					}
				}
				// Stopping after each handled fix means another fix arrives only after the client
				// is started again.
				if (mLocationClient != null) {
					mLocationClient.stop();
				}
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

	boolean locationBoolean = false;

	/**
	 * Returns the in-memory list if one is loaded; otherwise it loads it from "map.list". A
	 * missing file or a null list yields a new empty list that is not kept, so the next call reads
	 * the file again.
	 */
	public List<MPoiItem> getMPoiItems() {
		List<MPoiItem> list;
		if (null != poiItems) {
			list = poiItems;
		} else {
			MapList mList = (MapList) readObject("map.list");
			if (mList == null) {
				list = new ArrayList<MPoiItem>();
			} else {
				poiItems = mList.getList();
				if (poiItems == null) {
					list = new ArrayList<MPoiItem>();
				} else {
					list = poiItems;
				}
			}

		}
		return list;
	}

	/**
	 * Updates the in-memory list and the file together, so later getMPoiItems calls return this
	 * list without reading the file.
	 */
	public void setMPoiItems(List<MPoiItem> mItems) {
		MapList mList = new MapList(mItems);
		poiItems = mItems;
		saveObject(mList, "map.list");
	}

	/**
	 * Casting the application context works only when this class is the application class in the
	 * manifest.
	 */
	public static CommonApplication getApplication(Context context) {
		return (CommonApplication) context.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that the helpers initialized below, and any code they run, can already
		// reach the instance through getInstance.
		mContext = this;
		CacheUtils.init(this);
		// 设置IPv4 优先
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
		CacheFileManager.init(this);
		UmStatistics.init(getApplicationContext());
		ThemeManager.init(this);
		ImageManager.init(this);
		CacheManager.init(this);
		PreferenceUtils.init(this);
		TourMeun.init(this);
		CommonDataBase.getInstance(this);
		MessageHistoryDatabase.init(this);
		PersistentHelper.init(mContext);
		Log.init(mContext, false);
		PreferenceUtils.init(mContext);
		// Only the listener is registered here; the client is not started in this method.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		LocationFoot.init();
		initImageLoader(getApplicationContext());
	}

	/**
	 * 广播位置服务通知
	 */
	private void requestLocation(String msg) {
		String notification_id =UUID.randomUUID().toString();
		String notification_title = "位置服务消息";
		String notification_message = "已经获得你的位置信息，首页下拉刷新可以获得附近景点哦";
		Intent intent = new Intent(NotificationReceiver.ACTION_SHOW_NOTIFICATION);
		intent.putExtra("notification_id", notification_id);
		intent.putExtra("notification_title", notification_title);
		intent.putExtra("notification_message", notification_message);
		sendBroadcast(intent);
	}
	/**
	 * Saves the launcher icon id to the "notification_icon" preference before the service starts,
	 * so the setting is in place when the service starts.
	 */
	public void startNotificationService() {
		ServiceManager serviceManager = new ServiceManager(this);
		PreferenceUtils.getInstance().SetSettingInt("notification_icon", R.drawable.ic_launcher);
		serviceManager.startService();
	}
	
	public void stopNotificationService(){
		ServiceManager serviceManager = new ServiceManager(this);
		serviceManager.stopService();
	}

	/**
	 * @return 返回applaction唯一实例
	 */
	public static CommonApplication getInstance() {
		return mContext;
	}

	@Override
	public String getReportUrl() {
		return "";
	}

	@Override
	public Bundle getCrashResources() {
		Bundle res = new Bundle();
		res.putString("RES_EMAIL_SUBJECT", "1");
		res.putString("RES_EMAIL_TEXT", "2");
		res.putString("RES_DIALOG_TITLE", "3");
		res.putString("RES_DIALOG_TEXT", "4");
		res.putString("RES_BUTTON_REPORT", "5");
		res.putString("RES_BUTTON_CANCEL", "6");
		res.putString("RES_BUTTON_RESTART", "");
		res.putInt("RES_DIALOG_ICON", R.drawable.ic_launcher);
		return res;
	}

	/**
	 * @return 返回authToken
	 */
	public static String getAuthToken() {
		return authToken;
	}

	/**
	 * 指定authToken
	 */
	public static void setAuthToken(String tokenid) {
		authToken = tokenid;
	}

	/**
	 * @return 是否启动了
	 */
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * 启动后 指定为trun 停止后指定false
	 */
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	/**
	 * 判断缓存数据是否存在
	 * 
	 * @param cachefile
	 * @return
	 */
	private boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		// getFileStreamPath resolves the name inside the app's private files directory, which is
		// the same place openFileOutput and openFileInput use.
		File data = getFileStreamPath(cachefile);
		if (data.exists()) {
			exist = true;
		}
		return exist;
	}

	/**
	 * @param ser
	 *            保存在缓存中实体
	 * @param file
	 *            实体的文件名地址
	 * @return true 保存成功；false 保存失败
	 */
	public boolean saveObject(Serializable ser, String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any earlier file of the same name, so each save keeps only the
			// latest object.
			fos = this.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * 从缓存中获取指定的实体
	 * 
	 * @param file
	 *            实体的文件名地址
	 * @return 缓存中的实体
	 */
	public Serializable readObject(String file) {
		// A missing file returns null straight away, without opening any stream.
		if (!isExistDataCache(file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				// An InvalidClassException means the stored class no longer matches the current
				// one, so the file is deleted and later reads return null instead of failing
				// again.
				File data = getFileStreamPath(file);
				data.delete();
			}
		} finally {
			// If opening failed, ois or fis is still null; the exception from closing it is caught
			// and ignored, as are close failures.
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * 删除文件
	 * 
	 * @param deletePath
	 *            要删除的文件路径
	 * @return 删除的文件个数
	 */
	public static int clearFile(File deletePath) {
		// Passing the current time as the cutoff makes every entry modified before this call
		// eligible for deletion.
		return clearCacheFolder(deletePath, System.currentTimeMillis());
	}

	private static int clearCacheFolder(File dir, long curTime) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// Each subdirectory is emptied first so that the delete attempted on it below can
				// succeed. A directory that still holds files is not deleted and is not counted.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, curTime);
					}
					// Only entries whose modification time is before curTime are deleted, and the
					// count rises only when delete returns true.
					if (child.lastModified() < curTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * 清除缓存目录
	 * 
	 * @param file
	 *            实体的文件名地址
	 * @return 成功/失败
	 */
	public boolean clearObject(String file) {
		// A directory counts as cleared when at least one entry was deleted; a plain file is
		// deleted directly.
		if (isExistDataCache(file)) {
			File data = getFileStreamPath(file);
			// 删除所有缓存内容
			return data.isDirectory() ? clearFile(data) > 0 : data.delete();
		}
		// A file that does not exist counts as already cleared.
		return true;
	}

	/**
	 * Activities are added even when already present, and this class never removes them.
	 */
	public void setActivity(Activity activity) {
		if (activityList == null) {
			activityList = new ArrayList<Activity>();
		}
		activityList.add(activity);
	}

	/**
	 * 退出所有activity
	 */
	public void exit() {
		if (null != activityList) {
			for (Activity activity : activityList) {
				activity.finish();
			}
		}
	}
	/**
	 * 打开指定页面后退出所有activity
	 */
	public void exitFrom(Activity ac,int id) {
		// The target page is started before the tracked activities are finished, so the task is
		// not left without an activity in between.
		TourMeun.getInstance().startActivityByID(ac, id);
		if (null != activityList) {
			for (Activity activity : activityList) {
				activity.finish();
			}
		}
	}

	public static void initImageLoader(Context context) {
		// Downloads run at priority NORM_PRIORITY − 2 (3), and LIFO order serves the most recently
		// requested images first. Only one size of each image is kept in memory, and disc cache
		// file names are MD5 hashes of the image URLs.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(MemoryCacheSize))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
