/*
 * Shows the law entries for the lawId and title passed in the launching intent, with a
 * number-prefix filter above the list. onCreate calls init to read the extras and wire the views,
 * then reload, which clears the adapter, starts the loading indicator and fetches on a worker
 * thread. The REFRESH_LIST message then hands lawList to the adapter in handleOtherMessage.
 * doSearch swaps in a filtered copy and searchDelete restores lawList. Leaving through back stops
 * the audio player that LawAdapter keeps in a static field.
 */
package cindy.android.test.synclistview;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevia.oplayer.ui.Splash;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.jsondata.API;
import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.R;

public class Law extends AbstructCommonActivity implements AdapterView.OnItemClickListener {

	/**
	 * Flags passed to sendMessage and dispatched by handleOtherMessage.
	 */
	private static final int REFRESH_LIST = 0x10001;
	private static final int SHOW_LOAD_STATE_VIEW = 0x10003;
	private static final int HIDE_LOAD_STATE_VIEW = 0x10004;

	private ListView listview;
	private LawAdapter adapter;
	/**
	 * Public so LawAdapter can show and hide the loading indicator from its click handlers and
	 * tasks.
	 */
	public LoadStateView loadStateView;
	private TextView titleView;

	/**
	 * Full list from the last fetch. A search never replaces it, so searchDelete can put it back.
	 * Null until the first fetch finishes.
	 */
	public JSONArray lawList = null;
	/**
	 * Never null after init: a missing extra becomes "", which appends nothing to the request
	 * path.
	 */
	public String lawId = "";
	public String title = "";
	public String searchText = "";
	/**
	 * Subset built by the last doSearch. searchDelete sets it back to null.
	 */
	public JSONArray searchContentList = null;

	public EditText searchTextView;
	public Button searchDeleteButton;
	public TextView searchCountLabel;
	public ImageView searchButton;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
		reload();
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

	private void init() {
		listview = (ListView) findViewById(R.id.listview);
		adapter = new LawAdapter(this, listview);
		loadStateView = (LoadStateView) findViewById(R.id.downloadStatusBox);
		// The reload button closes the screen rather than fetching again.
		loadStateView.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 获取数据
		lawId = getIntent().getStringExtra("lawId");
		if (lawId == null)
			lawId = "";

		title = getIntent().getStringExtra("title");
		if (title == null)
			title = "";

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		titleView = (TextView) findViewById(R.id.other_title);
		titleView.setText(title);

		// Used by doSearch and searchDelete to hide the keyboard before the list changes.
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		searchTextView = (EditText) findViewById(R.id.keyword);
		searchButton = (ImageView) findViewById(R.id.search);
		searchDeleteButton = (Button) findViewById(R.id.searchDeleteButton);
		searchDeleteButton.setVisibility(View.GONE);
		searchCountLabel = (TextView) findViewById(R.id.searchNumber);
		searchCountLabel.setVisibility(View.GONE);
	}

	/**
	 * 刷新
	 */
	private void reload() {
		// Clearing first makes the adapter report zero rows until REFRESH_LIST sets the new data.
		adapter.clean();
		loadStateView.startLoad();
		// The one-second delay and the network fetch run on a worker thread. loadDate replaces
		// lawList there, and REFRESH_LIST hands it to the adapter and redraws the list.
		new Thread(new Runnable() {
			@Override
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
		// 获取接口数据
		String url = "";
		// The static Splash.collectedlaw flag picks the collected-laws endpoint over the full one.
		// In both cases lawId is the last path segment.
		if (Splash.collectedlaw) {
			url = "http://app.studyhub.example/api/collected_laws/" + lawId;
		} else {
			url = "http://app.studyhub.example/api/laws/" + lawId;
		}
		String str = API.sendPost(url);
		// Whatever the parse returns replaces lawList. A null result gives the adapter a count of
		// 0, so REFRESH_LIST shows the empty state.
		lawList = API.stringToJSONArray(str);
	}

	// 列表项点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void handleOtherMessage(int flag) {
		switch (flag) {
		// ----- list view相关----
			case REFRESH_LIST:
				adapter.setData(lawList);
				adapter.notifyDataSetChanged();
				loadStateView.stopLoad();
				// A count of zero covers both a null list and an empty array.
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

	public void searchDelete(View v) {
		imm.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);
		searchContentList = null;
		searchText = "";
		searchTextView.setText("");
		// Restores the full list. If nothing has loaded yet, the adapter sees null and shows no
		// rows.
		adapter.setData(lawList);
		adapter.notifyDataSetChanged();
		searchDeleteButton.setVisibility(View.GONE);
		searchCountLabel.setVisibility(View.GONE);
	}

	public void doSearch(View v) {
		imm.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);
		searchText = searchTextView.getText().toString();
		// Empty input, or a list not loaded, does nothing, so the current list and counters stay
		// as they are.
		if (searchText.length() > 0 && lawList != null) {
			searchContentList = new JSONArray();
			for (int i = 0; i < lawList.length(); i++) {
				try {
					JSONObject lawObj = lawList.getJSONObject(i);
					String lawNum = lawObj.getString("number");
					// Prefix match on "number". For example, "12" matches "12" and "123" but not
					// "212". A number shorter than the input is skipped, since substring would
					// throw on it.
					if(searchText.length() <= lawNum.length()) {
						String tempLawNum = lawNum.substring(0, searchText.length());
						if (tempLawNum.equals(searchText)) {
							searchContentList.put(lawObj);
						}
					}
				} catch (JSONException e) {
					// An item without "number" is skipped and the loop goes on to the next one.
					e.printStackTrace();
				}
			}
			adapter.setData(searchContentList);
			adapter.notifyDataSetChanged();
			searchDeleteButton.setVisibility(View.VISIBLE);
			// The label shows the size of the filtered list. For example, three matches give a
			// count of 3.
			searchCountLabel.setText("共" + searchContentList.length() + "条数据");
			searchCountLabel.setVisibility(View.VISIBLE);
		}
	}

	public void share(View v) {
		// 调用分享
		String shareContent = "我用法考通安卓客户端进行法条学习，超方便的全文搜索，超权威的法条解读！(分享自法考通APP："
				+ "http://app.studyhub.example/entrance/download/）";
		Home.screenShotAndShare(this, shareContent);
	}

	public void back(View v) {
		// The player is static and created by the LawAdapter constructor. Stopping it here ends
		// the audio before the screen closes.
		LawAdapter.player.stop();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back(), which stops audio and finishes. Every key, back
		// included, returns false from this method.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				back(null);
				break;
		}
		return false;
	}

}
