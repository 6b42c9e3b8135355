/*
 * Stand-in for the FlowIndicator page-dot view of an outside library that is not bundled.
 * The app only declares fields of this type, so it is a bare View.
 */
package com.dream.myqiyi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FlowIndicator extends View {

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
