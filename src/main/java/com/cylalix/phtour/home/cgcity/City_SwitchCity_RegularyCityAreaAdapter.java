/*
 * Shows the regular cities as rows, followed by one extra trailing row that holds a button, all
 * built from citymanager_cityitem. Each row view contains both a city block and a button block,
 * and getView shows exactly one of them depending on whether the position is the last. Tapping a
 * city row passes its code and name to Tools.LoaderPage, which finishes the city-switching
 * activities. update swaps in a new list and redraws.
 */
package com.cylalix.phtour.home.cgcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.City;

import java.util.List;

public class City_SwitchCity_RegularyCityAreaAdapter extends BaseAdapter {

    /**
     * May be null; getCount still reports the button row in that case.
     */
    private List<City> mCitylist;
    private Context mContext;
    private LayoutInflater mInflater;
    private SwitchCityItemHolder mSwitchCityItemHolder;

    public City_SwitchCity_RegularyCityAreaAdapter(Context context, List<City> citylist) {
        this.mContext = context;
        this.mCitylist = citylist;
        this.mInflater = LayoutInflater.from(mContext);

    }

    public void update(List<City> citylist){
        this.mCitylist = citylist;
        // Makes the attached list query getCount and getView again; without it the old rows stay
        // on screen.
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // One more than the number of cities, for the trailing button row. For example, 3 cities
        // give 4 rows: positions 0 to 2 are cities and 3 is the button. A null list gives 1, which
        // is just the button.
        return mCitylist != null ? mCitylist.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null && convertView.getTag() != null) {
            mSwitchCityItemHolder = (SwitchCityItemHolder) convertView.getTag();
        } else {
            mSwitchCityItemHolder = new SwitchCityItemHolder();
            convertView = mInflater.inflate(R.layout.citymanager_cityitem, null);
            TextView tv = (TextView) convertView.findViewById(R.id.citymanager_cityitem_title);
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.citymanager_cityitem_layout);
            LinearLayout btnlayout = (LinearLayout) convertView.findViewById(R.id.citymanager_cityitem_btnlayout);
            Button btn = (Button) convertView.findViewById(R.id.citymanager_reqularybtn);
            mSwitchCityItemHolder.setTv(tv);
            mSwitchCityItemHolder.setBtn(btn);
            mSwitchCityItemHolder.setLayout(layout);
            mSwitchCityItemHolder.setBtnlayout(btnlayout);
        }
        if (mSwitchCityItemHolder != null) {

            // The last row shows the button instead of a city
            if (getCount() == position + 1) {
                // Each branch sets both visibilities, so a row never depends on what its view
                // showed before.
                mSwitchCityItemHolder.getBtnlayout().setVisibility(View.VISIBLE);
                mSwitchCityItemHolder.getLayout().setVisibility(View.GONE);

                mSwitchCityItemHolder.getBtn().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                mSwitchCityItemHolder.getBtnlayout().setVisibility(View.GONE);
                mSwitchCityItemHolder.getLayout().setVisibility(View.VISIBLE);
                // Reached only for positions below mCitylist.size(), because position == size
                // takes the button branch, so get(position) stays in range.
                final City city = mCitylist.get(position);
                mSwitchCityItemHolder.getTv().setText("" + city.getCityname());
                mSwitchCityItemHolder.getLayout().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Tools.LoaderPage(mContext, city.getCitycode(), city.getCityname());
                    }
                });
            }

        }

        return convertView;
    }

}
