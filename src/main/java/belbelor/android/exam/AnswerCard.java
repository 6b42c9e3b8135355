/*
 * Shows one grid cell per question in the shared examArray, coloured grey for unanswered and blue
 * for answered, or green and red once Exam.is_check is set. Tapping a cell returns to Exam at that
 * question, and check marks the paper as handed in, submits it and opens AnswerResult. postAnswers
 * maps each shuffled answer back to its original letters, sorts them and posts the id and answer
 * pairs on a background task. It posts at most once per round, because Exam.end stays set until a
 * new round or an exit clears it.
 */
package belbelor.android.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import belbelor.android.jsondata.API;
import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.R;

/**
 * 答题卡：每题一格，显示是否已答（交卷后显示对错）
 */
public class AnswerCard extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Static, so it outlives this screen; setData must run before the screen opens, or the grid
	 * has no cells.
	 */
	private static JSONArray examArray = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_card);

		((TextView) findViewById(R.id.answersheet_title)).setText(Exam.TITLE);

		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new CardAdapter(this));
		gridView.setOnItemClickListener(this);

		// 计时交卷时已设置is_check，打开即提交
		if (Exam.is_check) {
			// This covers a timed hand-in; if check already posted, the Exam.end guard turns this
			// call into a no-op.
			postAnswers();
		}
	}

	public static void setData(JSONArray array) {
		examArray = array;
	}

	// 答对：所选字母与答案相同
	public static boolean isRight(JSONObject exam) {
		String myAnswer = exam.optString("myAnswer");
		// Only the answer key is upper-cased, so myAnswer "AC" with answer "ac" counts as right,
		// while an empty myAnswer never does.
		return myAnswer.length() > 0 && myAnswer.equals(exam.optString("answer").toUpperCase());
	}

	/**
	 * 提交答案。Exam.end记录交卷时间，新一组题开始或退出时才清空，所以同一组只提交一次。
	 */
	@SuppressWarnings("unchecked")
	private void postAnswers() {
		if (Exam.end != null) {
			return;
		}
		// Set before anything is sent, so a later call returns early even when building or sending
		// this post fails.
		Exam.end = new Date();
		try {
			JSONArray answers = new JSONArray();
			for (int i = 0; i < examArray.length(); i++) {
				JSONObject exam = examArray.getJSONObject(i);
				char[] letters = exam.optString("myAnswer").toCharArray();
				if (letters.length == 0) {
					continue;
				}
				// 打乱后的选项位置换回原来的字母
				List<Integer> hash = (List<Integer>) exam.opt("hash");
				for (int j = 0; j < letters.length; j++) {
					if (hash != null) {
						// hash maps a shown position to the original option index: with hash
						// [2,0,1,3], a chosen 'A' gives index 0, then 2, so 'C' is sent.
						letters[j] = (char) (hash.get(letters[j] - 'A') + 'A');
					}
				}
				// Sorting makes the answer independent of tap order, so "CA" is sent as "AC".
				Arrays.sort(letters);
				JSONObject answer = new JSONObject();
				answer.put("id", exam.get("id"));
				answer.put("answer", new String(letters));
				answers.put(answer);
			}
			JSONObject data = new JSONObject();
			data.put("answers", answers);
			new PostTask().execute(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class PostTask extends AsyncTask<JSONObject, Integer, String> {
		protected String doInBackground(JSONObject... params) {
			return API.sendPost("http://app.examprep.example/api/answer_questions/", params[0], true);
		}

		protected void onPostExecute(String result) {
			// 错题本和学习进度需要重新加载
			Home.updateWrongData = true;
			Home.updateMixInfo = true;
		}
	}

	// 点击题号回到该题
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cell positions match indexes in examArray, so a position can be used as the question
		// index.
		Exam.examIndex = position;
		back(null);
	}

	// 交卷
	public void check(View v) {
		// Set before posting and leaving, so the result and later grids show right and wrong.
		Exam.is_check = true;
		postAnswers();
		startActivity(new Intent(getApplicationContext(), AnswerResult.class));
		finish();
	}

	// 返回答题
	public void back(View v) {
		startActivity(new Intent(getApplicationContext(), Exam.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		back(null);
	}

	class CardAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CardAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return examArray.length();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.answer_card_item, null);
			}
			TextView cell = (TextView) convertView;
			cell.setText("" + (position + 1));
			JSONObject exam = examArray.optJSONObject(position);
			if (Exam.is_check) {
				cell.setBackgroundColor(Color.parseColor(isRight(exam) ? "#429d10" : "#e60c0c"));//绿/红
			} else if (exam.optString("myAnswer").length() > 0) {
				cell.setBackgroundColor(Color.parseColor("#3a8ee6"));//已答
			} else {
				cell.setBackgroundColor(Color.parseColor("#d9d9d9"));//未答
			}
			return convertView;
		}
	}
}
