/*
 * Binds a list of LessonData to list rows, each showing the lesson's section name, a background
 * image from its resource id, and a third image that is shown or hidden by section id. A newly
 * inflated row caches its three child views in an AlbumItemView stored as the row's tag, so
 * recycled rows skip the lookups. setDataList only swaps the list reference, so the list widget
 * redraws with it only after the adapter reports a data change.
 */
package com.tordevia.oplayer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import belbelor.android.db.LessonData;
import belbelor.android.wanguo.R;

public class AlbumAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private int itemViewResource;// 自定义项视图源
	private List<LessonData> mList;
	
	public AlbumAdapter(Context context, List<LessonData> data,
			int resource,int mode) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.mList = data;
	}
	
	public void setDataList(List<LessonData> data){
		this.mList = data;
	}
	
	@Override
	public int getCount() {
		// The list must be set and non-null before the widget asks for a count, since size() is
		// called on it directly.
		return mList.size();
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
		AlbumItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			
			listItemView = new AlbumItemView();
			listItemView.name = (TextView) convertView.findViewById(R.id.home_title);
			listItemView.status = (ImageView) convertView.findViewById(R.id.home_image);
			listItemView.conver = (ImageView) convertView
					.findViewById(R.id.home_up);
			// The else branch casts this tag back, so every convertView passed in must have been
			// inflated here.
			convertView.setTag(listItemView);
		} else {
			listItemView = (AlbumItemView) convertView.getTag();
		}

		LessonData lesson = mList.get(position);
		String examTitle = lesson.getsectionName();
		String id = lesson.getsectionId();
		listItemView.name.setText(examTitle);
		// Keeps the section id on the title view so code holding the row can read it back.
		listItemView.name.setTag(id);
		listItemView.status.setBackgroundResource(lesson.getResourceId());
		// Visibility is set in both branches because a recycled row keeps whatever state its
		// previous lesson left; id must not be null here.
		if(id.equals("wrong")||id.equals("history")||id.equals("collect")){
			listItemView.conver.setVisibility(View.GONE);
		}else{
			listItemView.conver.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public static class AlbumItemView {
		public TextView name;
		public ImageView status;
		public ImageView conver;
	}
}
