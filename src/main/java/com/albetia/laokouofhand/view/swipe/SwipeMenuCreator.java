/*
 * Callback that fills a SwipeMenu for a list position and returns a boolean.
 */
package com.albetia.laokouofhand.view.swipe;

public interface SwipeMenuCreator {

	boolean create(SwipeMenu menu, int position);
	
}
