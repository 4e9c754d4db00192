/*
 * Binds tour items to rows of a paged list and builds the URL for each further page. Further pages
 * go through the inherited auto-load methods: computeUrl writes the page number into the stored
 * URL, loadMoreItem parses the returned JSON into beans, and getHttpEntity returns the entity
 * given to one constructor. getView fills one of two layouts, chosen by misHot, and caches each
 * built row in a soft reference keyed by position. The isProvice and ishind flags affect only
 * whether the distance text is visible.
 */
package com.cylalix.phtour.home.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.card.bean.ToursItemBean;
import com.cylalix.phtour.home.card.manager.ToursItemBeanManager;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractAutoLoadAdapter;
import com.cylalix.phtour.views.ImageHelper;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StringUtil;

import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;

public class ToursItemBeanAdapter extends AbstractAutoLoadAdapter<ToursItemBean> {
  private LayoutInflater mInflater;
  /**
   * Base list URL. It must contain "&currpage=", because computeUrl cuts it there, and a -1 from
   * indexOf would make substring throw.
   */
  private String mUrl;
  boolean isProvice;
  private int misHot; // 是否是新列表

  public ToursItemBeanAdapter(Context context, List<ToursItemBean> searchlist, String url) {
    super(context, searchlist);

    mInflater = LayoutInflater.from(context);
    mUrl = url;
  }

  public ToursItemBeanAdapter(Context context, List<ToursItemBean> searchlist,
      String url, boolean isprovice, int isHot) {
    super(context, searchlist);

    mInflater = LayoutInflater.from(context);
    mUrl = url;
    misHot = isHot;
    this.isProvice = isprovice;
  }

  /**
   * Returned by getHttpEntity; only the constructor that takes an entity sets it, so it is null
   * after the other constructors.
   */
  HttpEntity entity ;
  public ToursItemBeanAdapter(Context context, List<ToursItemBean> searchlist,
      String url, boolean isprovice, HttpEntity entity) {
    super(context, searchlist);
    mInflater = LayoutInflater.from(context);
    mUrl = url;
    this.isProvice = isprovice;
    this.entity  = entity;
  }
   /**
    * When true, the classic layout makes the distance text INVISIBLE, which keeps its space.
    */
   boolean ishind;
  public ToursItemBeanAdapter(Context context, List<ToursItemBean> searchlist,
	      String url, boolean isprovice,boolean ishind) {
	    super(context, searchlist);
	    mInflater = LayoutInflater.from(context);
	    mUrl = url;
	    this.isProvice = isprovice;
	    this.ishind = ishind;
	  }
  
  @Override
  public String computeUrl(int currSize) {
	  // Fixes the page size at 20 before computing. Pages are 1-based, so with 40 rows loaded,
	  // start is 40 / 20 + 1 = 3.
	  setAppCountPerPage(20);
    int start = currSize / getAppCountPerPage() + 1;
    // Everything from "&currpage=" onward is dropped and replaced, so any parameters after the
    // page number in mUrl do not carry over.
    return mUrl.substring(0, mUrl.indexOf("&currpage=")) + "&currpage=" + start;
  }

  @Override
  public List<ToursItemBean> loadMoreItem(String jsonData) {
    List<ToursItemBean> beans = ToursItemBeanManager.paserNewsList(jsonData);
    // A null parse result becomes an empty list, so this method never returns null.
    if (beans == null) {
      return new ArrayList<ToursItemBean>();
    }
    return beans;
  }

  /**
   * Holds rows already built, per position, as soft references the GC may clear under memory
   * pressure. getView rebuilds any row whose reference is missing or cleared.
   */
  private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final ToursItemBean bean = getItem(position);
    final NewsItem newsItem = new NewsItem();
    View view = null;
    // convertView is not used. A row is reused only if this position's soft reference still holds
    // it.
    SoftReference<View> ref = map.get(position);
    if (ref == null) {
      view = null;
    } else {
      view = ref.get();
    }
    if (view == null) {
      view = mInflater.inflate(R.layout.acivities_list_item, null);
    }

    // misHot 0 shows the classic layout, and any other value shows the compact one.
    if (misHot == 0) {
      view.findViewById(R.id.old_layout).setVisibility(View.VISIBLE);
      view.findViewById(R.id.new_layout).setVisibility(View.GONE);
    } else {
      view.findViewById(R.id.old_layout).setVisibility(View.GONE);
      view.findViewById(R.id.new_layout).setVisibility(View.VISIBLE);
    }

    newsItem.click_tv1 = (TextView) view.findViewById(R.id.click_tv1);
    newsItem.lot_tv1 = (TextView) view.findViewById(R.id.lot_tv1);
    newsItem.title_tv1 = (TextView) view.findViewById(R.id.title_tv1);

    newsItem.pic_tv = (WebImageView) view.findViewById(R.id.pic_iv);
    newsItem.click_tv = (TextView) view.findViewById(R.id.click_tv);
    newsItem.lot_tv = (TextView) view.findViewById(R.id.lot_tv);
    newsItem.pl_tv = (TextView) view.findViewById(R.id.pl_tv);
    newsItem.dis_tv = (TextView) view.findViewById(R.id.dis_tv);

    newsItem.title_tv = ((TextView) view.findViewById(R.id.title_tv));

    newsItem.TagRed = (ImageView) view.findViewById(R.id.TagRed);
    newsItem.TagType = (ImageView) view.findViewById(R.id.TagType);
    newsItem.parent_fram_img = view.findViewById(R.id.parent_fram_img);
    newsItem.center_play_img = view.findViewById(R.id.center_play_img);

    // The holder is built anew on every call rather than read back from the tag.
    view.setTag(newsItem);
    newsItem.center_play_img.setVisibility(View.GONE);

    String url = bean.getIcon();

    // The pic_model setting only picks which placeholder drawable is set before any async load
    // starts.
    boolean setLoad = PreferenceUtils.getInstance().getSettingBool("pic_model", false);
    if (setLoad) {
      newsItem.pic_tv.setImageResource(R.drawable.button_right);
    } else {
      newsItem.pic_tv.setImageResource(R.drawable.no_img_list);
    }

    // 设置图片
    if (StringUtil.isNullOrEmpty(url)) {
      newsItem.parent_fram_img.setVisibility(View.GONE);
    } else {

      newsItem.pic_tv.setURLAsync(url, new ImageHelper.ImageViewStateListener() {

        @Override
        public void iSSuccess() {

        }

        @Override
        public void iSError() {
          // The play overlay stays hidden on failure, matching the GONE already set above.
          newsItem.center_play_img.setVisibility(View.GONE);
        }

      });
      newsItem.parent_fram_img.setVisibility(View.VISIBLE);
    }
    String name = "";
    String click = "";
    String lot = "";
    String dis = "";
    String pl = "";

    if (misHot == 0) {

      // 设置名字
      name = bean.getName();
      newsItem.title_tv.setText(name);

      // 设置详细信息
      if (StringUtil.isNullOrEmpty(bean.getKeywords())) {
        dis = "";
      } else {
        dis = bean.getKeywords();
      }

      // Keywords are comma-separated, and each comma becomes a run of spaces for display.
      dis = dis.replace(",", "        ");
      newsItem.dis_tv.setText(dis);

      // 设置点击热度
      click = bean.getHits();
      newsItem.click_tv.setText(click);

      // 设置距离
      lot = getFormatDistance(bean.getDistance());
      newsItem.lot_tv.setText(lot);
      
      if(ishind){
    	  newsItem.lot_tv.setVisibility(View.INVISIBLE);
      }else{
    	  newsItem.lot_tv.setVisibility(View.VISIBLE);
      }

      // 设置默认的地址
      pl = bean.getAddress();
      newsItem.pl_tv.setText(pl);
      // This runs after the ishind check, so isProvice true hides the distance whatever ishind is.
      if(isProvice){
        newsItem.lot_tv.setVisibility(View.INVISIBLE);
      }

      // At most one badge is shown, in priority order: hot, then label 1, then label 2. Otherwise
      // INVISIBLE keeps the badge's space.
      if (bean.isHot()) {
        newsItem.TagType.setImageResource(R.drawable.icon_hot);
        newsItem.TagType.setVisibility(View.VISIBLE);
      } else if (1 == bean.getLabel()) {
        newsItem.TagType.setImageResource(R.drawable.icon_sale);
        newsItem.TagType.setVisibility(View.VISIBLE);
      } else if (2 == bean.getLabel()) {
        newsItem.TagType.setImageResource(R.drawable.icon_free);
        newsItem.TagType.setVisibility(View.VISIBLE);
      } else {
        newsItem.TagType.setVisibility(View.INVISIBLE);
      }

      if (bean.isNew()) {

        newsItem.TagRed.setVisibility(View.VISIBLE);
      } else {
        newsItem.TagRed.setVisibility(View.GONE);
      }

    } else {
      // The compact layout hides both badges and shows the name, the hits after a fixed prefix,
      // and the address.
      newsItem.TagRed.setVisibility(View.GONE);
      newsItem.TagType.setVisibility(View.INVISIBLE);
      newsItem.title_tv1.setText(bean.getName());
      newsItem.click_tv1.setText("\u70ed\u5ea6\uff1a" + bean.getHits());
      newsItem.lot_tv1.setText(bean.getAddress());
    }

    // The row is cached after binding, so the next call for this position reuses the filled row.
    map.put(position, new SoftReference<View>(view));
    return view;
  }

  /**
   * Holds the views looked up by getView and is attached as the row's tag.
   */
  static final class NewsItem {

    LinearLayout old_layout;
    LinearLayout new_layout;
    TextView title_tv1; // 名字
    TextView click_tv1; // 热度
    TextView lot_tv1; // 地址

    ImageView TagRed;
    ImageView TagType;

    WebImageView pic_tv; // 图片
    TextView click_tv; // 点击热度
    TextView lot_tv; // 距离
    TextView pl_tv; // 默认的地址
    TextView dis_tv; // 标签

    TextView title_tv; // 名字
    View parent_fram_img;// 图片倒影
    View center_play_img;// 播放
  }

  /**
   * True for an unsigned integer, or for a decimal with digits on both sides of the point. "12"
   * and "3.5" match, while ".5", "1." and "-1" do not.
   */
  public static boolean isPlusDecimalNumber(String str) {
    String regEx = "^\\d+$|^\\d+\\.\\d+$"; // 正整数或正小数
    Pattern pattern = Pattern.compile(regEx);
    Matcher matcher = pattern.matcher(str);
    return matcher.find();
  }

  /**
   * Values up to and including 1000 are printed as they are with one suffix, so 1000 gives
   * "1000.0". Larger values are divided by 1000, rounded to two decimals and printed with another
   * suffix, so 1500 gives 1.5, shown as "1.5".
   */
  private String getFormatDistance(long distance) {
    float fDistance = (float) (1.0D * distance);
    String s;
    if (fDistance > 1000.0F) {

      fDistance = fDistance / 1000.0F;

      int scale = 2;
      // 4 is BigDecimal.ROUND_HALF_UP, so 1234 becomes 1.234 and then 1.23.
      int roundingMode = 4;
      BigDecimal bd = new BigDecimal(fDistance);
      fDistance = bd.setScale(scale, roundingMode).floatValue();
      s = "\u8ddd\u6211" + Float.toString(fDistance) + "\u516c\u91cc";
    } else {
      s = "\u8ddd\u6211" + Float.toString(fDistance) + "\u7c73";
    }
    return s;
  }

  @Override
  public HttpEntity getHttpEntity() {
	  return entity;
  }
}
