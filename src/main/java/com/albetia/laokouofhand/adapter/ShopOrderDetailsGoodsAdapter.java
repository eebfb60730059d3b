/*
 * Binds each product of one order into a row showing its photo, name, specification text and
 * highlighted price-and-quantity line. For orders whose state is "4", each row also shows either a
 * comment button or an already-commented label. Rows are reused through a holder kept in the view
 * tag, and the order id and state given to the constructor are shared by every row. Tapping the
 * comment button opens ShopPublishCommentActivity with the order id, the row position and that
 * row's model.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.ShopPublishCommentActivity;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.model.ShopOrderDetailsGoodsModel;
import com.albetia.laokouofhand.utils.WJHTextUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 
 * 订单详情页面，商品信息适配器
 * 
 */
public class ShopOrderDetailsGoodsAdapter extends SimpleBaseAdapter<ShopOrderDetailsGoodsModel> {
	private String order_id;
	private String order_state;

	/**
	 * order_state must not be null, because getView calls equals on it for every row.
	 */
	public ShopOrderDetailsGoodsAdapter(Context context,
			List<ShopOrderDetailsGoodsModel> list, String order_state, String order_id) {
		super(context, list);
		this.order_state = order_state;
		this.order_id = order_id;
	}

	@Override
	public View getView(int posi, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertview) {
			// Views are inflated and looked up only when no recycled view is given; later binds
			// read the holder back from the tag.
			convertview = View.inflate(context, R.layout.include_common_goods_comment, null);
			
			holder = new ViewHolder();
			
			holder.imageView = getViewByID(convertview, R.id.img_icgc_goods);
			holder.nameTextView = getViewByID(convertview, R.id.tv_icgc_goods_name);
			holder.priceTextView = getViewByID(convertview, R.id.tv_icgc_goods_price);
			holder.commentTextView = getViewByID(convertview, R.id.tv_icgc_comment);
			holder.alreadyCommentTextView = getViewByID(convertview, R.id.tv_icgc_already_comment);
			holder.ggTextView = getViewByID(convertview, R.id.tv_icgc_goods_gg);

			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		
		ShopOrderDetailsGoodsModel model = list.get(posi);
		
		holder.nameTextView.setText(model.getGoods_name());
		
		
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img, model.getGoods_photo(), holder.imageView);
		
		// The four specification parts are joined only to test whether any of them is non-empty;
		// the text shown is built separately below.
		String gg = model.getSpecification_name() + model.getSpecification_value_name() + model.getOther_specification_name() + model.getOther_specification_value_name();
		if (TextUtils.isEmpty(gg)) {
			holder.ggTextView.setText("");
		} else {
			// With both names present the text reads "name:value;otherName:otherValue", for
			// example "Color:Red;Size:L". The two checks in the else branch run independently, so
			// when both names are empty but a value is not, the second check's text is the one
			// left.
			if (!TextUtils.isEmpty(model.getSpecification_name()) && !TextUtils.isEmpty(model.getOther_specification_name())) {
				holder.ggTextView.setText(model.getSpecification_name() + ":" + model.getSpecification_value_name() + ";" + model.getOther_specification_name() +":" +model.getOther_specification_value_name());
			} else {
				if (TextUtils.isEmpty(model.getSpecification_name())) {
					holder.ggTextView.setText(model.getOther_specification_name() + ":" + model.getOther_specification_value_name());  
				} 
				if (TextUtils.isEmpty(model.getOther_specification_name())) {
					holder.ggTextView.setText(model.getSpecification_name() + ":" + model.getSpecification_value_name());
				}
			}
		}
		
		
		
		// Fills the goods_num_price_format string resource with the price and the bought quantity.
		String price_num = String.format(context.getString(R.string.goods_num_price_format), model.getGoods_price(),model.getBuy_num()) ;
		
		// The colored span runs from 0 to the price's length plus one, so a price of "12.50" gives
		// the range 0 to 6.
		WJHTextUtils.setTextColor(holder.priceTextView, price_num, context.getResources().getColor(R.color.main_base_top), 0, model.getGoods_price().length() + 1 );
	
		if (order_state.equals("4")) {
			// is_comment "0" shows the comment button; any other value shows the already-commented
			// label.
			if (model.getIs_comment().equals("0")) {
				holder.alreadyCommentTextView.setVisibility(View.GONE);
				holder.commentTextView.setVisibility(View.VISIBLE);
				// A new listener is attached on each bind, so a reused row opens the comment
				// screen for the position it shows now.
				holder.commentTextView.setOnClickListener(new CommentOnClickListener(posi));
			} else {
				holder.alreadyCommentTextView.setVisibility(View.VISIBLE);
				holder.commentTextView.setVisibility(View.GONE);
			}
			
		}

		return convertview;
	}

	private class ViewHolder {
		TextView nameTextView, priceTextView, ggTextView, commentTextView, alreadyCommentTextView;
		RoundImageView imageView;
	}
	
	/**
	 * 评论按钮点击事件
	 * 
	 *
	 */
	private class CommentOnClickListener implements View.OnClickListener {
		/**
		 * Row index captured at bind time; onClick looks the model up in the adapter's list at
		 * that index when tapped.
		 */
		private int position;
		
		public CommentOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ShopPublishCommentActivity.class);
			Bundle bundle = new Bundle();
			// The extras keys are "order_id", "posi" and "model", and the model is stored as a
			// Serializable.
			bundle.putString("order_id", order_id);
			bundle.putInt("posi", position);
			bundle.putSerializable("model", list.get(position));
			intent.putExtras(bundle);
			context.startActivity(intent);			
		}
		
	}

}
