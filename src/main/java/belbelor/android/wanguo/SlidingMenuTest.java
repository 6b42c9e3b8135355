/*
 * Sets up a SlidingActivity whose left menu holds three rows. The first row starts the Login
 * activity. The other two replace the content layout and call showContent to close the menu. The
 * whole setup sits in one try block that prints any exception, so a failure partway leaves the
 * menu only partly configured.
 */
package belbelor.android.wanguo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivity;

import belbelor.android.user.Login;

public class SlidingMenuTest extends SlidingActivity {
	private SlidingMenu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// getSlidingMenu returns the menu that SlidingActivity provides, and it is stored so
			// the row listeners can close it.
			menu = getSlidingMenu();

			setContentView(R.layout.home_txt);
			View view = LayoutInflater.from(this).inflate(R.layout.slide_menu,
					null);
			LinearLayout ll_yixin = (LinearLayout) view.findViewById(R.id.yixin);
			ll_yixin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(SlidingMenuTest.this,Login.class);
					startActivity(intent);
				}
			});
			LinearLayout ll_pengyou = (LinearLayout) view.findViewById(R.id.pengyou);
			ll_pengyou.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setContentView(R.layout.activity_pengyou);
					menu.showContent();
				}
			});
			LinearLayout ll_shehi = (LinearLayout) view.findViewById(R.id.shezhi);
			ll_shehi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setContentView(R.layout.activity_shezhi);
					menu.showContent();
				}
			});

			// The inflated view becomes the menu content behind the main layout.
			setBehindContentView(view);
			menu.setMode(SlidingMenu.LEFT);
			// 设置触摸屏幕的模式
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			// 设置阴影的宽度
			menu.setShadowWidthRes(R.dimen.shadow_width);
			// 设置滑动的阴影
			menu.setShadowDrawable(R.drawable.shadow);
			// 设置滑动菜单的偏移量
			menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			// 设置滑动菜单淡出淡入程度
			menu.setFadeDegree(0.7f);
			// setBehindWidth comes after setBehindOffsetRes, so the fixed 250-pixel width sets the
			// menu's final size.
			menu.setBehindWidth(250);
			// A scale of 0 keeps the menu still while the content slides over it.
			menu.setBehindScrollScale(0.0f);
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
