/*
 * Shows each element of a JSONArray as a row with its "title". The array comes in through setData
 * and may be null, in which case the list counts as empty. Rows inflate one layout, get a
 * background and cache their views in an AdapterView holder kept as the view tag.
 */
package cindy.android.test.synclistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.wanguo.R;

public class WrongAdapter extends BaseAdapter{
	
	/**
	 * Stays null until setData is called; getCount and getItem treat null as zero rows.
	 */
	private JSONArray wrongArray = null;
	private LayoutInflater mInflater;

	public WrongAdapter(Context context, ListView listview) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(JSONArray array) {
		this.wrongArray = array;
	}

	public int getCount() {
		return wrongArray == null ? 0 : wrongArray.length();
	}

	/**
	 * A position past the end gives null; an element that get() rejects is logged and also gives
	 * null.
	 */
	public Object getItem(int position) {
		Object obj = null;
		if (position < this.getCount()) {
			try {
				obj = this.wrongArray.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterView view;
		
        if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.wrong_adapter, null);
    		// The background is set only when the row is inflated; recycled rows already carry it.
    		convertView.setBackgroundResource(R.drawable.header_bg);
    		
            view = new AdapterView();
            view.txtTitle = (TextView) convertView.findViewById(R.id.title);
            view.btnState = (Button) convertView.findViewById(R.id.state);
            
            convertView.setTag(view);
        } else {
            view = (AdapterView) convertView.getTag();
        }
        
        try {
        	
        	// Rows whose element lacks "title" show no title.
        	JSONObject item = this.wrongArray.getJSONObject(position);
			view.txtTitle.setText(item.getString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
			view.txtTitle.setText("");
		}
        
        return convertView;
	}

	/**
	 * Holds the row's title and button so that recycled rows skip findViewById.
	 */
	class AdapterView { 
        TextView txtTitle; 
        Button btnState;
	}
}
