/*
 * Supplies a wheel's item count, item strings and maximum item length.
 */
package com.evvatia.wheel.widget;

public interface WheelAdapter {

	
	public int getItemsCount();

	public String getItem(int position);
	
	public int getMaximumLength();
}
