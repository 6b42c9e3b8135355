/*
 * Stand-in for the SlidingMenu library's SlidingMenu (an outside library that is not bundled).
 * A small working version written from the app's calls: a FrameLayout holding the menu (behind)
 * and the content (above). Showing the menu makes it visible and moves the content aside by the
 * menu's width, at once (no animation, no dragging); the open/close listeners are told.
 * The touch, shadow, fade, offset and scroll-scale setters only keep their values.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** attachToActivity: the menu goes around the activity's content view. */
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenListener {
		public void onOpen();
	}

	public interface OnCloseListener {
		public void onClose();
	}

	private FrameLayout mBehind;
	private View mAbove;
	private boolean mShowing = false;
	private int mMode = LEFT;
	private int mBehindWidth = 0;
	private OnOpenListener mOpenListener;
	private OnCloseListener mCloseListener;

	// kept only
	private boolean mSlidingEnabled = true;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private int mShadowDrawable;
	private int mBehindOffset;
	private float mFadeDegree;
	private float mBehindScrollScale;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		addView(mBehind, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	/** Moves the activity's content view into this menu (as the content above) and puts the menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		if (content != null && content != this) {
			contentParent.removeView(content);
			if (mAbove != null)
				removeView(mAbove);
			mAbove = content;
			addView(mAbove);
		}
		if (getParent() == null)
			contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		update();
	}

	public void setMenu(View v) {
		mBehind.removeAllViews();
		mBehind.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		mMode = mode;
		update();
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		update();
	}

	/**
	 * The animate argument is ignored and the menu always jumps open or shut, whereas the library
	 * slides it when animate is true.
	 */
	public void toggle(boolean animate) {
		setShowing(!mShowing);
	}

	public void showContent() {
		setShowing(false);
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	private void setShowing(boolean show) {
		if (show == mShowing)
			return;
		mShowing = show;
		update();
		if (show && mOpenListener != null)
			mOpenListener.onOpen();
		if (!show && mCloseListener != null)
			mCloseListener.onClose();
	}

	private void update() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBehind.getLayoutParams();
		lp.width = mBehindWidth > 0 ? mBehindWidth : LayoutParams.MATCH_PARENT;
		lp.gravity = mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		mBehind.setLayoutParams(lp);
		mBehind.setVisibility(mShowing ? View.VISIBLE : View.GONE);
		if (mAbove != null) {
			int width = mBehindWidth > 0 ? mBehindWidth : getWidth();
			mAbove.setTranslationX(mShowing ? (mMode == RIGHT ? -width : width) : 0);
		}
	}

	public void setSlidingEnabled(boolean b) {
		mSlidingEnabled = b;
	}

	public void setTouchModeAbove(int i) {
		mTouchModeAbove = i;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getContext().getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = resId;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getContext().getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float f) {
		mFadeDegree = f;
	}

	public void setBehindScrollScale(float f) {
		mBehindScrollScale = f;
	}
}
