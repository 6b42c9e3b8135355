/*
 * Shows one page of at most six lesson tiles cut from a longer list. The constructor copies that
 * page's slice into its own list and remembers where the slice starts, because the drawable list
 * stays indexed like the full lesson list. getView draws either an "add" tile or a lesson tile,
 * and tags the views so handlers can tell the two apart and read the lesson's id and mode.
 */
package com.tordevia.oplayer.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import belbelor.android.db.LessonData;
import belbelor.android.wanguo.R;

public class HomeAdapter extends BaseAdapter{

	public static final int APP_PAGE_SIZE = 6;
	private Context mContext;  
    private List<Drawable> mPic;  
    private List<LessonData> mList;
    private int papeIndex;
    
    public HomeAdapter(Context context, List<LessonData>list, List<Drawable> pic, int page) {  
        mContext = context;  
        mPic = pic;
        this.mList = new ArrayList<LessonData>();  
        // Absolute index of the page's first lesson in the full list; page 2 gives 12.
        papeIndex = page * APP_PAGE_SIZE;
        int index = papeIndex;
        // Stops at the end of the list or after six items: with 14 lessons, page 2 copies indices
        // 12 and 13, and page 3 yields an empty page.
        for(int i = index; i < list.size() && i < (index + APP_PAGE_SIZE); i++) {
        	mList.add(list.get(i));
        }
    }  

	@Override
	public int getCount() {
		 return mList.size();
	}

	@Override
	public Object getItem(int position) {
		 return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		//这里不要轻易修改
		LessonData lesson = mList.get(position);
        AppItem appItem = null;  
        if (convertView == null) {
        	LayoutInflater inflater = LayoutInflater.from(mContext);
          	convertView = inflater.inflate(R.layout.home_main_adapter, null);
            appItem = new AppItem();  
            appItem.home_image = (ImageView) convertView.findViewById(R.id.home_image);  
            appItem.home_up = (ImageView) convertView.findViewById(R.id.home_up);  
            appItem.home_title = (TextView) convertView.findViewById(R.id.home_title);  
            convertView.setTag(appItem);  
        } else {  
            appItem = (AppItem) convertView.getTag();  
        }  
        
        // getsectionName must not be null here. The "add" tile hides the home_up image and the
        // title, and tag 0 on the image marks it apart from lesson tiles, which get tag 1.
        if(lesson.getsectionName().equals("add")){
        	appItem.home_image.setBackgroundResource(R.drawable.home_add);
        	appItem.home_image.setTag(0);
        	appItem.home_up.setVisibility(View.GONE);
        	appItem.home_title.setVisibility(View.GONE);
        }else{
        	// Visibility is restored here because a recycled view may come from an "add" tile.
        	appItem.home_image.setTag(1);
        	appItem.home_up.setVisibility(View.VISIBLE);
        	appItem.home_title.setVisibility(View.VISIBLE);
        	// Maps the page position back to the full list; for example, position 1 on page 2
        	// reads drawable 13, so mPic must be at least that long.
        	int index = papeIndex + position;
        	Drawable d = mPic.get(index);
        	// A null entry falls back to the home_test image.
        	if(d==null){
        		appItem.home_image.setBackgroundResource(R.drawable.home_test);
        	}else{
        		appItem.home_image.setBackgroundDrawable(d);
        	}
        	appItem.home_title.setText(lesson.getsectionName()); 
        	appItem.home_title.setTag(lesson.getsectionId()); 
        	appItem.home_up.setTag(lesson.getMode()); 
        }
        return convertView;  
    }  
	
	class AppItem {  
        ImageView home_image;  
        ImageView home_up;  
        TextView home_title;  
    }  
}
