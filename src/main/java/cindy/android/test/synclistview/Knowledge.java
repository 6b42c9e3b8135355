/*
 * Lists the knowledge points for the law whose id is in LawMenu.ID. reload shows the loading state
 * and runs loadDate on a worker thread, which fills mModels from the server; REFRESH_LIST then
 * passes mModels to the adapter and shows the empty state if no rows came back. Tapping a row does
 * nothing here; each row's exam button is handled in KnowledgeAdapter.
 */
package cindy.android.test.synclistview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.myqiyi.widget.FlowIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.jsondata.API;
import belbelor.android.wanguo.R;

public class Knowledge extends AbstructCommonActivity implements AdapterView.OnItemClickListener{
	private static final int REFRESH_LIST = 0x10001;
	private static final int SHOW_LOAD_STATE_VIEW = 0x10003;
	private static final int HIDE_LOAD_STATE_VIEW = 0x10004;
	
	/**
	 * Filled by loadDate on the worker thread, then given to the adapter as its list by
	 * REFRESH_LIST.
	 */
	private List<LessonModel> mModels = new ArrayList<LessonModel>();

	private KnowledgeAdapter adapter;
	
	
	private ListView listview;
	private LoadStateView loadStateView;
	private TextView title;
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special);		
		listview = (ListView) findViewById(R.id.listview);			
		adapter = new KnowledgeAdapter(this, listview);
		
		loadStateView = (LoadStateView) findViewById(R.id.downloadStatusBox);		
		// The reload button on the load-state view closes this screen and starts no new load.
		loadStateView.setOnReloadClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		
		// reload must follow setAdapter, since it clears the adapter, which REFRESH_LIST later
		// fills.
		reload();
		init();
	}
	
	private void init() {
		title = (TextView) findViewById(R.id.other_title);
		title.setText("知识点扩展");
	}
		
	@Override
	protected void onResume() {
		super.onResume();			
		MobclickAgent.onResume(this);
		// Redraws the rows on return to the screen.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}	
	@Override
	protected void onPause() {
		super.onPause();	
		MobclickAgent.onPause(this);
	}
	
	private void reload() {
		adapter.clean();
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
	
	public void loadDate() {
		// Cleared first so a repeat load replaces the entries and does not add to them.
		mModels.clear();
		String url = "http://app.studyapp.example/api/law_eps/" + LawMenu.ID;
		String str = API.sendPost(url);
		
		JSONArray menu = API.stringToJSONArray(str);
		String noid = null;
		String title = null;
		// On a null or empty response the list stays empty, and handleOtherMessage shows the empty
		// state.
		if (menu != null) {
			int size = menu.length();
			if (size > 0) {
				// Each item needs both "id" and "title"; book_id and book_name take them in
				// LessonModel.
				for (int i = 0; i < size; i++) {
					// An item that fails to parse is skipped.
					try {
						JSONObject item = menu.getJSONObject(i);
						noid = item.getString("id");
						title = item.getString("title");
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					LessonModel model = new LessonModel();
					model.book_id = noid;
					model.book_name = title;
					mModels.add(model);
				}				
			} else {
				
				return;
			}
		} else {
			return;
		}		
		// REFRESH_LIST hands mModels to the adapter on the UI thread.
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
	}	

	static final int SCROLL_ACTION = 0;
	private int index = 0;
	FlowIndicator mMyView;
	Timer mTimer;
	JSONArray topAds;
	
	
	/**
	 * Only REFRESH_LIST is posted in this class; the other two flags are also handled here.
	 */
	protected void handleOtherMessage(int flag) {
		switch(flag){
		case REFRESH_LIST:
			adapter.setData(mModels);
			adapter.notifyDataSetChanged();
			loadStateView.stopLoad();
			if(adapter.getCount() == 0){
				loadStateView.showEmpty();
			}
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
	 * Back, from the button or the key, just finishes the screen.
	 */
	public void back(View v){
		finish();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean back = false;
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            back = true;	      
	            finish();
	            break;

	    }
	    return back;
	}
}
