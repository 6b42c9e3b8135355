/*
 * Shows one row per object in a JSONArray of notifications, using the title or, when the title is
 * empty, the description. setData supplies the array and clean drops it; while no array is set,
 * the list is empty.
 */
package belbelor.android.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.wanguo.R;

public class NotifyAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private JSONArray notifyList = null;
	private Context mContent;
	FrameLayout show;
    
	public NotifyAdapter(Context context, ListView listView) {
		mInflater = LayoutInflater.from(context);
		mContent = context;
	}
	
	public void setData(JSONArray data) {
		this.notifyList = data;
	}
	
	public void clean() {
		this.notifyList = null;
	}
	
	public int getCount() {
		return notifyList==null?0:notifyList.length();
	}
	
	public Object getItem(int position) {
		// Returns the position itself rather than the JSON object, so a click handler must index
		// the array on its own.
		return position; 
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notify_adapter, null);
		}
		// A JSONException, such as a missing "title", leaves the row as it was inflated or
		// recycled, still showing any earlier text.
		try {
			JSONObject Item = notifyList.getJSONObject(position);
			convertView.setTag(position);
			
			TextView itemTitle=(TextView)convertView.findViewById(R.id.sItemTitle);
			
			String title = Item.getString("title");
			
			if(title.length() > 0){
				itemTitle.setText(title);
			}else {
				itemTitle.setText(Item.getString("description"));
			}

		} catch (JSONException e) {
			
		}
        return convertView;
	}
	
	public void show(){
		show.setVisibility(View.GONE);
	}
	
}
