/*
 * Lists delivery addresses, one row per address, with consignee name, phone, full address and an
 * image marking whether it is the default address. Rows are recycled through a ViewHolder kept as
 * the view's tag. The base adapter's getViewByID runs the child lookups once per inflated row.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.laokouofhand.model.DeliveryAdressListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 *  配送地址列表的数据适配器
 */
public class DeliveryAddressListAdpter extends SimpleBaseAdapter<DeliveryAdressListModel>{

	public DeliveryAddressListAdpter(Context context,
			List<DeliveryAdressListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_delivery_address_list, null);
			holder = new ViewHolder();
			holder.nameTextView = getViewByID(convertView, R.id.tv_delivery_name);
			holder.phoneTextView = getViewByID(convertView, R.id.tv_delivery_phone);
			holder.addressTextView = getViewByID(convertView, R.id.tv_delivery_address);
			holder.isDefaultImageView = getViewByID(convertView, R.id.iv_is_default);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		DeliveryAdressListModel model = list.get(position);
		
		// Name and address are passed through format strings from resources. The address argument
		// is province, city, district and street joined with no separators.
		holder.nameTextView.setText(String.format(context.getString(R.string.delivery_name), model.getConsignee()));
		holder.phoneTextView.setText(model.getTel_phone());
		holder.addressTextView.setText(String.format(context.getString(R.string.get_address),
				model.getProvince_name()+model.getCity_name()+model.getDistrict_name()+model.getAddress()));
		
		// "0" shows the more drawable, and any other value shows the default-address drawable. A
		// null flag throws NullPointerException here.
		if(model.getIs_default().equals("0")){
			holder.isDefaultImageView.setImageResource(R.drawable.more);
		}else{
			holder.isDefaultImageView.setImageResource(R.drawable.default_address);
		}
		return convertView;
	}
	
	//姓名，电话，收货地址，默认地址标识
	private class ViewHolder{
		/**
		 * Name, phone and address text views are reused across recycled rows.
		 */
		TextView nameTextView,phoneTextView,addressTextView;
		ImageView isDefaultImageView;
	}
}
