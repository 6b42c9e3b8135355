/*
 * Adapter for the saved-search suggestion list: each row shows one entry's keyword and its result
 * count from the JSONArray given to setData, and an empty list when the array is null.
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

import belbelor.android.wanguo.R;

public class KeywordAdapter extends BaseAdapter{
	public JSONArray keywordList = null;
	private LayoutInflater mInflater;
	private Context mContent;
	
	public KeywordAdapter(Context context, ListView listView) {
		mInflater = LayoutInflater.from(context);
		mContent = context;
	}

	public void setData(JSONArray keywordList) {
		this.keywordList = keywordList;
	}
	public void clean(){
		keywordList = null;
	}

	public int getCount() {
		return keywordList == null?0:keywordList.length();
	}

	/**
	 * Returns null; FreeLawClass reads the tapped entry from its own keywordArray by position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.keyword_adapter, null);
		}

		// An entry that fails to parse leaves the row's texts as they were, which for a recycled
		// view is the previous entry's text.
		try {
			JSONObject lawItem = keywordList.getJSONObject(position);				
			// 设置标题
			TextView title = (TextView) convertView.findViewById(R.id.sItemTitle);
			title.setText("搜索: "+lawItem.getString("keyword"));
			TextView detail = (TextView) convertView.findViewById(R.id.sItemDetail);
			detail.setText("约"+lawItem.getString("count")+"条结果");						
			
		} catch (JSONException e) {
			
		}

		return convertView;
	}




}
