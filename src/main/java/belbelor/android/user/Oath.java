/*
 * Edits one profile text. It fills the field from Function.getOath, then posts a non-empty edit
 * through API.edit_profile on a background task. When the reply's "success" is "true", it stores
 * the text locally, updates Home.progress_tag and closes. Umeng analytics tracking follows
 * onResume and onPause.
 */
package belbelor.android.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.jsondata.API;
import belbelor.android.util.Function;
import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.R;

public class Oath extends Activity {

	private JSONObject obj;
	private AutoCompleteTextView mOath;
	private RelativeLayout loading;
	private InputMethodManager imm;  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oath);
		init();
	}
	@Override  
	protected void onResume() {  
	    super.onResume();  
	    MobclickAgent.onResume(this);  
	}  
	@Override  
	protected void onPause() {  
	    super.onPause();  
	    MobclickAgent.onPause(this);  
	} 
	private void init() {
		loading = Function.getLoadingLayout(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mOath = (AutoCompleteTextView) findViewById(R.id.edit);
		mOath.setText(Function.getOath(getApplicationContext()));
	}
	private void save() {
		// An empty field does nothing: no request is sent and no toast is shown.
		if(!mOath.getText().toString().equals("")){
			loading.setVisibility(View.VISIBLE);
			Task task = new Task();  
	        task.execute();  
		}
	}
	/**
	 * Returns the server's "success" string, or null when that key is missing. If the reply does
	 * not parse, obj.getString throws; Task catches this and keeps "0".
	 */
	private String api() {
		String result=null;
		String url="http://app.sample-academy.example/api/edit_profile/";
		String oath=mOath.getText().toString();
		String json=API.edit_profile(url, oath);
		obj = API.stringToJSONObject(json);
		try {
			result=obj.getString("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	class Task extends AsyncTask<String, Integer, String> {  
        protected String doInBackground(String... urls) {  
        	String result="0";
        	try{
        		result=api();
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	return result;
        }  
        protected void onPostExecute(String result) {
        	loading.setVisibility(View.GONE);
        	// Comparing against the constant first makes a null result an ordinary failure. Any
        	// other value, including "false" or "0", shows the failure toast and keeps the screen
        	// open.
        	if("true".equals(result)){
        		Function.setOath(getApplicationContext(), mOath.getText().toString());
				// The static Home view is updated directly, so Home shows the new text without
				// reloading it.
				Home.progress_tag.setText(mOath.getText().toString());
        		Function.ShowToast(getApplicationContext(), "修改成功");
        		finish();
        	}else{
        		Function.ShowToast(getApplicationContext(), "修改失败");
        	}
        }  
    }
	public void edit(View view){
		// The keyboard is hidden using the tapped view's window token before the save starts.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		save();
	}
	public void back(View view) {
		finish();
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       if (keyCode == KeyEvent.KEYCODE_BACK) {
    	   finish();
      }
       return super.onKeyDown(keyCode, event);
    }
}
