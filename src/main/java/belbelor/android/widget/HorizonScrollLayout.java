/*
 * Pages between children laid side by side, with the scroll offset choosing which child shows. A
 * drag is taken over only once it is judged horizontal. onTouchEvent then follows the finger
 * within bounds and, on release, snaps one page by fling speed or to the nearest page. Snaps are
 * animated by a Scroller that computeScroll drives, and each step is reported to the optional
 * listener. touchState and scrollState link the touch path to the scroll path.
 */
package belbelor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class HorizonScrollLayout extends ViewGroup
{
	public interface OnTouchScrollListener
	{
		public void scrollToPage(int currentPage);
		public void scrollToPage(int currentPage, int preScreenIndex);
		public void scrollToPage(View who, float x, float w);
	}
	
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	private int defaultScreen = 0;
	/**
	 * Page the layout is at or animating to; it changes when a snap starts, not when it ends.
	 */
	private int currentScreen;

	private int screenWidth = 0;
	private int contentWidth = 0;
	
	/**
	 * Screen coordinates of the previous touch point; onTouchEvent moves mRawX forward on each
	 * move.
	 */
	private float mRawX;
	private float mRawY;
	
	private int touchState = 0;    // 0:reset, 1:horizontal, 2:vertical
	/**
	 * Replaced in the constructor by the platform's scaled touch slop.
	 */
	private int mXOffset = 24;
	/**
	 * Largest y/x ratio still counted as horizontal; 0.577 is about tan 30°, so drags within
	 * roughly 30 degrees of level page.
	 */
	private float angleThreshold = 0.577f;      //竖直移动阀值
	/**
	 * Drag bounds set in onLayout; a move is applied only while the new scrollX lies strictly
	 * between them.
	 */
	private float minScrollX = 0f;
	private float maxScrollX = 0f;
	private int scrollState = 0x00;   //0:reset, 1:止动中, 2:回弹中
	
	/**
	 * When false, interception is refused and onTouchEvent swallows events without scrolling.
	 */
	private boolean mSurpportSlipping = true;
	
	private OnTouchScrollListener mOnTouchScrollListener = null;
	

	public HorizonScrollLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		currentScreen = defaultScreen;
		mXOffset = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public HorizonScrollLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * according to the position of current layout scroll to the destination
	 * page.
	 */
	public void snapToDestination()
	{
		final int screenWidth = getWidth();
		// Rounds to the nearest page: with width 480, scrollX 700 gives (700+240)/480 = 1 and
		// scrollX 730 gives 2.
		scrollToScreen((getScrollX() + screenWidth / 2) / screenWidth, true);
	}
	
	public void requestChildLayout(int index)
	{
		View target = getChildAt(index);
		if (target != null)
		{
			target.requestLayout();
		}
	}

	/**
	 * scroll to the specified page with an animated scroll.
	 * 
	 * @param whichScreen
	 *            destination page index
	 * @param movpage
	 *            whether to notify the listener of the page change
	 */
	public void scrollToScreen(int whichScreen, boolean movpage)
	{
		// Clamps to a child index; with no children min gives -1 and max lifts it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// When the offset already matches the target, nothing happens, and currentScreen stays as
		// it was.
		if (getScrollX() != (whichScreen * getWidth()))
		{
			if(movpage && mOnTouchScrollListener != null
					&& currentScreen != whichScreen)
			{
				mOnTouchScrollListener.scrollToPage(whichScreen);
			}
			final int delta = whichScreen * getWidth() - getScrollX();
			// Duration is twice the distance in milliseconds, e.g. a 480px jump animates for 960
			// ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			currentScreen = whichScreen;
			requestChildLayout(currentScreen);
			invalidate();
		}
	}
	
	public void setTouchScrollListener(OnTouchScrollListener listener)
	{
		mOnTouchScrollListener = listener;
	}
	
	public int getCurrentScreen()
	{
		return currentScreen;
	}
	
	public void setCurrentScreen(int index)
	{
		scrollToScreen(index,false);
	}

	/**
	 * get current screen index.
	 * 
	 * @return int current screen index
	 */
	public int getScreenIndex()
	{
		return currentScreen;
	}

	/**
	 * Set default screen page index
	 * 
	 * @param index
	 */
	public void setDefaultScreen(int index)
	{
		defaultScreen = index;
		currentScreen = defaultScreen;
	}

	@Override
	public void computeScroll() 
	{
		if(!mScroller.computeScrollOffset())
		{
			if(mOnTouchScrollListener != null)
			{
				// With the scroller idle during a horizontal drag, state 1 is reported once until
				// another state replaces it.
				if(scrollState != 1 && touchState == 0x01)
				{
					mOnTouchScrollListener.scrollToPage(1,currentScreen);
					scrollState = 1;
				}
			}
		}
		else
		{
			// Applies the next animated position and asks for another frame; state 2 is reported
			// once while moving and 0 once on the final frame.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
			
			if(mOnTouchScrollListener != null)
			{
				if(mScroller.isFinished())
				{
					if(scrollState != 0)
					{
						mOnTouchScrollListener.scrollToPage(0,currentScreen);
						scrollState = 0;
					}
				}
				else
				{
					if(scrollState != 2)
					{
						mOnTouchScrollListener.scrollToPage(2,currentScreen);
						scrollState = 2;
					}
				}
			}
		}
		if(mOnTouchScrollListener != null)
		{
			// Sent on every computeScroll call with total content width, so a listener can relate
			// scrollX to the full strip.
			mOnTouchScrollListener.scrollToPage(this,getScrollX(), contentWidth);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		boolean chk = false;
		
		if(!mSurpportSlipping)
		{
			return chk;
		}
		
		final int action = event.getAction();
		// Once a drag is horizontal, later moves are intercepted without checking again.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState == 0x01)) 
		{
			return true;
		}

		// Raw coordinates stay fixed while this layout scrolls its content, so the distance is
		// measured on the screen.
		float rawX = event.getRawX();
		float rawY = event.getRawY();

		switch (action) 
		{
			case MotionEvent.ACTION_MOVE:
				if(touchState != 0x02){
					final float xDiff = Math.abs(mRawX - rawX);
					final float yDiff = Math.abs(mRawY - rawY);
	
					// Direction is decided only after x movement passes the slop; e.g. dx 40, dy
					// 20 gives 0.5, below the threshold, so horizontal. A vertical verdict holds
					// until up or cancel.
					if (xDiff > mXOffset) {
						float val = yDiff/xDiff;
						if (val < angleThreshold) {
							//水平方向
							touchState = 0x01;
						} else {
							//垂直方向
							touchState = 0x02;
						}
					}
				}
				break;
			case MotionEvent.ACTION_DOWN:
				mRawX = rawX;
				mRawY = rawY;
				// A touch landing mid-animation counts as horizontal at once, so the pager keeps
				// the gesture.
				touchState = mScroller.isFinished() ? 0 : 1;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchState = 0;
				break;
			default:
				break;
		}

		chk = (touchState != 0x01) ? false : true;
		return chk;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childCount = getChildCount();
		int startPostionX = 0;
		for (int i = 0; i < childCount; ++i)
		{
			View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE)
			{
				final int childWidth = childView.getMeasuredWidth();
				final int childHeight = childView.getMeasuredHeight();
				
				// After a size change every page is placed; otherwise only the current page is
				// laid out again.
				if (changed)
				{
					childView.layout(startPostionX, 0, startPostionX + childWidth, childHeight);
					childView.postInvalidate();
				}
				else
				{
					if (i == currentScreen)
					{
						childView.layout(startPostionX, 0, startPostionX + childWidth, childHeight);
						childView.postInvalidate();
					}
				}
				startPostionX += childWidth;
			}
		}
		screenWidth = getWidth();
		// Assumes one screen per child and counts gone children too.
		contentWidth = screenWidth*childCount;
		// Lets a drag overshoot a quarter screen at either end: width 480 with three pages gives
		// min -120 and max 1440-480+120 = 1080.
		minScrollX = -(screenWidth>>2);
		maxScrollX = contentWidth-screenWidth-minScrollX;
		
		// After a size change the animation is dropped and the view jumps to the current page at
		// the new width.
		if(changed){
			if (!mScroller.isFinished())
			{
				mScroller.abortAnimation();
			}
			scrollTo(this.currentScreen * getWidth(), 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int count = getChildCount();
		for (int i = 0; i < count; ++i)
		{
			final View childView = getChildAt(i);
			// Each child gets the layout's own specs, so every page can be as large as the layout.
			childView.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!mSurpportSlipping)
		{
			return true;
		}
		
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		int action = event.getAction();
		float rawX = event.getRawX();
		float rawY = event.getRawY();

		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				Log.e("ScrollLayout", "000000000000000000000   event down!");
				// A touch during a snap freezes the page where it is.
				if (!mScroller.isFinished())
				{
					mScroller.abortAnimation();
				}
				mRawX = rawX;
				break;
			case MotionEvent.ACTION_MOVE:
				if(touchState != 0x02){
					// Moving the finger left 30px gives deltaX 30 and scrolls content right by 30,
					// unless that leaves the bounds, in which case the move is dropped.
					int deltaX = (int) (mRawX - rawX);
					mRawX = rawX;
					int cuurScrollX = deltaX + getScrollX();
					
					if(cuurScrollX > minScrollX && cuurScrollX < maxScrollX)
					{
						scrollBy(deltaX, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			{
				Log.e("ScrollLayout", "111111111111111111111   event : up");
				final VelocityTracker velocityTracker = mVelocityTracker;
				// Pixels per second: above 600 goes back a page, below -600 goes forward, anything
				// else snaps to the nearest page.
				velocityTracker.computeCurrentVelocity(1000);
				
				int velocityX = (int) velocityTracker.getXVelocity();
				Log.e("ScrollLayout", "velocityX:" + velocityX);
				
				if (velocityX > 600 && currentScreen > 0)
				{
					Log.e("ScrollLayout", "snap left");
					scrollToScreen(currentScreen - 1,true);
				}
				else if (velocityX < -600 && currentScreen < getChildCount() - 1)
				{
					Log.e("ScrollLayout", "snap right");
					scrollToScreen(currentScreen + 1,true);
				}
				else
				{
					snapToDestination();
				}
				if (mVelocityTracker != null)
				{
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
			}
			touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;
		}
		// Always consumes, so the rest of the gesture keeps arriving here even when paging is off.
		return true;
	}
}
