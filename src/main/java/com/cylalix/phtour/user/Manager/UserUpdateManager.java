/*
 * Parses the server's reply to a user profile update and returns its result_code. When the reply
 * also carries a non-empty "url", that url becomes both the small and big photo of the stored user
 * object and replaces the photo in the message history store for the signed-in account. The base
 * class receives the context and url, and its paserJSON hook hands the raw reply to parseResult.
 */
package com.cylalix.phtour.user.Manager;

import android.content.Context;
import android.text.TextUtils;

import com.cylalix.phtour.CommonApplication;
import com.cylalix.phtour.friends.MessageHistoryDatabase;
import com.cylalix.phtour.user.bean.User;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.StringUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUpdateManager extends AbstractWebLoadManager<String> {

    /**
     * Opened once in the constructor, right after MessageHistoryDatabase.init, and used only to
     * refresh the account's own photo entry.
     */
    private MessageHistoryDatabase mMessageHistoryDatabase;

    public UserUpdateManager(Context context, String url) {
        super(context, url);
        MessageHistoryDatabase.init(context);
        mMessageHistoryDatabase = MessageHistoryDatabase.getInstance(context);
    }

    @Override
    protected String paserJSON(String json) {
        return parseResult(json);
    }

    private String parseResult(String json) {
        // A null or empty reply, or text that JSONObject cannot parse, returns null instead of a
        // result code.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj != null) {
                    String result = obj.optString("result_code");
                    String bigPhoto = obj.optString("url");
                    // With no url, only the result code comes back and no stored state is touched.
                    if (StringUtil.isNullOrEmpty(bigPhoto)) {
                        return result;
                    }
                    // The user object is read and saved back under the same "tour_user" key, so
                    // the photo change persists for later readers of that key.
                    User mUser = (User) CommonApplication.getInstance().readObject("tour_user");
                    mUser.setSmallPhoto(bigPhoto);
                    mUser.setBigPhoto(bigPhoto);
                    CommonApplication.getInstance().saveObject(mUser, "tour_user");

                    // The account setting (default "") keys the photo row, which is only updated
                    // if a row for that account already exists.
                    String myPhone = PreferenceUtils.getInstance().getSettingStr("account", "");
                    if (mMessageHistoryDatabase.isPhotoExist(myPhone)) {
                        mMessageHistoryDatabase.updateFriendSet(myPhone, bigPhoto);
                    }
                    return result;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
