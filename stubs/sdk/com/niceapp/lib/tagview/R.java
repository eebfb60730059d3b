// Small working replacement for the TagListView widget library: its resource ids, merged into the app's
// resources, so they have the app R's values.
package com.niceapp.lib.tagview;

public final class R {

	public static final class color {
		public static final int transparent = com.albetia.zhangshanglaokou.R.color.transparent;
		public static final int black = com.albetia.zhangshanglaokou.R.color.black;
	}
}
