/*
 * Supplies a WheelView's items as strings, with their count and a maximum length.
 */
package com.albetia.laokouofhand.view.wheelview;

public interface WheelAdapter {

	int getItemsCount();
	
	String getItem(int index);

	int getMaximumLength();
}
