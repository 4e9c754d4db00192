/*
 * Lists the cities of one province and lets the user pick one. onCreate reads the Province passed
 * under provincedata and shows its name as the title. loadData then fetches that province's cities
 * through CityHelper and shows them with a City_ProvinceCityListAdapter. A tapped city goes to
 * Tools.LoaderPage with this activity as context, so this activity is finished together with those
 * in Tools.citychangeActivitiesList, each with result 2005 carrying the city name.
 */
package com.cylalix.phtour.home.cgcity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.entity.City;
import com.cylalix.phtour.entity.Province;
import com.cylalix.phtour.utils.CityHelper;

import java.util.List;

public class SwitchCityProvinceListActivity extends Activity implements AdapterView.OnItemClickListener {

    private Context mContext;
    /**
     * Filled by loadData; onItemClick reads from it by position, so it has to match the adapter's
     * rows.
     */
    private List<City> mCitylist;

    private ListView swtichcityprovince_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_switchcityprovincelist);
        mContext = this;
        swtichcityprovince_list = (ListView) findViewById(R.id.swtichcityprovince_list);

        Intent intent = getIntent();
        TextView title = (TextView) findViewById(R.id.educate_txt);
        findViewById(R.id.go_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without the extra nothing is loaded and the list stays empty, though the back button
        // still works.
        if (intent != null && intent.getSerializableExtra("provincedata") != null) {
            Province province = (Province) intent.getSerializableExtra("provincedata");
            title.setText("" + province.getProvinceName());
            loadData(province.getProvinceCode());
        }

    }

    private void loadData(int ProvinceCode) {
        mCitylist = CityHelper.getProvinceCitylist(mContext, ProvinceCode);

        City_ProvinceCityListAdapter adapter = new City_ProvinceCityListAdapter(mContext, mCitylist);
        swtichcityprovince_list.setAdapter(adapter);
        // The item listener is set together with the adapter, once the data has been loaded.
        swtichcityprovince_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions past the end of the city list.
        if (mCitylist.size() > position) {
            Tools.LoaderPage(mContext, mCitylist.get(position).getCitycode(), mCitylist.get(position).getCityname());
        }
    }
}
