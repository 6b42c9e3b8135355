/*
 * Builds a left-side SlidingMenu in code over a plain Activity, using the slide_menu layout as the
 * menu. Tapping the yixin row swaps the activity's content layout.
 */
package belbelor.android.wanguo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingExample extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// configure the SlidingMenu
		setTitle("SlidingExample");
		setContentView(R.layout.login);
		SlidingMenu menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// Full-screen touch mode lets a swipe anywhere on the content open the menu, not just from
		// the edge.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// SLIDING_CONTENT attaches the menu to the content area rather than the whole window.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		View view = LayoutInflater.from(this).inflate(R.layout.slide_menu,
				null);
		LinearLayout ll_yixin = (LinearLayout) view.findViewById(R.id.yixin);
		
		ll_yixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setContentView(R.layout.activity_yixin);

			}
		});
		menu.setMenu(view);

	}

}
