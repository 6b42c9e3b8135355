package cindy.android.test.synclistview;

import android.content.Context;
import android.widget.ListView;

import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.wanguo.Home;

/**
 * Recommended courses (schools), in the books' row layout: "title" and a line with "city" and
 * "address", capped at five rows until Home.showAllClass is set.
 */
public class ClassRecommendAdapter extends BooksRecommendAdapter {

	public ClassRecommendAdapter(Context context, ListView listView) {
		super(context, listView);
	}

	@Override
	protected boolean showAll() {
		// A separate flag, so showing every course leaves the book list capped.
		return Home.showAllClass;
	}

	@Override
	protected String getDetail(JSONObject item) throws JSONException {
		// Both keys are required; if one is missing, the row's detail is not set.
		return item.getString("city") + "  " + item.getString("address");
	}
}
