/*
 * Adapter for Special's menu list. Each row shows a LessonModel's book_name and a button tagged
 * with that model. A tap on the button sets static ExamModel state for a test run, shows Special's
 * loading overlay and starts getExamContentTask. That task fetches the menu's questions in the
 * background, stores them through Exam.setExamArray and returns "1" when there are any.
 * onPostExecute hides the overlay and then opens Exam or shows a toast. Both the listener and the
 * task cast the context to Special, so the context passed in must be one.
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

public class SpecialAdapter extends BaseAdapter{

	private List<LessonModel> mModels = new ArrayList<LessonModel>();
	private Context mContent;
	private LayoutInflater mInflater;

	public SpecialAdapter(Context context, ListView listview) {
		mInflater = LayoutInflater.from(context);
		mContent = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so clean() empties the caller's list as
	 * well.
	 */
	public void setData(List<LessonModel> models) {
		mModels = models;
	}

	public void clean() {
		mModels.clear();
	}

	public int getCount() {
		return mModels.size();
	}

	/**
	 * A position past the end gives null instead of throwing.
	 */
	public Object getItem(int position) {
		return position >= getCount() ? null : mModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterView view;
		
        if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.special_adapter, null);
    		
            view = new AdapterView();
            view.title = (TextView) convertView.findViewById(R.id.sItemTitle);
            view.add = (Button) convertView.findViewById(R.id.sItemAdd);
            convertView.setTag(view);
        } else {
            view = (AdapterView) convertView.getTag();
        }
        
        LessonModel item = mModels.get(position);
        // The button gets this row's model on every bind, because a recycled row can show a
        // different position.
        view.add.setTag(item);
        view.add.setOnClickListener(clickListener);
        
        view.title.setText(item.book_name);
        
        return convertView;
	}
	
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ExamModel.curExamMode = "test";
			ExamModel.isCheck = false;
			ExamModel.isLook = false;
			ExamModel.curExamId = "11";
			
			LessonModel item = (LessonModel)v.getTag();
			String ID = item.book_id;
			
			((Special) mContent).showLoading(true);
			
			getExamContentTask task = new getExamContentTask();
			
			task.execute(new String[]{ID});
		}
	};
	
	class getExamContentTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// "0" is the fallback when an exception occurs, including a null parse result reaching
			// length() in getExamNew.
			String ret = "0";
			String ID = arg0[0];
			try {
				ret = getExamNew(ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(String result) {
			((Special) mContent).showLoading(false);
			// Only "1" opens the exam; the fallback "0" and an empty result both lead to the
			// toast.
			if (result.equals("1")) {
				Intent intent = new Intent();
				intent.setClass(mContent, Exam.class);
				mContent.startActivity(intent);
			} else {
				Function.ShowToast(mContent, "此试卷没有试题");
			}
		}
	}
	
	private String getExamNew(String ID) {
		String url = "http://app.school.example/api/epmenu_questions/"+ID;
		String str = API.sendPost(url);
		JSONArray menu = API.stringToJSONArray(str);
		// The array is stored before the size check, so an empty result is still set. examIndex
		// goes back to 0 so that the exam starts at its first question.
		Exam.setExamArray(menu, true);
		Exam.examIndex = 0;
		int size = menu.length();
		if(size > 0){
			return "1";
		}
		return "0";
	}
	
	class AdapterView { 
        TextView title; 
        Button add;
	}
}
