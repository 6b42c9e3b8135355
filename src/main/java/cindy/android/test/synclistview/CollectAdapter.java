package cindy.android.test.synclistview;

import android.content.Context;
import android.widget.ListView;

/**
 * Rows of collected menus or laws; each shows its "title" as WrongAdapter does.
 */
public class CollectAdapter extends WrongAdapter {

	public CollectAdapter(Context context, ListView listview) {
		// Adds no behaviour of its own to WrongAdapter.
		super(context, listview);
	}
}
