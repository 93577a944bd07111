/*
 * Wraps its children in a speech-bubble outline: a rounded rectangle with a triangular arrow
 * rising from its top edge near the right corner, stroked in gray. onMeasure rebuilds both paths
 * and the paint from the measured size, so they exist only after the first measure. draw clips
 * everything, children included, to the outer bubble path; onDraw strokes that outline and then
 * clips to an inner path inset by half the stroke, and that clip stays in force for the children
 * drawn after it.
 */
package com.melrorel.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DialogLayout extends FrameLayout {
	private float mLeft;
	private float mTop;
	private float mRight;
	private float mBottom;
	private Path mBackgroundPath;
	private Path mContentPath;
	private Paint mBackgroundPaint;
	private float mCornerRadius;

	private float mArrowSize;
	private float mBgStrokeWidth;
	
	public DialogLayout(Context context) {
		super(context);
		init();
	}

	public DialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DialogLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// A FrameLayout skips onDraw by default; this enables it so the outline is painted.
		setWillNotDraw(false);

		float density = getResources().getDisplayMetrics().density;
		// Sizes in dp converted to pixels: a 2 dp stroke, an arrow 20 dp high and wide, and a 15
		// dp corner radius.
		mBgStrokeWidth = 2 * density;

		mArrowSize = 20 * density;
		mCornerRadius = 15 * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Bounds are inset by the full stroke width so the stroked outline stays inside the view.
		mLeft = mTop = mBgStrokeWidth;
		mRight = getMeasuredWidth() - mBgStrokeWidth;
		mBottom = getMeasuredHeight() - mBgStrokeWidth;

		createBackgroundPath();
		createContentPath();
		// The paint is built after createContentPath has restored the stroke width it halves
		// temporarily.
		createBackgroundPaint();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.clipPath(mBackgroundPath);
		super.draw(canvas);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawPath(mBackgroundPath, mBackgroundPaint);
		canvas.clipPath(mContentPath);
	}

	private void createBackgroundPath() {
		mBackgroundPath = new Path();
		// Starts just right of the top-left corner at the arrow's base height, runs right to the
		// arrow, up to its tip at mTop and back down, then goes round each corner clockwise; every
		// corner is a quadratic curve whose control point is the sharp corner.
		mBackgroundPath.moveTo(mLeft + mCornerRadius, mTop + mArrowSize);
		mBackgroundPath.lineTo(mRight - mCornerRadius - mArrowSize, mTop + mArrowSize);
		mBackgroundPath.lineTo(mRight - mCornerRadius - mArrowSize / 2, mTop);
		mBackgroundPath.lineTo(mRight - mCornerRadius, mTop + mArrowSize);
		mBackgroundPath.quadTo(mRight, mTop + mArrowSize, mRight, mArrowSize + mCornerRadius);
		mBackgroundPath.lineTo(mRight, mBottom - mCornerRadius);
		mBackgroundPath.quadTo(mRight, mBottom, mRight - mCornerRadius, mBottom);
		mBackgroundPath.lineTo(mLeft + mCornerRadius, mBottom);
		mBackgroundPath.quadTo(mLeft, mBottom, mLeft, mBottom - mCornerRadius);
		mBackgroundPath.lineTo(mLeft, mArrowSize + mCornerRadius);
		mBackgroundPath.quadTo(mLeft, mTop + mArrowSize, mLeft + mCornerRadius, mTop + mArrowSize);
	}

	private void createBackgroundPaint() {
		mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundPaint.setColor(Color.GRAY);
		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mBackgroundPaint.setStrokeWidth(mBgStrokeWidth);
	}

	private void createContentPath() {
		// content is inset by half the stroke width; the width is restored afterwards
		mBgStrokeWidth /= 2;
		mContentPath = new Path();

		// The inner path follows the outer one without the arrow: its top edge runs straight
		// across at the arrow base.
		mContentPath.moveTo(mLeft + mCornerRadius + mBgStrokeWidth, mTop + mArrowSize + mBgStrokeWidth);
		mContentPath.lineTo(mRight - mCornerRadius - mBgStrokeWidth, mTop + mArrowSize + mBgStrokeWidth);
		mContentPath.quadTo(mRight - mBgStrokeWidth, mTop + mArrowSize + mBgStrokeWidth, mRight - mBgStrokeWidth, mArrowSize + mCornerRadius + mBgStrokeWidth);
		mContentPath.lineTo(mRight - mBgStrokeWidth, mBottom - mCornerRadius - mBgStrokeWidth);
		mContentPath.quadTo(mRight - mBgStrokeWidth, mBottom - mBgStrokeWidth, mRight - mCornerRadius - mBgStrokeWidth, mBottom - mBgStrokeWidth);
		mContentPath.lineTo(mLeft + mCornerRadius + mBgStrokeWidth, mBottom - mBgStrokeWidth);
		mContentPath.quadTo(mLeft + mBgStrokeWidth, mBottom - mBgStrokeWidth, mLeft + mBgStrokeWidth, mBottom - mCornerRadius - mBgStrokeWidth);
		mContentPath.lineTo(mLeft + mBgStrokeWidth, mArrowSize + mCornerRadius + mBgStrokeWidth);
		mContentPath.quadTo(mLeft + mBgStrokeWidth, mTop + mArrowSize + mBgStrokeWidth, mLeft + mCornerRadius + mBgStrokeWidth, mTop + mArrowSize + mBgStrokeWidth);

		mBgStrokeWidth *= 2;
	}

	public int getArrowY() {
		// Horizontal position of the arrow tip from the left edge: with density 1 and width 300 it
		// is 300 - 15 - 10 = 275.
		return (int)(getWidth() - mCornerRadius - mArrowSize / 2);
	}

	public int getArrowYFromRight() {
		// Distance of the arrow tip from the right edge, 25 pixels at density 1.
		return (int)(mCornerRadius + mArrowSize / 2);
	}
}
