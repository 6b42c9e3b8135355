/*
 * Runs a timed exam screen that pages through a shared JSON question list, counts down the allowed
 * time and then hands the answers to the answer card or result screen. Static fields keep the
 * questions, current page, start time, time limit and the checked/notified flags across screens.
 * The expected order is setExamArray, which shuffles choices and adds up the time, then this
 * screen, whose init fixes the start time on first entry. A self-reposting handler task shows the
 * remaining time each second until it runs out. Confirming the exit dialog clears the timing state
 * for the next exam.
 */
package belbelor.android.exam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordevia.oplayer.ui.Splash;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import belbelor.android.util.Function;
import belbelor.android.wanguo.R;
import belbelor.android.widget.BaseActivity;

/**
 * Questions are shown one per page by ExamAdapter; the back and next buttons, the page listener
 * and examIndex all track the same current page.
 */
public class Exam extends BaseActivity {

    /**
     * Assigned from ExamModel.curExamMode in onResume and forwarded to AnswerCard as the
     * "examMode" extra.
     */
    private String strExamMode;

    public static String ID;

    public static String TITLE;

    /**
     * Shared question list; doQuestionRandom rewrites each element's choices, answer and
     * descriptions in place.
     */
    public static JSONArray examArray = new JSONArray();

    /**
     * Current page, saved on every page change and restored in onResume; only clearData resets it
     * to 0.
     */
    public static int examIndex = 0;

    /**
     * Countdown origin; init sets it only when null, so the countdown keeps running from the first
     * entry until the exit dialog clears it.
     */
    public static Date start = null;

    public static Date end = null;

    // 考试总时间
    public static int totalTime = 0;

    // 是否通知用户考试时间到
    public static boolean is_notified = false;

    // 是否交卷查看
    public static boolean is_check = false;

    /**
     * One generator shared by every doQuestionRandom call.
     */
    private static Random random = new Random();

    // 考试模块
    private ExamAdapter examAdapter;

    private static ViewPager mExamPage;

    private int examSize;

    public ImageButton back;

    public ImageButton next;

    public Button guideButton;

    private TextView examName;

    // 计时器
    public Handler timerHandler;

    public static TextView timeText;

    private TextView testId;

    /**
     * The countdown starts only while the exam is neither handed in nor already warned, so a
     * screen created after "继续答题" has no timer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam);
        init();

        Splash.screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        if (!is_check && !is_notified) {
            timerHandler = new Handler();
            Runnable timerRunnable = new Runnable() {
                public void run() {
                    try {
                        // With no start time or a zero limit the task returns without reposting,
                        // so the countdown stops for good; an exception in the tick also ends it,
                        // as the repost is never reached.
                        if (start != null && totalTime > 0) {
                            Date nowDate = new Date();
                            // Remaining time is the limit minus elapsed wall time, e.g. totalTime
                            // 420 with 125 s used gives 295 s, shown as 00:04:55.
                            long usedSeconds = (nowDate.getTime() - start.getTime()) / 1000;
                            long remainSeconds = totalTime - usedSeconds;
                            if (remainSeconds > 0) {
                                // 计算并显示剩余时间
                                long hour = remainSeconds % 86400 / 3600;
                                long min = remainSeconds % 3600 / 60;
                                long sec = remainSeconds % 60;
                                String timeStr = String.format("%02d:%02d:%02d", hour, min, sec);
                                timeText.setText(timeStr);
                                timerHandler.postDelayed(this, 1000);
                            } else {
                                // 时间到，提示交卷
                                timeText.setText("00:00:00");
                                timerHandler.removeCallbacks(this);

                                // 创建一个提示框
                                AlertDialog.Builder timerBuilder = new AlertDialog.Builder(Exam.this);
                                timerBuilder.setIcon(android.R.drawable.ic_dialog_info);
                                timerBuilder.setTitle("叮铃铃铃！答题时间到。可以交卷吗？");
                                timerBuilder.setPositiveButton("继续答题", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        // Marking the user as warned keeps later screens from
                                        // starting another countdown and prompt.
                                        is_notified = true;
                                    }

                                });

                                timerBuilder.setNegativeButton("果断交卷", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        // Once handed in, later screens hide the timer and the
                                        // answer sheet button opens AnswerResult.
                                        is_check = true;

                                        Intent intent = new Intent(getApplicationContext(), AnswerCard.class);
                                        intent.putExtra("examMode", strExamMode);
                                        // The answer card gets the question list before it starts.
                                        AnswerCard.setData(Exam.examArray);

                                        startActivity(intent);
                                        finish();
                                    }

                                });
                                timerBuilder.show();
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            };
            // First tick runs at once; each later tick is reposted 1000 ms after the last.
            timerHandler.post(timerRunnable);
        }
    }

    /**
     * Size, mode and page are refreshed on every return so the pager reflects changes to the
     * shared list and index.
     */
    public void onResume() {
        super.onResume();

        examSize = getExamSize();

        strExamMode = ExamModel.curExamMode;

        examAdapter.notifyDataSetChanged();

        mExamPage.setCurrentItem(examIndex);
    }

    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();

        // This screen's countdown ends with it; a screen created later runs its own from start.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Views and listeners are wired here; the adapter gets the examSize and strExamMode values
     * held at this point.
     */
    private void init() {
        if (start == null) {
            start = new Date();
            end = null;
        }

        examName = (TextView) findViewById(R.id.exam_title);
        examName.setText(TITLE);

        timeText = (TextView) findViewById(R.id.exam_timer);
        timeText.setText("00:00:00");
        if (is_check) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
        }

        testId = (TextView) findViewById(R.id.exam_testid);
        
        // 答题卡
        ImageButton answerSheet = (ImageButton) findViewById(R.id.exam_answersheet);
        answerSheet.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                answersheet();
            }
        });

        // 主面
        ImageButton backhome = (ImageButton) findViewById(R.id.back);
        backhome.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showDialog();
            }
        });

        back = (ImageButton) findViewById(R.id.exam_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int position = mExamPage.getCurrentItem();
                if (position >= 1) {
                    mExamPage.setCurrentItem(position - 1, true);
                }
            }
        });
        // Starts disabled because the pager opens on the first page.
        back.setClickable(false);
        Function.setAlphaForView(back, 0.5f);

        next = (ImageButton) findViewById(R.id.exam_next);
        // On the last page, next opens the answer sheet instead of moving forward.
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int position = mExamPage.getCurrentItem();
                int size = mExamPage.getAdapter().getCount();

                if (position < size - 1) {
                    mExamPage.setCurrentItem(position + 1, true);
                } else {
                    answersheet();
                }
            }
        });
        
        guideButton = (Button) findViewById(R.id.guideButton);
        guideButton.setVisibility(View.GONE);

        mExamPage = (ViewPager) findViewById(R.id.exampager);
        // Each page change updates the back button, stores the page in examIndex and checks for a
        // guide.
        mExamPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int arg0) {
                if (arg0 == 0) {
                    back.setClickable(false);
                    Function.setAlphaForView(back, 0.5f);
                } else {
                    back.setClickable(true);
                    Function.setAlphaForView(back, 1.0f);
                }

                examIndex = arg0;

                showGuide();
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {
            }

        });

        examAdapter = new ExamAdapter(this, examArray, examSize, strExamMode, examName, testId);
        mExamPage.setAdapter(examAdapter);
        
        showGuide();
    }
    
    /**
     * Guide 5 appears on the first page and guide 6 on the last, each only until Function reports
     * it as shown; with a single question only guide 5 is checked. The tag tells
     * guideButtonClicked which guide is on screen.
     */
    public void showGuide() {
        if (mExamPage.getCurrentItem() == 0) {
            if (!Function.getShowGuide(getApplicationContext(), 5)) {
                this.guideButton.setTag(5);
                this.guideButton.setBackgroundResource(R.drawable.guide5);
                this.guideButton.setVisibility(View.VISIBLE);
            }
        } else if (mExamPage.getCurrentItem() == getExamSize() - 1) {
            if (!Function.getShowGuide(getApplicationContext(), 6)) {
                this.guideButton.setTag(6);
                this.guideButton.setBackgroundResource(R.drawable.guide6);
                this.guideButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This screen always finishes after opening the next one, so returning means a new Exam
     * instance.
     */
    private void answersheet() {
        try {
            if (is_check) {
                Intent intent = new Intent(getApplicationContext(), AnswerResult.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), AnswerCard.class);
                intent.putExtra("examMode", strExamMode);
                AnswerCard.setData(examArray);

                startActivity(intent);
            }

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only with needReload are choices shuffled and time added; otherwise the array is used as
     * given. A null needReload throws on unboxing.
     */
    public static void setExamArray(JSONArray array, Boolean needReload) {
        examArray = array;

        if (needReload) {
            doQuestionRandom();
        }
    }

    public static JSONArray getExamArray() {
        return examArray;
    }

    // 打乱每道题的选项顺序，并相应调整答案、解析和描述中的选项字母
    public static void doQuestionRandom() {
        for (int i = 0; i < examArray.length(); i++) {
            try {
                JSONObject examObj = examArray.getJSONObject(i);
                String questionType = examObj.getString("state").trim();
                if (questionType.equals("单选")) {
                    // E.g. three single-choice and two other questions give 3*60 + 2*120 = 420
                    // seconds.
                    totalTime += 60; // 单选题1分钟
                } else {
                    totalTime += 120; // 其他题型2分钟
                }

                String currectAnswer = examObj.getString("answer");
                JSONArray choiceList = examObj.getJSONArray("choices");

                String questionDesc = examObj.getString("description");
                // The text "null" is treated as an empty description, which skips the letter
                // replacement below.
                if (questionDesc.equals("null")) {
                    questionDesc = "";
                }

                String questionDesc3 = examObj.getString("description3");
                if (questionDesc3.equals("null")) {
                    questionDesc3 = "";
                }

                JSONArray analysisList = null;
                if (!examObj.getString("choices_description").equals("null")) {
                    analysisList = examObj.getJSONArray("choices_description");
                }

                // Questions with an empty answer or no choices keep their order, but their time is
                // still counted.
                if (currectAnswer.length() > 0 && choiceList.length() > 0) {
                    // 随机数组
                    ArrayList<Integer> tempArray = new ArrayList<Integer>();
                    // 初始化结构
                    for (int j = 0; j < choiceList.length(); j++) {
                        tempArray.add(j);
                    }

                    // 随机打乱顺序
                    for (int j = 0; j < tempArray.size(); j++) {
                        // 随机选一个
                        int index = random.nextInt(tempArray.size());
                        // 选到第一个位置时改用最后一个
                        if (index == 0) {
                            // Index 0 is never swapped with itself, so each pass moves some other
                            // choice to the front; with one choice the only index is 0 and nothing
                            // changes.
                            index = tempArray.size() - 1;
                        }

                        // 与第一个位置交换
                        int temp = tempArray.get(index);
                        tempArray.set(index, tempArray.get(0));
                        tempArray.set(0, temp);
                    }

                    // 在此将选项提取出来为新数组
                    JSONArray newChoiceList = new JSONArray();
                    String newAnswer = "";
                    JSONArray newAnalysisList = new JSONArray();
                    String tempAnswer;
                    String replaceStr;
                    for (int j = 0; j < tempArray.size(); j++) {
                        int index = tempArray.get(j);
                        newChoiceList.put(choiceList.get(index));

                        // Letters follow choice position from 'A': original index 2 is "C",
                        // and a choice moved to new position 0 is shown as "A".
                        tempAnswer = "" + (char) (index + 'A');
                        replaceStr = "=====" + j + "=====";
                        // 如果答案有
                        if (currectAnswer.indexOf(tempAnswer) >= 0) {
                            // E.g. answer "B" with new order [2,0,3,1]: original index 1 sits at
                            // position 3, so the new answer is "D"; multi-letter answers come out
                            // in new position order.
                            newAnswer = newAnswer + (char) (j + 'A');
                        }

                        // 选项解析
                        if (analysisList != null && choiceList.length() == analysisList.length()) {
                            newAnalysisList.put(analysisList.get(index));
                        }

                        // 描述中的选项字母先替换为占位符
                        if (questionDesc.length() > 0) {
                            // Letters become placeholders first so a letter already renamed is not
                            // renamed again by a later choice.
                            questionDesc = questionDesc.replaceAll(tempAnswer, replaceStr);
                        }

                        if (questionDesc3.length() > 0) {
                            questionDesc3 = questionDesc3.replaceAll(tempAnswer, replaceStr);
                        }
                    }

                    // 占位符替换为新的选项字母
                    for (int j = 0; j < tempArray.size(); j++) {
                        tempAnswer = "" + (char) (j + 'A');
                        String findStr = "=====" + j + "=====";
                        questionDesc = questionDesc.replaceAll(findStr, tempAnswer);
                        questionDesc3 = questionDesc3.replaceAll(findStr, tempAnswer);
                    }

                    // Keeps the answer as it was before shuffling next to the remapped one.
                    examObj.put("originalAnswer", currectAnswer);
                    examObj.put("description", questionDesc);
                    examObj.put("description3", questionDesc3);
                    examObj.put("choices", newChoiceList);
                    examObj.put("answer", newAnswer);
                    examObj.put("choices_description", newAnalysisList);
                    // hash[j] is the original index of the choice now at position j.
                    examObj.put("hash", tempArray);
                }

            } catch (Exception e) {
                Log.i("zzm", e.toString());
            }
        }
    }

    /**
     * Only the page index is reset; questions and timing state stay as they are.
     */
    public static void clearData() {
        examIndex = 0;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key the exit dialog is shown and the key is kept, so the screen stays until
        // the dialog is confirmed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private int getExamSize() {
        return examArray.length();
    }

    public static void startChronometer() {

    }

    public static void stopChronometer() {

    }
    
    /**
     * Marks the shown guide as seen; guide 5 is followed by guide 7 on the same button, and any
     * other tag hides it.
     */
    public void guideButtonClicked(View v) {
        String buttonTag = v.getTag().toString();
        Function.setShowGuide(getApplicationContext(), Integer.parseInt(buttonTag));
        if (Integer.parseInt(buttonTag) == 5) {
            v.setTag(7);
            v.setBackgroundResource(R.drawable.guide7);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Confirming clears the start time, flags and limit so the next exam times itself afresh; the
     * question list and examIndex are not touched.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Exam.this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("确定退出本次答题吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                start = null;
                end = null;
                is_check = false;
                is_notified = false;
                totalTime = 0;

                dialog.dismiss();
                finish();
            }

        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
