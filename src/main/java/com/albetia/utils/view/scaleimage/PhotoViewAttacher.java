/*
 * Lets an ImageView be zoomed and panned by driving its image matrix. The drawn matrix is
 * baseMatrix, which fits the drawable centred in the view, followed by suppMatrix, which holds the
 * user's zoom and pan. Each gesture changes suppMatrix and calls applyMatrix, which combines the
 * two, corrects the position through checkBounds and sets the result on the view. update resets
 * both and recomputes the fit; it has to be called again whenever the drawable or the view size
 * changes. Pinching clamps the zoom to 1 through MAX_SCALE, and double tap toggles between 1 and
 * 2.
 */
package com.albetia.utils.view.scaleimage;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片的缩放和拖动:双指缩放,双击放大或还原,放大后拖动,单击回调OnViewTapListener
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	private static final float MAX_SCALE = 3f;
	private ImageView imageView;
	/** 使图片居中显示的矩阵 */
	private Matrix baseMatrix = new Matrix();
	/** 用户缩放和拖动的矩阵 */
	private Matrix suppMatrix = new Matrix();
	/**
	 * Working result of base followed by supp, rebuilt on every applyMatrix.
	 */
	private Matrix drawMatrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private OnViewTapListener onViewTapListener;

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// MATRIX scale type makes the view draw with the matrix set in applyMatrix instead of its
		// own fit.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						// Example: at scale 2.5 a pinch factor of 1.5 asks for 3.75, which is
						// clamped to 3. The matrix is then scaled by 3 / 2.5 = 1.2 about the focus
						// point.
						float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
						float factor = target / scale;
						suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning applies only when zoomed in. The distances are old position minus new,
				// so they are negated to move the image with the finger.
				if (getScale() > 1f) {
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onViewTapListener != null) {
					onViewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed in, this returns to the fit; otherwise it doubles the scale about
				// the tap point, giving 2.
				if (getScale() > 1f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		this.onViewTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Both detectors see every event, the scale detector first.
		gestureDetector.onTouchEvent(event);
		// 放大时不让父布局(ViewPager)拦截拖动
		if (v.getParent() != null) {
			// When zoomed in, the parent is asked not to intercept, so drags pan the image. At
			// scale 1 the parent may take the drag.
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		// Returning true consumes every event, so the detectors receive the later events of each
		// gesture.
		return true;
	}

	/**
	 * 图片或控件大小改变后,还原缩放并居中显示
	 */
	public void update() {
		baseMatrix.reset();
		suppMatrix.reset();
		Drawable drawable = imageView.getDrawable();
		int width = imageView.getWidth();
		int height = imageView.getHeight();
		// With no drawable or a zero size, baseMatrix stays the identity.
		if (drawable != null && width > 0 && height > 0 && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			// CENTER fits the whole drawable inside the view and keeps its aspect ratio. For
			// example, a 400 x 300 image in a 200 x 200 view is scaled by 0.5 to 200 x 150 and
			// moved down 25 px.
			baseMatrix.setRectToRect(src, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Reads only the x scale. Every scale applied to suppMatrix uses one factor for both axes
		// and no rotation, so it equals the y scale.
		return values[Matrix.MSCALE_X];
	}

	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		// postConcat applies suppMatrix after baseMatrix, so zoom and pan act in view coordinates
		// on the already fitted image.
		drawMatrix.postConcat(suppMatrix);
		checkBounds();
		imageView.setImageMatrix(drawMatrix);
	}

	/**
	 * 图片比控件小时居中,比控件大时不留空白
	 */
	private void checkBounds() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Maps the drawable's bounds through the drawn matrix to find where the image lands in the
		// view.
		drawMatrix.mapRect(rect);
		float dx = getOffset(rect.left, rect.right, imageView.getWidth());
		float dy = getOffset(rect.top, rect.bottom, imageView.getHeight());
		// The correction also goes into suppMatrix, so the next applyMatrix starts from the
		// corrected position.
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
	}

	private float getOffset(float start, float end, int size) {
		// Per axis, an image no larger than the view is centred: 300 px in 400 starting at 20
		// moves by 50 - 20 = 30. A larger one starting at 10 moves by -10 to close the leading
		// gap, and one spanning -500 to 300 moves by 100 to close the trailing gap. Otherwise it
		// stays where it is.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
