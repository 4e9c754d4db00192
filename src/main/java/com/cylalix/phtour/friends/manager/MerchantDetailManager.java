/*
 * Fetches one merchant information record and parses it into a MerchantDetailBean together with
 * its photo list. FriendsDetailAdapter's listener treats a null result as failure. Note that a
 * non-"000" result_code still returns a non-null bean with every field unset, so it isn't reported
 * as failure there.
 */
package com.cylalix.phtour.friends.manager;

import android.content.Context;
import android.util.Log;

import com.cylalix.phtour.entity.AdvertisSchema;
import com.cylalix.phtour.views.AbstractWebLoadManager;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantDetailManager extends AbstractWebLoadManager<MerchantDetailBean>{
    
    public MerchantDetailManager(Context context, String uri) {
        super(context, uri);
    }

    @Override
    protected MerchantDetailBean paserJSON(String json) {
         return paserResult(json);
    }
    /**
     * Null for non-JSON text or for a "000" response without an information object. Any other
     * result code gives an empty bean.
     */
    public static MerchantDetailBean paserResult(String jsonString) {
        Log.d("TEXT","json=="+jsonString);
          MerchantDetailBean Detailbean = null;
          JSONObject object = DataUtils.stringToJsonObject(jsonString);
          if (object == null) {
              Detailbean = null;
          } else {
              String resultCode = object.optString("result_code");
              Detailbean = new MerchantDetailBean();
              if (resultCode.equals("000")) {
                  JSONObject object2 = object.optJSONObject("information");
                  if (object2 != null&&!object2.equals("{}"))
                  {
                      Detailbean.setContent(object2.optString("content"));
                      Detailbean.setName(object2.optString("name"));
                      Detailbean.setTime(object2.optString("time"));
                      Detailbean.setAuthor(object2.optString("author"));
                      Detailbean.setPhone(object2.optString("phone"));
                      Detailbean.setProvider(object2.optString("provider"));
                      // A missing or empty photoList leaves the schema list null rather than
                      // empty.
                      Detailbean.setAdvertisSchemas(paserAdvertisSchema(object2.optJSONArray("photoList")));
                  }else{
                     Detailbean =null;
                  }
                }
          }
           return Detailbean;
       }
    /**
     * Builds one AdvertisSchema per photo, passing the "name" field for both of its first two
     * arguments, followed by id and url.
     */
    protected static List<AdvertisSchema> paserAdvertisSchema(JSONArray jsonArray){
        List<AdvertisSchema> seriesList = new ArrayList<AdvertisSchema>();
        if (jsonArray == null||jsonArray.length()==0) {
            seriesList = null;
        } else {
            for (int i =0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                AdvertisSchema bean = new AdvertisSchema(
                            jsonObj.optString("name"),
                            jsonObj.optString("name"), jsonObj.optString("id"), jsonObj.optString("url"));
                seriesList.add(bean);
            }
        }
        return seriesList;
    }
}
