/*
 * Shows the user's coupons with their name and amount, plus days left and a use button or a
 * used/expired label, depending on state. A tap on the use button of a state-1 coupon acts by
 * mode. In picking mode it returns the coupon to the hosting MyCouponActivity and closes it.
 * Otherwise it starts MainActivity with posi 1.
 */
package com.albetia.laokouofhand.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.laokouofhand.MainActivity;
import com.albetia.laokouofhand.MyCouponActivity;
import com.albetia.laokouofhand.model.MyCouponListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class MyCouponListAdapter extends SimpleBaseAdapter<MyCouponListModel> {

	/**
	 * Picking mode flag; when true, the context must be a MyCouponActivity, since the click
	 * handler casts it to one.
	 */
	private boolean choose_coupon= false;
	
	public MyCouponListAdapter(Context context, List<MyCouponListModel> list,boolean choose_coupon) {
		super(context, list);
		this.choose_coupon = choose_coupon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_coupon_list, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTextView = getViewByID(convertView, R.id.tv_name);
			viewHolder.moneyTextView = getViewByID(convertView, R.id.tv_money);
			viewHolder.useRestTextView = getViewByID(convertView, R.id.tv_use_rest);
			viewHolder.restDayTextView = getViewByID(convertView, R.id.tv_rest_day);
			viewHolder.clickUseTextView = getViewByID(convertView, R.id.tv_click_use);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyCouponListModel model = list.get(position);
		viewHolder.nameTextView.setText(model.getCoupon_name());
		// The coupon amount is inserted into the coupon_money format string.
		viewHolder.moneyTextView.setText(String.format(context.getString(R.string.coupon_money), model.getCoupon_amount()));
		
		String state = model.getState();
		// Parsing fails with NumberFormatException unless state is a decimal integer string;
		// states outside 1 to 3 match no case, so the recycled row's label and button stay as they
		// were.
		switch(Integer.parseInt(state)){
		case 1:
			viewHolder.useRestTextView.setVisibility(View.VISIBLE);
			viewHolder.restDayTextView.setText(String.format(context.getString(R.string.rest_day), model.getValidity_period()));
			viewHolder.clickUseTextView.setVisibility(View.VISIBLE);
			// Setting a fresh listener each bind ties the button to the position this row now
			// shows, not the one it showed before recycling.
			viewHolder.clickUseTextView.setOnClickListener(new UseOnClickListener(position));
			break;
		case 2:
			// For used and expired coupons, the days-left label and the button are hidden but
			// still take up space.
			viewHolder.useRestTextView.setVisibility(View.INVISIBLE);
			viewHolder.restDayTextView.setText(R.string.used);
			viewHolder.clickUseTextView.setVisibility(View.INVISIBLE);
			break;
		case 3:
			viewHolder.useRestTextView.setVisibility(View.INVISIBLE);
			viewHolder.restDayTextView.setText(R.string.pass_use);
			viewHolder.clickUseTextView.setVisibility(View.INVISIBLE);
			break;
		
		
		}
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
		TextView moneyTextView;
		TextView useRestTextView;
		TextView restDayTextView;
		TextView clickUseTextView;
	}
	
	private class UseOnClickListener implements OnClickListener{

		/**
		 * Position in the adapter's list; the coupon is looked up from the list only when the
		 * button is tapped.
		 */
		private int position;
		
		public UseOnClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// When picking, the amount, name and id are set as the RESULT_OK result and the
			// activity finishes; returning here avoids also starting MainActivity.
			if(choose_coupon) {
				Intent intent = new Intent();
				intent.putExtra("coupon_money", list.get(position).getCoupon_amount());
				intent.putExtra("coupon_name", list.get(position).getCoupon_name());
				intent.putExtra("coupon_id", list.get(position).getCoupon_id());
				((MyCouponActivity) context).setResult(Activity.RESULT_OK, intent);
				((MyCouponActivity) context).finish();
				return;
			}
			Intent intent = new Intent(context,MainActivity.class); 
			intent.putExtra("posi", 1);
			// With CLEAR_TOP, activities above an existing MainActivity are cleared rather than a
			// new copy being stacked; NEW_TASK permits starting from any context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			intent.putExtra("from_goods_details", true);
			context .startActivity(intent);
		}
		
	}
}
