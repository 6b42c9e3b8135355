/*
 * Stand-in for the circle-progress library's CircleProgressAdapter (an outside library that is not
 * bundled): gives CircleProgressView the view shown in the ring's centre and updates it when the
 * progress is set.
 */
package com.example.circleprogressbar;

import android.view.View;

public abstract class CircleProgressAdapter {

	public abstract View getView();

	public abstract void updateView(View view, float progress);
}
