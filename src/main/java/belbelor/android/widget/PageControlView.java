/*
 * Draws dot images for a ScrollLayout in groups of six, highlighting the current page and adding
 * arrow images when earlier or later groups exist. bindScrollViewGroup reads the page count once,
 * draws, and redraws on each screen change.
 */
package belbelor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import belbelor.android.wanguo.R;

public class PageControlView extends LinearLayout{

	private Context context;
	private int count;
	
	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
		count = scrollViewGroup.getChildCount();
		generatePageControl(scrollViewGroup.getCurrentScreenIndex());
		scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
			
			@Override
			public void onScreenChange(int currentIndex) {
				generatePageControl(currentIndex);
			}
		});
	}
	
	public PageControlView(Context context)
	{
		super(context);
		init(context);
	}
 
	public PageControlView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
	}
	
	private void generatePageControl(int currentIndex){
		removeAllViews();
		int pageNum = 6;
		int pageNo = currentIndex + 1;
		int pageSum = count;
	// One page or none shows nothing.
	if(pageSum>1){
			// Start of the six-page group holding pageNo: page 6 gives 6/6-1 = 0, page 7 gives 1*6
			// = 6.
			int currentNum = (pageNo%pageNum==0)?pageNo/pageNum-1:pageNo/pageNum;
			currentNum = currentNum * pageNum;
			currentNum = currentNum < 0?0:currentNum;
			if(pageNo > pageNum){
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.zuo);
				addView(imageView);
			}
			for(int i=0;i<pageNum;i++){
				if(currentNum + i + 1 <=pageSum && pageSum>=2){
					ImageView imageView = new ImageView(context);
					if(currentNum + i + 1 == pageNo){
						imageView.setImageResource(R.drawable.page_indicator_focused);
					}else{
						imageView.setImageResource(R.drawable.page_indicator);
					}
					addView(imageView);
				}
			}
			// Right arrow only when pages lie past this group; e.g. 8 pages at page 3: 8 > 0+6, so
			// it shows.
			if(pageSum>currentNum + pageNum){
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.you);
				addView(imageView);
			}
		}
	}

}
