/*
 * Screen that lists study menus fetched from a server; the per-row button that loads questions
 * lives in SpecialAdapter. onCreate builds the adapter and the loading overlay, then reload
 * empties the adapter, shows the overlay and starts a worker thread. That thread waits one second,
 * fills mModels through loadDate and sends REFRESH_LIST. handleOtherMessage then hands mModels to
 * the adapter and hides the overlay. Because setData stores the reference, mModels becomes the
 * adapter's own list after the first refresh.
 */
package cindy.android.test.synclistview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import belbelor.android.util.Function;
import belbelor.android.wanguo.R;

public class Special extends AbstructCommonActivity implements AdapterView.OnItemClickListener{
	
	private static final int REFRESH_LIST = 0x10001;
	private static final int SHOW_LOAD_STATE_VIEW = 0x10003;
	private static final int HIDE_LOAD_STATE_VIEW = 0x10004;

	private SpecialAdapter adapter;
	private ListView listview;
	private LoadStateView loadStateView;
	private TextView title;
	/**
	 * After the first REFRESH_LIST this list object is also the adapter's list, so a later clean()
	 * or loadDate() empties both.
	 */
	private List<LessonModel> mModels = new ArrayList<LessonModel>();
	private int index = 0;
	/**
	 * This screen's loading overlay; SpecialAdapter toggles it through showLoading.
	 */
	private RelativeLayout loading;
	
	
	JSONArray topAds;
	FlowIndicator mMyView;
	Timer mTimer;
	
	static final int SCROLL_ACTION = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special);

        listview = (ListView) findViewById(R.id.listview);

        // The adapter must exist before reload(), which clears it; REFRESH_LIST later hands it the
        // list the worker thread filled.
        adapter = new SpecialAdapter(this, listview);
        // The overlay has to exist before reload(), which makes it visible straight away.
        loading = Function.getLoadingLayout(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        reload();
        
        init();
    }
	
	public void showLoading(boolean visible) {
		if (visible) {
			loading.setVisibility(View.VISIBLE);
		} else {
			loading.setVisibility(View.GONE);
		}
	}
	
	private void init() {
		title = (TextView) findViewById(R.id.title);
		title.setText("专项学习");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Redraws the rows when the screen comes back to the front.
		if (adapter != null) {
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
		loading.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			public void run() {
				try {
					// The request starts after a one-second pause; an interrupt is only logged,
					// and loading still goes ahead.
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
	 * Runs on the worker thread. The list is cleared first and filled; REFRESH_LIST hands it to
	 * the adapter on the UI thread. A menu element that fails to read is skipped.
	 */
	public void loadDate() {
		// The list is emptied before the request, so a failed fetch ends with an empty list rather
		// than old entries.
		mModels.clear();
		String url = "http://app.school.example/api/epmenus/";
		String str = API.sendPost(url);
		JSONArray menu = API.stringToJSONArray(str);
		
		String noid = null;
		String title = null;
		
		// A null parse result or an empty array adds nothing, so the refresh shows no rows.
		if(menu != null){
			int size = menu.length();
			if(size > 0){
				for(int i=0; i<size; i++){
					try {
						JSONObject one = menu.getJSONObject(i);
						noid = one.getString("id");
						title = one.getString("title");
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					// Only the id and title of each menu are copied into the model.
					LessonModel model = new LessonModel();
					model.book_id = noid;
					model.book_name = title;
					mModels.add(model);
				}
			}
		}
	}
	
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	}
	
	protected void handleOtherMessage(int flag) {
			switch (flag) {
			case REFRESH_LIST:
				adapter.setData(mModels);
				adapter.notifyDataSetChanged();
				loading.setVisibility(View.GONE);
				if (adapter.getCount() == 0 && loadStateView != null) {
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
	
	public void back(View view) {
		this.finish();
	}
	
	/**
	 * The back key closes the screen directly; any other key returns false and is not handled
	 * here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
	        return true;
		}
		return false;
	}


}
