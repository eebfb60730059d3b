/*
 * A pager of product pictures. Each page loads source_img through the shared HHImageUtils, shows
 * default_image while loading and crops to fill. Pages of type "2" or "3" open
 * MessageDetailActivity on click, with the video URL and the goods name as its title.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.MessageDetailActivity;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.model.GoodPhotoModel;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 商品详情顶部的图片, 每页一张; 视频页(type 为 "2" 或 "3")点击后以商品名为标题打开视频
 */
public class GoodDetailAdapter extends SimplePagerAdapter<GoodPhotoModel> {

	private HHImageUtils imageUtils;
	private String goodsName;

	public GoodDetailAdapter(Context context, List<GoodPhotoModel> list, String goodsName) {
		super(context, list);
		this.goodsName = goodsName;
		// This also sets the shared loader's cache directory to IMAGE_SAVE_CACHE for every user of
		// the instance.
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final GoodPhotoModel model = list.get(position);
		// With no size given, loadImage bounds the picture by a square the width of the screen.
		imageUtils.loadImage(R.drawable.default_image, model.getSource_img(), imageView);
		// Other types get no click listener and show the picture only.
		if (model.getType().equals("2") || model.getType().equals("3")) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MessageDetailActivity.class);
					intent.putExtra("url", model.getVideo_url());
					intent.putExtra("title", goodsName);
					context.startActivity(intent);
				}
			});
		}
		container.addView(imageView);
		return imageView;
	}

}
