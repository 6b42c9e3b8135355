/*
 * Shows a list of exam questions held in a JSONArray as swipeable ViewPager pages, one page per
 * array element. For each page, instantiateItem inflates the layout and fills it from that
 * question's JSON: title, type, answer, description and choices. Choices appear as radio buttons
 * for single-choice questions or checkboxes for multi-choice ones. The user's picks are written
 * back into the same JSONObject under "myAnswer", so the shared array is both the input and the
 * answer store. A background CollectTask posts collect or uncollect requests and, on success,
 * updates the question's "is_collected" value and its icon.
 */
package belbelor.android.exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.jsondata.API;
import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.R;

@SuppressLint("ResourceAsColor")
public class ExamAdapter extends PagerAdapter {

	/**
	 * Used to build the dynamic radio buttons, checkboxes and fill-in text rows.
	 */
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Read once from the array length in the constructor, so both getCount and the "n/total"
	 * labels use this cached value.
	 */
	private int examSize = 0;
	/**
	 * Text size for the question text and every choice button.
	 */
	private int textSize = 18;
	/**
	 * Left padding for each choice, so its text clears the custom button drawable.
	 */
	private int iconOffset = 40;
	/**
	 * The questions, shared with the click listeners, which look up the current question by the
	 * page position stored in a view tag.
	 */
	private JSONArray examArray = null;
	/**
	 * The total-count label outside the pager, which every page rewrites with the same "共N题" text.
	 */
	private TextView testId = null;

	/**
	 * The size, mode and title arguments are not kept; only the array, the inflater and num_id are
	 * stored.
	 */
	public ExamAdapter(Context context, JSONArray array, int size, String mode, TextView title, TextView num_id) {
		this.context = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.examArray = array;
		this.examSize = array.length();
		this.testId = num_id;
		
		// Raises the shared screen width to 480 when it is below 10.
		if (com.tordevia.oplayer.ui.Splash.screenWidth < 10) {
			com.tordevia.oplayer.ui.Splash.screenWidth = 480;
		}
	}

	@Override
	public int getCount() {
		return examSize;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = null;
		ExamView exam = null;
		
		convertView = mInflater.inflate(R.layout.exam_adapter, null);
		ExamView tempExam = (ExamView) convertView.getTag();

		if (tempExam == null){
			exam = new ExamView();
			exam.mScrollView = (ScrollView)convertView.findViewById(R.id.ScrollView);
			exam.examIndex = (TextView) convertView.findViewById(R.id.exam_adapter_no);//试题序号
			exam.examContent = (TextView) convertView.findViewById(R.id.examContent);//试题内容		
			exam.examContent.setTextSize(textSize);
			exam.answerLayout = (LinearLayout) convertView.findViewById(R.id.answerLayout);
			exam.answerLayout2 = (LinearLayout) convertView.findViewById(R.id.answerLayout2);
			exam.examCollect = (ImageButton) convertView.findViewById(R.id.exam_adapter_collect);
			exam.testId = testId;
			exam.exam_show = (LinearLayout)convertView.findViewById(R.id.exam_show);
			exam.exam_answer = (TextView)convertView.findViewById(R.id.exam_answer);
			exam.exam_tag = (TextView)convertView.findViewById(R.id.exam_tag);
			exam.fill_konw = (LinearLayout)convertView.findViewById(R.id.fill_konw);
			convertView.setTag(exam);
		}else{
			exam = tempExam;
		}
		
		// Both choice layouts start hidden, and only the one that matches the question type is
		// shown again below.
		exam.answerLayout.setVisibility(View.GONE);
		exam.answerLayout2.setVisibility(View.GONE);

		try {
			JSONObject thisExam = examArray.getJSONObject(position);
						
			// Upper-cased so the letter tests in isRightAnswer match the upper-case letters built
			// from 'A' + index.
			final String ANSWER = thisExam.getString("answer").toUpperCase();// 正确答案
			String QUESTION_TYPE = thisExam.getString("state").trim();	// 试题类型
			String DESCRIPTION = thisExam.getString("description");
			// A missing "is_collected" key counts as "false" for the icon. Any value other than
			// "false" shows the collected icon.
			String collectState = "";
			if(thisExam.has("is_collected")){
				collectState = thisExam.getString("is_collected");
			}else{
				collectState = "false";
			}
			
			// Stays empty when the question has no stored answer, so no choice is pre-checked and
			// none is marked red.
			String mychoices = "";
			if(thisExam.has("myAnswer")){
				mychoices = thisExam.getString("myAnswer");
			}
			
			// 选择项目
			JSONArray choices = thisExam.getJSONArray("choices");
						
			// Optional "eps" entries appear as numbered text rows, and each title is prefixed with
			// its 1-based number.
			if(thisExam.has("eps")){
				JSONArray answer_titles = thisExam.getJSONArray("eps");
				int num = answer_titles.length();
				
				//首先清除之前的数据
				for(int x=0; x<exam.fill_konw.getChildCount(); x++){
					View child = exam.fill_konw.getChildAt(x);
					child.setVisibility(View.GONE);
				}
				
				for(int i=0; i<num; i++){
					// Fill rows use ids 4001 + i, so an existing row is found and reused rather
					// than added again.
					int resID = 4001 + i;
					TextView fill_item = (TextView)exam.fill_konw.findViewById(resID);
					if(fill_item == null){
						fill_item = new TextView(context);
						fill_item.setId(resID);
						fill_item.setTextSize(16.0f);
						exam.fill_konw.addView(fill_item);
					}
					
					JSONObject temp = answer_titles.getJSONObject(i);
					String item ="" + (i+1) + temp.getString("title");
					fill_item.setText(item);
					fill_item.setVisibility(View.VISIBLE);
				}
				
			}
			
			//更新测试项目总数
			exam.testId.setText("共" + examSize + "题");
			
			
			//界面UI部分
			if(collectState.equals("false"))
			{
				exam.examCollect.setBackgroundResource(R.drawable.exam_uncollect);			
			}else{
				exam.examCollect.setBackgroundResource(R.drawable.exam_collect);
			}
			
			// The page position is stored in the button tag, so the shared listener can find the
			// matching question.
			exam.examCollect.setTag(position);
			final ExamView view = exam;
			exam.examCollect.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Reads "is_collected" directly. If the key is absent, the JSONException is
					// caught and no request is sent.
					int k = (Integer) v.getTag();
					try {
						JSONObject myJson = examArray.getJSONObject(k);
						String LIBRARY_ID = myJson.getString("id");
						if(myJson.getString("is_collected").equals("false")){
							//执行收藏
							String post_url = "http://app.questions.example/api/collect_question/" + LIBRARY_ID;
							// The POST runs in a CollectTask. The local state and icon change only
							// when "result" is "success".
							new CollectTask(myJson, view, "true", R.drawable.exam_collect).execute(post_url);
						}else{
							//执行取消
							String post_url = "http://app.questions.example/api/uncollect_question/" + LIBRARY_ID;
							new CollectTask(myJson, view, "false", R.drawable.exam_uncollect).execute(post_url);
						}
						
						//设置为更新
						Home.updateCollectData = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}});
			
			// 试题序号		
			int index = position + 1;
			// For example, position 0 of 25 questions shows "1/25".
			exam.examIndex.setText(index + "/" +examSize);//试题序号
			
			// 试题内容
			CharSequence charSequence =  Html.fromHtml(thisExam.getString("title"));
			// The title is parsed as HTML and shown after the question type in brackets.
			exam.examContent.setText("【" + QUESTION_TYPE + "】" + charSequence);
			
			exam.exam_answer.setText(ANSWER);
			exam.exam_tag.setText(DESCRIPTION);
				
			
			// Type strings are matched exactly after trimming. Any other type shows no choice
			// buttons at all.
			if (QUESTION_TYPE.equals("单选")) {
				// The radio group has the fixed id 1001, so it is created and gets its listener
				// only once per page view.
				RadioGroup myRadioGroup = (RadioGroup) exam.answerLayout.findViewById(1001);

				if (myRadioGroup == null){
					myRadioGroup = new RadioGroup(context);
					myRadioGroup.setId(1001);
					// The tag holds the page position, so the listener knows which question's
					// "myAnswer" to overwrite.
					myRadioGroup.setTag(position);

					myRadioGroup
							.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(RadioGroup group,
										int checkedId) {
									// Adding 'A' turns the button id into a capital letter:
									// checkedId 2 gives "C".
									String myChioce = "" + (char) (checkedId + 'A');
									// A single-choice answer is always one letter and replaces any
									// earlier value.
									int  k = (int)group.getTag();
									try {
										JSONObject json = examArray.getJSONObject(k);
										json.put("myAnswer", myChioce);
									} catch (JSONException e) {
									}
								}
							});
					exam.answerLayout.addView(myRadioGroup);
				}

				//先隐藏所有的按钮，再显示有用的按钮
				for(int x=0; x<myRadioGroup.getChildCount(); x++){
					View child = myRadioGroup.getChildAt(x);
					child.setVisibility(View.GONE);
				}
				// Radio button ids equal the choice index (0 to n-1), which is what makes the
				// checkedId-to-letter mapping in the listener work.
				for (int i = 0; i < choices.length(); i++) {
					RadioButton answer = (RadioButton) myRadioGroup
							.findViewById(i);
					if(answer == null){
						answer = new RadioButton(context);
						answer.setId(i);
						answer.setTag(i);
						answer.setButtonDrawable(R.drawable.exam_radio_selector);
						answer.setPadding(iconOffset, 3, 0, 0);
						answer.setTextSize(textSize);
						
						myRadioGroup.addView(answer);
					}
					// In check mode, choices in the correct answer turn green and wrong picks turn
					// red. All choices stop taking clicks and the answer panel is shown.
					if(Exam.is_check){
						if(isRightAnswer(i, ANSWER)){
							answer.setTextColor(Color.parseColor("#429d10"));//绿
						}else if(isRightAnswer(i, mychoices)){
							answer.setTextColor(Color.parseColor("#e60c0c"));//红	
						}else{
							answer.setTextColor(Color.parseColor("#7d7f87"));//灰
						}
						exam.exam_show.setVisibility(View.VISIBLE);
						answer.setClickable(false);
					}else{
						answer.setTextColor(Color.parseColor("#7d7f87"));//灰
					}
					//设置选项
					String item = "" + (char)('A'+i);
					// Checked when the stored answer contains this choice's letter, so stored "C"
					// checks the third button.
					answer.setChecked(mychoices == null?false:mychoices.indexOf(item) >= 0);
					String testChoice = item + ". " + choices.getString(i);
					answer.setText(testChoice);
					answer.setVisibility(View.VISIBLE);
				}
				exam.answerLayout.setVisibility(View.VISIBLE);
			} else if (QUESTION_TYPE.equals("多选") || QUESTION_TYPE.equals("不定项")) {
				//先隐藏所有项目
				for(int x=0; x<exam.answerLayout2.getChildCount(); x++){
					View child = exam.answerLayout2.getChildAt(x);
					child.setVisibility(View.GONE);
				}
				
				for (int i = 0; i < choices.length(); i++) {
					// Checkbox ids 2001 + i keep them apart from the radio ids and the fill-row
					// ids.
					int resID = 2001+i;
					
					CheckBox mycheckbox = (CheckBox) exam.answerLayout2.findViewById(resID);
					if(mycheckbox == null){
						mycheckbox = new CheckBox(context);
						// The tag holds the page position, which the click listener uses to find
						// the question.
						mycheckbox.setTag(position);
						mycheckbox.setId(resID);
						mycheckbox.setButtonDrawable(R.drawable.exam_check_selector);
						mycheckbox.setPadding(iconOffset, 3, 0, 0);
						mycheckbox.setTextSize(textSize);
	
						
						final ExamView checkView = exam;
						mycheckbox.setOnClickListener(new View.OnClickListener(){		
							@Override
							public void onClick(View v) {
								// Each click rebuilds the whole answer from every checkbox's state
								// instead of toggling one letter. For example, boxes 0 and 2
								// checked give "AC".
								int k = (Integer) v.getTag();
								try {
									JSONObject myJson = examArray.getJSONObject(k);
									JSONArray array = myJson.getJSONArray("choices");
									String answerSet = "";
									for(int ibutton=0; ibutton<array.length(); ibutton++){
										int checkId = 2001+ibutton;
										CheckBox mycheck = (CheckBox) checkView.answerLayout2.findViewById(checkId);
										if(mycheck!=null && mycheck.isChecked()){
											answerSet += (char) (ibutton + 'A');
										}
									}
									myJson.put("myAnswer", answerSet);
								} catch (JSONException e) {
								}
							}
							
						});
						
						exam.answerLayout2.addView(mycheckbox);
					}
					
					if(Exam.is_check){
						if(isRightAnswer(i, ANSWER)){
							mycheckbox.setTextColor(Color.parseColor("#429d10"));//绿
						}else if(isRightAnswer(i, mychoices)){
							mycheckbox.setTextColor(Color.parseColor("#e60c0c"));//红	
						}else{
							mycheckbox.setTextColor(Color.parseColor("#7d7f87"));//灰
						}
						exam.exam_show.setVisibility(View.VISIBLE);
						mycheckbox.setClickable(false);
					}else{
						mycheckbox.setTextColor(Color.parseColor("#7d7f87"));//灰
					}
					
					
					//设置选项内容
					String item = "" + (char)('A'+i);
					// For example, a stored answer "BD" checks the second and fourth boxes.
					mycheckbox.setChecked(mychoices == null?false:mychoices.indexOf(item) >= 0);
					String testChoice = item + ". " + choices.getString(i);
					mycheckbox.setText(testChoice);
					mycheckbox.setVisibility(View.VISIBLE);
				}
				exam.answerLayout2.setVisibility(View.VISIBLE);
			}			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		((ViewPager) container).addView(convertView);
		return convertView;
	}
		
	/**
	 * Tests whether the letter for index appears in answer: index 1 gives "B", so "ABD" returns
	 * true and "AC" returns false.
	 */
	private boolean isRightAnswer(int index,String answer){
		boolean result = false;
		//它的答案是否是正确的
		String testChoice = "" + (char) (index + 'A');
		if (answer.indexOf(testChoice) != -1) {
			result = true;
		}
		
		return result;
	}

	/**
	 * Removes the page view, which is the object that instantiateItem returned.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	/**
	 * instantiateItem returns the page view itself, so identity is the whole test.
	 */
	@Override
	public boolean isViewFromObject(View v, Object arg1) {
		return (v == arg1);
	}

	/**
	 * Posts a collect or uncollect off the UI thread; on "success" the question takes the new
	 * state and its page's button the new icon.
	 */
	class CollectTask extends AsyncTask<String, Integer, String> {
		/**
		 * The same JSONObject held in examArray, so a success updates the adapter's data directly.
		 */
		private JSONObject myJson;
		/**
		 * The holder of the page that started the request, whose button gets the new icon.
		 */
		private ExamView view;
		private String newState;
		private int icon;

		CollectTask(JSONObject myJson, ExamView view, String newState, int icon) {
			this.myJson = myJson;
			this.view = view;
			this.newState = newState;
			this.icon = icon;
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread. params[0] is the collect or uncollect URL built by the click
			// listener.
			return API.sendPost(params[0]);
		}

		@Override
		protected void onPostExecute(String ret) {
			// Runs on the UI thread. A null reply or any result other than "success" leaves both
			// the state and the icon unchanged, and a reply without a "result" key is caught
			// below.
			JSONObject json = API.stringToJSONObject(ret);
			try {
				if(json != null && json.getString("result").equals("success")){
					myJson.put("is_collected", newState);
					view.examCollect.setBackgroundResource(icon);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the page's child views, found once when the page is inflated, for the fill code and
	 * the listeners.
	 */
	class ExamView {
		ScrollView mScrollView;
		TextView examIndex;//试题序号
		TextView examContent;//试题内容
		TextView examKey;
		TextView examAnswer;
		TextView examLine;
		ImageButton examResult;//判定
		LinearLayout answerLayout;
		LinearLayout answerLayout2;
		ImageButton examCollect;
		TextView testId;//每组测试中有多少题
		LinearLayout exam_show;
		TextView exam_answer;
		TextView exam_tag;
		LinearLayout fill_konw;
	}
}
