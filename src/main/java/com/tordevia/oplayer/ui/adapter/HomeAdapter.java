/*
 * Shows each "title" of a JSONArray as a list row and also stores the title as the name view's
 * tag. It uses the same row layout ids and holder reuse as the video list, but never sets the
 * status image, so it stays as the layout inflates it.
 */
package com.tordevia.oplayer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import belbelor.android.wanguo.R;

public class HomeAdapter extends BaseAdapter {
	private LayoutInflater listContainer;//Item容器  
    private int itemViewResource;//自定义项视图源  
    private JSONArray listItems;
    
	public HomeAdapter(Context context, JSONArray data,
			int resource, int listType) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
	}

	public void setDataList(JSONArray data){
		this.listItems = data;
	}
	
	@Override
	public int getCount() {
		// The row count is the array length, so listItems must be set and non-null.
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
		ListItemView listItemView = null;  
        if (convertView == null) {  
            convertView = listContainer.inflate(this.itemViewResource, null);  
            listItemView = new ListItemView();  
            listItemView.name = (TextView) convertView.findViewById(R.id.softwarecatalog_listitem_name);  
            listItemView.status = (ImageView) convertView.findViewById(R.id.softwarecatalog_listitem_status);
            // The tag lets recycled rows skip findViewById, and the cast in the else branch relies
            // on it.
            convertView.setTag(listItemView);  
        }else {  
            listItemView = (ListItemView)convertView.getTag();  
        }  
        
		// If an element lacks "title" or is not an object, the exception is printed and the row
		// keeps what it showed before; a recycled row, for example, keeps another entry's title.
		try {
			String examTitle = listItems.getJSONObject(position).getString("title");
			listItemView.name.setText(examTitle);
			listItemView.name.setTag(examTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        return convertView;
	}

	public static class ListItemView {
		public TextView name;
		public ImageView status;
	}

}
