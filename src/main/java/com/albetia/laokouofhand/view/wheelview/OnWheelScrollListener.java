/*
 * Callback notified when a WheelView starts scrolling and when it finishes.
 */
package com.albetia.laokouofhand.view.wheelview;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
