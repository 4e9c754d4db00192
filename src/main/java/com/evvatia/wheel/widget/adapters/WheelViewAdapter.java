package com.evvatia.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
	
    /**
     * Gets items count
     * @return the count of wheel items
     */
	public int getItemsCount();
    
	/**
     * Retrieve desired view for the wheel
     * @param index the index of the item
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Get desired view to show when the current view is scrolled out
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the observer to be registered
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has been previously registered with this adapter.
     * @param observer the object to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
