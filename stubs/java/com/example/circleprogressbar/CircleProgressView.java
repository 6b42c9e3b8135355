/*
 * Stand-in for the circle-progress library's CircleProgressView (an outside library that is not
 * bundled): draws a progress ring (progress 0..1 of the circle) around the centre view its adapter
 * gives, and lets the adapter update that view when the progress is set. The high-light draws a
 * glow on the ring; setFlag(false) leaves the ring undrawn until setFlag(true).
 */
package com.example.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class CircleProgressView extends FrameLayout {

	private CircleProgressAdapter mAdapter;
	private View mCentreView;
	private float mProgress = 0;
	private boolean mFlag = true;

	private Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private float mStrokeWidth;

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mStrokeWidth = 8 * context.getResources().getDisplayMetrics().density;
		mTrackPaint.setStyle(Paint.Style.STROKE);
		mTrackPaint.setStrokeWidth(mStrokeWidth);
		mTrackPaint.setColor(Color.parseColor("#dddddd"));
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);
		mRingPaint.setColor(Color.parseColor("#44B5DF"));
	}

	public void setHighLightEnbled(boolean highLight) {
		mRingPaint.setShadowLayer(highLight ? mStrokeWidth : 0, 0, 0, mRingPaint.getColor());
		invalidate();
	}

	public void setAdapter(CircleProgressAdapter adapter) {
		mAdapter = adapter;
		if (mCentreView != null)
			removeView(mCentreView);
		mCentreView = adapter.getView();
		addView(mCentreView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		adapter.updateView(mCentreView, mProgress);
	}

	public void setProgress(float progress) {
		mProgress = progress;
		if (mAdapter != null)
			mAdapter.updateView(mCentreView, progress);
		invalidate();
	}

	public void setFlag(boolean flag) {
		mFlag = flag;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mFlag)
			return;
		float size = Math.min(getWidth(), getHeight()) - mStrokeWidth * 2;
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		mOval.set(left, top, left + size, top + size);
		canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
		canvas.drawArc(mOval, -90, 360 * Math.max(0, Math.min(1, mProgress)), false, mRingPaint);
	}
}
