/*
 * Hosts the app's four bottom tabs (home, goods, cart and user center) as fragments under one top
 * bar, with a left sliding menu of goods categories. On start it picks the tab from the launch
 * intent, then loads the home data on a worker thread. The handler uses that data to fill the
 * search hint and the menu list. The radio group drives tab changes, and each change runs
 * setChooseFragment before showFragment because the first still needs the old currentFrag. The
 * activity also registers for push with the device id, checks for a new version, and exits only on
 * a second back press.
 */
package com.albetia.laokouofhand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.albetia.laokouofhand.adapter.MainLeftAdapter;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.fragment.MainFragment;
import com.albetia.laokouofhand.fragment.ShopCarListFragment;
import com.albetia.laokouofhand.fragment.ShoppingFragment;
import com.albetia.laokouofhand.fragment.UserCenterFragment;
import com.albetia.laokouofhand.model.MainDataModel;
import com.albetia.laokouofhand.model.VersionUpdateModel;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.utils.model.VersionModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.VersionUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private SlidingMenu menu;
	private ListView listView;
	// 页脚
	private RadioGroup radioGroup;
	/**
	 * Tab fragments indexed 0 to 3, in the same order as the radio group's children, so one index
	 * selects both.
	 */
	private List<Fragment> list;
	private FragmentManager manager;
	/**
	 * Index of the tab now on screen; showFragment sets it, and setChooseFragment and the cart
	 * login branch read it as the previous tab.
	 */
	private int currentFrag = 0;
	/**
	 * Written by the worker thread in getData and read on the main thread; it stays null until a
	 * response with code 100 parses.
	 */
	private MainDataModel dataModel;
	private final int GET_DATA = 2;
	private TextView searchTextView;
	/**
	 * Search hint from the server's search_info key words, shown only when non-empty.
	 */
	private String search = "";
	/**
	 * X position where the current touch on the menu list began, used to measure a left swipe.
	 */
	private float down = 0;
	private LinearLayout searchLayout;
	private VersionUpdateModel updateModel;

	@Override
	protected void initView() {
		// 菜单布局
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.include_main_left);
		listView = getView(menu, R.id.lv_main_left);
		searchLayout = getView(topHeaderLayout, R.id.ll_top_search);
		searchTextView = getView(topHeaderLayout, R.id.tv_base_top_search);
		// 中间布局
		View view = View.inflate(context, R.layout.activity_main, null);
		radioGroup = getView(view, R.id.rg_main_group);
		addViewToContainer(view);

	}

	@Override
	protected void initValues() {
		searchLayout.setVisibility(View.VISIBLE);

		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.sweep, 0);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.main_menu, 0, 0, 0);

		// 从fragment中得到相应实例
		list = new ArrayList<Fragment>();
		// The shopping and home fragments take this activity in their constructors.
		Fragment shoppingFragment = new ShoppingFragment(this);
		list.add(0, new MainFragment(this));
		list.add(1, shoppingFragment);
		list.add(2, new ShopCarListFragment());
		list.add(3, new UserCenterFragment());
		manager = getSupportFragmentManager();
		// 初始化页面
		int posi = getIntent().getIntExtra("posi", 0);
		radioGroup.check(radioGroup.getChildAt(posi).getId());

		// Tab 0 keeps the top bar set up above. Tabs 1 to 3 hide the menu, scan and search items
		// here, matching their branches in onCheckedChanged.
		if (posi == 2 || posi == 3) {
			titleBaseTextView.setText(posi == 2 ? R.string.shop_car : R.string.mine);
			moreBaseLayout.setVisibility(View.GONE);
			backBaseTextView.setVisibility(View.GONE);
			titleBaseTextView.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
		} else if (posi == 1) {
			moreBaseLayout.setVisibility(View.GONE);
			backBaseTextView.setVisibility(View.GONE);
			titleBaseTextView.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
		}
		setChooseFragment(posi);
		showFragment(posi);
		getData();
		// 获得设备号
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with an empty string turns a null device id into the text "null" instead
		// of throwing, and "_user" is appended to form the push account.
		String clientid = "" + telephonyManager.getDeviceId();
		XGPushManager.registerPush(getApplicationContext(), clientid + "_"
				+ "user", new XGIOperateCallback() {
			@Override
			public void onSuccess(Object arg0, int arg1) {

			}

			@Override
			public void onFail(Object arg0, int arg1, String arg2) {

			}
		});
		// Callers from the goods details page set this flag to skip the version check.
		if (!getIntent().getBooleanExtra("from_goods_details", false)) {
			// 版本更新
			versionUpdate();
		}
	}

	/**
	 * Both overrides have empty bodies and skip the superclass, so nothing is written to or read
	 * from the bundle here.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void initListeners() {
		backBaseTextView.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		moreBaseLayout.setOnClickListener(this);
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				// Retries the home data load when the menu opens and no model has arrived yet.
				if (dataModel == null) {
					getData();
				}

				menu.showMenu();// 滑动打开菜单
			}
		});
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menu.isMenuShowing()) {
					menu.showContent();
				}
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					down = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					// A positive value means the finger moved left; for example, a touch that goes
					// down at x 400 and moves to 200 gives 200, which is inside 150 to 5000, so
					// the menu closes.
					float move = down - event.getX();
					if (move > 150 && move < 5000) {
						if (menu.isMenuShowing()) {
							menu.showContent();
						}
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event to the list, so scrolling and item clicks still
				// work.
				return false;
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, GoodListActivity.class);
				// The clicked position indexes the same class list that setList gave the adapter.
				String ids = dataModel.getClass_list().get(position)
						.getClass_id();
				Log.i("lao", "po==" + position + "--" + ids);
				intent.putExtra("class_id", ids);
				intent.putExtra("next", true);
				startActivity(intent);
			}
		});
		radioGroup.setOnCheckedChangeListener(this);
	}

	public void refresh(String title) {
		titleBaseTextView.setText(title);
	}

	public void setOpenType(boolean full) {
		if (full) {// 全部滑动
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {// 只能屏边
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}
	}

	/**
	 * 获取首页信息
	 */
	private void getData() {
		Log.i("lao", "dadadadada");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; search and dataModel are filled only when the response
				// code is 100, and the code is always posted so the handler can report errors.
				String result = UserDataManager.getMain("1", "0");
				int code = JsonParse.getResponceCode(result);
				if (code == 100) {
					search = JsonParse.getResult(
							JsonParse.getParamInfo(result, "result"),
							"search_info", "key_words", 1);
					dataModel = ModelUtils.getModel("code",
							"result", MainDataModel.class, result, true);
				}
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * A no-argument Handler built while the activity is created is bound to the main looper, so
	 * these UI updates run on the UI thread. It dismisses the progress dialog for every message,
	 * whatever the result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				int code = msg.arg1;
				switch (code) {
				// -1 is shown as a network error and 100 as success; 101 and unknown codes show no
				// data, and 100001 shows a data error.
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					if (!TextUtils.isEmpty(search)) {
						searchTextView.setText(search);
					}
					// An empty class list, or a body that doesn't parse, keeps whatever adapter the
					// menu already has.
					if (dataModel != null && dataModel.getClass_list().size() > 0) {
						setList();
					}
					break;
				case 101:
					showToast(R.string.no_data);
					break;
				case 100001:
					showToast(R.string.data_error);
					break;

				default:
					showToast(R.string.no_data);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 设置菜单
	 */
	private void setList() {
		// Builds a new adapter over the model's class list each time, replacing the menu's
		// previous contents.
		MainLeftAdapter adapter = new MainLeftAdapter(context,
				dataModel.getClass_list());
		listView.setAdapter(adapter);

	}

	/**
	 * 选择态切换
	 * 
	 * @param posi
	 *            点击哪个页面
	 */
	private void setChooseFragment(int posi) {
		// 1.得到点击所在的fragment
		Fragment f = list.get(posi);
		// 2.开启事务
		FragmentTransaction ft = manager.beginTransaction();
		// 3.调用事务
		list.get(currentFrag).onPause();// 停止上一个掩饰
		// 如果没添加则，添加
		if (f.isAdded()) {
			f.onResume();// 刷新
		} else {
			ft.add(R.id.fl_main_content, f);// 添加入场
		}
		ft.commit();
	}

	/**
	 * 显示fragment
	 * 
	 * @param index
	 */
	private void showFragment(int index) {
		// Uses one transaction per fragment, showing the chosen index and hiding the others, and
		// only then records the new current tab.
		for (int i = 0; i < list.size(); i++) {
			Fragment fragment = list.get(i);
			// 2.开启事务
			FragmentTransaction ft = manager.beginTransaction();
			// 3.调用事务
			if (index == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentFrag = index;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_main_first:
			setChooseFragment(0);
			showFragment(0);
			moreBaseLayout.setVisibility(View.VISIBLE);
			backBaseTextView.setVisibility(View.VISIBLE);
			titleBaseTextView.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);

			break;
		case R.id.rb_main_good:
			setChooseFragment(1);
			showFragment(1);
			moreBaseLayout.setVisibility(View.GONE);
			backBaseTextView.setVisibility(View.GONE);
			titleBaseTextView.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			break;
		case R.id.rb_main_car:
			// The cart needs a logged-in user. Otherwise the radio button of the tab still in
			// currentFrag is checked again, which fires this listener for that tab, and the login
			// screen opens.
			if (UserInfoUtils.isLogin(context)) {
				titleBaseTextView.setText(R.string.shop_car);
				moreBaseLayout.setVisibility(View.GONE);
				backBaseTextView.setVisibility(View.GONE);
				titleBaseTextView.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
				setChooseFragment(2);
				showFragment(2);
			} else {
				// 返回原select选项
				radioGroup.check(radioGroup.getChildAt(currentFrag).getId());
				// 启动登陆界面
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rb_main_more:
			titleBaseTextView.setText(R.string.mine);
			moreBaseLayout.setVisibility(View.GONE);
			backBaseTextView.setVisibility(View.GONE);
			titleBaseTextView.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			setChooseFragment(3);
			showFragment(3);
			break;
		default:
			break;
		}

	}

	/**
	 * 版本更新
	 */
	public void versionUpdate() {
		// The APK is cached as LaoKou.apk under the base cache directory; the subclass supplies
		// only the lookup of the latest version.
		new VersionUtils(context, ConstantParam.BASE_CACHR_DIR + "LaoKou.apk",
				false) {
			public VersionModel getNewVersionInfo() {
				String result = UserDataManager.versinUpdate("2");
				updateModel = ModelUtils
						.getModel("code", "result",
								VersionUpdateModel.class, result, true);
				// If the reply does not parse, an empty VersionModel is returned rather than null.
				VersionModel model = new VersionModel();
				if (updateModel != null) {
					model.setAddress(updateModel.getAddress());
					model.setEditionName(updateModel.getVersion_name());
					model.setUpdateContent(updateModel.getUpdate_content());
					model.setUpdateTime(updateModel.getUpdate_time());
					model.setEditionNum(updateModel.getVersion_num());
				}
				return model;
			}
		}.getNewVersion();

	}

	/**
	 * 退出软件
	 */
	private long exitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open menu first; only with the menu closed does it count toward
			// exiting.
			if (menu.isMenuShowing()) {
				menu.showContent();
			} else {
				dialog();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	protected void dialog() {
		long nowTime = System.currentTimeMillis();
		// Two presses within 3000 ms exit. For example, a press at t sets exitTime to t; a second
		// at t + 2000 gives 2000, which is not over 3000, so finish runs.
		if (nowTime - exitTime > 1 * 3000) {
			Toast toast = Toast.makeText(MainActivity.this,
					R.string.eixt_soft, Toast.LENGTH_SHORT);
			toast.show();
			exitTime = nowTime;
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// The back-arrow slot in the top bar is given the menu icon in initValues and opens the
		// sliding menu.
		case R.id.tv_base_top_back:// 打开菜单栏
			menu.showMenu();
			break;
		case R.id.ll_base_top_more:// 扫一扫
			intent.setClass(context, CaptureActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_top_search:// 跳转至商品列表
			intent.setClass(context, GoodListActivity.class);
			// Class id "0" with the search title opens the goods list in search mode rather than
			// for one category.
			intent.putExtra("class_id", "0");
			intent.putExtra("title", getString(R.string.search));
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
