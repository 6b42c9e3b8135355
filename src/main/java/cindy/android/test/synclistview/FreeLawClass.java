/*
 * Shows a tree of free law entries as a chain of screens, one per depth, with a shared search box
 * on each. onCreate adds each screen to the static activityList, builds the views and starts
 * reload, which fetches entries on a worker thread in loadDate and posts REFRESH_LIST so
 * handleOtherMessage can fill the list. Search state lives in static fields that every screen
 * reads, namely keyword, inSearch and needReload. doSearch and searchDelete finish the screens
 * above the nearest first-level one and reload that screen. Successful first-level searches are
 * saved, newest first, in shared preferences as the suggestion list.
 */
package cindy.android.test.synclistview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevia.oplayer.ui.Splash;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.jsondata.API;
import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.R;

/**
 * Screen that lists free law entries; each tapped non-"node" item opens another instance one level
 * deeper, and every instance is tracked in activityList so a search can collapse back to the first
 * level of its chain.
 */
public class FreeLawClass extends AbstructCommonActivity implements AdapterView.OnItemClickListener{
	private static final int REFRESH_LIST = 0x10001;
	private static final int SHOW_LOAD_STATE_VIEW = 0x10003;
	private static final int HIDE_LOAD_STATE_VIEW = 0x10004;
	
	private LawAllAdapter adapter;
	private ListView listview;
	private LoadStateView loadStateView;
	/**
	 * Written by loadDate on the worker thread and read by handleOtherMessage and onItemClick;
	 * after REFRESH_LIST its positions match the list rows.
	 */
	public JSONArray lawList = null;
	/**
	 * Saved searches, newest first, each with "keyword" and "count"; addKeyword caps the array at
	 * 20 entries.
	 */
	public JSONArray keywordArray = null;
	/**
	 * Static, so every screen in the chain searches with the same text; empty means no keyword.
	 */
	public static String keyword = "";
	private TextView titleView;
	private EditText searchKeyword;
	public static boolean needReload = true;
	private InputMethodManager imm ;
	public String lawId = "";
	public String title = "";
	/**
	 * Depth in the chain; a screen opened without a level is 1, and each tapped item opens level +
	 * 1.
	 */
	public int lawevel = 1;
	private ListView keywordlist;
	private KeywordAdapter keywordAdapter;
	private Button btnLaw;
	private LinearLayout lineHead;
	public static boolean inSearch = false;
	public static List<Activity> activityList = new ArrayList<Activity>();
	private TextView searchNumber;
	private Button searchDelete;
	private LinearLayout law_search_line ;
	public ImageView searchButtonView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.free_law_class);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	
		prefer = getApplicationContext().getSharedPreferences("appData", Context.MODE_PRIVATE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		lawId = getIntent().getStringExtra("lawId");
		if (lawId == null)
			lawId = "";
		title = getIntent().getStringExtra("title");
		if (title == null || title.length() == 0)
			title = "免费法条";
		lawevel = getIntent().getIntExtra("lawLevel", 1);
		// doSearch and searchDelete refresh the last first-level screen in activityList and close
		// the deeper ones after it. onDestroy takes it out when it is made again, as on rotation.
		activityList.add(this);
		init();
		refreshData();
	}
	private void init() {		

		listview = (ListView) findViewById(R.id.listview);
		adapter = new LawAllAdapter(this, listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		loadStateView = (LoadStateView) findViewById(R.id.downloadStatusBox);
		btnLaw = (Button) findViewById(R.id.law);
		lineHead = (LinearLayout)findViewById(R.id.head);
		loadStateView.setOnReloadClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		law_search_line = (LinearLayout) findViewById(R.id.law_search_line);
		law_search_line.setVisibility(View.VISIBLE);
		btnLaw.setVisibility(View.VISIBLE);	
		// The header row is hidden on the first level only.
		if (lawevel == 1)
			lineHead.setVisibility(View.GONE);
		
		searchDelete = (Button)findViewById(R.id.searchDeleteButton);
		searchNumber = (TextView)findViewById(R.id.searchNumber);
		searchNumber.setVisibility(View.GONE);
		
		searchKeyword = (EditText)findViewById(R.id.keyword);
		// Tapping the box toggles the suggestion list, showing it only when it is hidden and there
		// are saved keywords.
		searchKeyword.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				boolean isVisible = keywordlist.getVisibility() == View.VISIBLE;
				if (!isVisible && keywordArray != null && keywordArray.length() > 0){
					keywordAdapter.setData(keywordArray);
					keywordAdapter.notifyDataSetChanged();
					keywordlist.setVisibility(View.VISIBLE);
				}else
					keywordlist.setVisibility(View.GONE);
			}
		});
		searchKeyword.addTextChangedListener(new TextWatcher() {

			// The clear button is shown only while the box holds text.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (searchKeyword.getText().length() > 0)
					searchDelete.setVisibility(View.VISIBLE);
				else
					searchDelete.setVisibility(View.GONE);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			public void afterTextChanged(Editable s) {
				
			}
		});
		searchButtonView = (ImageView) findViewById(R.id.search);		
		
		searchButtonView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				doSearch();
			}
		});	
		titleView = (TextView) findViewById(R.id.other_title);
		titleView.setText(title);
	
		keywordlist = (ListView)findViewById(R.id.keywordlist);
		keywordAdapter = new KeywordAdapter(this, keywordlist);
		// When nothing has been saved, the default string does not parse, the exception is caught
		// and keywordArray stays null, which the click handler and addKeyword allow for.
		try {
			keywordArray = new JSONArray(prefer.getString("keywordList", ""));
			keywordAdapter.setData(keywordArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		keywordlist.setAdapter(keywordAdapter);
	
		
		keywordlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A suggestion fills the box and searches at once, so the collapse and reload of
			// doSearch follow.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
 				try {
					String keyTitle = keywordArray.getJSONObject(arg2).getString("keyword");
					searchKeyword.setText(keyTitle);
					doSearch();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});	
	
	}	
	/**
	 * Runs on the worker thread from loadDate, only when lawList holds at least one result, so
	 * lawList.length() is safe here. An existing entry with the same keyword is dropped, and when
	 * there is none and the array is full, the oldest, last entry is dropped; the new entry goes
	 * first. Example: 20 saved entries and a new keyword give removeIndex 19, so the result is the
	 * new entry plus the first 19 old ones.
	 */
	private void addKeyword(){
		if (keywordArray == null)
			keywordArray = new JSONArray();
		int length = keyword.length();
		try{
			if (length > 0){
				int removeIndex= -1;
				for(int i = 0 ; i < keywordArray.length(); i++){
					String keyTitle = keywordArray.getJSONObject(i).getString("keyword");
					if (keyTitle.equals(keyword)){
						 removeIndex = i;
						break;
					}
					
				}
				if(removeIndex == -1 && keywordArray.length() >= 20){
					removeIndex = keywordArray.length()-1;			
				}
				JSONArray tempArray = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("keyword", keyword);
				obj.put("count", lawList.length());
				// Index 0 of the new array holds the fresh entry, and the loop appends the old
				// ones after it in order.
				tempArray.put(0, obj);
			    for(int j=0;j<keywordArray.length();j++){
			    	if (j != removeIndex){	
			    		tempArray.put(keywordArray.getJSONObject(j));
			    	}
			    }
			    keywordArray = tempArray;
			    SharedPreferences.Editor preEd = prefer.edit();
			    preEd.putString("keywordList", keywordArray.toString());
				preEd.commit();
			}
				
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The suggestion list is hidden whenever the screen leaves or returns to the front.
		keywordlist.setVisibility(View.GONE);
	}	
	
	public void onResume() {
		super.onResume();
		keywordlist.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen made again, as on rotation, adds its new instance in onCreate.
		if (isChangingConfigurations())
			activityList.remove(this);
	}
	
	
	/**
	 * Puts the shared keyword back into this screen's box before loading, so the first-level
	 * screen shows the text searched from a deeper one.
	 */
	public void refreshData(){
		if (needReload){
			searchKeyword.setText(keyword);
			reload();			
		}
	}	
	
	/**
	 * Every search starts at a first-level screen: the results replace that screen's list.
	 * Example: with activityList holding levels 1, 2 and 3, root ends at index 0, the level 3 and
	 * level 2 screens are finished and removed, and the level 1 screen reloads.
	 */
	public void doSearch(){
		inSearch = true;
		keyword = searchKeyword.getText().toString();
		needReload = true;
		keywordlist.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(searchKeyword.getWindowToken(), 0);	
		//关闭子栏
		int root = activityList.size() - 1;
		// Walks back from the newest screen to the nearest one of level 1.
		while (((FreeLawClass) activityList.get(root)).lawevel != 1)
			root--;
		while(activityList.size() > root + 1){
			Activity activity = activityList.get(activityList.size() -1);
			activity.finish();
			activityList.remove(activityList.size() -1);						
		}
		//刷新第一层数据
		FreeLawClass rootActivity = (FreeLawClass)activityList.get(root);
		rootActivity.refreshData();
	}
	
	/**
	 * Clears the visible list and shows the loading state before the worker thread starts, so old
	 * rows are not shown during the fetch.
	 */
	private void reload() {
		adapter.clean();
		adapter.notifyDataSetChanged();
		loadStateView.startLoad();
		new Thread(new Runnable() {
			
			public void run() {				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				loadDate();
				sendMessage(REFRESH_LIST);
			}
		}).start();
	}
	
	/**
	 * Runs on the worker thread. The search endpoint is used only when in search mode with a
	 * non-empty keyword; otherwise the level's own entries are fetched, with lawId appended when
	 * set. REFRESH_LIST hands lawList to the adapter on the UI thread.
	 */
	public void loadDate() {
		  String url = "";
		  JSONArray menu = null;
		  // Search also sends this screen's lawId when it has one. For the list endpoint, an empty
		  // lawId fetches the top entries and a set one is appended to the path.
		  if (inSearch && keyword.length() > 0){
			  try{
			      url = "http://app.studyapp.example/api/search_freelaws/";
			      JSONObject searchData = new JSONObject();
				  searchData.put("keyword", keyword);
				  if (lawId.length() > 0)
					  searchData.put("id", lawId);
				  String result = API.sendPost(url,searchData,true);				  
				  menu = API.stringToJSONArray(result);
			  }
			  catch (JSONException e) {
			   
			  }
		  }else{
			  url = "http://app.studyapp.example/api/freelaws/";		  
			  if (lawId.length() > 0)
				  url += lawId;
			  String str = API.sendPost(url);
			  menu = API.stringToJSONArray(str);
		  }
		  lawList = menu;
		  // Only first-level results are saved, and only when there is a keyword and at least one
		  // hit.
		  if (lawevel == 1 && keyword.length() > 0 && lawList != null && lawList.length() > 0){
			addKeyword();
		  }
	}

	/**
	 * A "node" item opens nothing. An item missing state, id or title throws JSONException, which
	 * is ignored, so the tap does nothing.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		try {
			JSONObject lawItem = lawList.getJSONObject(position);			
			if(!lawItem.getString("state").equals("node")){				
				Intent intent = new Intent(getApplicationContext(), FreeLawClass.class);
				intent.putExtra("lawId", lawItem.getString("id"));
				intent.putExtra("title", lawItem.getString("title"));
				intent.putExtra("lawLevel", lawevel + 1);
				startActivity(intent);
			}
		} catch (JSONException e) {

		}
	}	

	
	protected void handleOtherMessage(int flag) {
		switch(flag){
		case REFRESH_LIST:
			adapter.setData(lawList);
			// The adapter is also given the current keyword.
			adapter.keyword = keyword;
			adapter.notifyDataSetChanged();
			loadStateView.stopLoad();
			if(adapter.getCount() == 0){
				loadStateView.showEmpty();
			}
			// The count line shows only in search mode, with the number of rows the adapter holds.
			if (inSearch){
				searchNumber.setVisibility(View.VISIBLE);
				searchNumber.setText("共" + adapter.getCount() + "条结果");
			}
			else
				searchNumber.setVisibility(View.GONE);
			
			break;
		case SHOW_LOAD_STATE_VIEW:
			loadStateView.startLoad();
			break;
		case HIDE_LOAD_STATE_VIEW:
			loadStateView.stopLoad();
			break;
		}
	}


	/**
	 * Clears the two Splash flags before opening LawClass with needCheckTrial set.
	 */
	public void studyLaw(View v){
		Splash.freelaw = false;
		Splash.collectedlaw = false;		
		Intent intent = new Intent(getApplicationContext(), LawClass.class);
		intent.putExtra("needCheckTrial", true);
		startActivity(intent);
	}
	public void share(View v){
		String shareContent = "我用学法通安卓客户端进行法条学习，超方便的全文搜索，超权威的法条解读！(分享自学法通APP：http://app.studyapp.example/entrance/download/）";
		Home.screenShotAndShare(FreeLawClass.this, shareContent);
	}
	/**
	 * Clearing the box always empties the text, but only leaves search mode when a search is
	 * active. It then collapses to the nearest first-level screen as doSearch does, and that
	 * screen reloads its own entries with no keyword.
	 */
	public void searchDelete(View v){
		searchKeyword.setText("");
		if (inSearch){
			inSearch = false;
			keyword = "";
			needReload = true;
			imm.hideSoftInputFromWindow(searchKeyword.getWindowToken(), 0);	
			//关闭子栏
			int root = activityList.size() - 1;
			while (((FreeLawClass) activityList.get(root)).lawevel != 1)
				root--;
			while(activityList.size() > root + 1){
				Activity activity = activityList.get(activityList.size() -1);
				activity.finish();
				activityList.remove(activityList.size() -1);						
			}
			//刷新第一层数据
			FreeLawClass rootActivity = (FreeLawClass)activityList.get(root);
			rootActivity.refreshData();
		}
	}
	private boolean isExit = false;
	private SharedPreferences prefer = null;
	/**
	 * Fires 2 seconds after the first back press on a first-level screen and resets isExit, so a
	 * later press starts over.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			isExit = false;
			// The app stays open: the heartbeat the first press stopped goes on.
			Home.resumeHeartBeat();
		}
	};
	
	/**
	 * An open suggestion list is closed first. On level 1 the first press only shows a toast, arms
	 * isExit and removes Home.runnable from Home.handler, and a second press within 2 seconds
	 * exits. Deeper levels take the last entry off activityList and finish at once.
	 */
	public void back(View v){
		boolean isVisible = keywordlist.getVisibility() == View.VISIBLE;
		if (isVisible)
			keywordlist.setVisibility(View.GONE);
		else
		{
			if (lawevel == 1 && !isExit){
				isExit = true;
	            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
	            mHandler.sendEmptyMessageDelayed(0, 2000);
	            Home.handler.removeCallbacks(Home.runnable);
			}else{
				activityList.remove(activityList.size() -1);
				finish();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key is consumed and routed to back; other keys return false.
	    boolean back = false;
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            back = true;
	            back(null);
	            break;

	    }
	    return back;
	}
}
