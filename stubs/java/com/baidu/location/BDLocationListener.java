/*
 * Stand-in for the Baidu location SDK's BDLocationListener: the callback LocationClient (stand-in)
 * calls on the main thread. onReceivePoi is never called; it has an empty default because only some
 * callers implement it.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	default void onReceivePoi(BDLocation poiLocation) {
	}
}
