package com.cylalix.phtour.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Public validation methods
 */
public class PublicValidate {
	
	/**
     * To determine whether the version number specified package name in the Application is smaller than the specified version number, that is, the corresponding Application
     * Need to update
     *
     * @param context
     * @param packageName
     * @param versionCode
     * @return True if updated, return False otherwise
     */
    public static boolean isApplicationUpdatable(Context context, String packageName, int versionCode) {
        // A null or empty package name returns false without checking context. An uninstalled
        // package also returns false. Installed 12 against required 15 gives true; equal codes
        // give false.
        boolean need = false;

        if(!TextUtils.isEmpty(packageName)) {
            if(context == null) {
                throw new IllegalArgumentException("context may not be null.");
            }

            try {
                PackageManager pm = context.getPackageManager();
                // Flags 0 fetch the basic PackageInfo, which already includes versionCode.
                PackageInfo pInfo = pm.getPackageInfo(packageName, 0); // 0代表是获取版本信息

                if(pInfo.versionCode < versionCode) {
                    need = true;
                }
            } catch (PackageManager.NameNotFoundException e) {}
        }

        return need;
    }
	
}
