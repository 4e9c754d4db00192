/*
 * Stand-in for the AMap map SDK's UiSettings: which map controls are on (none is drawn).
 */
package com.amap.api.maps;

public final class UiSettings {

	private boolean compassEnabled;
	private boolean scaleControlsEnabled;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}
}
