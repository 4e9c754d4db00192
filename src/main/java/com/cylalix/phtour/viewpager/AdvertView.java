/*
 * Shows a paged advert banner with one indicator dot per item, a caption, and an optional
 * temperature label from CommonApplication. Items passed to loadAd or setAdResource are copied
 * into iResourceAdverts, which feeds a new ImagePagerAdapter and the dot row. The page listener
 * keeps dots, caption and the OnAdertListener callback in step. Auto-advance runs on a
 * single-thread scheduler that posts a message every eight seconds to the handler, which moves the
 * pager. Touches, window attach and window detach start and stop it.
 */
package com.cylalix.phtour.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.views.DotView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 广告位控件
 * 
 * 
 */
public class AdvertView extends FrameLayout {
	/**
	 * Recreated on each start, since a shut-down executor cannot be reused.
	 */
	private ScheduledExecutorService mScheduledExecutorService;
	public AdvertViewPager advertGallery;
	private TextView temperature;
	private TextView content;
	private LinearLayout dotLayout;
	private Context context;
	private OnAdertListener adertListener;
	private View imgbomView;
	SlidingMenu slidingMenu;
	public AdvertView(Context context) {
		this(context, null);
	}

	private List<DotView> dots = new ArrayList<DotView>();
	private int oldPosition = 0;
	private ImagePagerAdapter adapter;
	private List<AdvertisSchema> advertisSchemas;
	/**
	 * Gates every start of auto-advance, including the one on window attach; only the loadAd
	 * overloads that take it change it.
	 */
	boolean isRun = true;
	private boolean hintname;
	private boolean wap;
	private List<IColumnAdvert> iResourceAdverts;
	private int screen_Width = 480;
	private int screen_Height = 800;
	/**
	 * Seconds before the first automatic slide and between slides.
	 */
	private int nodifyTime = 8;

	public void setAdertListener(OnAdertListener adertListener) {
		this.adertListener = adertListener;
	}

	public void setHintname(boolean hintname) {
		this.hintname = hintname;
		if (hintname) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
		}
	}

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}
	
	public void setWap(boolean wap) {
		this.wap = wap;
	}

	public AdvertView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setContentVisible(boolean Visible) {
		if(imgbomView!=null){
			if(Visible){
				imgbomView.setVisibility(View.VISIBLE);
			}else{
				imgbomView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The label stays hidden whenever CommonApplication.Temperature is empty, whatever visibility
	 * is passed.
	 */
	public void showWeatherText(int visibility){
		temperature.setVisibility(visibility);
		if(StringUtil.isNullOrEmpty(CommonApplication.Temperature)){
			temperature.setVisibility(View.GONE);
		}
	}
	
	
	public AdvertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflate(context, R.layout.pager_adview, this);
		dotLayout = (LinearLayout) findViewById(R.id.dots_layout);
		advertGallery = (AdvertViewPager) findViewById(R.id.ad);
		// Keeps up to three pages on each side of the current one alive.
		advertGallery.setOffscreenPageLimit(3);
		temperature = (TextView) findViewById(R.id.temperature);
		content = (TextView) findViewById(R.id.content_av);
		imgbomView = findViewById(R.id.imgbomView);
		// Hidden first; the text is filled only when a temperature string exists, and callers show
		// it later through showWeatherText.
		showWeatherText(View.GONE);
		if(!StringUtil.isNullOrEmpty(CommonApplication.Temperature))
		{
			temperature.setText(Html.fromHtml(CommonApplication.Temperature)); 
		}
		 // 触摸时暂停自动轮播，松开后恢复
		 advertGallery.setAdvertViewPagerListener(new AdvertViewPager.AdvertViewPagerListener() {
			
			@Override
			public void rebackTouch(boolean isDown) {
				// Restarting goes through startTask, which checks isRun, so a banner loaded with
				// isRun false stays still after a touch.
				if(isDown){
					stopTask();
				}else{
					startTask();
				}
			}
		});
	}

	/**
	 * 加载广告
	 * 
	 * @param list
	 */
	public void loadAd(List<AdvertisSchema> list) {
		// A null or empty list returns early and leaves the current adverts on screen; this
		// overload keeps the existing isRun value.
		if (list == null || list.size() == 0) {
			return;
		}
		setAdResource(list, false);
	}

	/**
	 * 加载广告
	 * 
	 * @param list
	 * @param isRun
	 * 
	 *            是否需要播放
	 */
	public void loadAd(List<AdvertisSchema> list, boolean isRun) {
		this.isRun = isRun;
		if (list == null || list.size() == 0) {
			return;
		}
		setAdResource(list, false);
	}

	/**
	 * 加载广告
	 * 
	 * @param list
	 * @param isRun
	 * @param isplay
	 *            是否支持播放
	 */
	public void loadAd(List<AdvertisSchema> list, boolean isRun, boolean isplay) {
		// isRun is stored before the empty check, so it changes even when the list is ignored.
		this.isRun = isRun;
		if (list == null || list.size() == 0) {
			return;
		}
		setAdResource(list, isplay);
	}

	/**
	 * 直接将栏目合作为广告
	 * 
	 * @param advertisSchema
	 * @param viewPager
	 */
	public void setColumn(AdvertisSchema advertisSchema, ViewPager viewPager) {
		// Only appends to the list and wires the outer pager; nothing shows until
		// setResourceAdvert builds an adapter, and setAdResource clears these entries first.
		if (iResourceAdverts == null) {
			iResourceAdverts = new ArrayList<IColumnAdvert>();
		}
		if (advertisSchema != null)
			iResourceAdverts.add(advertisSchema);
		advertGallery.setPagerView(viewPager);

	}

	public void setAdResource(List<AdvertisSchema> advertisSchemas,
			final boolean isplay) {
		if (iResourceAdverts != null)
			iResourceAdverts.clear();
		else
			iResourceAdverts = new ArrayList<IColumnAdvert>();
		for (int i = 0; i < advertisSchemas.size(); i++) {
			AdvertisSchema advertisSchema = advertisSchemas.get(i);
			iResourceAdverts.add(advertisSchema);
		}
		setResourceAdvert(isplay);
	}

	public void setResourceAdvert(boolean isplay) {
		// Captured for the page listener below; the list must be non-empty, because item 0 sets
		// the caption.
		final int count = iResourceAdverts.size();
		adapter = new ImagePagerAdapter(iResourceAdverts, getContext(),
				adertListener, isplay, wap);
		advertGallery.setAdapter(adapter);
		this.setVisibility(View.VISIBLE);
		if (dotLayout != null && dots != null) {
			// Old dots are removed and oldPosition reset, so the listener never indexes a dot from
			// a previous list.
			dotLayout.removeAllViews();
			dots.clear();
			oldPosition = 0;
		}
		for (int i = 0; i < count; i++) {
			DotView dotView = new DotView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 2;
			params.rightMargin = 2;
			if (i == 0) {
				dotView.setDotBackground(R.drawable.dot_light);
			} else {
				dotView.setDotBackground(R.drawable.dot_dark);
			}
			dots.add(dotView);
			dotLayout.addView(dotView, params);

		}
		if (adertListener != null && iResourceAdverts.size() > 0) {
			StringBuffer sb = new StringBuffer();
			// With imgbomView gone, the listener gets only the index, such as 1/5; otherwise it
			// gets the name as well, such as Name(1/5).
			if (imgbomView != null
					&& imgbomView.getVisibility() == View.GONE) {
				sb.append(1).append("/").append(iResourceAdverts.size());
				adertListener.OnItem(sb.toString(), iResourceAdverts.get(0));
			} else {
				sb.append(iResourceAdverts.get(0).getTextName()).append("(")
						.append(1).append("/").append(iResourceAdverts.size())
						.append(")");
				adertListener.OnItem(sb.toString(), iResourceAdverts.get(0));
			}
		}
		content.setText(iResourceAdverts.get(0).getTextName());
		advertGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// The modulo maps an adapter position back to an item index: with 5 items,
				// position 7 lights dot 2 and darkens the previously lit one.
				int position = pos % count;
				dots.get(oldPosition).setDotBackground(R.drawable.dot_dark);
				dots.get(position).setDotBackground(R.drawable.dot_light);
				oldPosition = position;
				content.setText(iResourceAdverts.get(position).getTextName());
				if (adertListener != null) {
					StringBuffer sb = new StringBuffer();
					if (imgbomView != null
							&& imgbomView.getVisibility() == View.GONE) {
						sb.append(position + 1).append("/")
								.append(iResourceAdverts.size());
						adertListener.OnItem(sb.toString(),
								iResourceAdverts.get(position));
					} else {
						sb.append(iResourceAdverts.get(position).getTextName())
								.append("(").append(position + 1).append("/")
								.append(iResourceAdverts.size()).append(")");
						adertListener.OnItem(sb.toString(),
								iResourceAdverts.get(position));
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// A single item is never auto-advanced.
		if (count > 1 && isRun) {
			startTask();
		}
	}

	public void cancelAutoSlide() {
		if (advertGallery != null) {
			stopTask();
		}
	}

	public void startAutoSlide() {
		if (advertGallery != null && isRun) {
			startTask();
		}
	}

	public interface OnAdertListener {
		void OnItem(String msg, IColumnAdvert schema);

		void ShowTitle(IColumnAdvert schema);
	}

	private class ScrollTask implements Runnable {
		public ScrollTask() {
		}

		public void run() {
			// Runs on the scheduler thread and only posts message 1, so the pager itself is
			// changed on the handler's thread.
			synchronized (mScheduledExecutorService) {
				Message localMessage = Message.obtain();
				localMessage.what = 1;
				handler.sendMessage(localMessage);
			}
		}
	}

	public void startTask() {
		// A new scheduler is created only when none is running, so repeated calls from touch and
		// attach never stack timers.
		if (isRun
				&& (mScheduledExecutorService == null || mScheduledExecutorService
						.isShutdown())) {
			mScheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			mScheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),
					nodifyTime, nodifyTime, TimeUnit.SECONDS);
		}
	}

	public void stopTask() {
		if (mScheduledExecutorService != null) {
			// shutdownNow cancels the scheduled repeats; the next startTask sees isShutdown and
			// builds a fresh executor.
			mScheduledExecutorService.shutdownNow();
		}
	}

	/**
	 * Created without a looper argument, so it is bound to the thread that constructs the view and
	 * changes the page there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message paramMessage) {
			super.handleMessage(paramMessage);
			switch (paramMessage.what) {
			case 1:
				int itemCount = advertGallery.getAdapter() == null ? 0
						: advertGallery.getAdapter().getCount();
				// Wraps to the first page after the last: with 5 pages, current item 4 moves to 0;
				// with no adapter, itemCount is 0 and index is 0.
				int index = advertGallery.getCurrentItem() + 1 >= itemCount
						? 0 : advertGallery.getCurrentItem() + 1;
				advertGallery.setCurrentItem(index);
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attach and detach keep the timer running only while the view is in a window.
		startTask();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopTask();
	}

}
