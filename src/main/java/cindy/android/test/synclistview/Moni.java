/*
 * Shows a list of practice exam menus and starts an exam for a tapped one. reload shows the
 * overlay and starts a worker that fills mModels from the menu endpoint and posts REFRESH_LIST.
 * handleOtherMessage then hands the list to MoniAdapter and hides the overlay. A tap sets static
 * ExamModel fields, shows the overlay and runs getExamContentTask, whose background step loads the
 * questions through getExamNew; its result decides between opening Exam and showing a toast.
 */
package cindy.android.test.synclistview;

import android.content.Intent;
import android.os.AsyncTask;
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

import belbelor.android.exam.Exam;
import belbelor.android.exam.ExamModel;
import belbelor.android.jsondata.API;
import belbelor.android.util.Function;
import belbelor.android.wanguo.R;

public class Moni extends AbstructCommonActivity implements
		AdapterView.OnItemClickListener {
	private static final int REFRESH_LIST = 0x10001;
	private static final int SHOW_LOAD_STATE_VIEW = 0x10003;
	private static final int HIDE_LOAD_STATE_VIEW = 0x10004;
	static final int SCROLL_ACTION = 0;
	private ListView listview;
	private MoniAdapter adapter;
	private TextView title;
	/**
	 * This screen's loading overlay, toggled by showLoading.
	 */
	private RelativeLayout loading;
	/**
	 * Filled on the worker thread and then given to the adapter by reference, so the adapter's
	 * clean() empties this same list.
	 */
	private List<LessonModel> mModels = new ArrayList<LessonModel>();
	JSONArray topAds;
	FlowIndicator  mMyView;
	Timer mTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moni);
		listview = (ListView) this.findViewById(R.id.listview);
		adapter = new MoniAdapter(this,listview);
		// loading must be set before reload, which makes it visible at once.
		loading = Function.getLoadingLayout(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		reload();
		init();
	}
	/**
	 * Toggle for the loading overlay. It must only run after onCreate has set loading.
	 */
	public void showLoading(boolean show)
	{
		if(show)
		{
			loading.setVisibility(View.VISIBLE);
		}else
		{
			loading.setVisibility(View.GONE);
		}
	}

	private void init() {
		title = (TextView) findViewById(R.id.title);
		title.setText("模拟练习");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Redraws the rows each time the screen returns to the front.
		if (adapter != null)
			adapter.notifyDataSetChanged();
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
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				loadDate();
				sendMessage(REFRESH_LIST);
			}
		}).start();
	}
	public void loadDate()
	{
		mModels.clear();
		String url = "http://app.exam-prep.example/api/moni_menu/" ;
		String result = API.sendPost(url);
		JSONArray jsonArray = API.stringToJSONArray(result);
		// An element that fails to read is skipped.
		String str = "";
		if(jsonArray!=null)
		{
			int length = jsonArray.length();
			if(length>0)
			{
				for(int i=0;i<length;i++)
				{
					try {
						// Each element is read as a string, so an array of two strings yields two
						// rows with those strings as book_name.
						str = jsonArray.getString(i);
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					LessonModel lessonModel = new LessonModel();
					lessonModel.book_name=str;
					mModels.add(lessonModel);
				}
			}
		}
		// REFRESH_LIST hands the adapter this list on the UI thread.
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Static exam state is set before the task starts, and the tapped row's book_name is sent
		// as the menu id.
		ExamModel.curExamMode = "test";
		ExamModel.isCheck = false;
		ExamModel.isLook = false;
		ExamModel.curExamId = "11";
		LessonModel lessonModel = mModels.get(position);
		String examid = lessonModel.book_name;
		showLoading(true);
		getExamContentTask task = new getExamContentTask();
		task.execute(new String[] {examid});
	}
	private String getExamNew(String id)
	{
		String url = "http://app.exam-prep.example/api/epmenu_questions_moni/?epmenu=" + id;
		String result = API.sendPost(url);
		JSONArray jsonArray = API.stringToJSONArray(result);
		// Exam.examIndex is reset to 0 before the row count decides the result: "1" for one or
		// more questions, "0" for none.
		Exam.setExamArray(jsonArray,true);
		Exam.examIndex = 0;
		int num = jsonArray.length();
		if(num>0)
		{
			return "1";
		}else
		{
			return "0";
		}
	}
	@Override
	protected void handleOtherMessage(int msgId) {
		switch (msgId) {
		case REFRESH_LIST:
			adapter.setData(mModels);
			adapter.notifyDataSetChanged();
			loading.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	public void back(View v)
	{
		finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return false;
	}
	class getExamContentTask extends AsyncTask<String, Integer, String> {

		protected String doInBackground(String... param) {
			// Defaults to "0", so any exception from getExamNew, including one from a null array,
			// leads to the toast rather than to Exam.
			String result = "0";
			String epmenu_id = param[0];
			try {
				result = getExamNew(epmenu_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			// Runs after the background step, so the overlay is hidden before either outcome.
			showLoading(false);
			if(result.equals("1"))
			{
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), Exam.class);
				startActivity(intent);
			}else
			{
				Function.ShowToast(getApplicationContext(),"此试卷没有试题");
			}
		}
	}
}
