/*
 * Screen listing mistake entries for the menu id held in the static ID, with the static TITLE as
 * its heading. onCreate sets up a LoadStateView whose reload button closes the screen. reload then
 * starts a worker thread that sleeps one second, fetches the entries into wrongList and sends
 * REFRESH_LIST. The handler gives the array to WrongAdapter, stops the loading view and shows the
 * empty state when there are no rows. A tap on a row stores the entry's id and title, sets static
 * ExamModel state and runs getExamContentTask, which loads that entry's questions and opens Exam
 * or shows a toast.
 */
package cindy.android.test.synclistview;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import belbelor.android.exam.Exam;
import belbelor.android.exam.ExamModel;
import belbelor.android.jsondata.API;
import belbelor.android.util.Function;
import belbelor.android.wanguo.R;

public class WrongItem extends AbstructCommonActivity implements AdapterView.OnItemClickListener{
	/**
	 * loadDate reads this as the menu id; onItemClick overwrites it with the tapped entry's id.
	 */
	public static String ID;
	public static String TITLE;
	private static final int REFRESH_LIST = 0x10001;
	private static final int SHOW_LOAD_STATE_VIEW = 0x10003;
	private static final int HIDE_LOAD_STATE_VIEW = 0x10004;

	private WrongAdapter adapter;
	private ListView listview;
	private LoadStateView loadStateView;
	private LinearLayout law_search_line;
	private TextView title;
	private JSONArray wrongList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.law);

        // Keeps the soft keyboard hidden; the shared layout's search line is hidden by init.
        this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        listview = (ListView) findViewById(R.id.listview);
	    loadStateView = (LoadStateView) findViewById(R.id.downloadStatusBox);
        // On this screen the reload button closes the activity instead of fetching again.
        loadStateView.setOnReloadClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WrongItem.this.finish();
			}
		});

        adapter = new WrongAdapter(this, listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // reload needs loadStateView, which it starts at once, and the adapter, which the later
        // refresh uses, so both are set up first.
        reload();
        
        title = (TextView) findViewById(R.id.other_title);
        title.setText(TITLE);
        
        init();
    }

	private void init() {
        law_search_line = (LinearLayout) findViewById(R.id.law_search_line);
        law_search_line.setVisibility(View.GONE);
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

	private void reload() {
		loadStateView.startLoad();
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
	 * Runs on the worker thread; REFRESH_LIST hands the array to the adapter. A failed request
	 * gives the adapter a null array, which counts as empty.
	 */
	public void loadDate() {
		String url = "http://app.school.example/api/mistake_eps_by_epmenu/"+ID;
		String str = API.sendPost(url);
		JSONArray menu = API.stringToJSONArray(str);
		// The parse result is stored as is, so a failed request leaves wrongList null.
		wrongList = menu;
	}
	
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		JSONObject model = (JSONObject) adapter.getItem(position);
	    // optString does not throw on a missing key, unlike getString.
	    ID = model.optString("id");
	    Exam.TITLE = model.optString("title");
	    
	    ExamModel.curExamMode = "test";
	    ExamModel.isCheck = false;
		ExamModel.isLook = false;
		ExamModel.curExamId = "11";
		
	    getExamContentTask task = new getExamContentTask();
		// The task gets the ID set just above as its argument, so a later tap cannot change it.
		task.execute(new String[]{ID});
	}
	
	class getExamContentTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// "0" is the fallback when getExam throws, so onPostExecute shows the toast.
			String ret = "0";
			try {
				ret = getExam(arg0[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Only "1" opens the exam screen; every other result leads to the toast.
			if (result.equals("1")) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), Exam.class);
				startActivity(intent);
			} else {
				Function.ShowToast(getApplicationContext(), "此试卷没有试题");
			}
		}
	}
	
	/**
	 * Uses the entry id passed in to fetch its questions. A null parse result throws at length(),
	 * and the caller maps that to "0".
	 */
	private String getExam(String ID) {
		String url = "http://app.school.example/api/mistake_questions_by_ep/"+ID;
		String str = API.sendPost(url);
		JSONArray menu = API.stringToJSONArray(str);
		// The questions are stored and the index reset to the first question before the size
		// check, so an empty array is still set.
		Exam.setExamArray(menu, true);
		Exam.examIndex = 0;
		int size = menu.length();
		if(size > 0){
			return "1";
		}
		return "0";
	}
	
	protected void handleOtherMessage(int flag) {
			switch (flag) {
			case REFRESH_LIST:
				// A null wrongList gives zero rows in the adapter, so showEmpty runs.
				adapter.setData(wrongList);
				adapter.notifyDataSetChanged();
				loadStateView.stopLoad();
				if (adapter.getCount() == 0) {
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The back key closes the screen; any other key returns false and is not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
	        return true;
		}
		return false;
	}

}
