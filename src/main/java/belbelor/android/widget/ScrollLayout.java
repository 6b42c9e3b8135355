package belbelor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * HorizonScrollLayout with the screen-change listener that PageControlView binds to.
 */
public class ScrollLayout extends HorizonScrollLayout {

	public interface OnScreenChangeListener {
		public void onScreenChange(int currentIndex);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentScreenIndex() {
		return getCurrentScreen();
	}

	/**
	 * Reports each page the user scrolls to; the other scroll reports are not page changes.
	 */
	public void setOnScreenChangeListener(final OnScreenChangeListener listener) {
		setTouchScrollListener(new OnTouchScrollListener() {
			// The page index from HorizonScrollLayout is passed on unchanged.
			public void scrollToPage(int currentPage) {
				listener.onScreenChange(currentPage);
			}

			// Left empty, so scroll progress and the previous index never reach the listener.
			public void scrollToPage(int currentPage, int preScreenIndex) {
			}

			public void scrollToPage(View who, float x, float w) {
			}
		});
	}
}
