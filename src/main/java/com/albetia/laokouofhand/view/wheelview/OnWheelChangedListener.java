/*
 * Callback that reports a WheelView change with its old and new values.
 */
package com.albetia.laokouofhand.view.wheelview;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
