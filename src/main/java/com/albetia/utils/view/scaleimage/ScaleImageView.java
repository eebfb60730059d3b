/*
 * An ImageView that hands its touch handling to a PhotoViewAttacher created in the constructor.
 * After each new drawable, resource or size it tells the attacher to refit, so zoom and pan
 * restart from a centred fit.
 */
package com.albetia.utils.view.scaleimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可以双指缩放,拖动的图片,缩放由PhotoViewAttacher处理
 */
public class ScaleImageView extends ImageView {
	private PhotoViewAttacher attacher;

	public ScaleImageView(Context context) {
		// Chains to the two-argument constructor, so the attacher is created on either path.
		this(context, null);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attacher sets the MATRIX scale type and installs itself as the touch listener, so
		// setting another touch listener later replaces the zoom handling.
		attacher = new PhotoViewAttacher(this);
	}

	/** 单击图片的监听 */
	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时attacher还没有创建
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Guarded the same way as setImageDrawable, for calls made before the attacher exists.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Reached only after construction, so no null check is needed. The new size changes the
		// centred fit, so update recomputes it and drops the current zoom.
		attacher.update();
	}
}
