/*
 * Renders cart rows read-only, using the same item layout and the same spec and price formatting
 * as the editable cart adapter. The checkbox and tappable quantity are hidden, and the buy count
 * is shown as "x" plus the number in tv_check_count. No listeners are attached and no selection
 * state is kept, so each call depends only on the model at that position.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.model.ShopCarModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 商品列表适配器（只显示购买数量）
 */
public class ShopGoodsListAdapter extends SimpleBaseAdapter<ShopCarModel> {

	public ShopGoodsListAdapter(Context context, List<ShopCarModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shop_car_list,
					null);
			holder = new ViewHolder();
			holder.checkBox = getViewByID(convertView, R.id.ck_iscl);
			holder.imageView = getViewByID(convertView, R.id.img_iscl);
			holder.nameTextView = getViewByID(convertView, R.id.tv_iscl_name);
			holder.ggTextView = getViewByID(convertView, R.id.tv_iscl_gg);
			holder.priceTextView = getViewByID(convertView, R.id.tv_iscl_price);
			holder.countTextView = getViewByID(convertView, R.id.tv_iscl_count);
			holder.count = getViewByID(convertView, R.id.tv_check_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The model is read fresh on every call, so a recycled view shows the current row's
		// values.
		ShopCarModel model = list.get(position);
		// 加载图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
				.loadImage(R.drawable.default_img, model.getGoods_photo(),
						holder.imageView);
		// 名称
		holder.nameTextView.setText(model.getGoods_name());
		// 规格
		String ggStr = model.getSpecification_name()
				+ model.getSpecification_value_name()
				+ model.getOther_specification_name()
				+ model.getOther_specification_value_name();
		// Same rule as the cart adapter: both names give "name:value;name:value", and one name
		// gives "name:value".
		if (TextUtils.isEmpty(ggStr)) {
			holder.ggTextView.setText("");
		} else if (!TextUtils.isEmpty(model.getSpecification_name())
				&& !TextUtils.isEmpty(model.getOther_specification_name())) {
			String gg = model.getSpecification_name() + ":"
					+ model.getSpecification_value_name() + ";"
					+ model.getOther_specification_name() + ":"
					+ model.getOther_specification_value_name();
			holder.ggTextView.setText(gg);
		} else {
			if (TextUtils.isEmpty(model.getSpecification_name())) {
				String gg = model.getOther_specification_name() + ":"
						+ model.getOther_specification_value_name();
				holder.ggTextView.setText(gg);
			}
			if (TextUtils.isEmpty(model.getOther_specification_name())) {
				String gg = model.getSpecification_name() + ":"
						+ model.getSpecification_value_name();
				holder.ggTextView.setText(gg);
			}
		}
		// 价格
		holder.priceTextView.setText("￥" + model.getGoods_price());
		// Hidden on every bind, since this layout is shared with the editable cart row.
		holder.checkBox.setVisibility(View.GONE);
		holder.countTextView.setVisibility(View.GONE);
		holder.count.setVisibility(View.VISIBLE);
		// e.g. buy_num "3" shows "x3".
		holder.count.setText("x" + model.getBuy_num());
		return convertView;
	}

	/**
	 * count holds tv_check_count, the read-only quantity; countTextView is the editable label that
	 * is hidden here.
	 */
	private class ViewHolder {
		CheckBox checkBox;// 选择框
		RoundImageView imageView;// 图片
		TextView nameTextView,// 名称
				ggTextView,// 规格
				priceTextView,// 价格
				count, countTextView;// 修改数量
	}

}
