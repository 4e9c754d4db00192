/*
 * Parses a JSON status response into a Commonbean holding a result code, a vCode and, optionally,
 * the value stored under a caller-supplied key. Each instance keeps its own tag and time for
 * paserJSON. The public static paserNewsList(String) instead reads the static copies, which belong
 * to whichever manager was constructed last.
 */
package com.cylalix.phtour.home.card.manager;

import android.content.Context;

import com.cylalix.phtour.home.card.bean.Commonbean;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class CommonDetailManager extends
        AbstractWebLoadManager<Commonbean> {
	/**
	 * Both static fields are overwritten by each constructor and are used only by the static
	 * paserNewsList(String). Each manager parses its own response with its own tag and time.
	 * The three-argument constructor leaves the static time as it was.
	 */
	private static String tag;
	private static long time;
	private final String mTag;
	private final long mTime;

    /**
     * This constructor fixes the instance time at 0L, so beans parsed by this instance carry time
     * 0.
     */
    public CommonDetailManager (Context context,String contentUrl,String tag) {
        super(context,contentUrl);
        CommonDetailManager.tag=tag;
        this.mTag=tag;
        this.mTime=0L;
    }
    /**
     * The time passed in is not read from the response. It is copied into every Commonbean this
     * manager produces.
     */
    public CommonDetailManager (Context context,String contentUrl,String tag,long time) {
        super(context,contentUrl);
        CommonDetailManager.tag=tag;
        CommonDetailManager.time=time;
        this.mTag=tag;
        this.mTime=time;
    }

    
    @Override
    protected Commonbean paserJSON(String jsonData) {
    	// Uses the instance copies, so a later construction of another manager cannot change how
    	// this one parses.
    	Commonbean mesNew = paserNewsList(jsonData, mTag, mTime);
        return mesNew;
    }
    
	/**
	 * Results depend on construction order. After managers built with tags "x" and then "y", this
	 * reads key "y".
	 */
	public static Commonbean paserNewsList(String result) {
		return paserNewsList(result, tag, time);
	}

	/**
	 * Returns null only when the text is not a JSON object. Missing keys give empty strings rather
	 * than null.
	 */
	private static Commonbean paserNewsList(String result, String tag, long time) {
    	Commonbean mCommonbean = null;
        JSONObject json = DataUtils.stringToJsonObject(result);
       
        if (json == null)
            return mCommonbean;
        
        mCommonbean = new Commonbean();
        
        mCommonbean.setResult_code(json.optString("resultCode"));
        // Prefers "resultCode" and falls back to "result_code" when the first is missing or empty.
        // For example, {"result_code":"0"} yields "0".
        if(StringUtil.isNullOrEmpty(mCommonbean.getResult_code())){
        	mCommonbean.setResult_code(json.optString("result_code"));
        }
        mCommonbean.setvCode(json.optString("vCode"));
        // A null or whitespace-only tag skips the lookup and leaves szoneStrategy null.
        if(!StringUtil.isNullOrWhitespaces(tag)){
        	mCommonbean.setSzoneStrategy(json.optString(tag));
        }
        mCommonbean.setTime(time);
        return mCommonbean;
	}
}
