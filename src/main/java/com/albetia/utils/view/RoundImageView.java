/*
 * Draws the image clipped to a rounded rectangle covering the whole view. The path is rebuilt in
 * each onDraw from the current size, and ImageView then draws inside the clip.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundImageView extends ImageView {
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 圆角半径为短边的1/8
		float radius = Math.min(getWidth(), getHeight()) / 8f;
		// For a 160 x 120 view the radius is 120 / 8 = 15 px, on a rectangle from (0, 0) to (160,
		// 120).
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore confine the clip to this draw.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
