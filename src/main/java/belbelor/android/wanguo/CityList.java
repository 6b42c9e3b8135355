/*
 * Shows the cities_menu layout as a screen of its own, with no state or further setup.
 */
package belbelor.android.wanguo;

import android.app.Activity;
import android.os.Bundle;

public class CityList extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cities_menu);
	}
}
