/*
 * Shows a swipeable banner of adverts with a row of dot indicators, a caption and an optional
 * temperature line, all inflated from the adview layout. setColumn must run first: it creates the
 * advert list, puts the optional column entry at its head and hands the ViewPager to the gallery.
 * loadAd then appends adverts and calls setResourceAdvert, which rebuilds the adapter, the dots
 * and the listeners. After that, the gallery's item callback moves the lit dot, updates the
 * caption and reports the current advert to OnAdertListener. Auto-sliding starts only when there
 * is more than one advert and isRun is true.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.entity.IColumnAdvert;
import com.cylalix.phtour.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvertView extends FrameLayout {
    private LinearLayout dotLayout; // 管理点的指引部分
    private List<DotView> dots = new ArrayList<DotView>();
    private GalleryAdapter adapter;
    private int oldPosition = 0;
    private TextView content;
    private TextView temperature;
    private Context context;
    private AdvertGallery advertGallery;
    private List<IColumnAdvert> iResourceAdverts;
    private List<AdvertisSchema> advertisSchemas;
    private ViewPager viewPager;
    private OnAdertListener adertListener;
    /**
     * Controls auto-sliding: setResourceAdvert and startAutoSlide start the gallery task only
     * while this is true. The two-argument loadAd sets it.
     */
    boolean isRun = true;
    private int screen_Width = 480;
    private int screen_Height = 800;

    public void setAdertListener(OnAdertListener adertListener) {
        this.adertListener = adertListener;
    }

    public AdvertGallery getAdvertGallery() {
        return advertGallery;
    }

    public void setAdvertGallery(AdvertGallery advertGallery) {
        this.advertGallery = advertGallery;
    }

    public AdvertView(Context context) {
        this(context, null);
    }
    
    public AdvertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public AdvertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.adview, this);
        dotLayout = (LinearLayout) findViewById(R.id.dots_layout);
        advertGallery = (AdvertGallery) findViewById(R.id.ad);
        temperature = (TextView) findViewById(R.id.temperature);
        content = (TextView) findViewById(R.id.content_av);
        // The caption and the temperature line both start hidden. The temperature text is filled
        // in when CommonApplication.Temperature is non-empty, but it stays hidden until
        // showWeatherText(View.VISIBLE) is called.
        content.setVisibility(View.GONE);
        showWeatherText(View.GONE);
        if(!StringUtil.isNullOrEmpty(CommonApplication.Temperature)){
            temperature.setText(Html.fromHtml(CommonApplication.Temperature));
        }else{
            showWeatherText(View.GONE);
        }
    }
    
    public void showWeatherText(int showType){
        temperature.setVisibility(showType);
    }

    /**
     * A null or empty list leaves the banner as it is, with no rebuild and no change to the dots.
     */
    public void loadAd(List<AdvertisSchema> list) {
        if(list == null || list.size() == 0){
            
        }else{
            setAdResource(list);
        }
    }
    
    public void loadAd(List<AdvertisSchema> list,boolean isrun) {
        // Stored before the rebuild so that this call's flag decides whether setResourceAdvert
        // starts the slide task.
        this.isRun = isrun;
        if(list == null || list.size() == 0){
            
        }else{
            setAdResource(list);
        }
    }
    
    public void setColumn(AdvertisSchema columnSchema, ViewPager viewPager) {
        this.viewPager = viewPager;
        // A fresh list replaces any earlier adverts, so a later loadAd starts from only this
        // column entry. A null columnSchema leaves the list empty.
        iResourceAdverts = new ArrayList<IColumnAdvert>();
        if (columnSchema != null) {
            iResourceAdverts.add(columnSchema);
        }
        advertGallery.setPagerView(viewPager);
    }

    public void setAdResource(List<AdvertisSchema> advertisSchemas) {
        // Appends to the list rather than replacing it, so two loadAd calls without a setColumn
        // between them show both batches.
        for (int i = 0; i < advertisSchemas.size(); i++) {
            AdvertisSchema advertisSchema = advertisSchemas.get(i);
            iResourceAdverts.add(advertisSchema);
        }
            setResourceAdvert();
    }

    /**
     * Needs at least one advert, because the caption is read from index 0 after the dots are
     * built.
     */
    public void setResourceAdvert() {
        final int count = iResourceAdverts.size();// 可用的点
        adapter = new GalleryAdapter(getContext(), iResourceAdverts);
        advertGallery.setAdapter(adapter);
        setVisibility(View.VISIBLE);
        dots.clear();
        dotLayout.removeAllViews();
        // Reset to 0 because dot 0 is the one drawn lit below. A stale index would darken the
        // wrong dot on the first callback.
        oldPosition = 0;
       
        for (int i = 0; i < count; i++) {
            DotView dotView = new DotView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
        
        content.setText(iResourceAdverts.get(0).getTextName());
        
        advertGallery.setOnItemListener(new AdvertGallery.OnItemListener() {
            @Override
            public void OnItem(int pos) {
                // The gallery's adapter reports a huge virtual count, so pos can run far past the
                // list size. Taking it modulo count maps it back to a real advert: with 3 adverts,
                // pos 7 gives index 1.
                int position = pos % count;
                dots.get(oldPosition).setDotBackground(R.drawable.dot_dark);
                dots.get(position).setDotBackground(R.drawable.dot_light);
                oldPosition = position;

                content.setText(iResourceAdverts.get(position).getTextName());
                if (adertListener != null) {
                    StringBuffer sb = new StringBuffer();

                    // Builds a label such as "name(2/3)" for index 1 of 3, using a 1-based
                    // position and the total advert count.
                    sb.append(iResourceAdverts.get(position).getTextName())
                            .append("(").append(position + 1).append("/")
                            .append(iResourceAdverts.size()).append(")");

                    adertListener.OnItem(sb.toString(), iResourceAdverts.get(position));
                }
            }
        });
       
        // With a single advert there is nothing to slide to, so the task is not started.
        if (count > 1 && isRun) {
            advertGallery.startTask();
        }
        
        advertGallery
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                        //获取点击的数据值
                        IColumnAdvert iColumnAdvert = (IColumnAdvert)((Adapter)adapter.getAdapter()).getItem(position);
                        iColumnAdvert.getType();
                        if (adertListener != null) {
                            adertListener.ShowTitle(iColumnAdvert);
                        }
                    }
                });
    }

    
    /**
     * Stops the gallery's slide task. The null check guards against the gallery being cleared with
     * setAdvertGallery(null).
     */
    public void cancelAutoSlide() {
        if (advertGallery != null) {
            advertGallery.stopTask();
        }
    }
    
    /**
     * Restarts sliding, for example after cancelAutoSlide, but only if isRun still allows it. This
     * does not check the advert count the way setResourceAdvert does.
     */
    public void startAutoSlide() {
        if (advertGallery != null && isRun) {
            advertGallery.startTask();
        }
    }
    
    public interface OnAdertListener {
        void OnItem(String msg, IColumnAdvert iColumnAdvert);
        void ShowTitle(IColumnAdvert iColumnAdvert);
    }

}
