/*
 * Stand-in for the Baidu search SDK's OnGetDistricSearchResultListener (the SDK's spelling).
 */
package com.baidu.mapapi.search.district;

public interface OnGetDistricSearchResultListener {

	void onGetDistrictResult(DistrictResult result);
}
