/*
 * Builds the pages of an advert carousel, one inflated layout per IColumnAdvert in the list, and
 * forwards a tap on a page to the AdvertView listener with that page's advert. Each page shows a
 * centre icon over the image until the remote picture loads or fails. The same list is read for
 * the page count and for each page, so the list and the pages stay in step. The isplay flag swaps
 * the remote image for fixed play artwork, and wap picks an alternative layout.
 */
package com.cylalix.phtour.viewpager;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.ImageHelper;
import com.cylalix.phtour.views.WebImageView;

import java.util.List;

/**
 * 广告发布模块跟随广告轮播图适配器
 * 
 */
class ImagePagerAdapter extends PagerAdapter {

	/**
	 * Read in place, not copied; getCount and instantiateItem both index it, so changing it needs
	 * notifyDataSetChanged.
	 */
	private List<IColumnAdvert> list;
	private LayoutInflater inflater;
	private AdvertView.OnAdertListener adertListener;
	/**
	 * isplay shows static play artwork instead of loading the advert image; wap selects the
	 * advertwap layout.
	 */
	private boolean isplay, wap;

	ImagePagerAdapter(List<IColumnAdvert> images, Context context,
			AdvertView.OnAdertListener adertListener,
			boolean isplay) {
		// Delegates with wap set to false, so pages use the standard advert layout.
		this(images, context, adertListener, isplay, false);

	}

	ImagePagerAdapter(List<IColumnAdvert> images, Context context,
			AdvertView.OnAdertListener adertListener,
			boolean isplay, boolean wap) {
		this.list = images;
		inflater = LayoutInflater.from(context);
		this.adertListener = adertListener;
		this.isplay = isplay;
		this.wap = wap;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the page view that instantiateItem returned, so it can be removed
		// directly.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {

		View imageLayout;

		if (this.wap) {
			// Inflated with attachToRoot false because the view is added by hand at the end of
			// instantiateItem.
			imageLayout = inflater.inflate(R.layout.advertwap, view, false);
		} else {
			imageLayout = inflater.inflate(R.layout.advert, view, false);
		}

		final IColumnAdvert resourceAdvert = list.get(position);
		assert imageLayout != null;

		final Holder localHolder = new Holder();
		localHolder.adImage = (WebImageView) imageLayout
				.findViewById(R.id.adimage);

		localHolder.adCenter = ((ImageView) imageLayout
				.findViewById(R.id.adCenter));

		String pic = resourceAdvert.getImageUrl();
		// The centre icon acts as a placeholder and stays visible until a load callback hides it.
		localHolder.adCenter.setVisibility(View.VISIBLE);

		// The "pic_model" preference, defaulting to true, decides whether remote pictures are
		// fetched at all.
		boolean loadingImg = PreferenceUtils.getInstance().getSettingBool(
				"pic_model", true);
		if (!this.isplay) {
			if (loadingImg) {
				localHolder.adImage
						.setURLAsync(
								pic,
								new ImageHelper.ImageViewStateListener() {
									// Error and success both hide the placeholder, so the centre
									// icon never outlives the request.
									public void iSError() {
										localHolder.adCenter
												.setVisibility(View.GONE);
									}

									public void iSSuccess() {
										localHolder.adCenter
												.setVisibility(View.GONE);
									}
								});
			} else {
				// With picture loading turned off, no request is made and the centre shows the
				// no-image icon.
				localHolder.adCenter
						.setImageResource(R.drawable.img_icon_loading_center_no);
			}
		} else {
			// Play mode never fetches the URL; the page shows the default play image with a play
			// overlay.
			localHolder.adImage
					.setImageResource(R.drawable.icon_play_default);
			localHolder.adCenter.setImageResource(R.drawable.play_img_b);
		}

		imageLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is read at tap time, so a null listener makes the tap do nothing.
				if (ImagePagerAdapter.this.adertListener != null)
					ImagePagerAdapter.this.adertListener
							.ShowTitle(resourceAdvert);
			}
		});

		// The view itself is the key object that the pager hands back to isViewFromObject and
		// destroyItem.
		view.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returns no state, and restoreState is empty, so nothing about the pages survives a state
		// save.
		return null;
	}

	public class Holder {
		ImageView adCenter;
		WebImageView adImage;

		public Holder() {
		}

	}

}
