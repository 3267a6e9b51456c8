/*
 * An ImageView that draws its drawable through a Matrix and lets the user drag, pinch-zoom, rotate
 * and double-tap it. Setting an image, or the first sizing of the view, fits the image inside the
 * view and centres it; later size changes only raise the scale to fit and recentre. onTouchEvent
 * chooses a mode per gesture: one finger drags, and after a second finger lands its first movement
 * picks scale or rotate. A rotation ending at 90 or 270 degrees swaps imageWidth and imageHeight
 * so the fit scale follows the turned shape.
 */
package com.cyroza.ecloud.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SuperImageView extends ImageView {
	
	/**
	 * 图片原始大小
	 */
	float intrinsicWidth;
	float intrinsicHeight;

	/**
	 * 横纵轴最大放大倍数
	 */
	static final float MAX_SCALE_FACTOR = 2.0f;
	
	float viewWidth;
	float viewHeight;

	/**
	 * 图片当前方向下的宽度和高度（旋转90度时互换）
	 */
	float imageWidth;
	float imageHeight;
	
	/**
	 * Matrix相关参数
	 */
	Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix when a gesture starts; each move rebuilds from it, so transforms do not
	 * pile up per event.
	 */
	Matrix savedMatrix = new Matrix();

	/**
	 * 触屏事件类型
	 */
	int mode = MODE_NONE;

	static final int MODE_NONE = 0;
	static final int MODE_DRAG = 1;
	static final int MODE_SCALE = 2;
	static final int MODE_ROTATE = 3;
	static final int MODE_POINTER_DOWN = 4;
	/**
	 * For a drag, startPoint is the press and lastPoint the latest position; after a second finger
	 * lands they hold both fingers' start positions, and midPoint, their centre, is the pivot.
	 */
	PointF startPoint = new PointF();
	PointF lastPoint = new PointF();
	PointF midPoint = new PointF();
	
	/**
	 * 双击相关参数
	 */
	PointF lastTapPoint = new PointF();
	/**
	 * Set to 0 after a double tap, so a third quick tap starts a new pair instead of zooming
	 * again.
	 */
	long lastTapTime = 0;
	
	/**
	 * 旋转角度
	 */
	double rotationAngle = 0;
	
	/**
	 * 两个手指放下时，两指的距离
	 */
	float oldDistance = 1f;
	
	public SuperImageView(Context context) {
		super(context);
		initImageView();
	}

	public SuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImageView();
	}

	public SuperImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initImageView();
	}

	/**
	 * 初始化图片控件，使用Matrix方式
	 */
	private void initImageView(){
		setScaleType(ScaleType.MATRIX);
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		updateImageSize();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateImageSize();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateImageSize();
	}
	
	/**
	 * 记录图片大小并初始化Matrix
	 */
	private void updateImageSize() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			intrinsicWidth = imageWidth = drawable.getIntrinsicWidth();
			intrinsicHeight = imageHeight = drawable.getIntrinsicHeight();
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);

		viewWidth = width;
		viewHeight = height;
		
		// The first size (old width 0) fits the image from scratch; later changes keep zoom and
		// rotation but enforce fit scale and recentre.
		if( oldw==0 )
			resetMatrix();
		else{
			clampMinScale();
			centerImage();
			setImageMatrix(matrix);
		}
	}
	
	private void resetMatrix() {
		if( viewWidth <= 0 || viewHeight <= 0 || intrinsicWidth <= 0 || intrinsicHeight <= 0  )
			return;
		
		mode = MODE_NONE;
		
		// A zero scale makes clampMinScale see factor 0 and set the fit scale directly.
		matrix.setScale(0, 0);
		clampMinScale();
		centerImage();
		setImageMatrix(matrix);
	}
	
	/**
	 * 求最小比例因子，若当前比例因子小于最小比例因子，则放大到最小比例因子
	 */
	private void clampMinScale() {
		float[] values = new float[9];
		matrix.getValues(values);

		// After any multiple of 90 degrees one of these terms is 0, so their absolute sum is the
		// current scale.
		float oldScaleFactor = Math.abs(values[Matrix.MSCALE_X])
				+ Math.abs(values[Matrix.MSKEW_X]);

		// Fit scale: a 1000x500 image in a 400x400 view gives min(0.4, 0.8) = 0.4.
		float minScaleFactor = Math.min(viewWidth / (float) imageWidth,
				viewHeight / (float) imageHeight);

		if (oldScaleFactor < minScaleFactor) {
			if( oldScaleFactor > 0 ){
				double newScaleFactor = minScaleFactor / oldScaleFactor;
				values[Matrix.MSCALE_X] *= newScaleFactor;
				values[Matrix.MSKEW_X] *= newScaleFactor;
				values[Matrix.MSKEW_Y] *= newScaleFactor;
				values[Matrix.MSCALE_Y] *= newScaleFactor;
				matrix.setValues(values);
			}else{
				matrix.setScale(minScaleFactor, minScaleFactor);
			}
		}
	}
	
	/**
	 * 计算最大缩放因子
	 */
	private float calcMaxScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		
		float scaleX = Math.abs(values[Matrix.MSCALE_X]);
		float scaleY = Math.abs(values[Matrix.MSKEW_X]);
		float oldScaleFactor = scaleX + scaleY;
		
		float minScaleFactor = Math.min(viewWidth / (float) imageWidth,	viewHeight / (float) imageHeight);
		float adjMinScaleFactor = Math.max(minScaleFactor, MAX_SCALE_FACTOR);
		float scaleFactor = adjMinScaleFactor / oldScaleFactor;

		return scaleFactor;
	}
	
	private void centerImage() {
		RectF rect = new RectF(0, 0, intrinsicWidth, intrinsicHeight);
		matrix.mapRect(rect);
		
		float height = rect.height();
		float width = rect.width();

		float deltaX = 0, deltaY = 0;
		
		// A 300 px wide image at left 20 in a 400 px view moves by (400 - 300) / 2 - 20 = 30 to
		// sit centred.
		if (width < viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}

		if (height < viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		matrix.postTranslate(deltaX, deltaY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Requested on every event, so a scrolling parent never takes a gesture from this image.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 单指Down，则为拖动事件
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			lastPoint.set(event.getX(), event.getY());
			mode = MODE_DRAG;
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (mode == MODE_DRAG) {
				// A drag ending within 50 px of its press is a tap; a second tap within 500 ms and
				// 50 px of the previous one zooms.
				if( distance(startPoint.x, startPoint.y, lastPoint.x, lastPoint.y)<50 ){
					long now = System.currentTimeMillis();
					long interval = now - lastTapTime;
					if( interval<500 
							&& distance(startPoint.x, startPoint.y, lastTapPoint.x, lastTapPoint.y)<50 ){
						doubleTapZoom(startPoint.x, startPoint.y);
						now = 0;
					}							
					lastTapPoint.set(startPoint);
					lastTapTime = now;
				}				
			}else if( mode == MODE_ROTATE ){
				// Snaps to the nearest quarter turn: 100 degrees is 1.745 rad, and (1.745 + 0.785)
				// / 1.571 floors to 1, so 90 degrees; 315 degrees and up give 4, wrapped to 0.
				int rotateTime = (int)Math.floor( (rotationAngle + 0.25* Math.PI)/ (0.5 * Math.PI) );
				if( rotateTime == 4 )
					rotateTime =0;
				matrix.set( savedMatrix );
				matrix.postRotate(90*rotateTime, midPoint.x, midPoint.y);
				if( rotateTime == 1 || rotateTime ==3 ){
					float temp  = imageWidth;
					imageWidth = imageHeight;
					imageHeight = temp;
					clampMinScale();
				}				
				centerImage();
				setImageMatrix( matrix );
			}
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastPoint is the second finger's start and curPoint1 its position relative to the
			// first finger; the law of cosines gives the angle at lastPoint between its path and
			// the line to the first finger, so a sideways path means rotate.
			if (mode == MODE_POINTER_DOWN) {
				PointF curPoint1 = new PointF(event.getX(1)-event.getX(0)
							+ startPoint.x, event.getY(1)-event.getY(0)+ startPoint.y);

				double a = distance(lastPoint.x, lastPoint.y, curPoint1.x, curPoint1.y);
				double b = distance(startPoint.x, startPoint.y, curPoint1.x, curPoint1.y);
				double c = distance(lastPoint.x, lastPoint.y, startPoint.x, startPoint.y);
				if( a<10)
					break;
				double angle = Math.acos((a * a + c * c - b * b) / (2 * a * c));
				if (angle > 0.25 * Math.PI && angle < 0.75 * Math.PI) {					
					mode = MODE_ROTATE;
					rotationAngle = 0;
				} else {
					mode = MODE_SCALE;
				}
			}
			if (mode == MODE_DRAG) {
	            // Each drag move applies the total offset from the press to the saved matrix, and
	            // centerImage keeps a fitting image centred.
	            matrix.set(savedMatrix);
	            lastPoint.set(event.getX(),event.getY());
	            matrix.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y);
	            centerImage();
	            setImageMatrix( matrix );
			}else if( mode == MODE_SCALE ){
				float newDistance = distance(event
						.getX(0), event.getY(0), event.getX(1), event
						.getY(1));
				if( newDistance <=10 || newDistance<=10)
					break;

                matrix.set(savedMatrix);
				// Ratio to the distance at second-finger down: 100 px growing to 150 px scales by
				// 1.5 around the first midpoint.
				float scaleFactor = newDistance / oldDistance;
				matrix.postScale(scaleFactor, scaleFactor, midPoint.x,midPoint.y);
				centerImage();
				setImageMatrix( matrix );
			}else if (mode == MODE_ROTATE) {
				// 旋转角度 = 两个手指旋转的角度 + ROTATE前图片旋转的角度；
				PointF newPoint = new PointF(event.getX(1)-event.getX(0)
						+ startPoint.x, event.getY(1)-event.getY(0)+ startPoint.y);

				double a = distance(lastPoint.x, lastPoint.y, newPoint.x, newPoint.y);
				double b = distance(startPoint.x, startPoint.y, newPoint.x, newPoint.y);
				double c = distance(lastPoint.x, lastPoint.y, startPoint.x, startPoint.y);
				if( b<=10 )
					break;
				
				// Angle at startPoint between the fingers' starting line and the current one; acos
				// gives 0 to pi, so angleDir's sign, the side of the starting line, maps the other
				// direction onto pi to 2 pi.
				double angle = Math.acos((b * b + c * c - a * a) / (2 * b * c));
				double angleDir = newPoint.y * (double) (startPoint.x - lastPoint.x)
									+ (double) (lastPoint.y - startPoint.y) * newPoint.x
									+ (lastPoint.x * startPoint.y - startPoint.x * lastPoint.y);
					
				if (angleDir > 0) {
					angle = 2.0 * Math.PI - angle;
				}
				rotationAngle = angle;
				
				matrix.set(savedMatrix);
				matrix.postRotate( (float) (rotationAngle * 180 / Math.PI), midPoint.x,midPoint.y);				
				setImageMatrix( matrix );				
			}
			break;			
		case MotionEvent.ACTION_POINTER_DOWN:
			int idx = event.getActionIndex();
			if( idx > 1 )
				break;
			
			oldDistance = distance(event.getX(0), event.getY(0), event.getX(1),	event.getY(1));
			// Fingers closer than 10 px leave the mode unchanged, so oldDistance is never a tiny
			// divisor.
			if (oldDistance > 10f) {
				savedMatrix.set(matrix);
				startPoint.set(event.getX(0), event.getY(0));
				lastPoint.set(event.getX(1), event.getY(1));
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				mode = MODE_POINTER_DOWN;
			}
			break;			
		}
		return true;
	}
	
	private float distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return FloatMath.sqrt(x * x + y * y);
	}	
	
	private void doubleTapZoom(float x, float y) {
		float[] values = new float[9];
		matrix.getValues(values);

		float scaleX = Math.abs(values[Matrix.MSCALE_X]);
		float scaleY = Math.abs(values[Matrix.MSKEW_X]);
		float factor = scaleX + scaleY;

		float minFactor = Math.min(viewWidth / (float) imageWidth,
				viewHeight / (float) imageHeight);

		// At fit scale a double tap zooms to the larger of fill scale and 2, pivoting at the tap's
		// x and mid-height; otherwise it returns to fit and recentres. A 1000x500 image in 400x400
		// fits at 0.4 and zooms to max(0.8, 2) = 2.
		if (factor <= minFactor + 0.01) {
			float maxFactor = Math.max(viewWidth / (float) imageWidth,
					viewHeight / (float) imageHeight);
			float adjMinScaleFactor = Math.max(maxFactor, MAX_SCALE_FACTOR);
			float newScaleFactor = adjMinScaleFactor / factor;
			matrix.postScale(newScaleFactor, newScaleFactor, x, viewHeight/2);
		} else {
			float newScaleFactor = minFactor / factor;
			matrix.postScale(newScaleFactor, newScaleFactor, x, y);
			centerImage();
		}

		setImageMatrix(matrix);
	}
}
