/*
 * Lists entries from a JSONArray, each row showing the entry's "title" with a fixed video file
 * icon and carrying its "address" as the title view's tag, so a row's target can be read from the
 * view. Rows are inflated from the given layout once and then reused through a holder stored as
 * the view tag. setDataList swaps the array, and the caller must notify the list for it to
 * refresh.
 */
package com.tordevia.oplayer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.wanguo.R;

public class VedioListAdapter  extends BaseAdapter {
	private LayoutInflater listContainer;//Item容器  
    private int itemViewResource;//自定义项视图源  
    private JSONArray listItems;
    private Context context;
    
	public VedioListAdapter(Context context, JSONArray data,
			int resource, int listType) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
	}

	public void setDataList(JSONArray data){
		this.listItems = data;
	}
	
	@Override
	public int getCount() {
		// listItems must not be null; its length is the row count.
		return listItems.length();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VedioView listItemView = null;  
        if (convertView == null) {  
           
            convertView = listContainer.inflate(this.itemViewResource, null);  
            listItemView = new VedioView();  
            listItemView.name = (TextView) convertView.findViewById(R.id.softwarecatalog_listitem_name);  
            listItemView.status = (ImageView) convertView.findViewById(R.id.softwarecatalog_listitem_status);
            convertView.setTag(listItemView);  
        }else {  
            listItemView = (VedioView)convertView.getTag();  
        }  
        
        JSONObject obj;
		// Steps run in order until a key is missing: if "address" is absent, the title is already
		// set but the tag and icon keep their earlier values, and the exception is only printed.
		try {
			obj = listItems.getJSONObject(position);
			String examTitle = obj.getString("title");
			listItemView.name.setText(examTitle);
			listItemView.name.setTag(obj.getString("address"));
			listItemView.status.setImageResource(R.drawable.video_file);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        return convertView;
	}

	public class VedioView {
		public TextView name;
		public ImageView status;
	}

}
