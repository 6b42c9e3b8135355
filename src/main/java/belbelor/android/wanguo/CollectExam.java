/*
 * Shows the user's collected items as two tabs, exams and laws, that share one list and one
 * adapter. Each load fetches a JSON array on a background task and hands it to the adapter in
 * onPostExecute, while a loading overlay covers the screen. collectStatus records which array the
 * adapter holds, and the click listener reads it to decide what a tap opens. A tapped law row
 * starts LawClass. A tapped exam row first loads that exam's collected questions into Exam's
 * static state, then opens Exam. Home.updateCollectData decides whether onResume reloads the exam
 * menu.
 */
package belbelor.android.wanguo;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cindy.android.test.synclistview.AbstructCommonActivity;
import cindy.android.test.synclistview.CollectAdapter;
import cindy.android.test.synclistview.LawClass;

import com.tordevia.oplayer.ui.Splash;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.exam.Exam;
import belbelor.android.jsondata.API;
import belbelor.android.util.Function;

/**
 * The onItemClick declared on this class has an empty body; taps are handled by the listener set
 * in onCreate.
 */
public class CollectExam extends AbstructCommonActivity implements
		AdapterView.OnItemClickListener {

	private Button exam, law;
	private ListView collect_listview;
	private CollectAdapter examAdapter;
	/**
	 * 0 means the adapter holds collectExam_menu, and 1 means it holds collectLaw_menu.
	 */
	private int collectStatus = 0;
	private RelativeLayout loading;
	/**
	 * Both menus are written on a background thread and read on the main thread after the task
	 * ends.
	 */
	private JSONArray collectLaw_menu = null;
	private JSONArray collectExam_menu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_exam);
		loading = Function.getLoadingLayout(this);
		((TextView) this.findViewById(R.id.title)).setText("我的错题");

		exam = (Button) this.findViewById(R.id.exam);
		law = (Button) this.findViewById(R.id.law);
		// The exam tab starts styled as selected, which matches the starting collectStatus of 0.
		exam.setBackgroundResource(R.drawable.collect_category_button_selected_style);
		exam.setTextColor(Color.parseColor("#ffffff"));
		law.setBackgroundResource(R.drawable.collect_category_button_style);
		law.setTextColor(Color.parseColor("#8c8c8c"));
		collect_listview = (ListView) this.findViewById(R.id.listview);
		collect_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the rows the adapter shows; collectStatus switches with
				// them when a tab's data arrives.
				if (collectStatus == 1) {
					try {
						// A missing id or title raises JSONException, and the tap is dropped with
						// no message.
						JSONObject item = (JSONObject) examAdapter.getItem(position);
						Splash.freelaw = false;
						Splash.collectedlaw = true;
						Intent intent = new Intent(getApplicationContext(),
								LawClass.class);
						intent.putExtra("needCheckTrial", true);
						intent.putExtra("lawId", item.getString("id"));
						intent.putExtra("title", item.getString("title"));
						startActivity(intent);
					} catch (JSONException e) {
					}
				} else {
					try {
						JSONObject item = (JSONObject) examAdapter.getItem(position);
						// Set before the task runs, so Exam can show the title of the tapped row.
						Exam.TITLE = item.getString("title");
						loading.setVisibility(View.VISIBLE);
						getCollectExamTask task = new getCollectExamTask();
						// doInBackground reads lawId, so it has to be set before execute.
						task.lawId = item.getString("id");
						task.execute();
					} catch (JSONException e) {
					}
				}
			}
		});
		// The adapter starts empty and gets rows only when one of the load methods calls setData.
		examAdapter = new CollectAdapter(this, collect_listview);
		collect_listview.setAdapter(examAdapter);

		// 标记需要在 onResume 中加载收藏数据
		Home.updateCollectData = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onCreate raises the flag, so the first resume always loads. Later resumes reload only if
		// the flag was raised again, for example by a failed load.
		if (Home.updateCollectData) {
			initCollectData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initCollectData() {
		// 加载收藏的试题菜单
		loading.setVisibility(View.VISIBLE);
		CollectExamTask task = new CollectExamTask();
		task.execute();

		// Cleared right after the task starts; a failed load raises it again, so the next resume
		// retries.
		Home.updateCollectData = false;
	}

	/**
	 * Runs on the background thread and sends a POST with no body. It returns "1" only when the
	 * response parses into an array. On failure collectExam_menu becomes null, so the list keeps
	 * showing its old rows.
	 */
	private String getCollectExamDate() {
		String url = "http://app.example/api/collected_epmenus/";
		String str = API.sendPost(url);
		collectExam_menu = API.stringToJSONArray(str);
		return (collectExam_menu != null) ? "1" : "0";
	}

	public void loadCollectExamDate() {
		loading.setVisibility(View.GONE);
		// With a null menu, both the list and collectStatus stay as they were.
		if (collectExam_menu != null) {
			// Status and data change together, so a tap always matches the rows on screen.
			collectStatus = 0;
			examAdapter.setData(collectExam_menu);
			examAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Started both from the resume path and from the exam tab button. Any exception in the fetch
	 * returns "0".
	 */
	class CollectExamTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String info = "0";
			try {
				info = getCollectExamDate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(String info) {
			loading.setVisibility(View.GONE);
			if (info.equals("1")) {
				loadCollectExamDate();
			} else {
				Home.updateCollectData = true;
			}
		}
	}

	/**
	 * 获取收藏的试题并设置到 Exam 中，有试题时返回 "1"
	 */
	private String getCollectExam(String lawId) {
		String info = "0";
		try {
			// An empty JSON object is sent as the request body.
			JSONObject jsonData = new JSONObject();

			String url = "http://app.example/api/collected_questions_by_epmenu/"
					+ lawId;
			String str = API.sendPost(url, jsonData, true);
			JSONArray json = API.stringToJSONArray(str);
			// The array is stored before the length check, and examIndex is reset, so Exam opens
			// at the first question of this set.
			Exam.setExamArray(json, true);
			Exam.examIndex = 0;
			// A response that doesn't parse makes json null. The exception this raises is caught
			// below, so the result is "0".
			int totalIndex = json.length();
			if (totalIndex > 0) {
				info = "1";
			}

		} catch (Exception ex) {
		}
		return info;
	}

	class getCollectExamTask extends AsyncTask<String, Integer, String> {
		/**
		 * The id of the tapped row. It must be set before execute, because the default is empty.
		 */
		String lawId = "";

		@Override
		protected String doInBackground(String... params) {
			String info = "0";
			try {
				info = getCollectExam(lawId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(String info) {
			loading.setVisibility(View.GONE);
			// "1" means at least one question was stored, so Exam has something to show. Otherwise
			// a toast says the paper has no questions.
			if (info.equals("1")) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), Exam.class);
				CollectExam.this.startActivity(intent);
			} else {
				Function.ShowToast(getApplicationContext(), "此试卷没有试题");
			}
		}
	}

	/** Called when an item in the list is selected. */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * The overlay is hidden by CollectLawTask.onPostExecute, not here.
	 */
	public void loadCollectLawDate() {
		if (collectLaw_menu != null) {
			collectStatus = 1;
			examAdapter.setData(collectLaw_menu);
			examAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * collectStatus turns to 0 only when the exam rows arrive, so clicks during loading still
	 * open the law rows that show.
	 */
	public void collectExam(View v) {
		// Changes only the tab styling and starts the exam load; the rows change when
		// loadCollectExamDate runs.
		exam.setBackgroundResource(R.drawable.collect_category_button_selected_style);
		exam.setTextColor(Color.parseColor("#ffffff"));
		law.setBackgroundResource(R.drawable.collect_category_button_style);
		law.setTextColor(Color.parseColor("#8c8c8c"));
		loading.setVisibility(View.VISIBLE);
		CollectExamTask task = new CollectExamTask();
		task.execute();
	}

	/**
	 * Same as getCollectExamDate, but for collected laws; it returns "1" only when the response is
	 * an array.
	 */
	private String getCollectLawDate() {
		String url = "http://app.example/api/collected_laws/";
		String str = API.sendPost(url);
		collectLaw_menu = API.stringToJSONArray(str);
		return (collectLaw_menu != null) ? "1" : "0";
	}

	public void collectLaw(View v) {
		law.setBackgroundResource(R.drawable.collect_category_button_selected_style);
		law.setTextColor(Color.parseColor("#ffffff"));
		exam.setBackgroundResource(R.drawable.collect_category_button_style);
		exam.setTextColor(Color.parseColor("#8c8c8c"));
		loading.setVisibility(View.VISIBLE);
		// As in collectExam, the status flips with the list when the law data arrives.
		CollectLawTask task = new CollectLawTask();
		task.execute();
	}

	class CollectLawTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String info = "0";
			try {
				info = getCollectLawDate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(String info) {
			loading.setVisibility(View.GONE);
			// On failure the list keeps its rows and status, and, unlike the exam load, no retry
			// flag is raised.
			if (info.equals("1")) {
				loadCollectLawDate();
			}
		}
	}

	public void back(View v) {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回键
			back(null);
			break;
		}
		return false;
	}
}
