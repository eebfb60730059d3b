/*
 * Binds product rows with image, name, struck-through market price, member price and a figure
 * derived from the member-to-market price ratio. The is_collect flag is set only by the
 * three-argument constructor. It switches every row between showing the sales layout and showing
 * an add button. Tapping that button opens GoodDetailActivity for the row's product. Rows are
 * recycled through a ViewHolder tag, so both visibilities are set on every bind.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.GoodDetailActivity;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.model.GoodsModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class GoodsListAdapter extends SimpleBaseAdapter<GoodsModel> {


	private HHImageUtils imageUtils;
	/**
	 * False unless the three-argument constructor is used.
	 */
	private boolean is_collect;//控制添加购物车按钮是否显示
	private final int ADD_SHOP_CAR = 1;
	public GoodsListAdapter(Context context, List<GoodsModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	public GoodsListAdapter(Context context, List<GoodsModel> list, boolean is_collect) {
		super(context, list);
		this.is_collect = is_collect;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_good_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = getViewByID(convertView, R.id.iv_good);
			viewHolder.titleTextView = getViewByID(convertView, R.id.tv_good_title);
			viewHolder.marketTextView = getViewByID(convertView, R.id.tv_good_market);
			viewHolder.vipTextView = getViewByID(convertView, R.id.tv_good_vip);
			viewHolder.countTextView = getViewByID(convertView, R.id.tv_good_count);
			viewHolder.addShopTextView = getViewByID(convertView, R.id.tv_add_shop);
			viewHolder.saleLayout = getViewByID(convertView, R.id.ll_sale);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Log.i("chh", "is_collect =="+is_collect);
		// Both views are set in each branch because a recycled row keeps whatever visibility it
		// had before.
		if(is_collect){
			viewHolder.saleLayout.setVisibility(View.GONE);
			viewHolder.addShopTextView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.saleLayout.setVisibility(View.VISIBLE);
			viewHolder.addShopTextView.setVisibility(View.GONE);
		}
		
		final GoodsModel model = list.get(position);
		imageUtils.loadImage(R.drawable.default_image, model.getGoods_image(), viewHolder.imageView);
		viewHolder.titleTextView.setText(model.getGoods_name());
		viewHolder.marketTextView.setText("￥" + model.getMarket_price());
		// Strike-through is added to the paint flags already set.
		viewHolder.marketTextView.getPaint().setFlags(viewHolder.marketTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
		viewHolder.vipTextView.setText("￥" + model.getMember_price());
		float temp = 0.00f;
		// A price that fails to parse, or a zero market price, leaves temp at 0, which is shown
		// as "0".
		try {
			// Prices are strings; e.g. market "100" and member "80" give a ratio of 0.8.
			float market_p = Float.parseFloat(model.getMarket_price());
			float vip_p = Float.parseFloat(model.getMember_price());
			temp = market_p == 0 ? 0 : vip_p / market_p;
		}catch (Exception e) {
		}
		// Rounds the ratio to two decimals, e.g. 0.856 becomes round(85.6) / 100 = 0.86.
		temp = Math.round(temp * 100) / 100f;//保留2位小数
		
		// Ratios under 0.01, including the zero left by a failed parse, show "0".
		if((int)(temp*100) == 0){
			viewHolder.countTextView.setText("0");
		}else if(temp*10 < 1){
			viewHolder.countTextView.setText(temp*10 + "");
		}
		else if(temp*100 % 10 == 0){//如果是8、0的数据就直接展示
			viewHolder.countTextView.setText((int)(temp*10) + "");
		}else{//如果是x点数据，就先将浮点数的小数进行判断，然后再去掉零头
			// Other ratios show one decimal, e.g. 0.85 gives round(85) / 10 = 8.5 and shows "8.5".
			temp = Math.round(temp*100)/10f;
			viewHolder.countTextView.setText(temp + "");
		}
		// The listener is replaced on every bind so a recycled row opens the product it currently
		// shows, captured here as the final model.
		viewHolder.addShopTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodDetailActivity.class);
				intent.putExtra("image", model.getGoods_image());
				intent.putExtra("id", model.getGoods_id());
				intent.putExtra("title", model.getGoods_name());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;// 图片
		private TextView titleTextView, vipTextView, marketTextView, countTextView,addShopTextView;// 名字,会员价,市场价，商品折扣率,添加购物车
		private LinearLayout saleLayout;//销量
	}
}
