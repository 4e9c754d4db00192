/*
 * Wraps the Universal Image Loader singleton so screens can load remote or local images into
 * ImageViews with shared placeholders and caching. initImageUtil must run first, because it
 * creates the load switch and initializes the loader that every display call uses. Display options
 * live in one static field that getOptions builds lazily and that each placeholder setter
 * rebuilds. Remote display checks isLoadPicFlag and falls back to a drawable when loading is off;
 * rounded output comes from MyImageLoading passing each bitmap through toRoundCorner.
 */
package com.evvatia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SyncImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.cylalix.phtour.R;

import java.io.File;

/**
 * 图片显示工具
 */
public class ImageUtil {
    private static final int MemoryCacheSize = 10 * 1024 * 1024;
    private static final int discCacheSize = 50 * 1024 * 1024;
    private static final boolean hasAnimate = false;
    private static final boolean cacheInData = false;

    /**
     * Once initImageUtil sets it, this switch decides isLoadPicFlag, overriding loadPicFlag on
     * each read.
     */
    private static ImgLoadSwitch imgSwitch;
    private static boolean loadPicFlag = true;
    private static int showImageOnFail = R.drawable.nine_gridbg;
    private static int showImageForEmptyUri = R.drawable.nine_gridbg;
    private static int showImageOnLoading = R.drawable.nine_gridbg;
    private static DisplayImageOptions options;

    /**
     * Completion listener that swaps the decoded bitmap for a copy with 5-pixel rounded corners;
     * the target view must be an ImageView or the cast fails.
     */
    private static class MyImageLoading extends SyncImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            loadedImage = toRoundCorner(loadedImage, 5);
            ((ImageView) view).setImageBitmap(loadedImage);
        }
    }

    public static void initImageUtil(Context context) {
        imgSwitch = new ImgLoadSwitch(context);
        setLoadPicFlag(imgSwitch.isLoadImg());

        // LIFO ordering serves the most recently requested image first; the memory cache holds
        // weak references and keeps one size per URI, while the disc cache has no size limit.
        ImageLoaderConfiguration config =
            new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.MIN_PRIORITY + 0).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(getOptions())
                .discCache(new UnlimitedDiscCache(getDiscFile(context)))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获取缓存文件夹
     */
    public static File getDiscFile(Context context) {
        // Falls back to the app's internal cache directory when the directory chosen by
        // StorageUtils does not exist.
        File cacheDir = StorageUtils.getCacheDirectory(context);
        if (!cacheDir.exists()) {
            cacheDir = context.getCacheDir();
        }

        return cacheDir;
    }

    /**
     * 加载网络图片显示
     */
    public static void display(String uri, ImageView ImageView) {
        display(uri, ImageView, false);
    }

    /**
     * 加载网络图片显示，mCircular为true时做圆角处理
     */
    public static void display(String uri, ImageView ImageView,
                               boolean mCircular) {
        if (isLoadPicFlag()) {
            if (mCircular) {
                ImageLoader.getInstance().displayImage(uri, ImageView,
                    getOptions(), new MyImageLoading());
            } else {
                ImageLoader.getInstance().displayImage(uri, ImageView,
                    getOptions());
            }
        } else {
            // With loading switched off, the failure placeholder is shown and no request is made.
            ImageView.setImageResource(showImageOnFail);
        }
    }

    public static void displayex(String uri, ImageView ImageView,
                                 int iRfail) {
        if (isLoadPicFlag()) {
            // The catch covers only exceptions thrown synchronously by displayImage; a failed
            // download shows the options' failure image, not iRfail.
            try {
                ImageLoader.getInstance().displayImage(uri, ImageView,
                    getOptions(), new MyImageLoading());
            } catch (Exception e) {
                ImageView.setImageResource(iRfail);
            }
        } else {
            ImageView.setImageResource(iRfail);
        }
    }

    /**
     * 加载本地图片显示
     */
    public static void displayLocal(String uri, ImageView ImageView) {
        // Unlike display, this ignores the load flag.
        ImageLoader.getInstance().displayImage(uri,
            ImageView, getOptions());
    }

    private static DisplayImageOptions getOptions() {
        // Built on first use from the current placeholder fields, which all default to the same
        // drawable.
        if (options == null) {
            setOptions(showImageOnFail, showImageForEmptyUri,
                showImageOnLoading);
        }
        return options;
    }

    public static void setShowImageOnFail(int showImageOnFail) {
        ImageUtil.showImageOnFail = showImageOnFail;
        // Each setter rebuilds the whole options object, so the other two placeholders are kept;
        // the default options the loader got in initImageUtil stay as they were.
        setOptions(ImageUtil.showImageOnFail,
            ImageUtil.showImageForEmptyUri, ImageUtil.showImageOnLoading);
    }

    public static void setShowImageForEmptyUri(int showImageForEmptyUri) {
        ImageUtil.showImageForEmptyUri = showImageForEmptyUri;
        setOptions(ImageUtil.showImageOnFail,
            ImageUtil.showImageForEmptyUri, ImageUtil.showImageOnLoading);
    }

    public static void setShowImageOnLoading(int showImageOnLoading) {
        ImageUtil.showImageOnLoading = showImageOnLoading;
        setOptions(ImageUtil.showImageOnFail,
            ImageUtil.showImageForEmptyUri, ImageUtil.showImageOnLoading);
    }

    private static void setOptions(int showImageOnFail, int showImageForEmptyUri,
                                   int showImageOnLoading) {
        // RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory but dropping alpha;
        // IN_SAMPLE_INT shrinks images by an integer sample factor.
        options = new DisplayImageOptions.Builder()
            .showImageOnLoading(showImageOnLoading).showImageForEmptyUri(showImageForEmptyUri)
            .showImageOnFail(showImageOnFail).cacheInMemory(true).cacheOnDisc(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();
    }

    /**
     * 设置加载图片标志
     */
    public static void setLoadPicFlag(boolean mloadPicFlag) {
        loadPicFlag = mloadPicFlag;
        if (imgSwitch != null) {
            imgSwitch.setLoadImgFlag(mloadPicFlag);
        }
    }

    /**
     * 判断是否加载图片
     */
    public static boolean isLoadPicFlag() {
        // Re-reads the switch on every call, so a value passed to setLoadPicFlag lasts only until
        // the switch answers differently.
        if (imgSwitch != null) {
            loadPicFlag = imgSwitch.isLoadImg();
        }
        return loadPicFlag;
    }

    /**
     * 清空磁盘中的数据
     */
    public static void clearDiscCache() {
        ImageLoader.getInstance().clearDiscCache();
    }

    /**
     * 清空内存中的数据
     */
    public static void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        // The output is ARGB_8888 so that the cleared corners can stay transparent; the source
        // bitmap is not modified.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;

        paint.setAntiAlias(true);
        // Clears the canvas to transparent, then paints a rounded rectangle as the mask; the mask
        // colour matters only through its alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask is drawn, so a 100x80 bitmap with pixels
        // 5 comes out 100x80 with clear corners of radius 5.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

}
