/*
 * Draws a row of page indicators, one per page, centred in the view, as circles or as short
 * rounded bars depending on the cursor type. Each setter changes a field and posts a redraw, and
 * onDraw reads those fields. onMeasure makes a wrap_content width exactly fit the row. setPage
 * takes a zero-based index and stores it one-based to match the drawing loops, which count from 1.
 */
package com.client.mycommunity.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.client.mycommunity.activity.R;

public class CursorView extends View {

	/**
	 * 绘制成圆形
	 */
	public static final int TYPE_CIRCLE = 0;

	/**
	 * 圆角矩形
	 */
	public static final int TYPE_ROUNDRECT = 1;
	/**
	 * 游标的宽
	 */
	private int mCursorWidth = 20;
	/**
	 * 游标间的距离
	 */
	private int mCursorSpaceWidth = 10;

	/**
	 * 页数
	 */
	private int mPages;

	/**
	 * 所在页数
	 */
	private int mCurrentPage;

	private int mCursorType = TYPE_CIRCLE;

	private Paint mPaint = new Paint();

	/**
	 * Paint for the indicator whose position equals mCurrentPage; every other indicator uses
	 * mPaint.
	 */
	private Paint mCurrentPaint;

	public CursorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(getResources().getColor(android.R.color.white));
		mCurrentPaint = new Paint();
		mCurrentPaint.setAntiAlias(true);
		mCurrentPaint.setDither(true);
		mCurrentPaint.setColor(getResources()
				.getColor(R.color.title_bg));
	}

	public CursorView(Context context) {
		this(context, null);
	}

	public CursorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = widthSize;
		int height = heightSize;
		if (widthMode == MeasureSpec.AT_MOST) {
			// Row width without padding: 5 pages of width 20 with gap 10 give 5*20 + 4*10 = 140,
			// and zero pages give 0 rather than a negative gap count.
			width = mPages * mCursorWidth
					+ ((mPages == 0 ? 0 : mPages - 1) * mCursorSpaceWidth);
		}
		if (heightMode == MeasureSpec.AT_MOST) {
			// Height is one cursor plus vertical padding; under EXACTLY both sizes stay as given.
			height = mCursorWidth + getPaddingBottom() + getPaddingTop();
		}
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			height = mCursorWidth + getPaddingBottom() + getPaddingTop();
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		switch (mCursorType) {
		case TYPE_CIRCLE:
			drawCircleCursor(canvas);
			break;
		case TYPE_ROUNDRECT:
			drawRoundRectCursor(canvas);
			break;
		default:
			break;
		}
	}

	private void drawCircleCursor(Canvas canvas) {
		int w = mPages * mCursorWidth
				+ ((mPages == 0 ? 0 : mPages - 1) * mCursorSpaceWidth);
		Paint paint = this.mPaint;
		for (int i = 1; i <= mPages; i++) {
			// save and restore keep each translate from adding to the next one.
			canvas.save();
			paint = i == mCurrentPage ? this.mCurrentPaint : this.mPaint;
			// Moves the origin to the centre of indicator i: the margin that centres the row, one
			// cursor plus gap per earlier indicator, then half a cursor. With view width 200 and
			// row width 140 the margin is 30, so i = 2 sits at 30 + 30 + 10 = 70.
			canvas.translate(((getWidth() - w) / 2) + (i - 1)
					* (mCursorWidth + mCursorSpaceWidth) + mCursorWidth / 2,
					getHeight() / 2);
			canvas.drawCircle(0, 0, mCursorWidth / 2, paint);
			canvas.restore();
		}

	}

	private void drawRoundRectCursor(Canvas canvas) {
		int w = mPages * mCursorWidth
				+ ((mPages == 0 ? 0 : mPages - 1) * mCursorSpaceWidth);
		Paint paint = this.mPaint;
		for (int i = 1; i <= mPages; i++) {
			canvas.save();
			paint = i == mCurrentPage ? this.mCurrentPaint : this.mPaint;
			canvas.translate(((getWidth() - w) / 2) + (i - 1)
					* (mCursorWidth + mCursorSpaceWidth) + mCursorWidth / 2,
					getHeight() / 2);
			RectF rect = new RectF();
			// With integer maths a width of 20 gives a bar from -10 to 10 across and -5 to 5 high,
			// half as tall as it is wide, with corner radius 20 / 6 = 3.
			rect.left = -mCursorWidth / 2;
			rect.right = mCursorWidth / 2;
			rect.top = -(mCursorWidth / 2) / 2;
			rect.bottom = mCursorWidth / 2 / 2;
			canvas.drawRoundRect(rect, mCursorWidth / 6, mCursorWidth / 6, paint);
			canvas.restore();
		}
	}

	public void setMaxPages(int size) {
		mPages = size;
		postInvalidate();
	}

	public void setPage(int size) {
		// setPage(0) highlights the first indicator; a value outside 1..mPages highlights none.
		mCurrentPage = size + 1;
		postInvalidate();
	}

	public int getPage() {
		return mCurrentPage;
	}

	public void setCursorWidth(int size) {
		mCursorWidth = size;
		postInvalidate();
	}

	public int getCursorWidth() {
		return mCursorWidth;
	}

	public void setCursorSpaceWidth(int size) {
		mCursorSpaceWidth = size;
		postInvalidate();
	}

	public int getCursorSpaceWidth() {
		return mCursorSpaceWidth;
	}

	public void setCursorType(int type) {
		mCursorType = type;
		postInvalidate();
	}

}
