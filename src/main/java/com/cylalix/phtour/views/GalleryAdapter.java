/*
 * An adapter for a looping advert gallery. When the list is non-empty it reports Integer.MAX_VALUE
 * items and maps each position back into the list with a modulo, so the gallery can scroll without
 * end. Views are cached per position as soft references in a WeakHashMap, and the gallery's
 * recycled convertView is ignored. Each new view loads its image asynchronously and hides the
 * centre placeholder once the load succeeds. clearMap walks the cache and frees the bitmaps of
 * every cached view except the one at a given position.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.IColumnAdvert;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 循环显示广告图片的Gallery适配器
 * 
 */
public class GalleryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The list size taken at construction. Items added to the list later are not counted, so the
	 * list should be complete before the adapter is built.
	 */
	public int mCount;
    private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
    private List<IColumnAdvert> list; 
	public GalleryAdapter(Context context, List<IColumnAdvert> list) {
		mInflater = LayoutInflater.from(context);
		mCount = list.size(); 
		this.list = list;
	}

	@Override
	public int getCount() {
		// An empty list reports 0, so the gallery shows nothing. Otherwise the count is huge, and
		// getItem's modulo turns, for example, position 7 with 3 items into index 1.
		return mCount == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position % mCount);
	}

	@Override
    public long getItemId(int position) {
        return 0;
    }

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
	    // getItem already applies the modulo, so applying it again here leaves the index
	    // unchanged.
	    IColumnAdvert res = (IColumnAdvert)getItem(position % mCount);
		final Holder localHolder = new Holder();
		// The recycled view from the gallery is discarded. Only views found in this adapter's
		// position cache are reused.
		convertView = null;
        // Either the entry or the view it refers to may have been collected, in which case a new
        // view is inflated and its image is loaded again.
        SoftReference<View> ref = map.get(position);
        if (ref == null) {

        }else{
            convertView = ref.get();
        }
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.advert, null);
			localHolder.adImage = (WebImageView)convertView.findViewById(R.id.adimage);
			localHolder.adCenter = (ImageView)convertView.findViewById(R.id.adCenter);
			res.getType();
			String imageUrl = res.getImageUrl();
			localHolder.adCenter.setVisibility(View.VISIBLE);
			// The placeholder stays visible until the image loads successfully. A failed load
			// leaves it showing.
			localHolder.adImage.setURLAsync(imageUrl,new ImageHelper.ImageViewStateListener() {
                @Override
                public void iSSuccess() {
                    localHolder.adCenter.setVisibility(View.GONE);
                }

                @Override
                public void iSError() {

                }
            });
			convertView.setTag(localHolder);
		}
		// 不管怎样 加入缓存到map
        map.put(position, new SoftReference<View>(convertView));
		return convertView;
	}
	
	
	/**
     * 对map中每个不等于point的键，释放该键位置视图的图片并重新显示占位图
     * 
     * @param point
     * @param map
     */
    public void clearMap(int point, WeakHashMap<Integer, SoftReference<View>> map) {
        Iterator<Map.Entry<Integer, SoftReference<View>>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, SoftReference<View>> entry = iter.next();
            Integer key = entry.getKey();
            // key is an Integer and point is an int, so the key is unboxed and compared by value,
            // not by reference.
            if (key != point) {
                // 删除背景图
                View v = entry.getValue() == null ? null : entry.getValue().get();
                Holder holder = v == null ? null : (Holder) v.getTag();
                if (holder != null) {
                    if (holder.adImage != null) {
                        freeImageViewImage(holder.adImage);
                        holder.adCenter.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
    
    public class Holder {
		WebImageView adImage;
		ImageView adCenter;
	}



    /**
     * The drawable is detached before its bitmap is recycled so the view will not try to draw a
     * recycled bitmap. Drawables that are not BitmapDrawable are left alone.
     */
    public static void freeImageViewImage(final WebImageView imgview) {
        Log.e("clear", "freeImageViewImage(final View view)");
        if (imgview != null) {
            Log.e("clear", "isViewFreeable(view)");
            final Drawable drawable = imgview.getDrawable();
            if (drawable != null) {
                Log.e("clear", "drawable != null");
                if (drawable instanceof BitmapDrawable) {
                    Log.e("clear", "drawable instanceof BitmapDrawable");
                    imgview.setImageDrawable(null);
                    final BitmapDrawable bd = (BitmapDrawable) drawable;
                    final Bitmap bitmap = bd.getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();
                        Log.e("clear", "bitmap");

                    }
                }
            }
        }
    }
}
