/*
 * Binds categories to rows that each show a category name and an image loaded through
 * HHImageUtils, reusing row views through a holder kept in each view's tag.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.model.ClassListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class MainLeftAdapter extends SimpleBaseAdapter<ClassListModel> {

	private HHImageUtils imageUtils;

	public MainLeftAdapter(Context context, List<ClassListModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a new row is inflated and has its image and text views looked up; a recycled row
		// hands back its holder from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_main_left, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = getViewByID(convertView,
					R.id.iv_item_main_left);
			viewHolder.nameTextView = getViewByID(convertView,
					R.id.tv_item_main_left);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each bind reads the item at this position afresh, so a recycled row always shows its
		// current category.
		ClassListModel model = list.get(position);
		viewHolder.nameTextView.setText(model.getClass_name());
		// The default drawable is passed together with the category's image URL and the target
		// view.
		imageUtils.loadImage(R.drawable.default_img, model.getClass_img(),
				viewHolder.imageView);
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView nameTextView;
	}
}
