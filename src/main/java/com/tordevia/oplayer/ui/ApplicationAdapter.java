/*
 * Shows a JSONArray of objects as list rows, each with its "title" as text, its "id" as the text
 * view's tag and a fixed image. Row views and their holder are reused the same way as in the album
 * list.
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

public class ApplicationAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private int itemViewResource;// 自定义项视图源
	private JSONArray listItems;

	public ApplicationAdapter(Context context, JSONArray data,
			int resource,int mode) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
	}
	
	public void setDataList(JSONArray data){
		this.listItems = data;
	}
	
	@Override
	public int getCount() {
		// Counts every array element, so each element must be an object with both keys or its row
		// is left unfilled.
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
			convertView = listContainer.inflate(itemViewResource, null);
			
			listItemView = new ListItemView();
			listItemView.name = (TextView) convertView.findViewById(R.id.home_title);
			listItemView.status = (ImageView) convertView.findViewById(R.id.home_image);

			// Stores the holder so the else branch can fetch it without findViewById.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		JSONObject obj;
		// The keys are read before any view is set, so a missing "id" throws before setText: a
		// recycled row then still shows the title of the element it showed last, and the exception
		// is only printed.
		try {
			obj = listItems.getJSONObject(position);
			String examTitle = obj.getString("title");
			String id = obj.getString("id");
			listItemView.name.setText(examTitle);
			listItemView.name.setTag(id);
			listItemView.status.setImageResource(R.drawable.home_test);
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
