/*
 * Shows product categories in a grid, each cell a square image with a name under it. The cell side
 * is computed once in the constructor: one third of the screen width after 90dp is taken off. That
 * size is applied to every cell's image, so all images are square and equal.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.model.ClassListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 类的列表
 */
public class GoodTypeAdapter extends SimpleBaseAdapter<ClassListModel> {
	private HHImageUtils imageUtils;
	/**
	 * Stays 0 only until the constructor computes it; after that it never changes.
	 */
	private int width = 0;

	public GoodTypeAdapter(Context context, List<ClassListModel> list) {
		super(context, list);
		// E.g. a 1080px screen at density 3 gives (1080 - 270) / 3 = 270px per side; integer
		// division drops any remainder.
		width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(
				context, 90)) / 3;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_grid_class, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_grid_class);// 图片
			viewHolder.nameLeft = (TextView) convertView
					.findViewById(R.id.tv_grid_class);// 名称
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ClassListModel model = list.get(position);
		Log.i("lao", "wi---" + width);
		// Applied on every bind, not just at inflate, though the value is the same each time.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		viewHolder.imageView.setLayoutParams(params);
		// Shows default_img until the category image at its URL is loaded.
		imageUtils.loadImage(R.drawable.default_img, model.getClass_img(),
				viewHolder.imageView);
		viewHolder.nameLeft.setText(model.getClass_name());
		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;// 图片
		private TextView nameLeft;// 名称
	}

}
