/*
 * Pages through images full screen like ImageBrowerAdapter, each page a zoomable view that starts
 * on the default drawable. When large images are given, each page first loads the small image from
 * the main list. Only after that bitmap arrives does it start loading the large image at the same
 * position. Tapping a page finishes the hosting activity.
 */
package com.albetia.laokouofhand.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.LoadImageListener;
import com.albetia.laokouofhand.ImageBrowerActivity;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.utils.view.scaleimage.PhotoViewAttacher;
import com.albetia.utils.view.scaleimage.ScaleImageView;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 图片的浏览器
 *
 */
public class ImageBrowerLocalAdapter extends SimplePagerAdapter<String> {

	private List<String> bigList;
	private HHImageUtils imageUtils;
	private ImageBrowerActivity activity;
	
	public ImageBrowerLocalAdapter(ImageBrowerActivity context, List<String> list,List<String> bigList) {
		super(context, list);
		this.bigList = bigList;
		this.activity = context;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ScaleImageView imageView = new ScaleImageView(container.getContext());
		imageView.setImageResource(R.drawable.default_image);
		imageView.setTag(position);
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				activity.finish();
			}
		});
		// Without large images, the main-list image is loaded once and no callback is used.
		if(bigList == null){
			imageUtils.loadImage(R.drawable.default_image, list.get(position), imageView, true);
		}else{
			// 先显示小图，取到后再加载大图
			imageUtils.loadImage(R.drawable.default_image, list.get(position), imageView,new LoadImageListener() {
				
				@Override
				public void onSizeChangedListener(int width, int height) {
					
				}
				
				@Override
				public void onGetBitmap(Bitmap bitmap) {
					// Shows the small bitmap at once, then loads the large image into the same
					// view. The large request starts only from this callback, so if the small load
					// never calls back, the large image is never requested.
					imageView.setImageBitmap(bitmap);
					imageUtils.loadImage(R.drawable.default_image, bigList.get(position), imageView, true);
				}
			});
		}
		container.addView(imageView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		return imageView;
	}
}
