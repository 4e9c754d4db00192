/*
 * Loads a JSON response through AbstractWebLoadManager and turns it into a ClientBean. The bean
 * carries the client message, download URL, force-update flag, client version and logo URL. While
 * parsing, it also clears a stored image-URL preference when the logo URL has changed.
 */
package com.cylalix.phtour.home.card.manager;

import android.content.Context;

import com.cylalix.phtour.home.card.bean.ClientBean;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;
import com.cylalix.wicity.core.StringUtil;

import org.json.JSONObject;

public class ClientBeanManager extends AbstractWebLoadManager<ClientBean> {

	public ClientBeanManager(Context context, String contentUrl) {
		super(context, contentUrl);
	}

	@Override
	protected ClientBean paserJSON(String jsonData) {
		ClientBean mesNews = paserNewsList(jsonData);
		return mesNews;
	}
	
	/**
	 * Returns null only when the text does not parse into a JSON object. Otherwise it returns a
	 * bean, with empty strings, false or 0 for any missing keys.
	 */
	public static ClientBean paserNewsList(String result) {
    	ClientBean bean = null;
        JSONObject jsonObj = DataUtils.stringToJsonObject(result);
       
        if (jsonObj == null)
            return bean;
        
        bean = new ClientBean();
        
        String msg = jsonObj.optString("clientContent");
        bean.setMessage(msg);
        String url= jsonObj.optString("downloadUrl");
        bean.setUrl(url);
        // Defaults to false when "forceUpdate" is absent or not a boolean. "clientVer" falls back
        // to 0 in the same case.
        bean.setUpdate(jsonObj.optBoolean("forceUpdate", false));
        bean.setClientVer(jsonObj.optInt("clientVer"));
        
        String imgurl= jsonObj.optString("logodownloadUrl");
        String imgurlold=PreferenceUtils.getInstance().getSettingStr("imageloadurl", "");
        // The stored URL is cleared only when both old and new are non-empty and differ. With old
        // "a" and new "b" it is cleared. With old "" or new "" it is left alone. The new URL is
        // not written back here.
        if(!StringUtil.isNullOrEmpty(imgurlold) && !StringUtil.isNullOrEmpty(imgurl)&& !imgurlold.equals(imgurl)){
        	PreferenceUtils.getInstance().SetSettingString("imageloadurl", "");
        }
        bean.setImgurl(imgurl);

        return bean;
    }

}
