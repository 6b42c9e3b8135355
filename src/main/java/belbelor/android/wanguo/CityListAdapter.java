/*
 * Turns a JSON array of strings into list rows, one per element, each showing its string in the
 * citytitle view. setData swaps the array, and the caller must then notify the list itself. Rows
 * are reused through a holder stored as the view tag, so the title view is looked up only when a
 * row is first inflated.
 */
package belbelor.android.wanguo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cindy.android.test.synclistview.LessonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CityListAdapter extends BaseAdapter {

	private Context context;
	private static LinearLayout show;
	private List<LessonModel> mModels = new ArrayList<LessonModel>();
	private JSONArray dataArray = null;

	private LayoutInflater mInflater;

	public CityListAdapter(Context context, JSONArray dataArray) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.dataArray = dataArray;
	}

	public void setData(JSONArray dataArray) {
		this.dataArray = dataArray;
	}

	public int getCount() {
		// A null array counts as zero rows, so the list stays empty until setData gives it data.
		return dataArray == null ? 0 : dataArray.length();
	}

	public Object getItem(int position) {
		if (dataArray != null && position < getCount()) {
			try {
				return dataArray.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached when the array is null, the position is past the end, or the lookup fails.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		AdapterView adapterView;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.city_adapter, null);
			adapterView = new AdapterView();

			adapterView.title = (TextView) convertView
					.findViewById(R.id.citytitle);

			convertView.setTag(adapterView);
		} else {
			// A reused row keeps its holder, so no view lookup is needed.
			adapterView = (AdapterView) convertView.getTag();
		}

		try {
			// If this lookup fails, setText is skipped and a reused row keeps the text it had
			// before.
			String cityTitle = dataArray.getString(position);
			adapterView.title.setText(cityTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class AdapterView {
		TextView title;
		TextView juan1, juan2, juan3;
		LinearLayout show;
	}

}
