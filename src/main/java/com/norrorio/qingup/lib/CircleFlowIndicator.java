package com.norrorio.qingup.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import com.norrorio.qingup.adapter.ImagePagerAdapter;
import com.norrorio.qingups.R;

/**
 * Row of circles under a ViewFlow, one per item, the active one following the scroll. For a
 * looping ImagePagerAdapter there is one circle per real item.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float mRadius;
	private float mActiveRadius;
	private float mCircleSeparation;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	private int mCurrentScroll;
	private int mFlowWidth;
	private int mPosition;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		a.recycle();
		mCircleSeparation = 3 * mRadius;
		mActiveRadius = 0.5f * density;
		initPaint(mPaintActive, activeColor, activeType);
		initPaint(mPaintInactive, inactiveColor, inactiveType);
	}

	private void initPaint(Paint paint, int color, int type) {
		paint.setColor(color);
		paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
	}

	/**
	 * Number of circles: the real item count of a looping ImagePagerAdapter, else the count.
	 */
	private int getCount() {
		Adapter adapter = mViewFlow == null ? null : mViewFlow.getAdapter();
		if (adapter == null) {
			return 0;
		}
		if (adapter instanceof ImagePagerAdapter) {
			return ((ImagePagerAdapter) adapter).getRealCount();
		}
		return adapter.getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float left = getPaddingLeft() + mRadius;
		float cy = getPaddingTop() + mRadius + mActiveRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * mCircleSeparation, cy, mRadius, mPaintInactive);
		}
		// The scroll counts every item before the current one, so it is taken modulo the circles.
		// Before the flow has a width there is no scroll to follow; the switched position serves.
		float position = mFlowWidth > 0 ? (float) mCurrentScroll / mFlowWidth : mPosition;
		position %= count;
		if (position < 0) {
			position += count;
		}
		canvas.drawCircle(left + position * mCircleSeparation, cy, mRadius + mActiveRadius, mPaintActive);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = Math.max(getCount(), 1);
		int width = (int) (getPaddingLeft() + getPaddingRight() + (count - 1) * mCircleSeparation
				+ 2 * (mRadius + mActiveRadius) + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * (mRadius + mActiveRadius) + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		mFlowWidth = view.getWidth();
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		mCurrentScroll = h;
		mFlowWidth = mViewFlow == null ? 0 : mViewFlow.getWidth();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mPosition = position;
		invalidate();
	}
}
