/*
 * Lists the sections under one law, which the static ID and TITLE identify, and opens LawSection
 * for a tapped row. onCreate wires the list, starts reload and shows TITLE. The worker in reload
 * runs loadDate, which fetches the array for ID into lawList and copies each row's id and title
 * into mModels, then posts REFRESH_LIST for handleOtherMessage. onItemClick overwrites ID and
 * TITLE with the tapped row before it starts LawSection, so whoever starts this screen must set
 * both first.
 */
package cindy.android.test.synclistview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevia.oplayer.ui.Splash;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import belbelor.android.jsondata.API;
import belbelor.android.wanguo.R;

public class LawMenu extends AbstructCommonActivity implements
		AdapterView.OnItemClickListener {
	private static final int REFRESH_LIST = 0x10001;
	private static final int SHOW_LOAD_STATE_VIEW = 0x10003;
	private static final int HIDE_LOAD_STATE_VIEW = 0x10004;
	private ListView listview;
	private LoadStateView loadStateView;
	private LawAllAdapter adapter;
	private TextView title;
	private LinearLayout law_search_line;
	/**
	 * Static fields shared with LawSection, which reads them.
	 */
	public static String ID;
	/**
	 * onItemClick reassigns them, so on return to this screen they describe the last tapped row,
	 * not the list on show.
	 */
	public static String TITLE;
	private InputMethodManager imm;
	/**
	 * Index i holds the id and title of lawList element i, and onItemClick relies on that match to
	 * map a tapped position to its row. Missing keys give "" through optString.
	 */
	private List<LessonModel> mModels = new ArrayList<LessonModel>();
	private JSONArray lawList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law);
		this.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		listview = (ListView) this.findViewById(R.id.listview);
		adapter = new LawAllAdapter(this, listview);
		loadStateView = (LoadStateView) findViewById(R.id.downloadStatusBox);
		loadStateView.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// reload runs before the title is set; the worker does not touch any views, and its result
		// reaches them only through the REFRESH_LIST message.
		reload();
		
		title = (TextView) findViewById(R.id.other_title);
		title.setText(TITLE);
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		switch(v.getId()){
		default:
			break;
		}
		}
	};
	private void init() {
		law_search_line = (LinearLayout)findViewById(R.id.law_search_line);
		if(Splash.freelaw)
		{
			law_search_line.setVisibility(View.VISIBLE);
		}else
		{
			law_search_line.setVisibility(View.GONE);
		}
		// Its search, clear and share views call handlers only Law has.
		for (int i = 0; i < law_search_line.getChildCount(); i++)
			law_search_line.getChildAt(i).setClickable(false);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired analytics calls that mark when this screen is in front.
		MobclickAgent.onResume(this);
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
			@Override
			public void run() {
				try {
					// Waits one second before loading; an interrupt is only logged, and the load
					// still runs.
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
		// The list is cleared on the worker thread before the refetch, so a failed fetch leaves it
		// empty, in step with the empty view.
		mModels.clear();
		String url = "http://app.exam-prep.example/api/laws/" + ID;
		String result = API.sendPost(url);
		JSONArray jsonArray = API.stringToJSONArray(result);
		// REFRESH_LIST hands it to the adapter on the UI thread.
		lawList = jsonArray;
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			LessonModel lessonModel = new LessonModel();
			lessonModel.book_id = jsonArray.optJSONObject(i).optString("id");
			lessonModel.book_name = jsonArray.optJSONObject(i).optString("title");
			mModels.add(lessonModel);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LessonModel lessonModel = mModels.get(position);
        ID = lessonModel.book_id;
        TITLE  = lessonModel.book_name;
		Intent intent = new Intent(getApplicationContext(), LawSection.class);
		startActivity(intent);
	}

	@Override
	protected void handleOtherMessage(int msgId) {
		// As in LawClass: redraw, hide the spinner, and show the empty view when nothing came
		// back. Here the loaded data is handed to the adapter first.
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
	
	public void back(View v)
	{
		finish();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			// Back finishes the screen and is consumed; any other key returns false without
			// reaching the superclass.
			return true;
		}
		return false;
	}
}
