package com.albetia.laokouofhand;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.albetia.zhangshanglaokou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: the back end in-process, then the manifest's launcher activity as a phone launches it,
 * through the guide (or splash) to the home screen, printing what each screen shows.
 * Not a test (surefire's includes skip it): mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		Screens.server();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity loading = Robolectric.buildActivity(launcher, launch).setup().get();
		show(loading);
		View start = loading.findViewById(R.id.bn_loading_start);
		ViewPager guide = loading.findViewById(R.id.vp_load);
		if (guide != null && guide.isShown()) {
			// 引导页：翻到最后一页，点“开始”
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			Screens.idleFor(200);
			show(loading);
			start.performClick();
		} else {
			Screens.idleFor(2500);
		}
		Activity main = Screens.next(loading, MainActivity.class);
		// 等首页的广告和商品从服务器到达
		Screens.waitFor(() -> Screens.text(main.getWindow().getDecorView()).contains("￥"));
		show(main);
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		System.out.print(Screens.text(activity.getWindow().getDecorView()));
	}
}
