/*
 * Shows a paged, swipe-refreshed list of goods from a category query, with a search box and three
 * filter buttons above it for category, price range and sort order. The filter state lives in
 * string fields that getDataList sends to UserDataManager.getGoodCategory on each load, and the
 * base class runs that load on a worker thread. The first successful page-1 response is kept as
 * topModel and posted to the Handler, which sets up the filter buttons on the main thread. After
 * that, a page-1 load only copies the new price list into topModel, and only when a category pick
 * has set the price flag. Each popup pick updates the fields and calls onRefresh, and the choose
 * code decides how the button colors are restored when a popup closes.
 */
package com.albetia.laokouofhand;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.laokouofhand.adapter.GoodsListAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.imp.OnWindowItemClickListener;
import com.albetia.laokouofhand.imp.WindowName;
import com.albetia.laokouofhand.model.ClassListModel;
import com.albetia.laokouofhand.model.GoodsCategoryModel;
import com.albetia.laokouofhand.model.GoodsModel;
import com.albetia.laokouofhand.model.PriceModel;
import com.albetia.laokouofhand.model.ShoppingListModel;
import com.albetia.laokouofhand.model.SortListModel;
import com.albetia.laokouofhand.utils.WindowUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表页面
 * 
 */
public class GoodListActivity extends BaseSwipeListViewActivity<GoodsModel> implements View.OnClickListener {
	/**
	 * class_id and key_id hold the parent and child category ids, taken from the intent or from
	 * the category popup; "0" means none is chosen.
	 */
	private String class_id = "0", key_id = "0";
	private String order_type = "0";
	private String key_word = "";
	private String min_price = "0", max_price = "0";// 设置价格
	private String order_mark = "0";// 排序字段
	/**
	 * The single category id sent to the server. When both extras are present the child key_id
	 * wins, because it is assigned second.
	 */
	private String type_id = "0";

	/**
	 * The latest parsed response, replaced on each successful load; its goods list is what
	 * getDataList returns.
	 */
	private GoodsCategoryModel model;

	/**
	 * Parsed from the first successful page-1 response and used from then on as the source of the
	 * three popups and their selection flags.
	 */
	private GoodsCategoryModel topModel;
	private TextView oneTextView, twoTextView, threeTextView;
	private List<SortListModel> winlist;

	/**
	 * Becomes true once setTop has run, so later page-1 loads no longer replace topModel.
	 */
	private boolean frist = false;
	/**
	 * Set by a category pick so the next page-1 load copies its price list into topModel; it is
	 * cleared once the copy is made.
	 */
	private boolean price = false;
	private ImageView imageView;
	private EditText editText;
	private TextView backTextView;

	/**
	 * Message codes posted from the loading thread to hand.
	 */
	private final int GET_DATA = 5, PRICE_FRESH = 6;
	/**
	 * Records the last pick for setTextColors: 0 untouched, 1 category chosen, 2 price reset, 3
	 * sort chosen, 4 price chosen, 5 sort reset.
	 */
	private int choose = 0;

	@Override
	protected void initView() {
		super.initView();
		// Removes the default top bar content so the search row takes its place.
		topBaseLayout.removeAllViews();
		View view = View.inflate(context, R.layout.include_search, null);
		editText = getView(view, R.id.et_city_search);
		editText.setHint(R.string.search_hint);
		imageView = getView(view, R.id.iv_city_search);
		backTextView = getView(view, R.id.tv_good_back);
		topBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		super.initValues();
		// 获取传递过来的数据
		Intent intent = getIntent();
		titleBaseTextView.setText(intent.getStringExtra("title"));
		class_id = intent.getStringExtra("class_id");
		key_id = intent.getStringExtra("key_id");
		// 判断传递过来的是不是null值
		if (TextUtils.isEmpty(class_id)) {
			class_id = "0";
		} else {
			// Example: class_id "12" with no key_id gives type_id "12"; if key_id "34" is also
			// passed, type_id becomes "34".
			type_id = class_id;
		}
		if (TextUtils.isEmpty(key_id)) {
			key_id = "0";
		} else {
			type_id = key_id;
		}
		Log.i("lao", "class==" + key_id + "===" + type_id);
		View v = View.inflate(context, R.layout.include_good_top, null);
		oneTextView = getView(v, R.id.tv_top_one);
		twoTextView = getView(v, R.id.tv_top_two);
		threeTextView = getView(v, R.id.tv_top_three);
		// The filter row goes below the search row because initView has already rebuilt
		// topBaseLayout.
		topBaseLayout.addView(v);

		// 做排序固定数组
		String[] sortNames = getResources().getStringArray(R.array.sort_list);
		winlist = new ArrayList<SortListModel>();
		for (int i = 0; i < sortNames.length; i++) {
			SortListModel ms = new SortListModel();
			ms.setName(sortNames[i]);
			// Each entry's order_mark is its array index as a string. Index 0 therefore gives "0",
			// the same value as the default order_mark, and the sort popup treats it as "no sort".
			ms.setOrder_mark(i + "");
			winlist.add(ms);
		}
		// Starts the first load; the popups can only work after its GET_DATA message has set
		// topModel.
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backTextView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		oneTextView.setOnClickListener(this);
		twoTextView.setOnClickListener(this);
		threeTextView.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and list.size()+1 are the header and footer rows, so data row n maps
				// to list index n-1; for example, tapping position 1 opens list.get(0).
				if (position == 0 || position == (list.size() + 1)) {
					return;
				} else {
					Intent intent = new Intent(context, GoodDetailActivity.class);
					intent.putExtra("image", list.get(position - 1).getGoods_image());
					intent.putExtra("id", list.get(position - 1).getGoods_id());
					intent.putExtra("title", list.get(position - 1).getGoods_name());
					startActivity(intent);
				}
			}
		});
	}

	// 显示顶部三个TextView
	private Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				// code is written by getDataList on the worker thread; the filter row is set up
				// only when that load returned 100.
				if (code == 100) {
					setTop();
				}
				break;
			case PRICE_FRESH:
				// Lets the price popup show the price ranges of the newly chosen category.
				topModel.setPrice_list(model.getPrice_list());
				Log.i("lao", "ddddddddd==" + model.getPrice_list().size());
				price = false;
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected List<GoodsModel> getDataList(int pageIndex) {
		Log.i("lao", "class==" + class_id + "=key=" + key_id + "===" + type_id);
		String json = UserDataManager.getGoodCategory("0", pageIndex + "", type_id, order_type, key_word, min_price,
				max_price, order_mark);
		code = JsonParse.getResponceCode(json);
		List<GoodsModel> list;
		// Any code other than 100 yields an empty list, so the base class gets no rows rather than
		// null.
		if (code == 100) {
			model = ModelUtils.getModel("code", "result", GoodsCategoryModel.class, json, true);
			Log.i("lao", "model===" + model.getPrice_list().size());
			// Only page 1 can set up or refresh the filter data; later pages only supply goods.
			if (pageIndex == 1) {
				if (!frist) {
					topModel = ModelUtils.getModel("code", "result", GoodsCategoryModel.class, json, true);
					hand.sendEmptyMessage(GET_DATA);
				} else {
					if (price) {
						hand.sendEmptyMessage(PRICE_FRESH);
					}
				}

			}

			list = model.getGoods_list();
		} else {
			list = new ArrayList<GoodsModel>();
		}
		return list;
	}

	@Override
	protected SimpleBaseAdapter<GoodsModel> instanceAdapter(List<GoodsModel> list) {
		return new GoodsListAdapter(context, list);
	}

	/**
	 * Runs on the main thread after the first load. It marks the category passed in the intent as
	 * selected, shows its name on the first button, and hides any button whose popup list is
	 * empty.
	 */
	private void setTop() {
		// 过滤Class
		if (topModel.getClass_list().size() > 0) {
			// With no parent category given, the button keeps its default text and no entry is
			// marked.
			if (TextUtils.isEmpty(class_id) || class_id.equals("0")) {

			} else {
				// posi stays 0 when no parent matches, so the child search below then looks in the
				// first category.
				int posi = 0;
				oneTextView.setTextColor(getResources().getColor(R.color.main_base_top));
				for (int i = 0; i < model.getClass_list().size(); i++) {
					if (topModel.getClass_list().get(i).getClass_id().equals(class_id)) {
						topModel.getClass_list().get(i).setSelectIgnore(true);
						oneTextView.setText(topModel.getClass_list().get(i).getClass_name());
						posi = i;
						choose = 1;
						break;
					}
				}
				Log.i("lao", "posi--" + posi);
				// 过滤KEYID
				if (TextUtils.isEmpty(key_id) || key_id.equals("0")) {
				} else {
					ArrayList<ClassListModel> child = topModel.getClass_list().get(posi).getChild_class_list();
					for (int i = 0; i < child.size(); i++) {
						Log.i("lao", "posi--" + key_id + "===" + child.get(i).getClass_id());
						if (child.get(i).getClass_id().equals(key_id)) {
							topModel.getClass_list().get(posi).getChild_class_list().get(i).setSelectIgnore(true);
							oneTextView
									.setText(topModel.getClass_list().get(posi).getChild_class_list().get(i).getClass_name());
							choose = 1;
							break;
						}
					}
				}
			}
		}
		frist = true;
		if (topModel.getClass_list().size() > 0) {
			oneTextView.setVisibility(View.VISIBLE);
		} else {
			oneTextView.setVisibility(View.GONE);
		}
		if (topModel.getPrice_list().size() > 0) {
			twoTextView.setVisibility(View.VISIBLE);
		} else {
			twoTextView.setVisibility(View.GONE);
		}
		// The sort button is always shown because winlist comes from a fixed resource array.
		threeTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 上面三个按钮
		case R.id.tv_top_one:
			// Highlights the tapped button while its popup is open; the popup's dismiss callback
			// restores it.
			oneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0); // 切换为上面的图片
			oneTextView.setTextColor(getResources().getColor(R.color.main_base_top));
			showWindow(topModel.getClass_list());
			break;
		case R.id.tv_top_two:
			twoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0); // 切换为上面的图片
			twoTextView.setTextColor(getResources().getColor(R.color.main_base_top));
			showPriceWindow(topModel.getPrice_list());
			break;
		case R.id.tv_top_three:
			threeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0); // 切换为上面的图片
			threeTextView.setTextColor(getResources().getColor(R.color.main_base_top));
			showListWindow(3);
			break;
		case R.id.tv_good_back:
			finish();
			break;
		case R.id.iv_city_search:
			// The search keeps the other filters and resets the page index to 1 before calling
			// onLoad, so results start from the first page.
			key_word = editText.getText().toString();
			pageIndex = 1;
			onLoad();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示排序PopWindow
	 * 
	 * @param type
	 */
	private void showListWindow(int type) {
		WindowUtils.showListWindow(threeTextView, winlist, new OnWindowItemClickListener() {

			@Override
			public void onWindowItemClick(int position, int posi) {
				// Clears every mark so only the picked entry stays selected.
				for (int i = 0; i < winlist.size(); i++) {
					winlist.get(i).setSelectState(false);
				}
				// Position 0 is the entry whose order_mark is "0": it resets the sort and the
				// button label, and choose 5 restores the gray down arrow.
				if (position == 0) {
					choose = 5;
					order_mark = "0";
					threeTextView.setText(getString(R.string.sort));
				} else {
					order_mark = winlist.get(position).getOrder_mark();
					winlist.get(position).setSelectState(true);
					threeTextView.setText(winlist.get(position).getWindowShowName());
					choose = 3;
				}
				showProgressDialog();
				onRefresh();
			}

			@Override
			public void onWindowDismiss() {
				setTextColors();
			}

		});
	}

	/**
	 * 价格筛选
	 * 
	 * @param list
	 */
	private void showPriceWindow(List<? extends WindowName> list) {
		WindowUtils.showWindow(threeTextView, list, new OnWindowItemClickListener() {

			@Override
			public void onWindowItemClick(int position, int posi) {
				// Clears every price mark so only the picked range stays selected.
				for (int i = 0; i < topModel.getPrice_list().size(); i++) {
					topModel.getPrice_list().get(i).setSelectState(false);
				}
				// A price entry with price_id "0" means all prices: both bounds go back to "0" and
				// the label to its default.
				if (topModel.getPrice_list().get(position).getPrice_id().equals("0")) {
					min_price = "0";
					max_price = "0";
					twoTextView.setText(getString(R.string.price));
					choose = 2;
				} else {
					min_price = topModel.getPrice_list().get(position).getMin_price();
					max_price = topModel.getPrice_list().get(position).getMax_price();
					topModel.getPrice_list().get(position).setSelectState(true);
					twoTextView.setText(topModel.getPrice_list().get(position).getPrice_name());
					choose = 4;
				}
				showProgressDialog();
				onRefresh();
			}

			@Override
			public void onWindowDismiss() {
				// Resets this button first; setTextColors then highlights it again if choose is 4.
				twoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
				twoTextView.setTextColor(getResources().getColor(R.color.gray_text));
				setTextColors();
			}
		});
	}

	/**
	 * 限制类型PopWindow
	 * 
	 * @param list
	 */
	private void showWindow(List<ShoppingListModel> list) {
		WindowUtils.showTwoWindow(threeTextView, list, new OnWindowItemClickListener() {

			@Override
			public void onWindowItemClick(int position, int posi) {

				// posi is the parent index and position the child index within it. Example: posi 2
				// and position 0 select the first child of the third parent, and only that child's
				// id is sent as type_id.
				class_id = topModel.getClass_list().get(posi).getClass_id();
				// 记录选中值
				List<ClassListModel> list = topModel.getClass_list().get(posi).getChild_class_list();
				key_id = list.get(position).getClass_id();
				type_id = key_id;
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setSelectState(false);
				}
				topModel.getClass_list().get(posi).getChild_class_list().get(position).setSelectState(true);
				choose = 1;

				oneTextView.setText(list.get(position).getClass_name());
				// 价格选择栏复位
				twoTextView.setText(getString(R.string.price));
				min_price = "0";
				max_price = "0";
				price = true;
				showProgressDialog();
				onRefresh();
			}

			@Override
			public void onWindowDismiss() {
				oneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
				oneTextView.setTextColor(getResources().getColor(R.color.gray_text));
				setTextColors();
			}
		});
	}

	// 该方法用于记录选中windows，便于window消失时，复位文本颜色
	private void setTextColors() {
		// Called when a popup closes. It restores the arrow and color of the button that matches
		// the last pick; only case 0 resets all three buttons.
		switch (choose) {
		case 0:
			oneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			oneTextView.setTextColor(getResources().getColor(R.color.gray_text));
			twoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			twoTextView.setTextColor(getResources().getColor(R.color.gray_text));
			threeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0);
			threeTextView.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case 1:
			oneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0); // 切换为上面的图片
			oneTextView.setTextColor(getResources().getColor(R.color.main_base_top));
			break;
		case 2:
			twoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0); // 切换按钮箭头
			twoTextView.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		case 3:
			threeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0); // 切换为上面的图片
			threeTextView.setTextColor(getResources().getColor(R.color.main_base_top));
			break;
		case 4:
			twoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_up, 0); // 切换按钮箭头
			twoTextView.setTextColor(getResources().getColor(R.color.main_base_top));
			break;
		case 5:
			threeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.turn_down, 0); // 切换按钮箭头
			threeTextView.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		default:
			break;
		}
	}
}
