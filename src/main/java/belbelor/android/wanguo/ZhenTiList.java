/*
 * Shows a list of past-exam entries by year. initView starts Task, which fetches a JSON array in
 * the background. On success, loadZhentiDate turns each object into a LessonModel with count1 to
 * count3 and year, and hands the list to ZhenTiListAdapter. Tapping a row folds or unfolds its
 * details section in place.
 */
package belbelor.android.wanguo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cindy.android.test.synclistview.LessonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.jsondata.API;
import belbelor.android.util.Function;

public class ZhenTiList extends Activity{

	private JSONArray array;
	/**
	 * Static so showLoading can be called without an instance. It holds the loading layout of the
	 * most recently created ZhenTiList.
	 */
	private static RelativeLayout loading;
	private List<LessonModel> zhentiModel = new ArrayList<LessonModel>();
	private ZhenTiListAdapter zhentiAdapter;
	private TextView title;
	private ListView zhentiListview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special);
		initView();
	}
	
	private void initView(){
		
		loading = Function.getLoadingLayout(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("历年真题模考");
		zhentiListview = (ListView) findViewById(R.id.listview);
		zhentiListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Toggle the details section of the tapped row
				LinearLayout show = (LinearLayout) view.findViewById(R.id.show);
				// The details view is toggled directly on the row's view, not kept in the model;
				// getView folds it again whenever the row is bound to a position.
				int state = show.getVisibility();
				if(state == View.VISIBLE){
					show.setVisibility(View.GONE);
				}else{
					show.setVisibility(View.VISIBLE);
				}
			}
		});
		
		zhentiAdapter = new ZhenTiListAdapter(this,zhentiListview);
		zhentiListview.setAdapter(zhentiAdapter);
		Task task = new Task();
		task.execute();
	}

	class Task extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			String result = "0";
			try {
				result = getZhentiDate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The spinner is hidden whatever the outcome. On failure, the list stays as it was.
			loading.setVisibility(View.GONE);
			if (result.equals("1")) {
				loadZhentiDate();
			}
		}
	}
	
	/**
	 * Needs initView to have run at least once, because loading is only assigned there.
	 */
	public static void showLoading(boolean flag) {
		if (flag) {
			loading.setVisibility(View.VISIBLE);
		} else {
			loading.setVisibility(View.GONE);
		}
	}

	private void loadZhentiDate() {
		if (array != null) {
			String count1 = "";
			String count2 = "";
			String count3 = "";
			String year = "";
			int size = array.length();
			// Each array object becomes one model, added in array order. A missing key throws
			// JSONException, which is printed before the model is still built and added.
			for (int i = 0; i < size; i++) {
				try {
					JSONObject item = array.getJSONObject(i);
					count1 = item.getString("count1");
					count2 = item.getString("count2");
					count3 = item.getString("count3");
					year = item.getString("year");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				LessonModel model = new LessonModel();
				model.count1 = count1;
				model.count2 = count2;
				model.count3 = count3;
				model.year = year;
				
				zhentiModel.add(model);
			}

			// The adapter gets the full list once, after the loop.
			zhentiAdapter.setData(zhentiModel);
			zhentiAdapter.notifyDataSetChanged();
		}
	}

	private String getZhentiDate() {
		String url = "http://app.courses.example/api/zhentis/";
		String str = "";
		str = API.sendPost(url);
		array = API.stringToJSONArray(str);
		// Gives "1" whenever the response parses to an array, even an empty one.
		return (array != null) ? "1" : "0";
	}

	public void back(View v) {
		finish();
	}

}
