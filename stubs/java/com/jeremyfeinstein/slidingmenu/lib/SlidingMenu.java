/* Stand-in for jfeinstein's SlidingMenu: a FrameLayout that takes over an activity's window content
 * and lays a menu panel over one side of it. The menu is GONE until shown; while it shows, the rest of
 * the content is dimmed by the fade degree and a tap there (or a swipe back) closes the menu. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_FULLSCREEN = 1;

	public static final int SLIDING_WINDOW = 0;

	private int mMode = LEFT;
	private int mTouchModeAbove;
	private int mBehindOffset;
	private float mFadeDegree;

	private View mContent;
	private final View mScrim;
	private View mMenu;

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScrim = new View(context);
		mScrim.setBackgroundColor(Color.BLACK);
		mScrim.setVisibility(View.GONE);
		mScrim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		addView(mScrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** LEFT or RIGHT: the side the menu lies on; setMenu reads it. */
	public void setMode(int mode) {
		mMode = mode;
	}

	/** With TOUCHMODE_FULLSCREEN a horizontal swipe anywhere opens the menu. */
	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** Width in pixels of the content strip that stays uncovered beside the open menu. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	/** How much (0..1) the uncovered content is darkened while the menu shows. */
	public void setFadeDegree(float degree) {
		mFadeDegree = Math.max(0f, Math.min(1f, degree));
		mScrim.setAlpha(mFadeDegree);
	}

	/**
	 * Moves the window's content (the decor child holding android.R.id.content) into this view and
	 * puts this view into the decor in its place, as SLIDING_WINDOW does.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = null;
		for (int i = 0; i < decor.getChildCount(); i++) {
			View child = decor.getChildAt(i);
			if (child.findViewById(android.R.id.content) != null) {
				content = child;
				break;
			}
		}
		if (content == null) {
			content = decor.getChildAt(0);
		}
		int index = decor.indexOfChild(content);
		decor.removeView(content);
		if (content.getBackground() == null) {
			// The window background was drawn by the decor; the menu needs an opaque content below it.
			TypedArray a = activity.getTheme().obtainStyledAttributes(
					new int[] { android.R.attr.windowBackground });
			int background = a.getResourceId(0, 0);
			a.recycle();
			if (background != 0) {
				content.setBackgroundResource(background);
			}
		}
		mContent = content;
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		decor.addView(this, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into this view, hidden until showMenu. */
	public void setMenu(int layoutResId) {
		View menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		// Taps on empty menu space must not reach the content below.
		mMenu.setClickable(true);
		mMenu.setVisibility(View.GONE);
		int width = getResources().getDisplayMetrics().widthPixels - mBehindOffset;
		LayoutParams lp = new LayoutParams(Math.max(0, width), LayoutParams.MATCH_PARENT, menuGravity());
		addView(mMenu, lp);
	}

	public void showMenu() {
		if (mMenu == null) {
			return;
		}
		mScrim.setAlpha(mFadeDegree);
		mScrim.setVisibility(View.VISIBLE);
		mMenu.setVisibility(View.VISIBLE);
		mMenu.bringToFront();
	}

	public void showContent() {
		if (mMenu != null) {
			mMenu.setVisibility(View.GONE);
		}
		mScrim.setVisibility(View.GONE);
	}

	/** Opens the menu when it is hidden and closes it when it shows. It never animates. */
	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMenu != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
			mMenu.getLayoutParams().width = width;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mSwiping && isOpeningOrClosingSwipe(ev)) {
				mSwiping = true;
				toggle(false);
			}
			break;
		default:
			break;
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Reached when no child took the touch (or after interception): track the swipe here.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			return mMenu != null && (isMenuShowing() || mTouchModeAbove == TOUCHMODE_FULLSCREEN);
		case MotionEvent.ACTION_MOVE:
			if (!mSwiping && isOpeningOrClosingSwipe(ev)) {
				mSwiping = true;
				toggle(false);
			}
			return true;
		default:
			mSwiping = false;
			return true;
		}
	}

	/** A mostly horizontal drag past the touch slop: toward the menu side closes it, away opens it. */
	private boolean isOpeningOrClosingSwipe(MotionEvent ev) {
		if (mMenu == null) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= 2 * Math.abs(dy)) {
			return false;
		}
		// For a RIGHT menu a leftward drag pulls it in; for a LEFT menu a rightward one.
		boolean opening = mMode == RIGHT ? dx < 0 : dx > 0;
		if (isMenuShowing()) {
			return !opening;
		}
		return opening && mTouchModeAbove == TOUCHMODE_FULLSCREEN;
	}

	private int menuGravity() {
		return (mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
	}
}
