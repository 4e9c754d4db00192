/*
 * A single callback for reacting when network availability turns on or off.
 */
package com.cylalix.phtour.views;

public interface NetworkStateWatcher {

	public void onNetworkStateChange(boolean isNetworkEnable);
}
