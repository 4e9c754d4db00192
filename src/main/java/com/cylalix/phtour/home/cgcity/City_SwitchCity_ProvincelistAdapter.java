/*
 * Fills a list with rows from the citymanager_cityitem layout, one per entry of a list of Province
 * or City items, and sets a click action on each row. A Province row opens
 * SwitchCityProvinceListActivity with that province under the provincedata extra, where its cities
 * are listed. A City row goes through Tools.LoaderPage, which sets result 2005 with the city name
 * on the registered city-switching activities and finishes them. The row layout and
 * SwitchCityItemHolder are the same ones the regular-city adapter uses.
 */
package com.cylalix.phtour.home.cgcity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.City;
import com.cylalix.phtour.entity.ICity;
import com.cylalix.phtour.entity.Province;

import java.util.List;

public class City_SwitchCity_ProvincelistAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call, so it only holds the current row's views during that call
     * and carries nothing between rows.
     */
    private SwitchCityItemHolder mTextViewHolder;
    /**
     * Only entries that are Province or City get text and a click action in getView.
     */
    private List<? extends ICity> mProvinceOrCitylist;

    public City_SwitchCity_ProvincelistAdapter(Context context, List<? extends ICity> ProvinceOrCitylist) {
        this.mContext = context;
        this.mProvinceOrCitylist = ProvinceOrCitylist;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mProvinceOrCitylist != null ? mProvinceOrCitylist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up by position here; each row's click is handled by the listener set
        // in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null && convertView.getTag() != null) {
            mTextViewHolder = (SwitchCityItemHolder) convertView.getTag();
        } else {
            mTextViewHolder = new SwitchCityItemHolder();
            // Inflated with no parent, so layout params on the row's XML root are not applied.
            convertView = mInflater.inflate(R.layout.citymanager_cityitem, null);
            TextView tv = (TextView) convertView.findViewById(R.id.citymanager_cityitem_title);
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.citymanager_cityitem_layout);
            mTextViewHolder.setTv(tv);
            mTextViewHolder.setLayout(layout);
        }
        if (mTextViewHolder != null) {

            // The entry's type decides both the label (Province subtitle or City name) and what a
            // tap does.
            if (mProvinceOrCitylist.get(position) instanceof Province) {
                final Province province = (Province) mProvinceOrCitylist.get(position);
                mTextViewHolder.getTv().setText("" + province.getSubtitle());
                mTextViewHolder.getLayout().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SwitchCityProvinceListActivity.class);
                        // The receiving activity reads this back with getSerializableExtra under
                        // the same key, so Province must be Serializable and both key strings must
                        // match.
                        intent.putExtra("provincedata", province);
                        mContext.startActivity(intent);
                    }
                });
            } else if (mProvinceOrCitylist.get(position) instanceof City) {
                final City city = (City) mProvinceOrCitylist.get(position);
                mTextViewHolder.getTv().setText("" + city.getCityname());
                mTextViewHolder.getLayout().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // mContext must be an Activity, because LoaderPage casts it in order to
                        // finish it.
                        Tools.LoaderPage(mContext, city.getCitycode(), city.getCityname());
                    }
                });
            }

        }

        return convertView;
    }

}
