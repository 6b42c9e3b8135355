/*
 * Counts the right answers in Exam's array with AnswerCard.isRight and shows the score with the
 * time from Exam.start to hand-in; look reopens the paper with answers shown, and back resets the
 * round's shared state.
 */
package belbelor.android.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import org.json.JSONArray;

import belbelor.android.wanguo.R;

/**
 * 交卷结果：答对题数和用时
 */
public class AnswerResult extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_result);

		JSONArray examArray = Exam.getExamArray();
		int right = 0;
		for (int i = 0; i < examArray.length(); i++) {
			if (AnswerCard.isRight(examArray.optJSONObject(i))) {
				right++;
			}
		}

		// 用时：从开始答题到交卷
		Date end = Exam.end == null ? new Date() : Exam.end;
		// Uses the current time when Exam.end is unset; for example 3725 seconds prints 01:02:05.
		long seconds = (end.getTime() - Exam.start.getTime()) / 1000;
		String timeStr = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);

		((TextView) findViewById(R.id.result_name)).setText(Exam.TITLE);
		((TextView) findViewById(R.id.result_score)).setText("答对 " + right + "/" + examArray.length() + " 题");
		((TextView) findViewById(R.id.exam_answertime)).setText("用时 " + timeStr);
	}

	// 查看解析：从第一题开始查看
	public void look(View v) {
		Exam.is_check = true;
		Exam.examIndex = 0;
		startActivity(new Intent(getApplicationContext(), Exam.class));
		finish();
	}

	// 退出本次答题，与Exam的退出对话框相同
	public void back(View v) {
		// Clearing end lets the next round post its answers again.
		Exam.start = null;
		Exam.end = null;
		Exam.is_check = false;
		Exam.is_notified = false;
		Exam.totalTime = 0;
		finish();
	}

	@Override
	public void onBackPressed() {
		back(null);
	}
}
