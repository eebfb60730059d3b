/*
 * A process-wide singleton that keeps a list of Activity references, which callers add and remove;
 * iteration goes through a copy.
 */
package com.albetia.utils.tools;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 记录存活的Activity,BaseActivity创建时加入,销毁时移除
 */
public class ActivityUtils {
	private static ActivityUtils instance;
	private ArrayList<Activity> aliveActivity = new ArrayList<Activity>();

	/**
	 * Synchronized so that racing first calls still create only one instance.
	 */
	public static synchronized ActivityUtils getInstance() {
		if (instance == null) {
			instance = new ActivityUtils();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		aliveActivity.add(activity);
	}

	public void removeActivity(Activity activity) {
		// Removes the first matching entry and does nothing if the activity is absent.
		aliveActivity.remove(activity);
	}

	/** 返回存活Activity的副本,遍历时可以结束它们 */
	public ArrayList<Activity> getAliveActivity() {
		return new ArrayList<Activity>(aliveActivity);
	}
}
