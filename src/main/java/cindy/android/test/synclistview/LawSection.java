/*
 * Lists the entries under the law that LawMenu last selected and opens Law for a tapped row. It
 * reads LawMenu.ID to build the request and LawMenu.TITLE for the header but never writes them, so
 * it depends on LawMenu.onItemClick having set both before starting it. The worker in reload runs
 * loadDate, which stores the fetched array in lawList and copies each row's id and title into
 * mModels, then posts REFRESH_LIST so handleOtherMessage can fill the adapter.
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
import android.widget.ImageView;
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

public class LawSection extends AbstructCommonActivity implements AdapterView.OnItemClickListener {
	private static final int REFRESH_LIST = 0x10001;
	private static final int SHOW_LOAD_STATE_VIEW = 0x10003;
	private static final int HIDE_LOAD_STATE_VIEW = 0x10004;
	private ListView listview;
	private LoadStateView loadStateView;
	private LawAllAdapter adapter;
	private TextView title;
	private ImageView mine;
	private LinearLayout law_search_line;
	/**
	 * Parallel to lawList by index, so a tapped position picks the id and title of that array
	 * element.
	 */
	private List<LessonModel> mModels = new ArrayList<LessonModel>();
	private JSONArray lawList = null;
	private InputMethodManager imm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law);
		this.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		listview = (ListView) this.findViewById(R.id.listview);
		adapter = new LawAllAdapter(this, listview);
		loadStateView = (LoadStateView) findViewById(R.id.downloadStatusBox);
		// The load view's reload action closes this screen instead of retrying.
		loadStateView.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		reload();
		
		title = (TextView) findViewById(R.id.other_title);
		// Shows the title that LawMenu stored when its row was tapped.
		title.setText(LawMenu.TITLE);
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
		// Old rows are cleared and the spinner shown before the worker sleeps one second and
		// loads; an interrupt is only logged.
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
	public void loadDate()
	{
		mModels.clear();
		// Uses the same endpoint as LawMenu, keyed by the ID that LawMenu set on the tap that
		// opened this screen.
		String url = "http://app.exam-prep.example/api/laws/" + LawMenu.ID;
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
        // Law reads the tapped row's id and title from its extras.
        LessonModel lessonModel = mModels.get(position);
		Intent intent = new Intent(getApplicationContext(), Law.class);
		intent.putExtra("lawId", lessonModel.book_id);
		intent.putExtra("title", lessonModel.book_name);
		startActivity(intent);
	}

	@Override
	protected void handleOtherMessage(int msgId) {
		// REFRESH_LIST gives the adapter lawList, redraws, stops the spinner and shows the empty
		// view when no rows came back; SHOW_LOAD_STATE_VIEW and HIDE_LOAD_STATE_VIEW only toggle
		// the spinner.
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
			// Back finishes the screen and is consumed; other keys return false and skip the
			// superclass.
			return true;
		}
		return false;
	}
}
