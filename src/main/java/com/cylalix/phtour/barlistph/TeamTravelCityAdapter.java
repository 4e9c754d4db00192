/*
 * Backs a city picker list: each row shows a TeamTravelCity's name with an optional check mark,
 * and a section header is drawn wherever the first upper-cased pinyin character differs from the
 * previous row's. Marker pinyin values '#', '1' and '2' give the headers for the current city, hot
 * cities and province choice, and sortByCharater orders rows by that first character.
 * getPositionForSection lets a letter index jump to a section. getFilter snapshots the list once,
 * and CityFilter then rewrites the shared list in place from that snapshot, while isquanguo can
 * check or uncheck each row as it is drawn.
 */
package com.cylalix.phtour.barlistph;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.utils.HzToPy;
import com.cylalix.phtour.utils.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.WeakHashMap;

public class TeamTravelCityAdapter extends ArrayAdapter<TeamTravelCity> implements
        SectionIndexer, Filterable {
    
    /**
     * The same list given to the ArrayAdapter constructor, so the adapter and the caller both see
     * CityFilter's in-place changes.
     */
    private List<TeamTravelCity> mHotelCities;
    /**
     * When false the check box is hidden, except on rows whose pinyin starts with '#'.
     */
    boolean isShowCheck=true;
    /**
     * 全选状态：1 全部选中，2 全部取消，0 不改变.
     */
    int isquanguo;
    
    
    /**
     * Snapshot of mHotelCities taken on the first getFilter call; every later search runs only
     * over this copy.
     */
    private List<TeamTravelCity> tmpHotelCities;

    /**
     * When true, getView hides the section header bar on every row.
     */
    private boolean reCall;

    private Context mContext;

    private Filter filter;

    private LayoutInflater mLayoutInflater;
    
    /**
     * Together with flagcity and quanguo, chooses the wording of the '#' header in setSection.
     */
    boolean isfromcitys;
    
    String flagcity;
    boolean quanguo;

    /**
     * Row views cached by list position; soft references let the system reclaim them under memory
     * pressure, and getView rebuilds a row whose view is gone.
     */
    private WeakHashMap<Integer, SoftReference<View>> map = new WeakHashMap<Integer, SoftReference<View>>();
    
    
    


    /**
     * Each constructor passes the list straight to ArrayAdapter and keeps it as mHotelCities; the
     * longer forms add the check and header-wording flags.
     */
    public TeamTravelCityAdapter(Context context, List<TeamTravelCity> hotelCities) {
        super(context, 0, hotelCities);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mHotelCities = hotelCities;
    }
    
    public TeamTravelCityAdapter(Context context, List<TeamTravelCity> hotelCities, boolean isShowCheck) {
        super(context, 0, hotelCities);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mHotelCities = hotelCities;
        this.isShowCheck=isShowCheck; 
    }
    
    
    
    public TeamTravelCityAdapter(Context context, List<TeamTravelCity> hotelCities, boolean isShowCheck,String flagcity,boolean quanguo) {
        super(context, 0, hotelCities);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mHotelCities = hotelCities;
        this.isShowCheck=isShowCheck; 
        this.flagcity=flagcity;
        this.quanguo=quanguo;
    }

    public TeamTravelCityAdapter(Context context, List<TeamTravelCity> hotelCities, boolean isShowCheck,boolean isfromcitys,String flagcity) {
        super(context, 0, hotelCities);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mHotelCities = hotelCities;
        this.isShowCheck=isShowCheck; 
        this.isfromcitys=isfromcitys;
        this.flagcity=flagcity;
    }

    public int getIsquanguo() {
        return isquanguo;
    }

    public void setIsquanguo(int isquanguo) {
        this.isquanguo = isquanguo;
    }

    @Override
    public Object[] getSections() {
        // don't think we need that right now
        return null;
    }

    public void setReCall(boolean reCall) {
        this.reCall = reCall;
    }

    public boolean getReCall() {
        return reCall;
    }

    @Override
    public int getPositionForSection(int section) {
        // section is a character code: '#' maps to row 0; otherwise the first row whose pinyin
        // starts with that upper-cased letter is returned, e.g. 'B' with rows "anshan", "baoding"
        // gives 1, and -1 when no row matches.
        if (section != '#') {
            for (int i = 0; i < mHotelCities.size(); i++) {
                TeamTravelCity hotelCity = mHotelCities.get(i);
                char firstChar = hotelCity.getPinYin().toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i; 
                }
            }

            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsItem item = null;
        View view;
        // Uses the view cached for this position instead of convertView; a cached view without a
        // holder tag gets a fresh holder.
        SoftReference<View> ref = map.get(position);
        if(ref==null){
            view=null;
        }else{
            view = ref.get();
        }
        
        if(view!=null){
            if(view.getTag()!=null){
                item = (NewsItem) view.getTag();
            } else{
                item = new NewsItem();
            }
        } else{
            view = mLayoutInflater.inflate(R.layout.teamtravel_citylist_item, null);
            item = new NewsItem();
        }
        {
            // The child views are looked up on every call, so the holder always matches the
            // current view.
            item.header = (LinearLayout) view.findViewById(R.id.section);
            item.headerTop = (LinearLayout) view.findViewById(R.id.sectionTop);
            item.textView = (TextView) view.findViewById(R.id.textView);
            item.textViewTop = (TextView) view.findViewById(R.id.textViewTop);
            item.checkbox = (ImageView) view.findViewById(R.id.checkbox);
        }
        TeamTravelCity hotel = getItem(position);
        String label = hotel.getCity();
        // 1 checks and 2 unchecks the row's model as it is drawn, so only rows that have been
        // displayed take the new state; 0 leaves each model alone.
        if(isquanguo!=0){//根据全选状态设置默认选中
            if(isquanguo==1){
                hotel.setChecked(true);
            }
            if(isquanguo==2){
                hotel.setChecked(false);
            }
        }
        char firstChar = hotel.getPinYin().toUpperCase().charAt(0);
        char preFirstChar; 

        // reCall hides both bars before the section check below; setSection never makes header
        // visible again, so under reCall only the 'A' top bar can still appear.
        if (reCall) {
            item.header.setVisibility(View.GONE);
            item.headerTop.setVisibility(View.GONE);
        } else {
            item.header.setVisibility(View.VISIBLE);

        }

        // Row 0 is compared with a placeholder pinyin of "1", so it gets a header unless its own
        // pinyin also starts with '1'.
        if (position == 0) {
            TeamTravelCity preHotel = new TeamTravelCity();
            preHotel.setPinYin("1");
            preFirstChar = preHotel.getPinYin().toUpperCase().charAt(0);//1
        } else {
            TeamTravelCity preHotel = (TeamTravelCity) getItem(position - 1);
            preFirstChar = preHotel.getPinYin().toUpperCase().charAt(0);
        }
        // A header is drawn only where the first character changes: rows "anshan", "anqing",
        // "baoding" get header 'A' at 0, none at 1 and 'B' at 2.
        if (firstChar != preFirstChar) {
            setSection(item.textViewTop, item.headerTop, item.header, firstChar);
        } else {
            item.header.setVisibility(View.GONE);
            item.headerTop.setVisibility(View.GONE);
        }

        item.textView.setText(label);
        item.textView.setTextSize(20);
        if(isShowCheck){
            item.checkbox.setVisibility(View.VISIBLE);
        }else{
            item.checkbox.setVisibility(View.INVISIBLE);
        }
        
        if (isShowCheck) {
            if (hotel.isChecked) {
                item.checkbox.setBackgroundResource(R.drawable.checkbox_selected);
            } else {
                item.checkbox.setBackgroundResource(R.drawable.checkbox_normal);
            }
        }
        // Rows whose pinyin starts with '#' always show the check box with the hotel_checked
        // image, overriding isShowCheck and the checked state.
        if (firstChar == '#') {
            item.checkbox.setVisibility(View.VISIBLE);
            item.checkbox.setBackgroundResource(R.drawable.hotel_checked);
        }
        view.setTag(item);
        // After filtering or sorting the same position may hold a different city, but the cached
        // view is rebound above on each call.
        map.put(position, new SoftReference<View>(view));
        
        return view;
    }

    private void setSection(TextView textViewTop, LinearLayout headerTop, LinearLayout header,
            Character label) {
        // Replaces any label left from an earlier use of this view with a new TextView.
        header.removeAllViews();
        TextView textView = new TextView(mContext);
        headerTop.setBackgroundResource(R.color.city_top);
        textView.setTextColor(getContext().getResources().getColor(R.color.home_news_color));
        // The '#' header wording: with isfromcitys, a null flagcity gives the located-city text
        // and anything else the selected-city text; otherwise quanguo forces the selected-city
        // text, and a null or empty flagcity gives the located-city text.
        if (label == '#') {
            if(isfromcitys){
                if(flagcity==null){
                    textView.setText("当前定位城市");
                }else{
                    textView.setText("当前选择城市");
                }
            }else{
                if(quanguo){
                    textView.setText("当前选择城市");
                }else{
                    if(StringUtil.isNullOrEmpty(flagcity)){
                        textView.setText("当前定位城市");
                    }else{
                        textView.setText("当前选择城市");
                    }
                }
            }
           
            textView.setTextColor(Color.WHITE);
            header.setBackgroundResource(R.color.city_top);
        } else if (label == '1') {
            // The '1' and '2' markers label the hot-city and choose-province sections, with white
            // text on the city_top background like the '#' header.
            textView.setText("热门");
            textView.setTextColor(Color.WHITE);
            header.setBackgroundResource(R.color.city_top);
        } else if(label == '2'){
            textView.setText("选择省份");
            textView.setTextColor(Color.WHITE);
            header.setBackgroundResource(R.color.city_top);
        }else {
            // Any other character becomes the header text itself on the city_tag background,
            // keeping the home_news_color text set above.
            textView.setText(label.toString());
            header.setBackgroundResource(R.color.city_tag);
        }

        textView.setTextSize(18);
        textView.setPadding(5, 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(textView);

        // The top bar appears only for the 'A' section; textViewTop is styled here but its text is
        // not set.
        if (label == 'A') {
            textViewTop.setTextSize(18);
            textViewTop.setPadding(5, 0, 0, 0);
            textViewTop.setGravity(Gravity.CENTER_VERTICAL);
            textViewTop.setTextColor(getContext().getResources().getColor(R.color.home_news_color));
            headerTop.setVisibility(View.VISIBLE);
        } else {
            headerTop.setVisibility(View.GONE);
        }
    }


    @Override
    public Filter getFilter() {
        // The snapshot is taken only once, so cities added to the list after the first getFilter
        // call are never found by a search.
        if (filter == null) {
            tmpHotelCities = new ArrayList<TeamTravelCity>();
            tmpHotelCities.addAll(mHotelCities);
            filter = new CityFilter();
        }
        return filter;
    }

    public void sortByCharater() {
        sort(new CharacterComparator());
    }

    static final class CharacterComparator implements Comparator<TeamTravelCity> {

        @Override	
        public int compare(TeamTravelCity a, TeamTravelCity b) {
            // Compares only the first upper-cased pinyin character, so '#' (35) sorts before '1'
            // (49), '2' (50) and the letters from 'A' (65); equal first characters give 0 and keep
            // their relative order, since ArrayAdapter.sort uses Collections.sort, which is
            // stable.
            char ca = a.getPinYin().toUpperCase().charAt(0);
            char cb = b.getPinYin().toUpperCase().charAt(0);
            return ca > cb ? 1 : ca < cb ? -1 : 0;
        }

    }

    /**
     * Holder for a row's child views, stored as the view's tag.
     */
    static final class NewsItem {
        LinearLayout header;
        LinearLayout headerTop;
        TextView textView;
        TextView textViewTop;
        ImageView checkbox;
    }

    public class CityFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Null or empty input returns the whole snapshot.
            if (constraint != null && constraint.length() > 0) {
                String pinyinr, pinyin,cons;
                String s;
                ArrayList<TeamTravelCity> newValues = new ArrayList<TeamTravelCity>();
                for (TeamTravelCity hotelCity : tmpHotelCities) {
                    pinyinr = hotelCity.getPinYin();
                    // Marker rows whose pinyin is exactly "@", "#" or "1" are never returned by a
                    // search.
                    if (pinyinr.equals("@")||pinyinr.equals("#")||pinyinr.equals("1")) {
                        continue;
                    }
                    s = hotelCity.getCity();
                    // Pinyin is recomputed from the city name rather than read from the row, and
                    // the input is lower-cased, e.g. "SH" becomes "sh"; a row matches if cn2py's
                    // result or the city name contains it.
                    pinyin = HzToPy.cn2py(s);
                    cons=constraint.toString().toLowerCase();
                    if (pinyin.contains(cons)) {
                        newValues.add(hotelCity);
                    } else if (s.contains(cons)) {
                        newValues.add(hotelCity);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            } else {
                results.values = tmpHotelCities;
                results.count = tmpHotelCities.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With no matches the list is emptied and invalidated.
            mHotelCities.clear();
            // results.values is either a fresh list or the snapshot itself; addAll copies its
            // elements, so clearing the backing list first leaves the snapshot intact.
            mHotelCities.addAll((ArrayList<TeamTravelCity>) results.values);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
