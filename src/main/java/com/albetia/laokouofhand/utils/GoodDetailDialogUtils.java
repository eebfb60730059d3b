/*
 * Builds and shows a full-screen popup in which a shopper picks up to two specification values of
 * a good and a quantity, then hands the choice to an OnGoodTagClickListener. The constructor
 * inflates the layout, reads stock and specification names from the GoodDetailModel and wires
 * listeners. Each call to showChooseGoodsInfoPopupWindow rebuilds the tag rows through setData and
 * shows the window. Tag clicks in the two rows share selection state (one/two, oneId/twoId,
 * stock), call setTagView to grey out out-of-stock pairings in the other row, and call getModel to
 * look up price and stock. The quantity field is kept between 1 and the current stock by the plus
 * and minus buttons and by afterTextChanged.
 */
package com.albetia.laokouofhand.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.imp.OnGoodTagClickListener;
import com.albetia.laokouofhand.model.GoodDetailModel;
import com.albetia.laokouofhand.model.GoodsStockModel;
import com.albetia.laokouofhand.model.SpecificationModel;
import com.albetia.laokouofhand.model.SpecificationValueModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.zhangshanglaokou.R;
import com.niceapp.lib.tagview.widget.Tag;
import com.niceapp.lib.tagview.widget.TagListView;
import com.niceapp.lib.tagview.widget.TagListView.OnTagClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the backdrop, the close icon and the plus and minus buttons, and
 * as the text watcher for the quantity field. The confirm, cart and buy buttons get their own
 * listeners in showChooseGoodsInfoPopupWindow.
 */
public class GoodDetailDialogUtils implements OnClickListener, TextWatcher {
	private Context context;
	private HHImageUtils imageUtils;
	/**
	 * Created on the first show and reused on later shows. dismiss() calls it without a null
	 * check, so it needs a show first.
	 */
	private PopupWindow window;

	// 布局浮动窗口
	private View view;
	private TextView addTextView;
	private TextView reduceTextView;
	private TextView priceTextView;
	private TextView stockTextView;
	private TextView chooseTextView;
	private TextView oneTextView;
	private TextView twoTextView;

	private ImageView imageView;
	private ImageView dismissImageView;
	private LinearLayout oneLayout;
	private LinearLayout twoLayout;

	private View top;
	private TagListView oneListView;
	private TagListView twoListView;
	private EditText chooseNumEditText;
	private TextView sureTextView;
	private LinearLayout detailLayout;
	private TextView carTextView;
	private TextView nowTextView;

	/**
	 * Read by setData to choose between the single confirm button and the cart/buy pair.
	 */
	private boolean car = false;
	/**
	 * True while a value in the first row (one) or the second row (two) is chosen. Both are
	 * cleared by setData, by deselecting a value, and by setTagView when it unchecks a value that
	 * has no stock.
	 */
	private boolean one = false;
	private boolean two = false;
	private GoodDetailModel model;
	private String image = "";
	/**
	 * oneName and twoName hold the specification group titles shown as row labels and prompts,
	 * while one_name and two_name hold the titles of the chosen values used in the "chosen" text.
	 */
	private String oneName = "";
	private String twoName = "";
	/**
	 * Upper bound for the quantity, parsed with Integer.parseInt in onClick and afterTextChanged,
	 * so it has to be a decimal integer string. It starts as the good's total stock and is
	 * replaced by a matched stock row's stock once a value is picked.
	 */
	private String stock = "0";
	/**
	 * Specification value ids of the chosen values, with "" meaning nothing is chosen. They are
	 * passed as-is to the listener.
	 */
	private String oneId = "";
	private String twoId = "";
	private String one_name = "";
	private String two_name = "";
	/**
	 * Tag objects backing the two rows. A tag's id equals its index here and in the matching child
	 * specification list, which is how the click handlers go from a Tag to its model.
	 */
	private List<Tag> oneTags = new ArrayList<Tag>();
	private List<Tag> twoTags = new ArrayList<Tag>();
	/**
	 * Number of specification groups. 0 hides both rows, 1 shows only the first row, and any other
	 * value takes the two-row path in setData.
	 */
	private int specCount = 0;

	/**
	 * initView must run first because initValue writes into the inflated EditText. initListeners
	 * runs last, so the "1" set in initValue does not reach afterTextChanged.
	 */
	public GoodDetailDialogUtils(Context context, GoodDetailModel model, String image) {
		this.context = context;
		this.image = image;
		this.model = model;
		initView();
		initValue();
		initListeners();
	}

	private void initView() {
		// The inflated tree becomes the popup's content in showChooseGoodsInfoPopupWindow. The
		// handlers below look tag views up inside their own callback parameter, not in this tree.
		view = View.inflate(context, R.layout.window_shop_goods_details, null);
		// Backdrop area. Clicking it dismisses the window through onClick.
		top = view.findViewById(R.id.view_size);
		addTextView = (TextView) view.findViewById(R.id.tv_wsgd_add);
		reduceTextView = (TextView) view.findViewById(R.id.tv_wsgd_reduce);
		priceTextView = (TextView) view.findViewById(R.id.tv_size_price);
		stockTextView = (TextView) view.findViewById(R.id.tv_size_stock);
		chooseTextView = (TextView) view.findViewById(R.id.tv_size_choose);
		oneTextView = (TextView) view.findViewById(R.id.tv_size_color_name);
		twoTextView = (TextView) view.findViewById(R.id.tv_size_name);
		imageView = (ImageView) view.findViewById(R.id.iv_size);
		dismissImageView = (ImageView) view.findViewById(R.id.img_wsgd_dismiss);
		oneLayout = (LinearLayout) view.findViewById(R.id.ll_size_color);
		twoLayout = (LinearLayout) view.findViewById(R.id.ll_size_size);
		oneListView = (TagListView) view.findViewById(R.id.tlv_size_color);
		twoListView = (TagListView) view.findViewById(R.id.tlv_size_size);
		chooseNumEditText = (EditText) view.findViewById(R.id.et_wsgd_choose_num);
		sureTextView = (TextView) view.findViewById(R.id.tv_wsgd_sure);
		detailLayout = (LinearLayout) view.findViewById(R.id.ll_size_detail);
		carTextView = (TextView) view.findViewById(R.id.tv_size_add);
		nowTextView = (TextView) view.findViewById(R.id.tv_size_buy);
	}

	private void initValue() {
		// The quantity starts at 1, and the caret is moved to the end of the text.
		chooseNumEditText.setText("1");
		chooseNumEditText.setSelection(chooseNumEditText.getText().length());
		stock = model.getStock_num();
		// Shared image loader, used for the main good image and for per-value images.
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		// Only the first one or two group names are read. For any other count both names stay "".
		specCount = model.getGoods_specification_list().size();
		if (specCount == 1) {
			oneName = model.getGoods_specification_list().get(0).getSpecification_name();
		} else if (specCount == 2) {
			oneName = model.getGoods_specification_list().get(0).getSpecification_name();
			twoName = model.getGoods_specification_list().get(1).getSpecification_name();
		}
	}

	private void initListeners() {
		top.setOnClickListener(this);
		dismissImageView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		reduceTextView.setOnClickListener(this);
		chooseNumEditText.addTextChangedListener(this);
		// First-row handler. A click on an unchecked tag selects that value, and a click on the
		// checked tag deselects it.
		oneListView.setOnTagClickListener(new OnTagClickListener() {

			@Override
			public void onTagClick(View view, Tag tag) {
				// The canCheck flag is set by setOneList and setTagView on values without stock,
				// so a flagged tag only shows a toast and changes nothing.
				if (tag.isCanCheck()) {
					TipUtils.showToast(context, R.string.stock_less);
					return;
				}
				if (!tag.isChecked()) {
					// The quantity goes back to 1 on every change of selection because the stock
					// bound is about to change.
					chooseNumEditText.setText("1");
					/************ 点击  ******************/
					one = true;
					one_name = tag.getTitle();
					// tag.getId() indexes the first group's child list, which gives the id of the
					// chosen value.
					oneId = model.getGoods_specification_list().get(0).getChild_specification_list()
							.get(tag.getId()).getSpecification_value_id();
					// Unchecks every first-row tag and repaints only the available ones, so
					// unavailable tags keep their grey hint colours.
					for (int i = 0; i < oneTags.size(); i++) {
						oneTags.get(i).setChecked(false);
						TextView tv = (TextView) oneListView.getViewByTag(oneTags.get(i))
								.findViewById(R.id.tv_tag);
						if (!oneTags.get(i).isCanCheck()) {
							tv.setTextColor(context.getResources().getColor(R.color.gray_text));
							tv.setBackgroundResource(R.drawable.shape_bg_size_color);
						}
					}
					oneTags.get(tag.getId()).setChecked(true);

					// Here view is the callback parameter, the clicked tag's own view, which hides
					// the popup field of the same name.
					TextView textView = (TextView) view.findViewById(R.id.tv_tag);
					textView.setTextColor(context.getResources().getColor(R.color.white));
					textView.setBackgroundResource(R.drawable.shape_bg_size_color_check);

					if (specCount == 1) {
						// The preview image switches to the value's own goods image only when the
						// first group's specification id equals "1".
						if (model.getGoods_specification_list().get(0).getSpecification_id().equals("1")) {
							imageUtils.loadImage(R.drawable.default_image, model
									.getGoods_specification_list().get(0).getChild_specification_list()
									.get(tag.getId()).getGoods_img(), imageView);
						}
						chooseTextView.setText(context.getString(R.string.choosed) + " \"" + one_name + "\"");

						// 设置价格和库存
						GoodsStockModel model = getModel(oneId, twoId);
						// A null result means no stock row matched. Stock then falls back to the
						// good's total, and the price label keeps its previous text.
						if (model != null) {
							priceTextView.setText(model.getGoods_price());
							stock = model.getGoods_stock();
							stockTextView.setText(context.getString(R.string.size_stock) + stock + context.getString(R.string.paper));
						} else {
							stock = GoodDetailDialogUtils.this.model.getStock_num();
							stockTextView.setText(context.getString(R.string.size_stock) + stock + context.getString(R.string.paper));
						}
					} else if (specCount == 2) {
						if (model.getGoods_specification_list().get(0).getSpecification_id().equals("1")) {
							imageUtils.loadImage(R.drawable.default_image, model
									.getGoods_specification_list().get(0).getChild_specification_list()
									.get(tag.getId()).getGoods_img(), imageView);
						}
						// 设置另一个分类的可选性
						setTagView(oneId, true);
						// When both values are chosen, both names are shown and the stock row for
						// the exact pair is looked up.
						if (two) {
							chooseTextView.setText(context.getString(R.string.choosed) + " \"" + one_name + "\" \"" + two_name + "\"");
							// 设置价格和库存
							GoodsStockModel model = getModel(oneId, twoId);
							if (model != null) {
								priceTextView.setText(model.getGoods_price());
								stock = model.getGoods_stock();
								stockTextView.setText(context.getString(R.string.size_stock) + stock + context.getString(R.string.paper));
							} else {
								stock = GoodDetailDialogUtils.this.model.getStock_num();
								stockTextView.setText(context.getString(R.string.size_stock) + stock + context.getString(R.string.paper));
							}
						} else {
							// The second value is still open, so the total stock applies and the
							// prompt asks for the second group.
							stock = GoodDetailDialogUtils.this.model.getStock_num();
							stockTextView.setText(context.getString(R.string.size_stock) + stock + context.getString(R.string.paper));
							chooseTextView.setText(context.getString(R.string.please_choose) + " " + twoName);
						}
					}
				} else {
					// Deselect path. The ids and the stock bound are reset before the labels are
					// redrawn.
					one = false;
					// Restores normal colours on the unchecked second-row tags. The loop further
					// down also clears their canCheck flags.
					setTagColor(true);
					oneId = "";
					one_name = "";
					stock = model.getStock_num();
					chooseNumEditText.setText("1");
					/************ 取消   ******************/
					oneTags.get(tag.getId()).setChecked(false);
					TextView textView = (TextView) view.findViewById(R.id.tv_tag);
					textView.setTextColor(context.getResources().getColor(R.color.gray_text));
					textView.setBackgroundResource(R.drawable.shape_bg_size_color);
					// The preview goes back to the good's main image passed to the constructor.
					imageUtils.loadImage(R.drawable.default_img, image, imageView);

					if (specCount == 1) {
						priceTextView.setText(GoodDetailDialogUtils.this.model.getMember_price());
						stockTextView.setText(context.getString(R.string.size_stock) + GoodDetailDialogUtils.this.model.getStock_num() + context.getString(R.string.paper));
						chooseTextView.setText(context.getString(R.string.please_choose) + " " + oneName);
					} else if (specCount == 2) {
						// With no first value constraining them, every second-row value becomes
						// selectable again, and a checked one keeps its highlight.
						for (int i = 0; i < model.getGoods_specification_list().get(1)
								.getChild_specification_list().size(); i++) {
							twoTags.get(i).setCanCheck(false);
							if (!twoTags.get(i).isChecked()) {
								// 未选中
								TextView tv = (TextView) twoListView.getViewByTag(twoTags.get(i))
										.findViewById(R.id.tv_tag);
								tv.setTextColor(context.getResources().getColor(R.color.gray_text));
								tv.setBackgroundResource(R.drawable.shape_bg_size_color);
							}
						}

						// If a second value is still chosen, only the first-group prompt changes,
						// and the price and stock labels keep their current text.
						if (two) {
							chooseTextView.setText(context.getString(R.string.please_choose) + " " + oneName);
						} else {
							// Nothing is chosen, so the member price and total stock labels are
							// restored.
							priceTextView.setText(GoodDetailDialogUtils.this.model.getMember_price());
							stockTextView.setText(context.getString(R.string.size_stock) + GoodDetailDialogUtils.this.model.getStock_num() + context.getString(R.string.paper));
							chooseTextView.setText(context.getString(R.string.please_choose) + " " + oneName + " " + twoName);
						}
					}
				}
			}
		});

		// Second-row handler. It mirrors the first-row one, with the select and deselect branches
		// in the opposite order.
		twoListView.setOnTagClickListener(new OnTagClickListener() {

			@Override
			public void onTagClick(View view, Tag tag) {
				// A tag flagged by setTagView as out of stock for the current first value only
				// shows a toast.
				if (tag.isCanCheck()) {
					TipUtils.showToast(context, R.string.stock_less);
					return;
				}
				if (tag.isChecked()) {
					two = false;
					twoId = "";
					chooseNumEditText.setText("1");
					/************ 取消   ******************/
					setTagColor(false);
					stock = model.getStock_num();
					twoTags.get(tag.getId()).setChecked(false);
					TextView textView = (TextView) view.findViewById(R.id.tv_tag);
					textView.setTextColor(context.getResources().getColor(R.color.gray_text));
					textView.setBackgroundResource(R.drawable.shape_bg_size_color);

					// Once the second value is dropped, every first-row value becomes selectable
					// again.
					for (int i = 0; i < model.getGoods_specification_list().get(0)
							.getChild_specification_list().size(); i++) {
						oneTags.get(i).setCanCheck(false);
						if (!oneTags.get(i).isChecked()) {
							// 未选中
							TextView tv = (TextView) oneListView.getViewByTag(oneTags.get(i)).findViewById(
									R.id.tv_tag);
							tv.setTextColor(context.getResources().getColor(R.color.gray_text));
							tv.setBackgroundResource(R.drawable.shape_bg_size_color);
						}
					}

					// A first value is still chosen, so only the second-group prompt is shown.
					if (one) {
						chooseTextView.setText(context.getString(R.string.please_choose) + " " + twoName);
					} else {
						priceTextView.setText(GoodDetailDialogUtils.this.model.getMember_price());
						stockTextView.setText(context.getString(R.string.size_stock) + GoodDetailDialogUtils.this.model.getStock_num() + context.getString(R.string.paper));
						chooseTextView.setText(context.getString(R.string.please_choose) + " " + oneName + " " + twoName);
					}
				} else {
					two = true;
					chooseNumEditText.setText("1");
					/************ 点击  ******************/
					twoId = model.getGoods_specification_list().get(1).getChild_specification_list()
							.get(tag.getId()).getSpecification_value_id();
					two_name = tag.getTitle();
					// Unchecks all second-row tags, repainting only those still available.
					for (int i = 0; i < twoTags.size(); i++) {
						twoTags.get(i).setChecked(false);
						TextView tv = (TextView) twoListView.getViewByTag(twoTags.get(i)).findViewById(
								R.id.tv_tag);
						if (!twoTags.get(i).isCanCheck()) {
							tv.setTextColor(context.getResources().getColor(R.color.gray_text));
							tv.setBackgroundResource(R.drawable.shape_bg_size_color);
						}
					}
					twoTags.get(tag.getId()).setChecked(true);

					TextView textView = (TextView) view.findViewById(R.id.tv_tag);
					textView.setTextColor(context.getResources().getColor(R.color.white));
					textView.setBackgroundResource(R.drawable.shape_bg_size_color_check);
					// 设置另一个分类的可选性
					setTagView(twoId, false);
					// 设置价格和库存
					GoodsStockModel model = getModel(oneId, twoId);
					// setTagView ran before this check and before getModel, so it may already have
					// unchecked the first value and cleared one and oneId.
					if (one) {
						chooseTextView.setText(context.getString(R.string.choosed) + " \"" + one_name + "\" \"" + two_name + "\"");
						if (model != null) {
							priceTextView.setText(model.getGoods_price());
							stock = model.getGoods_stock();
							stockTextView.setText(context.getString(R.string.size_stock) + stock + context.getString(R.string.paper));
						} else {
							stock = GoodDetailDialogUtils.this.model.getStock_num();
							stockTextView.setText(context.getString(R.string.size_stock) + stock + context.getString(R.string.paper));
						}
					} else {
						// Without a first value there is no pair to look up, so the total stock
						// applies and the prompt asks for the first group.
						stock = GoodDetailDialogUtils.this.model.getStock_num();
						stockTextView.setText(context.getString(R.string.size_stock) + stock + context.getString(R.string.paper));
						chooseTextView.setText(context.getString(R.string.please_choose) + " " + oneName);
					}
				}
			}
		});
	}

	/**
	 * 将第一行中无库存的规格标为不可选
	 */
	private void setOneList() {
		// Each first-group value is compared with every stock row by specification_value_id. With
		// values A (id 5) and B (id 6) and rows (5, stock "3") and (6, stock "0"), only B is
		// flagged, in the grey hint colour. The colours are written onto the Tag objects, so this
		// must run before setTags.
		List<SpecificationValueModel> slist = model.getGoods_specification_list().get(0)
				.getChild_specification_list();
		for (int i = 0; i < slist.size(); i++) {
			for (int j = 0; j < model.getGoods_stock_price_list().size(); j++) {
				if (slist.get(i).getSpecification_value_id()
						.equals(model.getGoods_stock_price_list().get(j).getSpecification_value_id())) {
					String stock = model.getGoods_stock_price_list().get(j).getGoods_stock();
					// "0" is compared as a string, so only an empty or exactly "0" stock counts as
					// none.
					if (TextUtils.isEmpty(stock) || stock.equals("0")) {
						oneTags.get(i).setCanCheck(true);
						oneTags.get(i).setTextColor(context.getResources().getColor(R.color.common_gray_hint));
						oneTags.get(i).setBackgroundResId(R.drawable.shape_bg_size_color);
					}
				}
			}
		}
	}

	/**
	 * id:选择的id oneColor：选择的是否是第一行，是则设置第二行的状态，否则设置第一行的状态
	 */
	private void setTagView(String id, boolean oneColor) {
		// Collects the stock rows that contain the chosen value. For each such row whose stock is
		// empty or "0", the matching tag in the other row is disabled and unchecked, and the other
		// tags are reset; an unchecked value is no longer chosen. count records whether any empty
		// row was seen. When none was, every tag in the other row is made available again.
		List<GoodsStockModel> list = new ArrayList<GoodsStockModel>();
		// Stock rows keep the first group's id in specification_value_id and the second group's id
		// in other_specification_value_id. Example: first id "5" with rows (5, 7, "0") and (5, 8,
		// "2") puts both rows in list. The empty one disables the second-row tag whose id is 7,
		// and the tag with id 8 is restored to normal colours.
		if (oneColor) {
			for (int i = 0; i < model.getGoods_stock_price_list().size(); i++) {
				if (model.getGoods_stock_price_list().get(i).getSpecification_value_id().equals(id)) {
					list.add(model.getGoods_stock_price_list().get(i));
				}
			}
			int count = 0;
			for (int i = 0; i < list.size(); i++) {
				if (TextUtils.isEmpty(list.get(i).getGoods_stock())
						|| list.get(i).getGoods_stock().equals("0")) {
					// 库存为空
					count = 1;
					for (int j = 0; j < model.getGoods_specification_list().get(1)
							.getChild_specification_list().size(); j++) {
						if (model.getGoods_specification_list().get(1).getChild_specification_list().get(
								j).getSpecification_value_id().equals(
								list.get(i).getOther_specification_value_id())) {
							twoTags.get(j).setCanCheck(true);
							if (twoTags.get(j).isChecked()) {
								twoTags.get(j).setChecked(false);
								two = false;
								twoId = "";
							}
							View v = twoListView.getViewByTag(twoTags.get(j));
							TextView tv = (TextView) v.findViewById(R.id.tv_tag);
							tv.setTextColor(context.getResources().getColor(R.color.common_gray_hint));
							tv.setBackgroundResource(R.drawable.shape_bg_size_color);
						} else {
							twoTags.get(j).setCanCheck(false);
							if (!twoTags.get(j).isChecked()) {
								View v = twoListView.getViewByTag(twoTags.get(j));
								TextView tv = (TextView) v.findViewById(R.id.tv_tag);
								tv.setTextColor(context.getResources().getColor(R.color.gray_text));
								tv.setBackgroundResource(R.drawable.shape_bg_size_color);
							}
						}
					}
				}
			}
			// No stock row for this value was empty, so every second-row value becomes selectable.
			if (count == 0) {
				for (int j = 0; j < model.getGoods_specification_list().get(1).getChild_specification_list()
						.size(); j++) {
					twoTags.get(j).setCanCheck(false);
					if (!twoTags.get(j).isChecked()) {
						View v = twoListView.getViewByTag(twoTags.get(j));
						TextView tv = (TextView) v.findViewById(R.id.tv_tag);
						tv.setTextColor(context.getResources().getColor(R.color.gray_text));
						tv.setBackgroundResource(R.drawable.shape_bg_size_color);
					}
				}
			}

		} else {
			// Mirror case for a second-row choice: rows are matched on
			// other_specification_value_id, and the first-row tags are updated.
			for (int i = 0; i < model.getGoods_stock_price_list().size(); i++) {
				if (model.getGoods_stock_price_list().get(i).getOther_specification_value_id().equals(id)) {
					list.add(model.getGoods_stock_price_list().get(i));
				}
			}
			int count = 0;
			for (int i = 0; i < list.size(); i++) {
				if (TextUtils.isEmpty(list.get(i).getGoods_stock())
						|| list.get(i).getGoods_stock().equals("0")) {
					// 库存为空
					count = 1;
					for (int j = 0; j < model.getGoods_specification_list().get(0)
							.getChild_specification_list().size(); j++) {
						if (model.getGoods_specification_list().get(0).getChild_specification_list().get(
								j).getSpecification_value_id().equals(
								list.get(i).getSpecification_value_id())) {
							oneTags.get(j).setCanCheck(true);
							if (oneTags.get(j).isChecked()) {
								oneTags.get(j).setChecked(false);
								one = false;
								oneId = "";
							}
							View v = oneListView.getViewByTag(oneTags.get(j));
							TextView tv = (TextView) v.findViewById(R.id.tv_tag);
							tv.setTextColor(context.getResources().getColor(R.color.common_gray_hint));
							tv.setBackgroundResource(R.drawable.shape_bg_size_color);
						} else {
							oneTags.get(j).setCanCheck(false);
							if (!oneTags.get(j).isChecked()) {
								View v = oneListView.getViewByTag(oneTags.get(j));
								TextView tv = (TextView) v.findViewById(R.id.tv_tag);
								tv.setTextColor(context.getResources().getColor(R.color.gray_text));
								tv.setBackgroundResource(R.drawable.shape_bg_size_color);
							}
						}
					}
				}
			}
			// No stock row for this second value was empty, so every first-row value becomes
			// selectable.
			if (count == 0) {
				for (int j = 0; j < model.getGoods_specification_list().get(0).getChild_specification_list()
						.size(); j++) {
					oneTags.get(j).setCanCheck(false);
					if (!oneTags.get(j).isChecked()) {
						View v = oneListView.getViewByTag(oneTags.get(j));
						TextView tv = (TextView) v.findViewById(R.id.tv_tag);
						tv.setTextColor(context.getResources().getColor(R.color.gray_text));
						tv.setBackgroundResource(R.drawable.shape_bg_size_color);
					}
				}
			}

		}
	}

	/**
	 * 还原另一行中未选中标签的颜色
	 */
	private void setTagColor(boolean one) {
		// true repaints the second row and false repaints the first row. Only the colours of
		// unchecked tags change, and the canCheck flags are left as they are.
		if (one) {
			for (int i = 0; i < twoTags.size(); i++) {
				if (!twoTags.get(i).isChecked()) {
					View v = twoListView.getViewByTag(twoTags.get(i));
					TextView tv = (TextView) v.findViewById(R.id.tv_tag);
					tv.setTextColor(context.getResources().getColor(R.color.gray_text));
					tv.setBackgroundResource(R.drawable.shape_bg_size_color);
				}
			}
		} else {
			for (int i = 0; i < oneTags.size(); i++) {
				if (!oneTags.get(i).isChecked()) {
					View v = oneListView.getViewByTag(oneTags.get(i));
					TextView tv = (TextView) v.findViewById(R.id.tv_tag);
					tv.setTextColor(context.getResources().getColor(R.color.gray_text));
					tv.setBackgroundResource(R.drawable.shape_bg_size_color);
				}
			}
		}
	}

	/**
	 * 获取所选规格对应的库存价格对象
	 */
	private GoodsStockModel getModel(String id, String id2) {
		// Returns the first stock row that matches, or null when the list is empty or nothing
		// matches, and callers then fall back to the good's total stock. An empty id2 means a
		// match on the first id alone. With both ids, the row must match both: ids "5" and "8"
		// against rows (5, 7) and (5, 8) return the second row.
		for (int i = 0; i < model.getGoods_stock_price_list().size(); i++) {
			if (TextUtils.isEmpty(id2)) {
				if (model.getGoods_stock_price_list().get(i).getSpecification_value_id().equals(id)) {
					return model.getGoods_stock_price_list().get(i);
				}
			} else {
				if (TextUtils.isEmpty(id)) {
					if (model.getGoods_stock_price_list().get(i).getSpecification_value_id().equals(id2)
							&& model.getGoods_stock_price_list().get(i).getOther_specification_value_id()
									.equals(id2)) {
						return model.getGoods_stock_price_list().get(i);
					}
				} else {
					if (model.getGoods_stock_price_list().get(i).getSpecification_value_id().equals(id)
							&& model.getGoods_stock_price_list().get(i).getOther_specification_value_id().equals(
									id2)) {
						return model.getGoods_stock_price_list().get(i);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Can be called repeatedly. Each call resets the selection through setData and rebinds the
	 * three action buttons, so they report to the listener passed most recently.
	 */
	public void showChooseGoodsInfoPopupWindow(boolean car, LinearLayout bottomBaseLayout,
			final OnGoodTagClickListener listener) {
		this.car = car;
		if (window == null) {
			window = new PopupWindow(context);
		}
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// setData runs after car is stored because it reads car to pick which buttons are visible.
		setData();
		sureTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null listener makes the button do nothing. With one group a first value is
				// required, with two groups both values are required, and with zero groups the ids
				// are passed on as "".
				if (listener == null) {
					return;
				}
				if (specCount == 1) {
					if (TextUtils.isEmpty(oneId)) {
						TipUtils.showToast(context, R.string.choose_property);
						return;
					}
				} else if (specCount == 2) {
					if (TextUtils.isEmpty(oneId) || TextUtils.isEmpty(twoId)) {
						TipUtils.showToast(context, R.string.choose_property);
						return;
					}
				}
				// The confirm button reports type 0 along with the trimmed quantity text and both
				// ids.
				listener.onClick(0, chooseNumEditText.getText().toString().trim(), oneId, twoId);
			}
		});
		carTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				if (specCount == 1) {
					if (TextUtils.isEmpty(oneId)) {
						TipUtils.showToast(context, R.string.choose_property);
						return;
					}
				} else if (specCount == 2) {
					if (TextUtils.isEmpty(oneId) || TextUtils.isEmpty(twoId)) {
						TipUtils.showToast(context, R.string.choose_property);
						return;
					}
				}
				// The cart button reports the same type 0 as the confirm button.
				listener.onClick(0, chooseNumEditText.getText().toString().trim(), oneId, twoId);
			}
		});
		nowTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				if (specCount == 1) {
					if (TextUtils.isEmpty(oneId)) {
						TipUtils.showToast(context, R.string.choose_property);
						return;
					}
				} else if (specCount == 2) {
					if (TextUtils.isEmpty(oneId) || TextUtils.isEmpty(twoId)) {
						TipUtils.showToast(context, R.string.choose_property);
						return;
					}
				}
				// The buy-now button is the only action that reports type 1.
				listener.onClick(1, chooseNumEditText.getText().toString().trim(), oneId, twoId);
			}
		});
		window.setContentView(view);
		// Focusable so the quantity EditText can take keyboard input inside the popup.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// A solid black background drawable sits behind the popup content.
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(com.niceapp.lib.tagview.R.color.black));
		window.setBackgroundDrawable(dw);
		// Lets the window resize when the keyboard opens for the quantity field.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored at the bottom of the window that holds bottomBaseLayout, with a y offset of 1dp
		// converted to pixels.
		window.showAtLocation(bottomBaseLayout, Gravity.BOTTOM, ScreenUtils.getScreenWidth(context)
				- window.getWidth(), DensityUtils.dip2px(context, 1));
	}

	public void dismiss() {
		window.dismiss();
	}

	/**
	 * Runs on every show, so the tag lists are cleared before rebuilding, and the choice made on
	 * an earlier show is cleared with them. Tag ids are list indices, and the click handlers rely
	 * on this to index oneTags, twoTags and the child lists.
	 */
	private void setData() {
		// Clears the selection flags and ids before the tags are rebuilt, so nothing from an
		// earlier show stays selected.
		one = false;
		two = false;
		oneId = "";
		twoId = "";
		stock = model.getStock_num();
		imageUtils.loadImage(R.drawable.default_image, image, imageView);
		priceTextView.setText("￥" + model.getMember_price());
		stockTextView.setText(context.getString(R.string.size_stock) + model.getStock_num() + context.getString(R.string.paper));
		// With no specification groups, both rows and the "please choose" label are hidden, and
		// the actions pass empty ids.
		if (specCount != 0) {
			if (specCount == 1) {
				oneTags.clear();
				twoLayout.setVisibility(View.GONE);
				oneTextView.setText(oneName);
				chooseTextView.setText(context.getString(R.string.please_choose) + " " + oneName);

				for (int i = 0; i < model.getGoods_specification_list().get(0).getChild_specification_list()
						.size(); i++) {
					Tag tag = new Tag();
					tag.setId(i);
					tag.setPadding(1);
					tag.setTextSize(DensityUtils.dip2px(context, 5));
					tag.setChecked(false);
					tag.setTextColor(context.getResources().getColor(R.color.gray_text));
					tag.setBackgroundResId(R.drawable.shape_bg_size_color);
					tag.setTitle(model.getGoods_specification_list().get(0).getChild_specification_list()
							.get(i).getSpecification_value_name());
					oneTags.add(tag);
				}
				// Only the single-group layout flags out-of-stock values up front. With two
				// groups, availability depends on the other row's choice and is set later by
				// setTagView.
				setOneList();
				oneListView.setTags(oneTags);
			} else {
				oneTags.clear();
				twoTags.clear();
				oneTextView.setText(oneName);
				twoTextView.setText(twoName);
				chooseTextView.setText(context.getString(R.string.please_choose) + " " + oneName + " " + twoName);

				for (int i = 0; i < model.getGoods_specification_list().get(0).getChild_specification_list()
						.size(); i++) {
					Tag tag = new Tag();
					tag.setId(i);
					tag.setPadding(1);
					tag.setTextSize(DensityUtils.dip2px(context, 5));
					tag.setChecked(false);
					tag.setTextColor(context.getResources().getColor(R.color.gray_text));
					tag.setBackgroundResId(R.drawable.shape_bg_size_color);
					tag.setTitle(model.getGoods_specification_list().get(0).getChild_specification_list()
							.get(i).getSpecification_value_name());
					oneTags.add(tag);
				}
				oneListView.setTags(oneTags);

				for (int i = 0; i < model.getGoods_specification_list().get(1).getChild_specification_list()
						.size(); i++) {
					Tag tag = new Tag();
					tag.setId(i);
					tag.setPadding(1);
					tag.setTextSize(DensityUtils.dip2px(context, 5));
					tag.setChecked(false);
					tag.setTextColor(context.getResources().getColor(R.color.gray_text));
					tag.setBackgroundResId(R.drawable.shape_bg_size_color);
					tag.setTitle(model.getGoods_specification_list().get(1).getChild_specification_list()
							.get(i).getSpecification_value_name());
					twoTags.add(tag);
				}
				twoListView.setTags(twoTags);
			}
		} else {
			chooseTextView.setVisibility(View.INVISIBLE);
			oneLayout.setVisibility(View.GONE);
			twoLayout.setVisibility(View.GONE);
		}

		// In car mode only the confirm button shows. Otherwise the layout holding the cart and buy
		// buttons is shown instead.
		if (car) {
			sureTextView.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);
		} else {
			sureTextView.setVisibility(View.GONE);
			detailLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Backdrop and close icon share one case and both dismiss the popup.
		switch (v.getId()) {
		case R.id.view_size:
		case R.id.img_wsgd_dismiss:
			if (window != null) {
				window.dismiss();
			}
			break;
		case R.id.tv_wsgd_reduce:
			// The quantity cannot drop below 1: at 1 the minus button only shows a toast.
			int numb = Integer.parseInt(chooseNumEditText.getText().toString().trim());
			if (numb > 1) {
				chooseNumEditText.setText((numb - 1) + "");
			} else {
				TipUtils.showToast(context, R.string.buy_count_less);
			}
			break;
		case R.id.tv_wsgd_add:
			// The quantity cannot rise past stock. With stock "3", a value of 2 becomes 3, and a
			// value of 3 shows a toast.
			int num = Integer.parseInt(chooseNumEditText.getText().toString().trim());
			if (num < Integer.parseInt(stock)) {
				chooseNumEditText.setText((num + 1) + "");
			} else {
				TipUtils.showToast(context, R.string.stock_num_less);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Required by TextWatcher and left empty. All checks run in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each setText below fires this method again, and each nested pass ends on a stable value.
		// An empty field becomes "1". One leading zero is dropped per pass, so "007" becomes "07"
		// and then "7". A value above stock is replaced by stock: with stock "3", typing "9" gives
		// "3" and a toast.
		String num_str = chooseNumEditText.getText().toString().trim();
		if (TextUtils.isEmpty(num_str)) {
			chooseNumEditText.setText("1");
		} else {
			if (num_str.length() > 1) {
				if (num_str.startsWith("0")) {
					num_str = num_str.substring(1);
					chooseNumEditText.setText(num_str);
				}
			}
			if (Integer.parseInt(chooseNumEditText.getText().toString().trim()) > Integer.parseInt(stock)) {
				chooseNumEditText.setText(stock);
				TipUtils.showToast(context, R.string.stock_num_less);
			}
		}
		// Moves the caret to the end after any rewrite so typing continues after the last digit.
		chooseNumEditText.setSelection(chooseNumEditText.getText().toString().length());
	}

}
