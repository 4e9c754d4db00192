/*
 * Shows the user's saved favorites of one category, fetched from a web service and drawn in a list
 * whose row layout depends on the category. The category number comes from the launching intent.
 * It decides which radio button, tip text and look button are shown. It is kept in the shared type
 * field, which the load callback, notifyView, the adapter and the click handlers all read.
 * Switching radio buttons rewrites type before reloading. Replies arrive through
 * onWebLoadListener, which refills datas in place and tells the adapter, which wraps that same
 * list, to redraw.
 */
package com.cylalix.phtour.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.user.Manager.UserFavorManager;
import com.cylalix.phtour.user.bean.Favor;
import com.cylalix.phtour.user.bean.FavorList;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.utils.TourLoadingUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FavorInfoActivity extends BaseCommenActivity implements
		View.OnClickListener {

	private TextView title;
	private ImageButton leftBtn;
	private Button lookBtn;
	private ListView listview;
	private View type_view;
	private RadioGroup radioGroup;
	private TextView fav_tip;
	private View emptyView;
	private int type; // 收藏类型： 1-景点，2-音频，3-视频，4-图片，5-路线，6-餐馆，7-饭店，8-特产
	/**
	 * Overwritten in initUI by the intent's typeName extra, which yields null when the extra is
	 * absent.
	 */
	private String typeName = "景点类/博物馆类收藏";// 收藏类型名称

	private ListAdapter adapter;
	/**
	 * Backing list shared with the adapter; notifyView clears and refills this same object rather
	 * than replacing it, so the adapter keeps seeing the current rows.
	 */
	private List<Favor> datas = new ArrayList<Favor>();
	private String url = "http://203.0.113.10:18080/hljmobiletravel/task/collect!getCollectList.action";

	/**
	 * Callback for each load: a progress dialog spans start to finish. Only a reply whose result
	 * code is "000" updates the list; a null reply or any other code shows a failure toast. An
	 * error only dismisses the dialog. In both cases the previous rows stay.
	 */
	private AbstractWebLoadManager.OnWebLoadListener<FavorList> onWebLoadListener = new AbstractWebLoadManager.OnWebLoadListener<FavorList>() {

		@Override
		public void OnStart() {
			showDialog();
		}

		@Override
		public void OnCancel() {

		}

		@Override
		public void OnError(String error) {
			dismissDialog();
		}

		@Override
		public void OnPaserComplete(FavorList t) {
			dismissDialog();

			// Prints the result code, or null, to standard output for every reply.
			System.out.println(t != null ? t.getResult_code() : null);
			if (t != null && "000".equals(t.getResult_code())) {
				notifyView(t);
			} else {
				ToastUtil.showMessage(FavorInfoActivity.this, "加载失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonApplication.getInstance().setActivity(this);
		setContentView(R.layout.favor_info_view);
		initUI();
	}

	private void initUI() {
		// A missing extra gives 0, which matches no case below, so no radio button is checked, the
		// switcher stays visible and the request asks for collectType 0.
		type = getIntent().getIntExtra("type", 0);
		typeName = getIntent().getStringExtra("typeName");

		title = (TextView) findViewById(R.id.title);
		title.setText(typeName);

		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		type_view = findViewById(R.id.type_view);
		// 类型大于4时不显示类型切换界面。
		if (type > 4) {
			type_view.setVisibility(View.GONE);
		} else {
			type_view.setVisibility(View.VISIBLE);
		}

		fav_tip = (TextView) findViewById(R.id.fav_tip);

		lookBtn = (Button) findViewById(R.id.lookBtn);
		lookBtn.setOnClickListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// The initial check happens before the change listener is attached below, so it does not
		// trigger a reload; the single load for the starting type is the call at the end of
		// initUI.
		switch (type) {
		case 1:
			radioGroup.check(R.id.fav_spot);
			fav_tip.setText(getString(R.string.favor_spot_tip));
			lookBtn.setVisibility(View.VISIBLE);
			break;
		case 2:
			radioGroup.check(R.id.fav_music);
			fav_tip.setText("亲，您暂无收藏");
			lookBtn.setVisibility(View.GONE);
			break;
		case 3:
			radioGroup.check(R.id.fav_video);
			fav_tip.setText("亲，您暂无收藏");
			lookBtn.setVisibility(View.GONE);
			break;
		case 4:
			radioGroup.check(R.id.fav_img);
			fav_tip.setText("亲，您暂无收藏");
			lookBtn.setVisibility(View.GONE);
			break;
		// Cases 5 to 8 check no radio button and leave lookBtn at the visibility set by the
		// layout.
		case 5:
			fav_tip.setText(getString(R.string.favor_route_tip));
			break;
		case 6:
			fav_tip.setText(getString(R.string.favor_restaurant_tip));
			break;
		case 7:
			fav_tip.setText(getString(R.string.favor_hotel_tip));
			break;
		case 8:
			fav_tip.setText(getString(R.string.favor_specialty_tip));
			break;
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Sets type before starting the load, because notifyView picks the reply's list by
				// the type field when the reply arrives.
				switch (checkedId) {
				case R.id.fav_spot:
					type = 1;
					fav_tip.setText(getString(R.string.favor_spot_tip));
					loadFavData(1);
					lookBtn.setVisibility(View.VISIBLE);
					break;
				case R.id.fav_music:
					type = 2;
					loadFavData(2);
					fav_tip.setText("亲，您暂无收藏");
					lookBtn.setVisibility(View.GONE);
					break;
				case R.id.fav_video:
					type = 3;
					loadFavData(3);
					fav_tip.setText("亲，您暂无收藏");
					lookBtn.setVisibility(View.GONE);
					break;
				case R.id.fav_img:
					type = 4;
					loadFavData(4);
					fav_tip.setText("亲，您暂无收藏");
					lookBtn.setVisibility(View.GONE);
					break;
				}
			}
		});

		listview = (ListView) findViewById(R.id.listview);
		emptyView = (View) findViewById(R.id.empty_view);
		adapter = new ListAdapter(this, datas);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Favor favor = (Favor) parent.getAdapter().getItem(position);

				String fav_id;
				// Media favorites (types 2 to 4) are opened by their szone id; all other types by
				// the favor's own id.
				if (type == 2 || type == 3 || type == 4) {
					fav_id = favor.getSzoneId();
				} else {
					fav_id = favor.getId();
				}
				String spid = favor.getSspotId();
				// tab stays 0 when the favor has no tab or it is not an integer, e.g. "2" gives 2
				// and "a" leaves 0.
				int tab=0;
				try {
					if(favor.getTab()!=null){
						tab = Integer.parseInt(favor.getTab());
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				String activitytitle = favor.getName();
				
				if (StringUtil.isNullOrEmpty(fav_id)) {
					ToastUtil.showMessage(FavorInfoActivity.this, "没有更多的信息");
				} else {
					// For photo and video, a favor with a spot id is opened with tab fixed at 5
					// and the spot id in place of the title; otherwise it opens with its own tab
					// and name. Audio passes the favor's own id in place of the title, and every
					// other type passes tab and name.
					if(type == 4 || type == 3){
						if (StringUtil.isNullOrEmpty(spid)) {
							TourLoadingUtils.getInstance(FavorInfoActivity.this)
							.phDetailItem(fav_id, tab,
									type,activitytitle,favor.getFrom());
						}else{
							TourLoadingUtils.getInstance(FavorInfoActivity.this).phDetailItem(fav_id, 5,type,spid,favor.getFrom());
						}
					}else{
						if(type != 2){
							TourLoadingUtils.getInstance(FavorInfoActivity.this)
							.phDetailItem(fav_id, tab, type,activitytitle,favor.getFrom());
						}else{
							TourLoadingUtils.getInstance(FavorInfoActivity.this)
							.phDetailItem(fav_id, tab, type, favor.getId(),favor.getFrom());
						}
					}
				}
			}

		});
		loadFavData(type);
	}

	/**
	 * Builds a GET URL carrying the stored account (empty if none) and the given category, e.g.
	 * userId=<account>&collectType=3, and starts a new UserFavorManager whose callbacks go to
	 * onWebLoadListener. The parameter shadows the type field, and the pair order follows HashMap
	 * iteration.
	 */
	private void loadFavData(int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", PreferenceUtils.getInstance().getSettingStr("account", ""));
		map.put("collectType", type + "");
		String http = url + "?" + encodeParameters(map);

		UserFavorManager manager = new UserFavorManager(this, http);
		manager.setManagerListener(onWebLoadListener);
		manager.startManager();
	}

	/**
	 * Picks the reply's list by the current type field, not by the type that was requested, and
	 * replaces datas in place; a type outside 1 to 8 leaves datas unchanged. The empty view is
	 * toggled from the resulting size before the adapter redraws.
	 */
	private void notifyView(FavorList t) {
		switch (type) {
		case 1:
			datas.clear();
			datas.addAll(t.getSzoneList());
			break;
		case 2:
			datas.clear();
			datas.addAll(t.getSzoneAudioList());
			break;
		case 3:
			datas.clear();
			datas.addAll(t.getSzoneVideoList());
			break;
		case 4:
			datas.clear();
			datas.addAll(t.getSzonePhotoList());
			break;
		case 5:
			datas.clear();
			datas.addAll(t.getGroupList());
			break;
		case 6:
			datas.clear();
			datas.addAll(t.getCateList());
			break;
		case 7:
			datas.clear();
			datas.addAll(t.getHotelList());
			break;
		case 8:
			datas.clear();
			datas.addAll(t.getSpfoodList());
			break;
		}
		if (datas.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Joins entries as key=value pairs separated by '&', each part URL-encoded as UTF-8 (a space
	 * becomes '+', '&' becomes %26); an empty map gives an empty string. The exception branch
	 * cannot be reached in practice, since every Java platform supports UTF-8.
	 */
	private String encodeParameters(Map<String, String> params) {
		if (params != null) {
			String paramsEncoding = "UTF-8";
			StringBuilder encodedParams = new StringBuilder();
			try {
				for (Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator(); iter.hasNext();) {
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
		}

		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lookBtn:
			// Each of types 1 and 5 to 8 passes its own code to CommonApplication.exitFrom; types
			// 2 to 4 have no branch, matching the button being hidden for them.
			if (type == 1) {
				CommonApplication.getInstance().exitFrom(this, 40010);
			} else if (type == 5) {
				CommonApplication.getInstance().exitFrom(this, 40011);
			}else if(type ==6){
				CommonApplication.getInstance().exitFrom(this, 40012);
			}else if(type == 7){
				CommonApplication.getInstance().exitFrom(this, 40013);
			}else if(type == 8){
				CommonApplication.getInstance().exitFrom(this, 40014);
			}
			break;
		case R.id.leftBtn:
			finish();
		default:
			break;
		}
	}

	/**
	 * Reads the outer type field each time a row is drawn, so every row uses the layout of the
	 * current category.
	 */
	private class ListAdapter extends ArrayAdapter<Favor> {

		private Context mContext;

		public ListAdapter(Context context, List<Favor> objects) {
			super(context, 0, objects);
			this.mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Favor favor = getItem(position);

			ViewHolder holder;
			// Inflates a row only when no recycled view is given and caches its child views in the
			// tag, so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.favor_info_view_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.subtitle = (TextView) convertView
						.findViewById(R.id.subtitle);
				holder.hits = (TextView) convertView.findViewById(R.id.hits);
				holder.ratingbar = (RatingBar) convertView
						.findViewById(R.id.star);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(favor.getName());
			// Every branch sets the visibility of subtitle, hits, rating and price, because a
			// recycled row may still carry the settings of an earlier row.
			switch (type) {
			case 1:
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.subtitle.setText(Html.fromHtml(favor.getKeywords()));
				if (StringUtil.isNullOrEmpty(favor.getHits())) {
					holder.hits.setVisibility(View.GONE);
				} else {
					holder.hits.setVisibility(View.VISIBLE);
					holder.hits.setText(favor.getHits());
				}
				holder.ratingbar.setVisibility(View.GONE);
				holder.price.setVisibility(View.GONE);
				break;
			case 2:
			case 3:
			case 4:
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.subtitle.setText(Html.fromHtml(favor.getSzoneName()));
				if (StringUtil.isNullOrEmpty(favor.getHits())) {
					holder.hits.setVisibility(View.GONE);
				} else {
					holder.hits.setVisibility(View.VISIBLE);
					holder.hits.setText(favor.getHits());
				}
				holder.ratingbar.setVisibility(View.GONE);
				holder.price.setVisibility(View.GONE);
				break;
			case 5:
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.subtitle.setText(Html.fromHtml(favor.getAbout()));
				if (StringUtil.isNullOrEmpty(favor.getHits())) {
					holder.hits.setVisibility(View.GONE);
				} else {
					holder.hits.setVisibility(View.VISIBLE);
					holder.hits.setText(favor.getHits());
				}
				holder.ratingbar.setVisibility(View.GONE);
				if (StringUtil.isNullOrEmpty(favor.getPrice())) {
					holder.price.setVisibility(View.GONE);
				} else {
					holder.price.setVisibility(View.VISIBLE);
					// With price "120" this renders as ￥120 followed by 起 in the given colour.
					holder.price.setText(Html.fromHtml("￥"+favor.getPrice()+htmlText("#2F384E", "起")));
				}
				break;
			case 6:
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.subtitle.setText(Html.fromHtml(favor.getOperateType()));
				if (StringUtil.isNullOrEmpty(favor.getHits())) {
					holder.hits.setVisibility(View.GONE);
				} else {
					holder.hits.setVisibility(View.VISIBLE);
					holder.hits.setText(favor.getHits());
				}
				holder.ratingbar.setVisibility(View.GONE);
				if (StringUtil.isNullOrEmpty(favor.getPrice())) {
					holder.price.setVisibility(View.GONE);
				} else {
					holder.price.setVisibility(View.VISIBLE);
					holder.price.setText(Html.fromHtml("人均￥"+favor.getPrice()+htmlText("#2F384E", "起")));
				}
				break;
			case 7:
				holder.subtitle.setVisibility(View.GONE);
				if (StringUtil.isNullOrEmpty(favor.getHits())) {
					holder.hits.setVisibility(View.GONE);
				} else {
					holder.hits.setVisibility(View.VISIBLE);
					holder.hits.setText(favor.getHits());
				}
				holder.hits.setVisibility(View.GONE);
				holder.ratingbar.setVisibility(View.VISIBLE);
				// 3.5 is kept when the grade is not a number, e.g. "4" gives 4.0 stars and "n/a"
				// gives 3.5.
				float grade = 3.5f;
				try {
					grade = Float.parseFloat(favor.getGrade());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				holder.ratingbar.setRating(grade);
				holder.price.setVisibility(View.GONE);
				break;
			case 8:
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.subtitle.setText(Html.fromHtml(favor.getStore()));
				if (StringUtil.isNullOrEmpty(favor.getHits())) {
					holder.hits.setVisibility(View.GONE);
				} else {
					holder.hits.setVisibility(View.VISIBLE);
					holder.hits.setText(favor.getHits());
				}
				holder.ratingbar.setVisibility(View.GONE);
				if (StringUtil.isNullOrEmpty(favor.getPrice())) {
					holder.price.setVisibility(View.GONE);
				} else {
					holder.price.setVisibility(View.VISIBLE);
					holder.price.setText("￥"+favor.getPrice());
				}
				break;
			}

			return convertView;
		}
		
		/**
		 * Wraps content in a font tag padded with spaces for Html.fromHtml, e.g. ("#2F384E", "起")
		 * gives " <font color="#2F384E">起</font> "; null or empty content is returned as is.
		 */
		public String htmlText(String color, String content) {
			if (content == null || content.length() == 0) {
				return content;
			}
			return " <font color=\"" + color + "\">" + content + "</font> ";
		}

		class ViewHolder {
			TextView title;
			TextView subtitle;
			TextView hits;
			RatingBar ratingbar;
			TextView price;
		}
	}

}
