package com.norrorio.qingup.ui;

import java.util.ArrayList;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.norrorio.qingups.R;

/**
 * Scroll wheel of strings. itemNumber rows of unitHight are visible, the selected one in the
 * middle between two lines. A drag moves the selection row by row; a tap on a row selects it.
 * A non-empty list always has a selection.
 */
public class WheelView extends View {
	private ArrayList<String> mData = new ArrayList<String>();
	private int mSelected = -1;
	/** Drag offset of the rows in pixels, within half a row. */
	private float mOffset;
	private float mLastY;
	private float mDownY;
	private boolean mDragged;
	private ValueAnimator mSettle;

	private int mNormalTextColor;
	private float mNormalTextSize;
	private int mSelectedTextColor;
	private float mSelectedTextSize;
	private float mUnitHeight;
	private int mItemNumber;
	private float mLineHeight;
	private int mTouchSlop;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
		mNormalTextColor = a.getColor(R.styleable.WheelView_normalTextColor, 0xFF999999);
		mNormalTextSize = a.getDimension(R.styleable.WheelView_normalTextSize, sp(14));
		mSelectedTextColor = a.getColor(R.styleable.WheelView_selectedTextColor, 0xFF333333);
		mSelectedTextSize = a.getDimension(R.styleable.WheelView_selectedTextSize, sp(17));
		mUnitHeight = Math.max(1, a.getDimension(R.styleable.WheelView_unitHight, dp(40)));
		mItemNumber = Math.max(1, a.getInt(R.styleable.WheelView_itemNumber, 5));
		mLinePaint.setColor(a.getColor(R.styleable.WheelView_lineColor, 0xFFDDDDDD));
		mLineHeight = a.getDimension(R.styleable.WheelView_lineHeight, dp(1));
		a.recycle();
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Replaces the rows with a copy of data.
	 */
	public void setData(ArrayList<String> data) {
		mData = data == null ? new ArrayList<String>() : new ArrayList<String>(data);
		stopSettle();
		mOffset = 0;
		if (mSelected >= mData.size() || mSelected < 0) {
			mSelected = mData.isEmpty() ? -1 : 0;
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Selects the row at index.
	 */
	public void setDefault(int index) {
		if (index >= 0 && index < mData.size()) {
			stopSettle();
			mSelected = index;
			mOffset = 0;
			invalidate();
		}
	}

	/**
	 * Index of the selected row, -1 when there is none.
	 */
	public int getSelected() {
		return mData.isEmpty() ? -1 : mSelected;
	}

	/**
	 * Text of the selected row, "" when there is none.
	 */
	public String getSelectedText() {
		int selected = getSelected();
		return selected < 0 ? "" : mData.get(selected);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mTextPaint.setTextSize(Math.max(mNormalTextSize, mSelectedTextSize));
		float textWidth = 0;
		for (String text : mData) {
			textWidth = Math.max(textWidth, mTextPaint.measureText(text == null ? "" : text));
		}
		int width = (int) (textWidth + getPaddingLeft() + getPaddingRight() + dp(20));
		int height = (int) (mItemNumber * mUnitHeight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	private float centerY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = centerY();
		float half = mUnitHeight / 2;
		canvas.drawRect(0, centerY - half - mLineHeight / 2, getWidth(), centerY - half + mLineHeight / 2, mLinePaint);
		canvas.drawRect(0, centerY + half - mLineHeight / 2, getWidth(), centerY + half + mLineHeight / 2, mLinePaint);
		int base = Math.max(mSelected, 0);
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		int reach = mItemNumber / 2 + 1;
		for (int i = Math.max(0, base - reach); i < mData.size() && i <= base + reach; i++) {
			float y = centerY + (i - base) * mUnitHeight + mOffset;
			float distance = Math.abs(y - centerY);
			if (i == mSelected && distance < half) {
				mTextPaint.setColor(mSelectedTextColor);
				mTextPaint.setTextSize(mSelectedTextSize);
			} else {
				mTextPaint.setColor(mNormalTextColor);
				mTextPaint.setTextSize(mNormalTextSize);
			}
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			String text = mData.get(i);
			canvas.drawText(text == null ? "" : text, x, y - (fm.ascent + fm.descent) / 2, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mData.isEmpty()) {
			return super.onTouchEvent(event);
		}
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopSettle();
			mLastY = y;
			mDownY = y;
			mDragged = false;
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragged && Math.abs(y - mDownY) > mTouchSlop) {
				mDragged = true;
			}
			if (mDragged) {
				moveBy(y - mLastY);
				mLastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragged) {
				// A tap picks the row under the finger.
				int target = Math.max(mSelected, 0) + Math.round((y - centerY() - mOffset) / mUnitHeight);
				if (target >= 0 && target < mData.size()) {
					mSelected = target;
					mOffset = 0;
					invalidate();
				}
				performClick();
			}
			settle();
			return true;
		case MotionEvent.ACTION_CANCEL:
			settle();
			return true;
		default:
			return true;
		}
	}

	/**
	 * Moves the rows by dy pixels; each half row passed changes the selection by one.
	 */
	private void moveBy(float dy) {
		if (mSelected < 0) {
			mSelected = 0;
		}
		mOffset += dy;
		float half = mUnitHeight / 2;
		while (mOffset > half && mSelected > 0) {
			mSelected--;
			mOffset -= mUnitHeight;
		}
		while (mOffset < -half && mSelected < mData.size() - 1) {
			mSelected++;
			mOffset += mUnitHeight;
		}
		mOffset = Math.max(-half, Math.min(half, mOffset));
		invalidate();
	}

	/**
	 * Brings the selected row back to the middle.
	 */
	private void settle() {
		stopSettle();
		if (mOffset == 0) {
			return;
		}
		mSettle = ValueAnimator.ofFloat(mOffset, 0);
		mSettle.setDuration(150);
		mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mSettle.start();
	}

	private void stopSettle() {
		if (mSettle != null) {
			mSettle.cancel();
			mSettle = null;
		}
	}
}
