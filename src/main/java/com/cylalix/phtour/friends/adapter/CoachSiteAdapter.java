/*
 * Groups a list of friends into alphabetical sections for a list with a fast-scroll index, and
 * draws each row. The constructor walks the list once in its given order, comparing each name with
 * the one before it. It records each section's start position in selection and its label in
 * groupName at the same index. getView shows the label only on rows that start a section, and the
 * SectionIndexer methods translate between positions and sections using those two lists.
 */
package com.cylalix.phtour.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.friends.manager.MyFriendsBean;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.WebImageView;
import com.cylalix.wicity.core.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CoachSiteAdapter extends ArrayAdapter<MyFriendsBean> implements SectionIndexer{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MyFriendsBean> resultlist;
	private List<Integer> selection = new ArrayList<Integer>();
	private List<String> groupName = new ArrayList<String>();
	/**
	 * Keeps each position's finished row; getView reuses it in place of the convertView it is
	 * passed.
	 */
	private WeakHashMap<Integer, View> map  = new WeakHashMap<Integer, View>();
	private String myPhone;
	
	
	public CoachSiteAdapter(Context context, List<MyFriendsBean> list) { 
		super(context, 0, list);
		this.resultlist = list;
	    this.mContext = context;
	    mInflater = LayoutInflater.from(context);	
	    myPhone = PreferenceUtils.getInstance().getSettingStr("account", "");
	    // 根据数据resultlist计算分组的位置并放入selection内
	    for (int i = 0; i < resultlist.size(); i++) {
	    	// A group starts at index 0 and wherever an all-Chinese name's initial differs from
	    	// the previous name's group label. Other names fall under "#" and start a group only after an
	    	// all-Chinese name. For initials Z, Z, (other), W, sections start at 0, 2, 3 with
	    	// labels Z, #, W. Two separated runs with the same initial yield two sections with the
	    	// same label.
	    	if (i == 0) {	                 
	    		// An empty name fails the regex, which needs at least one character, so it also
	    		// goes to "#".
	    		if(!IsChinsesChar(resultlist.get(i).getName())){ //名字不全是汉字时归入#分组
	    			selection.add(i);
	    			groupName.add("#");
	    		}else{    		
					// The label is the upper-cased first pinyin initial; for example "张三" becomes
					// "zs" and the label "Z".
					String currLabel = converterToFirstSpell(resultlist.get(i).getName()).toUpperCase().substring(0, 1);
	                selection.add(i);
	                groupName.add(currLabel);
	    		}
        	}else {	        		
        		if(IsChinsesChar(resultlist.get(i).getName())){ //名字全是汉字时按拼音首字母分组
	        		// The previous label is recomputed from the previous name rather than read
	        		// from groupName.
	        		String lastLabel = IsChinsesChar(resultlist.get(i-1).getName()) ? converterToFirstSpell(resultlist.get(i-1).getName()).toUpperCase().substring(0, 1) : "#";
	        		String currLabel = converterToFirstSpell(resultlist.get(i).getName()).toUpperCase().substring(0, 1);
	        		if (!currLabel.equals(lastLabel)) {	        			
	                     selection.add(i);
	                     groupName.add(currLabel);
	                }
        		}else{
        			// A non-Chinese name after another non-Chinese name adds nothing, so a run of
        			// them shares one "#" section.
        			if(IsChinsesChar(resultlist.get(i-1).getName())){
        				selection.add(i);
        				groupName.add("#");
        			}
        		}
        	}
	    }
	}
	
	/**
	 * True only when the string is non-empty and every character lies in U+4E00 to U+9FA5; the
	 * pattern is compiled again on each call.
	 */
	public static boolean IsChinsesChar(String st){
		String reg = "^[\\u4e00-\\u9fa5]+$"; 
		Pattern p_str = Pattern.compile(reg); 
		Matcher m = p_str.matcher(st);
		return m.matches();
	}
	
	//汉字转换为汉语拼音首字母，英文字符不变
    public static String converterToFirstSpell(String chines) {
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
 
        for (int i = 0; i < nameChar.length; i++) {
            // Characters with a code of 128 or less are copied unchanged, so "李a" gives "la".
            if (nameChar[i] > 128) {
                try {
                	if(i == 0){ //首字的特殊处理
                		// Both characters have more than one reading; as the first character they
                		// are forced to 'c'.
                		if("长".equals(nameChar[i]+"")){ //首字为"长"时取c
	                		pinyinName += 'c';
	                	}else if("重".equals(nameChar[i]+"")){  //首字为"重"时取c
	                		pinyinName += 'c';
	                	}else{
	                		// For a character with several readings, the first letter of the first
	                		// listed reading is used.
	                		pinyinName += PinyinHelper.toHanyuPinyinStringArray(
	                                nameChar[i], defaultFormat)[0].charAt(0);
	                	}
                	}else{
                		pinyinName += PinyinHelper.toHanyuPinyinStringArray(
                                nameChar[i], defaultFormat)[0].charAt(0);
                	}
                    
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // On this exception nothing is appended, so the character is dropped from the
                    // result.
                    e.printStackTrace();
                } catch (Exception e) {
                    // 查不到拼音的字（得 null）原样保留
                    pinyinName += nameChar[i];
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyFriendsBean sb = getItem(position);		 
		MyHolder myHolder = new MyHolder();
		// The convertView argument is replaced by the cached row for this position, so each
		// position keeps its own view.
		convertView = map.get(position);		
		if (convertView == null) {
			myHolder = new MyHolder();
		    convertView = mInflater.inflate(R.layout.friendslist_item, null);
		    myHolder.label = (TextView) convertView.findViewById(R.id.label);
		    myHolder.name = (TextView)convertView.findViewById(R.id.friend_name);
		    myHolder.count = (TextView)convertView.findViewById(R.id.message_count);
		    myHolder.image =  (WebImageView)convertView.findViewById(R.id.friend_icon);
		    convertView.setTag(myHolder);
		} else{
		    myHolder = (MyHolder)convertView.getTag();
		}
		if(selection.contains(position)){ // 如果selection数组有该position，代表是新分组的第一项，则设置显示字母索引的标签
	       	myHolder.label.setVisibility(View.VISIBLE);
	       	// Valid because position is a section start here. getSectionForPosition returns the
	       	// section containing the position.
	       	myHolder.label.setText(groupName.get(getSectionForPosition(position)));
		}else{ // 不是新分组的第一项，则隐藏字母索引标签
	       	myHolder.label.setVisibility(View.GONE);
	    }
    		
		String names = sb.getName();
		// These two fixed names are shown with a string resource and a fixed icon instead of the
		// name and a downloaded picture.
		if(names.equals("黑龙江旅游微公告")){
			names = mContext.getString(R.string.weigonggao);
			myHolder.image.setBackgroundResource(R.drawable.weigonggao_icon);
		}else if(names.equals("黑龙江旅游官方微博")){
			names = mContext.getString(R.string.guanfangweibo);
			myHolder.image.setBackgroundResource(R.drawable.weibo_icon);
		}else{
			 String photoPath = sb.getIcon();
			 if (!StringUtil.isNullOrEmpty(photoPath)) {
				myHolder.image.setURLAsync(photoPath, true, null);
			 }
		}
		myHolder.name.setText(names);
			
			
		// A count of zero hides the badge.
		if(sb.getCount() == 0){
			myHolder.count.setVisibility(View.GONE);
		}else{
			myHolder.count.setVisibility(View.VISIBLE);
			myHolder.count.setText(sb.getCount()+"");
		}
    		
	    map.put(position, convertView);
	    return convertView;
	}
	
	@Override
	public int getPositionForSection(int section) { // 分组第一项的位置
		// Throws IndexOutOfBoundsException for a section outside 0 to selection.size()-1.
		return selection.get(section);  
	}
	@Override
	public int getSectionForPosition(int position) { // 包含该位置的分组的索引
		 // Keeps the last section whose start is at or before position. With starts 0, 2 and 3,
		 // position 2 gives 1 and position 5 gives 2; an empty selection gives 0.
		 int temp = 0;
	     for(int i=0; i<selection.size(); i++){
	    	 if(getPositionForSection(i) <= position){
	    		 temp = i;
	    	}
	     }
	     return temp;
	}

	@Override
	public Object[] getSections() {
		return groupName.toArray();
	}
    
	class MyHolder {
		TextView label;
		TextView name;
		WebImageView image;
		TextView count;
	}

}
