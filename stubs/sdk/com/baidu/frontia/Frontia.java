// Stand-in for Baidu Frontia (a share and sign-in service): the SDK start, nothing to set up here.
package com.baidu.frontia;

import android.content.Context;

public class Frontia {

	public static void init(Context context, String apiKey) {
	}
}
