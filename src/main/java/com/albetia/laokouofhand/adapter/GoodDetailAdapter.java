package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.MessageDetailActivity;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.model.GoodPhotoModel;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 商品详情顶部的图片, 每页一张; 视频页(type 为 "2" 或 "3")点击后以商品名为标题打开视频
 */
public class GoodDetailAdapter extends PagerAdapter {

	private Context context;
	private HHImageUtils imageUtils;
	private List<GoodPhotoModel> list;
	private String goodsName;

	public GoodDetailAdapter(Context context, List<GoodPhotoModel> list, String goodsName) {
		this.context = context;
		this.list = list;
		this.goodsName = goodsName;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final GoodPhotoModel model = list.get(position);
		imageUtils.loadImage(R.drawable.default_image, model.getSource_img(), imageView);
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
