/*
 * Shows one level of a law tree as a list and lets the user step deeper. onCreate reads lawId and
 * title from the launching intent, sets up the header and an optional trial banner, then reload
 * starts a worker that fetches a JSON array into lawList and posts REFRESH_LIST, which
 * handleOtherMessage uses to fill the adapter. Tapping a row opens Law for a row whose
 * children_state is "node" and a new LawClass for any other row, so each deeper level is a fresh
 * instance of this screen.
 */
package cindy.android.test.synclistview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevia.oplayer.ui.Splash;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.jsondata.API;
import belbelor.android.user.Active;
import belbelor.android.user.Login;
import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.R;

public class LawClass extends AbstructCommonActivity implements AdapterView.OnItemClickListener {
	private static final int REFRESH_LIST = 0x10001;
	private static final int SHOW_LOAD_STATE_VIEW = 0x10003;
	private static final int HIDE_LOAD_STATE_VIEW = 0x10004;
	private ListView listview;
	private LoadStateView loadStateView;
	private LawAllAdapter adapter;
	/**
	 * Written by the worker in loadDate and read on the UI thread by handleOtherMessage and
	 * onItemClick; null until the first load finishes.
	 */
	public JSONArray lawList =null;
	public String lawId="";
	public String title="";
	public ImageView searchButtonView;
	private TextView titleView;
	private LinearLayout lineHead;
	public String keyword = "";
	public boolean needBack = false;
	public boolean inSearch = false;
	public Intent parentIntent = null;
	private LinearLayout trialView=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_class);
		this.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
		reload();
	}

	private void init() {
		listview = (ListView) this.findViewById(R.id.listview);
		adapter = new LawAllAdapter(this, listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		loadStateView = (LoadStateView) findViewById(R.id.downloadStatusBox);
		lineHead = (LinearLayout)this.findViewById(R.id.head);
		// The load view's reload action closes this screen rather than retrying.
		loadStateView.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing extra becomes "", which makes loadDate request the chosen endpoint with
		// nothing appended.
		lawId = getIntent().getStringExtra("lawId");
		if(lawId==null) lawId="";
		title = getIntent().getStringExtra("title");
		// Falls back to a fixed title when the extra is missing or empty.
		if(title==null || title.length()==0)
		{
			title = "法条班";
		}
		lineHead.setVisibility(View.VISIBLE);
		titleView = (TextView) this.findViewById(R.id.other_title);
		titleView.setText(title);
		try
		{
			trialView = (LinearLayout) findViewById(R.id.trialView);
			boolean needCheckTrial = getIntent().getBooleanExtra(
					"needCheckTrial", false);
			// The banner shows only when the launcher asked for the check and Login.checkTrial()
			// passes; otherwise it is hidden.
			if (needCheckTrial && Login.checkTrial())
			{
				trialView.setVisibility(View.VISIBLE);
				int seconds = Login.activeInfo.getInt("seconds");
				int days = 0;
				// Whole days plus one: 90000 seconds gives 90000 / 86400 = 1, plus 1 = 2 days,
				// while 0 or fewer seconds gives 0. A JSONException from getInt skips the text
				// update but leaves the banner visible.
				if (seconds > 0)
					days = (int) (seconds / (3600 * 24)) + 1;
				TextView trialText = (TextView) findViewById(R.id.trialText);
				trialText.setText("" + days + "天");
			}
			else
			{
				trialView.setVisibility(View.GONE);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void reload() {
		adapter.clean();
		// Old rows are cleared and the spinner shown before the worker starts. The worker waits
		// one second, loads and then posts REFRESH_LIST. An interrupt during the wait is only
		// logged, and the load still runs.
		loadStateView.startLoad();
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

	/**
	 * Runs on the worker thread. Splash.collectedlaw chooses between the collected-laws endpoint
	 * and the full law endpoint. REFRESH_LIST hands lawList to the adapter on the UI thread.
	 */
	public void loadDate() {
		String url = "";
		if(Splash.collectedlaw)
		{
			url = "http://app.exam-prep.example/api/collected_laws/";
		}else
		{
			url = "http://app.exam-prep.example/api/laws/";
		}
		
		// The id is appended directly after the endpoint's trailing slash, so lawId "12" requests
		// the chosen endpoint followed by 12.
		if(lawId.length()>0)
		{
			url += lawId;
		}
		String result = API.sendPost(url);
		JSONArray jsonArray = API.stringToJSONArray(result);
		lawList = jsonArray;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row missing id, title or children_state throws JSONException, which is swallowed, so
		// the tap does nothing.
		try {
			JSONObject entry = lawList.getJSONObject(position);
			// Both targets receive the row's id and title, plus this screen's inSearch, needBack
			// and keyword unchanged.
			if(entry.getString("children_state").equals("node"))
			{
				Intent intent = new Intent(this.getApplicationContext(),
						Law.class);
				intent.putExtra("lawId", entry.getString("id"));
				intent.putExtra("title", entry.getString("title"));
				intent.putExtra("inSearch", this.inSearch);
				intent.putExtra("needBack", this.needBack);
				intent.putExtra("keyword", this.keyword);
				startActivity(intent);
			}else
			{
				Intent intent = new Intent(this.getApplicationContext(),LawClass.class);
				intent.putExtra("lawId", entry.getString("id"));
				intent.putExtra("title", entry.getString("title"));
				intent.putExtra("inSearch", this.inSearch);
				intent.putExtra("needBack", this.needBack);
				intent.putExtra("keyword", this.keyword);
				startActivity(intent);
			}
		} catch (JSONException e) {
		}	
	}

	@Override
	protected void handleOtherMessage(int msgId) {
		// REFRESH_LIST arrives after loadDate has replaced lawList, which the adapter takes here.
		// The empty view appears only once loading has stopped.
		switch (msgId) {
		case REFRESH_LIST:
			adapter.setData(lawList);
			adapter.notifyDataSetChanged();
			loadStateView.stopLoad();
			if (adapter.getCount() == 0)
				loadStateView.showEmpty();
			break;
		case SHOW_LOAD_STATE_VIEW:
			loadStateView.startLoad();
			break;
		case HIDE_LOAD_STATE_VIEW:
			loadStateView.stopLoad();
			break;
		default:
			break;
		}
	}
	public void share(View v)
	{
		String s = "我用远航司考安卓客户端进行法条学习，超方便的全文搜索，超权威的法条解读！" +
				"(分享自远航司考APP：http://app.exam-prep.example/entrance/download/）";
	     // Passes the fixed share text, together with this activity, to Home.screenShotAndShare.
	     Home.screenShotAndShare(this,s);
	}
	public void back(View v)
	{
		finish();
	}
	public void activeButtonClicked(View v)
	{
		Intent intent = new Intent(this.getApplicationContext(),Active.class);
		startActivity(intent);
	}
	public void callButtonClicked(View v)
	{
		// ACTION_CALL places the call at once instead of opening the dialer, and it needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"010-55501234"));
		startActivity(intent);
	}
	public void trialButtonClicked(View v)
	{
		if(trialView!=null)
		{
			trialView.setVisibility(View.GONE);
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the screen, and the key is still passed on to the superclass handler.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
