/*
 * Lists JSON objects with a title and a detail line, showing at most five rows unless showAll
 * returns true. Subclasses change only showAll and getDetail. The row views are recycled, keeping
 * their two TextViews in a holder stored as the view's tag.
 */
package cindy.android.test.synclistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.R;

/**
 * Recommended books: each row shows "title" and a line of detail. Capped at five rows until
 * Home.showAllBooks is set, as ProgressAdapter does with Home.showAllLaw.
 */
public class BooksRecommendAdapter extends BaseAdapter {

	/**
	 * Stays null until setData, and getCount reports no rows until then.
	 */
	private JSONArray dataArray = null;
	private LayoutInflater mInflater;

	public BooksRecommendAdapter(Context context, ListView listView) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(JSONArray array) {
		this.dataArray = array;
	}

	protected boolean showAll() {
		return Home.showAllBooks;
	}

	/**
	 * Override point: each subclass chooses which fields form the second line.
	 */
	protected String getDetail(JSONObject item) throws JSONException {
		return item.getString("author") + "  ￥" + item.getString("price");
	}

	public int getCount() {
		if (dataArray == null) {
			return 0;
		}
		// With eight items and showAll false, the count is 5, so only the first five rows are
		// built.
		if (showAll() || dataArray.length() <= 5) {
			return dataArray.length();
		}
		return 5;
	}

	public Object getItem(int position) {
		return dataArray == null ? null : dataArray.optJSONObject(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder for the row's text views; the name is that of this inner class, not Android's
		// AdapterView.
		AdapterView view;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.book_adapter, null);

			view = new AdapterView();
			view.txtTitle = (TextView) convertView.findViewById(R.id.sItemTitle);
			view.txtDetail = (TextView) convertView.findViewById(R.id.sItemDetail);

			// The tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(view);
		} else {
			view = (AdapterView) convertView.getTag();
		}

		try {
			JSONObject item = dataArray.getJSONObject(position);
			view.txtTitle.setText(item.getString("title"));
			view.txtDetail.setText(getDetail(item));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class AdapterView {
		TextView txtTitle;
		TextView txtDetail;
	}
}
