/*
 * Adapter for the knowledge-point rows: each row shows a LessonModel's name and an exam button
 * tagged with that model. Tapping the button sets the static ExamModel mode flags, then
 * getExamContentTask fetches the questions for the model's book_id off the UI thread, loads them
 * into Exam and starts the Exam screen, or shows a toast when none came back.
 */
package cindy.android.test.synclistview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import belbelor.android.exam.Exam;
import belbelor.android.exam.ExamModel;
import belbelor.android.jsondata.API;
import belbelor.android.util.Function;
import belbelor.android.wanguo.R;

public class KnowledgeAdapter extends BaseAdapter{
	
	private List<LessonModel> mModels = new ArrayList<LessonModel>();
	private LayoutInflater mInflater;
	private Context mContent;
	
	public KnowledgeAdapter(Context context, ListView listView) {
		mInflater = LayoutInflater.from(context);
		SyncImageLoader syncImageLoader = new SyncImageLoader();
		mContent = context;
	}

	/**
	 * Keeps the caller's list itself, so a later clean empties that same list.
	 */
	public void setData(List<LessonModel> mModels) {
		this.mModels = mModels;
	}
	public void clean(){
		mModels.clear();
	}

	public int getCount() {
		return mModels.size();
	}

	public Object getItem(int position) {
		return (position >= getCount() ? null : mModels.get(position));
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.special_adapter, null);
		}

		final LessonModel model = mModels.get(position);		
		// The row's tag is its position, and the button's tag is its model, which the click
		// listener reads back.
		convertView.setTag(Integer.valueOf(position));

		TextView title = (TextView) convertView.findViewById(R.id.sItemTitle);
		Button add = (Button) convertView.findViewById(R.id.sItemAdd);
		add.setText("相关真题");
		add.setTag(model);
		add.setOnClickListener(clickListener);
		title.setText(model.book_name);
		return convertView;
	}


	/**
	 * Set by the click listener just before the task starts; the task gets it as its argument, so a
	 * later tap cannot change it.
	 */
	private String id;
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		
		public void onClick(View v) {
			// These static exam settings are set before the fetch starts, so they are in place
			// when the Exam screen opens.
			ExamModel.curExamMode = "test";
			ExamModel.isCheck = false;
			ExamModel.isLook = false;
			ExamModel.curExamId = "11";
		
			final LessonModel model = (LessonModel) v.getTag();
			id = model.book_id;
			new getExamContentTask().execute(id);
		}
	};	
	/**
	 * Runs on the task's background thread. It loads the questions into Exam, with the second
	 * argument true, and resets examIndex to 0 before reporting. It returns "1" when at least one
	 * question came back and "0" when none did.
	 */
	private String getExam(String id){	
		
		String url = ""; 
		url = "http://app.studyapp.example/api/ep_questions/" + id;		

		String str = API.sendPost(url);

		JSONArray menu = API.stringToJSONArray(str);
		Exam.setExamArray(menu, true);	
		Exam.examIndex = 0;
		int size = menu.length();
		if (size > 0)
			return "1";
		else			
			return "0";
	}

	class getExamContentTask extends AsyncTask<String, Integer, String> { 
		/**
		 * Any exception from getExam, as when no array came back, is caught, and the result stays
		 * "0", so the toast is shown.
		 */
		protected String doInBackground(String... arg0) { 
			String result = "0";
			try{			  
				result = getExam(arg0[0]);				
			}catch (Exception e ){
				e.printStackTrace();		   
			}
			return result;			
		}		
		
		/**
		 * Runs on the UI thread; "1" opens Exam from the adapter's context, and anything else
		 * shows the toast.
		 */
		protected void onPostExecute(String result) {
			if (result.equals("1")){
				Intent intent = new Intent();
				intent.setClass(mContent, Exam.class);	
				mContent.startActivity(intent);
			}else{					
				Function.ShowToast(mContent, "此试卷没有试题");
			}
		}
	 }
}
