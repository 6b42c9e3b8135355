/*
 * Shows the progress of each subject in an expandable list backed by Home.lawList, which is
 * already in memory, so nothing is fetched when the screen is created. epsLoadTask fetches
 * sub-menu summaries for one law id. It stores the array as "epsList" in the Home.lawList entry at
 * its index, then collapses and re-expands that group so the list shows the new children.
 */
package belbelor.android.wanguo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cindy.android.test.synclistview.AbstructCommonActivity;
import cindy.android.test.synclistview.ProgressAdapter;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.jsondata.API;
import belbelor.android.util.Function;
import belbelor.android.widget.MyExpandableListView;

public class ShowProgress extends AbstructCommonActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Static, so it holds the list of the most recently created screen.
	 */
	public static MyExpandableListView elv;
	private ProgressAdapter lawProgressAdapter;
	public RelativeLayout loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_progress);
		loading = Function.getLoadingLayout(this);
		// No request runs on create, so the overlay starts hidden.
		loading.setVisibility(View.GONE);

		initProgress();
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

	private void initProgress() {
		((TextView) this.findViewById(R.id.title)).setText("各学科进度");

		// 绑定列表Adapter
		elv = (MyExpandableListView) this.findViewById(R.id.exp);
		// The adapter reads Home.lawList directly, so later changes to its entries show once the
		// group is redrawn.
		lawProgressAdapter = new ProgressAdapter(this, Home.lawList);
		elv.setAdapter(lawProgressAdapter);

		elv.setEnabled(false);
	}

	/** Called when an item in the list is selected. */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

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

	class epsLoadTask extends AsyncTask<String, Integer, String> {
		/**
		 * index is the group position in Home.lawList, and lawId is that group's id. Both must be
		 * set before execute.
		 */
		public int index = 0;
		public String lawId = "";

		@Override
		protected String doInBackground(String... params) {
			String url = "http://app.example/api/istudy_sub_epmenus_summaries/";
			String str = "";
			try {
				JSONObject jsonData = new JSONObject();
				// The request body is {"id": lawId}.
				jsonData.put("id", lawId);
				str = API.sendPost(url, jsonData, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returns an empty string when the request throws, and onPostExecute then does
			// nothing.
			return str;
		}

		@Override
		protected void onPostExecute(String info) {
			loading.setVisibility(View.GONE);
			if (info.length() > 0) {
				JSONArray jArray = API.stringToJSONArray(info);
				// A response that doesn't parse, or an empty array, leaves the group unchanged.
				if (jArray != null && jArray.length() > 0) {
					try {
						// Replaces any earlier epsList for this group. An index with no object
						// raises JSONException, which is dropped silently.
						Home.lawList.getJSONObject(index).put("epsList", jArray);
						// Collapsing and then expanding makes the group rebuild its children from
						// the new epsList and leaves it open.
						elv.collapseGroup(index);
						elv.expandGroup(index);
					} catch (JSONException e) {
					}
				}
			}
		}
	}
}
