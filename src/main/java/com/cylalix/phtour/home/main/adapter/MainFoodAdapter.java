/*
 * Feeds AdvertisSchema items into a list, each row showing an optional picture loaded from a URL,
 * an optional HTML description and a title. getView ignores convertView and keeps its own
 * position-keyed cache of row views, held through soft references, so a row is inflated and bound
 * only while no cached view is reachable. Here the paging hooks return no request entity and no
 * further items.
 */
package com.cylalix.phtour.home.main.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;

public class MainFoodAdapter extends AbstractAutoLoadAdapter<AdvertisSchema>
{

    private LayoutInflater mInflater;
    /**
     * Maps a position to its built row view; once a soft reference is cleared, that row is
     * inflated and bound again.
     */
    private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
    private String mUrl;

    @Override
    public HttpEntity getHttpEntity()
    {
        return null;
    }

    public MainFoodAdapter(Context context, List<AdvertisSchema> m_adapters, String mesNewsListUrl)
    {
        super(context, m_adapters);
        mInflater = LayoutInflater.from(context);
        mUrl = mesNewsListUrl;
    }

    public String computeUrl(int totalItemCount)
    {

        setAppCountPerPage(20);
        return "";
    }

    @Override
    public List<AdvertisSchema> loadMoreItem(String string)
    {
        List<AdvertisSchema> list = new ArrayList<AdvertisSchema>();
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View mainView = null;
        final AdvertisSchema bean = getItem(position);
        NewsItem newsItem = new NewsItem();
        SoftReference<View> ref = map.get(position);
        // Both a missing entry and one the collector has cleared yield null here, which triggers a
        // fresh inflate.
        mainView = ref == null ? null : ref.get();
        if (mainView == null)
        {
            mainView = mInflater.inflate(R.layout.tour_food_bom_item, null);
            newsItem.pic_tv = (WebImageView) mainView.findViewById(R.id.pic_iv);
            newsItem.dis_tv = (TextView) mainView.findViewById(R.id.dis_tv);
            newsItem.title_tv = (TextView) mainView.findViewById(R.id.title_tv);
            mainView.setTag(newsItem);

            // The "pic_model" setting picks the placeholder image set before the URL load starts;
            // the default of false gives the no-image drawable.
            boolean setLoad = PreferenceUtils.getInstance().getSettingBool("pic_model", false);
            if (setLoad)
            {
                newsItem.pic_tv.setImageResource(R.drawable.button_right);
            } else
            {
                newsItem.pic_tv.setImageResource(R.drawable.no_img_list);
            }
            String url = bean.getImageUrl();
            // With no URL, the picture view is hidden entirely instead of showing the placeholder.
            if (!StringUtil.isNullOrEmpty(url))
            {
                newsItem.pic_tv.setURLAsync(url);
                newsItem.pic_tv.setVisibility(View.VISIBLE);
            } else
            {
                newsItem.pic_tv.setVisibility(View.GONE);
            }

            // A description that is empty or only whitespace hides the view; any other text is
            // rendered as HTML markup.
            if (!StringUtil.isNullOrWhitespaces(bean.getmDis()))
            {
                newsItem.dis_tv.setText(Html.fromHtml(bean.getmDis()));
                newsItem.dis_tv.setVisibility(View.VISIBLE);
            } else
            {
                newsItem.dis_tv.setVisibility(View.GONE);
            }

            newsItem.title_tv.setText(bean.getmName());
            newsItem = (NewsItem) mainView.getTag();
            // Binding happens only inside this branch, so a cached view returned later for the
            // same position keeps the content of the bean it was first built with.
            map.put(position, new SoftReference<View>(mainView));
        }
        return mainView;
    }

    static final class NewsItem
    {
        WebImageView pic_tv;
        TextView dis_tv;
        TextView title_tv;
    }

}
