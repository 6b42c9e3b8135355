/*
 * Shows a list of recommended entries for one city, with a right-hand sliding menu for choosing
 * the city. onCreate sets up the menu and starts CitiesTask. When CitiesTask finishes, it fills
 * the city adapter, resets selectedIndex to 0 and chains into SchoolTask. SchoolTask posts the
 * selected city's name, and loadSchoolDate binds the parsed array to the list. Tapping a city
 * reruns SchoolTask for that index, and tapping an entry opens its url in a browser. The tasks and
 * the UI thread share selectedIndex, cityArray and classArray.
 */
package belbelor.android.wanguo;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cindy.android.test.synclistview.ClassRecommendAdapter;

import com.tordevia.oplayer.AppContext;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import belbelor.android.jsondata.API;
import belbelor.android.util.Function;
import belbelor.android.widget.UnScrollableListView;

public class ShowSchool extends  SlidingActivity implements AdapterView.OnItemClickListener
{
	private UnScrollableListView classListView;
	private JSONArray classArray=null;
	private ClassRecommendAdapter classAdapter;
	
	private SlidingMenu citiesMenu = null;
	private JSONArray cityArray = null;
	private CityListAdapter cityListAdapter = null;
	private ListView cityListview = null;
	private View cityMenuView = null;
	private Button hideMenuButton;
	
	/**
	 * Index into cityArray of the city whose entries SchoolTask requests. A city tap sets it, and
	 * it goes back to 0 each time the cities reload.
	 */
	private int selectedIndex=0;
	
	public RelativeLayout loading;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_school);
        loading=Function.getLoadingLayout(this);		
        
        // The button sits half transparent over the content and is only visible while the menu is
        // open, as the open and close listeners below switch it. Tapping it runs
        // hideMenuButtonClicked.
        hideMenuButton=(Button)findViewById(R.id.hideMenuButton);
        Function.setAlphaForView(hideMenuButton, 0.5f);
        hideMenuButton.setVisibility(View.GONE);
		citiesMenu = getSlidingMenu();
		citiesMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
				@Override
				public void onClose() {
					hideMenuButton.setVisibility(View.GONE);
				}
		});
		citiesMenu.setOnOpenListener(new SlidingMenu.OnOpenListener(){
			@Override
			public void onOpen() {
				hideMenuButton.setVisibility(View.VISIBLE);				
			}			
		});
		
		cityMenuView = LayoutInflater.from(this).inflate(R.layout.cities_menu, null);
		cityListview = (ListView)cityMenuView.findViewById(R.id.citylistview);
		
		cityListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Closes the menu with animation before the new city's entries load.
				citiesMenu.toggle(true);
				
				selectedIndex=position;
				loading.setVisibility(View.VISIBLE);
				SchoolTask task = new SchoolTask();
			    task.execute();
			}
		});			
		
		// cityArray is still null here, and the adapter gets its rows later from CitiesTask
		// through setData.
		cityListAdapter = new CityListAdapter(getApplicationContext(), cityArray);
		cityListview.setAdapter(cityListAdapter);
		setBehindContentView(cityMenuView);
		citiesMenu.setMode(SlidingMenu.RIGHT);
		citiesMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);		
		// With swiping turned off, the menu opens only through toggle calls such as
		// showCitiesMenu.
		citiesMenu.setSlidingEnabled(false);
		citiesMenu.setFadeDegree(0.7f);
		// The width is multiplied before dividing in int arithmetic, so a 1080-pixel-wide display
		// gives 1080*250/540 = 500 pixels of menu.
		citiesMenu.setBehindWidth(getWindowManager().getDefaultDisplay().getWidth()*250/540);

	
		loading.setVisibility(View.VISIBLE);
		CitiesTask task = new CitiesTask();
	    task.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	// Item clicks are handled by the lists' own listeners.
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	
	/**
	 * Runs after each successful SchoolTask. It finds the views again and installs a new adapter
	 * and click listener every time, so each result replaces the whole list.
	 */
	public void loadSchoolDate()
	{
		
		TextView title=(TextView)findViewById(R.id.title);
        title.setText("推荐课程");
                
        classListView=(UnScrollableListView)findViewById(R.id.classListView);
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
		{
			try
			{
				JSONObject item = classArray.getJSONObject(position);
                String url = item.getString("url");	
				if(!url.equals("") && !url.startsWith("http://") && !url.startsWith("https://"))
                {
                	url="http://"+url;
                }
				openBrowser(url);
			}
			catch(Exception e) { e.printStackTrace(); }
		}
        
        });
        classAdapter = new ClassRecommendAdapter(this, classListView);
        classListView.setAdapter(classAdapter);
        
        // Rows are given to the new adapter only for a non-empty array. An empty array leaves it
        // without data.
        if(classArray!=null)
        {
	        int size=classArray.length();		            
	        if(size>0)
	        {
	        classAdapter.setData(classArray);
	 	    classAdapter.notifyDataSetChanged();
	        }
        }
	}
	
    private void openBrowser(String url)
    {
    	  // Only a non-empty url starts an ACTION_VIEW intent. An empty one gets a toast instead.
    	  if(!url.equals("")){
	    	  Uri uri = Uri.parse(url);
	    	  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    	  startActivity(intent);
    	  }else{
    		  Function.ShowToast(getApplicationContext(), "暂无链接");
    	  }
    }
	
	
	public void back(View v)
	{
		finish();
	}
	
	public void showCitiesMenu(View v)
	{
		if(citiesMenu!=null)
			citiesMenu.toggle(true);
	}
	
	public void hideMenuButtonClicked(View v)
	{
		if(citiesMenu!=null && citiesMenu.isMenuShowing())
			citiesMenu.toggle(true);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{  
	       // The back key finishes the activity. The method returns false for every key.
	       if (keyCode == KeyEvent.KEYCODE_BACK) 
	       {  
	    	   back(null);
	       }  
	       return false;  
	}
	class CitiesTask extends AsyncTask<String, Integer, String> 
    {
    	protected String doInBackground(String... params)    
    	{	
    		JSONObject postParams = new JSONObject();
  	      	String url = "http://app.courses.example/api/cities/";
    		String result="";
    		try
	      	{
    			// The request carries AppContext.LOCATION. Any exception is printed and leaves
    			// result as "", which the UI thread then parses.
    			postParams.put("locality", AppContext.LOCATION);
  	      		result=API.sendPost(url,postParams,true);
	      	}
	      	catch(Exception e){e.printStackTrace();}
     	    return result;
    	}

    	@Override
    	protected void onPostExecute(String result) 
    	{
    		// Runs on the UI thread. After the city list is replaced, the selection starts from
    		// the first city, and SchoolTask is chained so one city's entries show without a tap.
    		cityArray = API.stringToJSONArray(result);
    		selectedIndex=0;
    		
    		cityListAdapter.setData(cityArray);
    		cityListAdapter.notifyDataSetChanged();

    		SchoolTask task = new SchoolTask();
		    task.execute();
    	}
    }
	
	class SchoolTask extends AsyncTask<String, Integer, String> 
    {
    	protected String doInBackground(String... params)    
    	{	
    		JSONObject postParams = new JSONObject();
  	      	String url = "http://app.courses.example/api/schools/";
    		String result="";
    		try
	      	{
    			// The posted value is the string at selectedIndex in cityArray. Any exception,
    			// including a failed lookup, leaves the result empty.
    			postParams.put("city", cityArray.getString(selectedIndex));
  	      		result=API.sendPost(url,postParams,true);
	      	}
	      	catch(Exception e){e.printStackTrace();}
     	    return result;
    	}

    	@Override
    	protected void onPostExecute(String result) 
    	{
    		// The spinner is hidden whatever the outcome. When parsing gives null, loadSchoolDate
    		// is skipped and the list keeps its previous rows.
    		loading.setVisibility(View.GONE);
    		classArray = API.stringToJSONArray(result);
    		if(classArray!=null)
    		{
    			loadSchoolDate();    			
    		}
    	}
    }
}
