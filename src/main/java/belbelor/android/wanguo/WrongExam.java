/*
 * Lists groups of wrongly answered questions and opens an exam made from one group. onCreate
 * raises Home.updateWrongData, so the first onResume loads the list through WroTask, and later
 * resumes reload only while the flag is set. Tapping a row stores its title in Exam.TITLE and runs
 * getWrongExamTask with the row's id. That task loads the questions into Exam's static state and
 * starts Exam only when at least one question came back. Both tasks report success as the string
 * "1" and failure as "0".
 */
package belbelor.android.wanguo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cindy.android.test.synclistview.AbstructCommonActivity;
import cindy.android.test.synclistview.WrongAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.exam.Exam;
import belbelor.android.jsondata.API;
import belbelor.android.util.Function;

public class WrongExam extends AbstructCommonActivity implements AdapterView.OnItemClickListener
{
	private ListView wrong_listview;
    private WrongAdapter wrong_adapter;
    private JSONArray wrong_menu=null;
    private RelativeLayout loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrong_exam);
	    
		TextView title=(TextView)findViewById(R.id.title);
 	    title.setText("我的错题");  
	    
	    loading=Function.getLoadingLayout(this);

        wrong_listview=(ListView)findViewById(R.id.listview);
 	    wrong_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				try
                {
                    // The row comes from the adapter, so it matches what is on screen.
                    JSONObject item = (JSONObject) wrong_adapter.getItem(position);
                    Exam.TITLE= item.getString("title");
                    
                    loading.setVisibility(View.VISIBLE);
			        getWrongExamTask task = new getWrongExamTask();
                    // id must be set before execute, because doInBackground reads the field.
                    task.id = item.getString("id");
			        task.execute();
                }
                catch (JSONException e) {
                		e.printStackTrace();
                }
			}
 	    		
 	    });
 	    wrong_adapter = new WrongAdapter(this,wrong_listview);
 	    wrong_listview.setAdapter(wrong_adapter);
	    // Makes sure the first onResume, which follows onCreate, loads the list.
	    Home.updateWrongData=true;	  
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		if (Home.updateWrongData) 
		{
			initWrongData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
    	com.umeng.analytics.MobclickAgent.onPause(this);
	}

	  private void initWrongData()
	    {
	    	loading.setVisibility(View.VISIBLE);
	    	WroTask task = new WroTask();
	    	task.execute();
		    // The flag is cleared right after the task starts; a failed load raises it again, so the
		    // next resume retries.
		    Home.updateWrongData=false;
	    }
	    class WroTask extends AsyncTask<String, Integer, String> 
	    {    	
			protected String doInBackground(String... params)    
			{
				// "0" is the default, so any exception in getWroDate counts as a failed load.
				String result="0";
				try{result=getWroDate();}catch(Exception e){e.printStackTrace();}    			
	    		return result;
			}

			@Override
			protected void onPostExecute(String result) 
			{
				loading.setVisibility(View.GONE);
				if(result.equals("1"))
				{
					loadWroDate();
				}else{
					Home.updateWrongData=true;
				}
			}
	    }
		
		private String getWroDate()
		{
			String url="http://app.courses.example/api/mistake_epmenus/";
			String str= API.sendPost(url);
			// wrong_menu is replaced from the background thread, before onPostExecute runs; row taps
			// read the adapter's rows instead.
			wrong_menu=API.stringToJSONArray(str);	
	        // Gives "1" whenever the response parses to an array, including an empty one.
	        return wrong_menu!=null?"1":"0";
		}
		private void loadWroDate()
		{
			wrong_adapter.setData(wrong_menu);
			wrong_adapter.notifyDataSetChanged();
		}
		
		
		
		// Item clicks are handled by the list's own listener.
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			
		}
		public void back(View v)
		{
			finish();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{  
		       if (keyCode == KeyEvent.KEYCODE_BACK) 
		       {  
		    	   back(null);
		       }  
		       // The back key finishes the activity. The method returns false for every key.
		       return false;  
		}
		
		
	private String getWrongExam(String id)
	{
		String url="http://app.courses.example/api/mistake_questions_by_epmenu/"+id;
		String str= API.sendPost(url);
		JSONArray menu=API.stringToJSONArray(str);
		// Runs on the background thread and fills Exam's static question list before the Exam
		// activity starts.
		Exam.setExamArray(menu, true);
		
		// examIndex is reset so the exam opens at its first question.
		Exam.examIndex = 0;
		// If parsing gave null, length() throws, the task's catch keeps "0", and the toast is
		// shown.
		int size = menu.length();
		return size>0?"1":"0";
	}
	class getWrongExamTask extends AsyncTask<String, Integer, String> 
	{
		public String id ="";
		protected String doInBackground(String... params)    
		{
			String result="0";
			try{result=getWrongExam(id);}catch(Exception e){e.printStackTrace();}    			
		    return result;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			loading.setVisibility(View.GONE);
			if(result.equals("1"))
			{
		        Intent intent = new Intent();
		        intent.setClass(getApplicationContext(),Exam.class);
		        startActivity(intent);
			}else{
				Function.ShowToast(getApplicationContext(), "此试卷没有试题");
			}
		    
		}
	}

}
