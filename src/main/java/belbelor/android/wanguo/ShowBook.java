/*
 * Shows a list of recommended books fetched when the screen is created. BookTask runs the request
 * in the background while the loading overlay is shown. On success, loadBookDate sets the title,
 * binds the list, and installs a click listener that opens the book's "taobao" link in a browser.
 * The onItemClick declared on the class has an empty body; taps go to the listener set in
 * loadBookDate.
 */
package belbelor.android.wanguo;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cindy.android.test.synclistview.AbstructCommonActivity;
import cindy.android.test.synclistview.BooksRecommendAdapter;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import belbelor.android.jsondata.API;
import belbelor.android.util.Function;
import belbelor.android.widget.UnScrollableListView;

public class ShowBook extends AbstructCommonActivity implements
		AdapterView.OnItemClickListener {

	private UnScrollableListView bookListView;
	private BooksRecommendAdapter bookAdapter;
	public RelativeLayout loading;
	private JSONArray bookArray = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_book);
		loading = Function.getLoadingLayout(ShowBook.this);
		loading.setVisibility(View.VISIBLE);

		BookTask task = new BookTask();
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

	/**
	 * Runs on the background thread. It returns "1" only when the response parses into an array,
	 * and otherwise leaves bookArray null.
	 */
	private String getBookDate() {
		String url = "http://app.example/api/books/";
		String str = API.sendPost(url);
		bookArray = API.stringToJSONArray(str);
		return (bookArray != null) ? "1" : "0";
	}

	/**
	 * 获取成功后在界面上进行展示
	 */
	public void loadBookDate() {
		((TextView) this.findViewById(R.id.title)).setText("推荐书籍");
		// The views are set up only after a successful load, so if the load fails the title stays
		// as the layout gives it and the list gets no adapter or listener.
		bookListView = (UnScrollableListView) this
				.findViewById(R.id.bookListView);

		bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/** Called when an item in the list is selected. */
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Reads bookArray by position. This matches the rows because the adapter is
					// given this same array below.
					JSONObject item = bookArray.getJSONObject(position);
					String taobao = item.getString("taobao");
					if (!taobao.equals("") && !taobao.startsWith("http://") && !taobao.startsWith("https://")) {
						taobao = "http://" + taobao;
					}
					openBrowser(taobao);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		bookAdapter = new BooksRecommendAdapter(this, bookListView);
		bookListView.setAdapter(bookAdapter);
		// An empty array leaves the adapter without data, so the list shows no rows.
		if (bookArray != null) {
			int size = bookArray.length();
			if (size > 0) {
				bookAdapter.setData(bookArray);
				bookAdapter.notifyDataSetChanged();
			}
		}
	}

	class BookTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String info = "0";
			try {
				info = getBookDate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(String info) {
			// The overlay is hidden even when the load fails; in that case the screen shows no
			// list and no message.
			loading.setVisibility(View.GONE);
			if (info.equals("1")) {
				loadBookDate();
			}
		}
	}

	/** Called when an item in the list is selected. */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	private void openBrowser(String url) {
		// An empty URL shows a toast instead of starting a view intent.
		if (!url.equals("")) {
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		} else {
			Function.ShowToast(getApplicationContext(), "暂无链接");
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
