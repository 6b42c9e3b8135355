/*
 * Binds each law object to a row with four buttons (fill-in, audio, questions and collect), each
 * enabled or styled from the row's fields. One shared listener first checks activation, then reads
 * the row position from the button's tag. Fill-in passes the blanks to Fill through static fields.
 * Audio plays through the static Player, asking first when not on wifi, and sends heartbeats.
 * Questions loads exam data on a background task before opening Exam. Collect posts a toggle and
 * flips the row's local flag. The adapter casts its context to Law to reach the loading indicator.
 */
package cindy.android.test.synclistview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tordevia.oplayer.ui.Splash;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.exam.Exam;
import belbelor.android.jsondata.API;
import belbelor.android.net.Wifi;
import belbelor.android.user.Active;
import belbelor.android.user.Login;
import belbelor.android.util.Function;
import belbelor.android.util.MySharedPreferences;
import belbelor.android.util.Player;
import belbelor.android.wanguo.Fill;
import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.R;

public class LawAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContent;
	/**
	 * Set by Law through setData. It may be the full list or the search subset, and getView and
	 * the listener both index it by row position.
	 */
	public JSONArray lawList = null;
	private String is_collected;
	/**
	 * Full URL of the last audio started through player(). It starts empty, so no row matches
	 * until something plays.
	 */
	private String sound = "";
	public static Player player;

	public LawAdapter(Context context, ListView listView) {
		mInflater = LayoutInflater.from(context);
		mContent = context;
		// Each new adapter replaces the shared static player. The previous instance is not stopped
		// here.
		player = new Player();
	}

	public void setData(JSONArray lawList) {
		this.lawList = lawList;
	}

	public void clean() {
		lawList = null;
	}

	@Override
	public int getCount() {
		return (lawList == null) ? 0 : lawList.length();
	}

	@Override
	public Object getItem(int position) {
		// Row data is read straight from lawList by position, not through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view keeps its old tags, drawables and clickable states, so every branch
			// below sets them again.
			convertView = mInflater.inflate(R.layout.law_adapter_item, null);
		}

		try {
			// A row missing "title" shows it empty. A row missing "is_collected" throws
			// JSONException at the end, and its collect button keeps the icon it showed before.
			final JSONObject lawItem = lawList.getJSONObject(position);
			convertView.setTag(position);

			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(lawItem.optString("title"));

			LinearLayout show = (LinearLayout) convertView
					.findViewById(R.id.show);

			// 免费法条功能
			if (Splash.freelaw) {
				show.setVisibility(View.GONE);
			} else {
				show.setVisibility(View.VISIBLE);
			}

			RadioButton fill = (RadioButton) convertView
					.findViewById(R.id.fill);
			// setOnClickListener makes a view clickable, so the setClickable calls after it decide
			// the final state.
			fill.setOnClickListener(clickListener);
			fill.setTag(position);
			try {
				// getString returns the text "null" for a JSON null, so that check runs before
				// getJSONArray. A missing key throws into the catch and leaves the button as the
				// recycled view had it.
				if (!lawItem.getString("blanks").equals("null")
						&& lawItem.getJSONArray("blanks").length() != 0) {
					fill.setClickable(true);
					Function.setAlphaForView(fill, 1f);
				} else {
					fill.setClickable(false);
					Function.setAlphaForView(fill, 0.5f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			RadioButton music = (RadioButton) convertView
					.findViewById(R.id.music);
			music.setOnClickListener(clickListener);
			music.setTag(position);
			try {
				if (!lawItem.has("sound_url")
						|| lawItem.getString("sound_url").equals("null")
						|| lawItem.getString("sound_url").length() == 0) {
					music.setClickable(false);
					Function.setAlphaForView(music, 0.5f);
				} else {
					// sound 保存的是完整播放地址
					if (sound.equals("http://app.studyhub.example/"
							+ lawItem.getString("sound_url"))
							& player.isPlaying()) {
						music.setButtonDrawable(R.drawable.audio_stop);
					} else {
						music.setButtonDrawable(R.drawable.audio);
					}
					music.setClickable(true);
					Function.setAlphaForView(music, 1f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			RadioButton know = (RadioButton) convertView
					.findViewById(R.id.know);
			know.setOnClickListener(clickListener);
			know.setTag(position);
			try {
				// A missing count, or one at or below zero, disables the questions button.
				if (!lawItem.has("questions_count")
						|| lawItem.getInt("questions_count") <= 0) {
					know.setClickable(false);
					Function.setAlphaForView(know, 0.5f);
				} else {
					know.setClickable(true);
					Function.setAlphaForView(know, 1f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			RadioButton collect = (RadioButton) convertView
					.findViewById(R.id.collect);
			collect.setOnClickListener(clickListener);
			collect.setTag(position);
			// Only the exact text "false" counts as uncollected. Any other value, including "true"
			// or "null", shows the collected icon.
			if (lawItem.getString("is_collected").equals("false")) {
				collect.setButtonDrawable(R.drawable.law_uncollect);
			} else {
				collect.setButtonDrawable(R.drawable.law_collect);
			}
		} catch (JSONException e) {
		}

		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A user who is not activated is sent to the Active screen, and the click does nothing
			// else.
			if (!Login.checkActive()) {
				Intent intent = new Intent(mContent, Active.class);
				mContent.startActivity(intent);
				return;
			}

			int id = v.getId();
			// The tag is the position set in getView, counted in whichever list the adapter holds
			// now.
			int index = (Integer) v.getTag();
			switch (id) {
				case R.id.fill:
					try {
						// fill
						JSONObject lawItem = lawList.getJSONObject(index);
						JSONArray blankList = lawItem.getJSONArray("blanks");
						int size = blankList.length();
						if (size > 0) {
							// Fill reads these static fields, so they are set before its activity
							// starts.
							Fill.BLANK = blankList;
							Fill.TITLE = lawItem.getString("title");
							if (lawItem.has("exampoints")
									&& !lawItem.getString("exampoints").equals(
											"null")) {
								Fill.POINT = lawItem
										.getJSONArray("exampoints");
							} else {
								Fill.POINT = null;
							}
							Intent intent = new Intent(mContent, Fill.class);
							mContent.startActivity(intent);
						} else {
							Function.ShowToast(mContent, "暂无填空数据");
						}

						// The open-blank report goes out after both branches, so it is sent even
						// when the blanks array is empty.
						postLawActive newTask = new postLawActive();
						newTask.lawId = lawItem.getString("id");
						newTask.type = "fill";
						newTask.execute();
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, including a missing "blanks" key, shows the same toast.
						Function.ShowToast(mContent, "暂无填空数据");
					}

					break;
				case R.id.music:
					try {
						RadioButton rb = (RadioButton) v;
						JSONObject lawItem = lawList.getJSONObject(index);
						String playUrl = "http://app.studyhub.example/"
								+ lawItem.getString("sound_url");
						String url = "";
						String lawId = lawItem.getString("id");
						// On wifi it plays at once. Otherwise the stored "is_moble" preference
						// decides, and a false or unset value brings up the confirmation dialog.
						if (Wifi.isWifiActivate(mContent)) {
							// wifi
							player(playUrl, url, rb, lawId);
						} else {
							// 不是wifi
							boolean isMoble = MySharedPreferences
									.getBooleanValue(mContent, "is_moble");
							if (isMoble) {
								player(playUrl, url, rb, lawId);
							} else {
								showTips(mContent, playUrl, url, rb, lawId);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.know:
					try {
						// know
						((Law) mContent).loadStateView.startLoad();
						JSONObject lawItem = lawList.getJSONObject(index);
						getLawExamTask task = new getLawExamTask();
						task.lawId = lawItem.getString("id");
						task.execute();
					} catch (Exception e) {
					}
					break;
				case R.id.collect:
					// collect
					try {
						JSONObject lawItem = lawList.getJSONObject(index);
						is_collected = lawItem.getString("is_collected");
						String subLawId = lawItem.getString("id");
						String url = "";
						// "false" selects the collect endpoint. Any other value selects uncollect.
						if (is_collected.equals("false")) {
							url = "http://app.studyhub.example/api/collect_law/"
									+ subLawId;
						} else {
							url = "http://app.studyhub.example/api/uncollect_law/"
									+ subLawId;
						}
						getCollectTask collectTask = new getCollectTask();
						collectTask.lawObj = lawItem;
						collectTask.v = v;
						collectTask.execute(url);
					} catch (Exception e) {
					}
					// Set on every collect click, even when the item lookup throws before a
					// request is sent.
					Home.updateCollectData = true;
					break;
			}
		}
	};

	/**
	 * Returns "1" when the heartbeat response parses as a JSON object, and "0" otherwise.
	 */
	private String sendHeartbeat(String url, String id) {
		String str = API.heartbeat(url, id);
		JSONObject obj = API.stringToJSONObject(str);
		return obj == null ? "0" : "1";
	}

	/**
	 * Takes the heartbeat URL and the law id as its two parameters. The result is not used.
	 */
	class heartbeatTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String id = params[1];
			String result = "";
			try {
				result = sendHeartbeat(url, id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/**
	 * lawObj and v must be set before execute, because onPostExecute does nothing when either one
	 * is null.
	 */
	class getCollectTask extends AsyncTask<String, Integer, String> {

		public JSONObject lawObj = null;
		public View v = null;

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String result = "0";
			try {
				result = getCollect(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// is_collected is flipped only on a "success" result, and only in this list's copy of
			// the item. The cached v may since show another row, so every row is bound again.
			if (v != null && lawObj != null) {
				try {
					RadioButton rb = (RadioButton) v;
					String isCollected = lawObj.getString("is_collected");
					// Only the exact text "success" flips the flag. A response that does not parse
					// makes getCollect throw, and the catch in doInBackground leaves "0".
					if (result.equals("success")) {
						if (isCollected.equals("false")) {
							lawObj.put("is_collected", "true");
							rb.setButtonDrawable(R.drawable.law_collect);
						} else {
							lawObj.put("is_collected", "false");
							rb.setButtonDrawable(R.drawable.law_uncollect);
						}
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
				}
			}

		}
	}

	/**
	 * lawId must be set before execute. A "1" result opens Exam, which reads the questions stored
	 * by getLawExam.
	 */
	class getLawExamTask extends AsyncTask<String, Integer, String> {

		public String lawId = "";

		@Override
		protected String doInBackground(String... params) {
			String result = "0";
			try {
				result = getLawExam(lawId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			((Law) mContent).loadStateView.stopLoad();
			if (result.equals("1")) {
				Intent intent = new Intent();
				intent.setClass(mContent, Exam.class);
				mContent.startActivity(intent);
			} else {
				Function.ShowToast(mContent, "此试卷没有试题");
			}
		}
	}

	/**
	 * Returns the "result" field of the response, or "" when that field is absent.
	 */
	private String getCollect(String url) {
		String str = API.sendPost(url);
		JSONObject obj = API.stringToJSONObject(str);
		String status = "";
		try {
			status = obj.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Clicking the current URL toggles between pause and play and sends a heartbeat_stop or
	 * heartbeat_start. A different URL starts streaming, becomes sound, is reported as a play
	 * event and sends heartbeat_start. The url parameter is always overwritten before use.
	 */
	private void player(String playUrl, String url, RadioButton rb,
			String lawId) {
		if (playUrl.equals(sound)) {
			// 当前音频
			if (player.isPlaying()) {
				player.pause();
				rb.setButtonDrawable(R.drawable.audio);
				url = "http://app.studyhub.example/api/heartbeat_stop/";
			} else {
				player.play();
				rb.setButtonDrawable(R.drawable.audio_stop);
				url = "http://app.studyhub.example/api/heartbeat_start/";
			}
		} else {
			// 不是当前音频
			player.playUrl(playUrl);
			sound = playUrl;
			rb.setButtonDrawable(R.drawable.audio_stop);
			url = "http://app.studyhub.example/api/heartbeat_start/";
			postLawActive newTask = new postLawActive();
			newTask.lawId = lawId;
			newTask.type = "music";
			newTask.execute();
		}
		// The redraw lets getView compare each row with the new sound, so a row that was playing
		// before gets its play icon back.
		notifyDataSetChanged();
		heartbeatTask task = new heartbeatTask();
		task.execute(url, lawId);
	}

	private void showTips(Context context, String playUrl, String url,
			final RadioButton rb, final String lawId) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("您当前未处于wifi环境下，是否开启2G/3G音频播放?")
				.setPositiveButton("开启",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Storing true means later clicks on mobile data skip this dialog.
								MySharedPreferences.setBooleanValue(context,
										"is_moble", true);
								player(playUrl, url, rb, lawId);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	// 获取此法条的试题
	private String getLawExam(String id) {
		// Stores the questions in Exam's static fields and resets its index to 0. Returns "1" if
		// there is at least one question. A null parse makes length() throw, which getLawExamTask
		// catches and turns into "0".
		String url = "http://app.studyhub.example/api/law_questions/" + id;
		String str = API.sendPost(url);
		JSONArray menu = API.stringToJSONArray(str);
		Exam.setExamArray(menu, true);
		Exam.examIndex = 0;
		int size = menu.length();
		return (size > 0) ? "1" : "0";
	}

	/**
	 * type picks the endpoint: "fill" reports an opened blank and "music" reports played audio.
	 * Any other value returns "" without a request.
	 */
	class postLawActive extends AsyncTask<String, Integer, String> {

		public String lawId = "";
		public String type = "";

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			String url = "";
			if (type.equals("fill")) {
				url = "http://app.studyhub.example/api/open_blank/" + lawId;
			} else if (type.equals("music")) {
				url = "http://app.studyhub.example/api/play_audio/" + lawId;
			} else {
				return result;
			}
			try {
				result = API.sendPost(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("result : ", result);
		}
	}
}
