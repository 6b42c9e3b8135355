/*
 * Lets the user submit an activation code to the server on a background task. A non-empty reply
 * replaces the shared Login.activeInfo, and Login.checkActive then decides whether the screen
 * closes or a failure toast appears. Umeng analytics session tracking follows onResume and
 * onPause.
 */
package belbelor.android.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cindy.android.test.synclistview.AbstructCommonActivity;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.jsondata.API;
import belbelor.android.util.Function;
import belbelor.android.wanguo.R;

public class Active extends AbstructCommonActivity{
	
	private JSONObject obj;
	private AutoCompleteTextView activeCode;
	private RelativeLayout loading;
	
	String userid="",username="",password="",phone="",email="",qq="",signature="请点此设置您的学习宣言";
	
	private InputMethodManager imm;  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.active);
		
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
	 
	private void init(){
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		
		loading=Function.getLoadingLayout(this);
		
		activeCode=(AutoCompleteTextView)findViewById(R.id.active_code);
					
	}
	
	/**
	 * Runs on the worker thread from Task. It returns an empty string when the field is empty or
	 * the JSON body cannot be built, and otherwise the raw reply of API.sendPost. The code is
	 * upper-cased before sending, so "ab12" is posted as "AB12".
	 */
	public String api(){
		
		String result = "";
		
		String code = activeCode.getText().toString();
		
		if(code.length() > 0){
			try {
				String url="http://app.sample-academy.example/api/assign_captcha";
				
				JSONObject obj = new JSONObject();
				obj.put("value", code.toUpperCase());
				
				result = API.sendPost(url, obj, true);
				
			} catch (JSONException e) {
				
			}
		}
		
		return result;
		
	}
	
	/**
	 * Each call starts a new Task, so repeated taps send repeated requests.
	 */
	public void doActive(View v){
		Task task = new Task();  
        task.execute();
	}
	
	class Task extends AsyncTask<String, Integer, String> {  
        protected String doInBackground(String... params) {  
        	return api();
        }  
        protected void onPostExecute(String result) {  
        	
        	// An empty result, from a blank code or an empty reply, is ignored without any toast.
        	if(result.length() > 0){
        		
        		// Overwrites the shared activation state that checkActive reads next. That check
        		// passes only when the reply has a positive "seconds" value, so {"seconds":0}
        		// shows the failure toast.
        		Login.activeInfo = API.stringToJSONObject(result);
        		
        		if(!Login.checkActive()){
        			Toast.makeText(getApplicationContext(), "激活失败，请检查激活码是否输入正确！", Toast.LENGTH_SHORT).show();
        		}else{
        			
        			back(null);
        			
        		}
        		
        	}
        	
        }  
                  
    }
	
	public void back(View v){
		finish();
	}

    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	   // Back closes the screen through back(), and the key event is still passed on to the
	   // default handler afterwards.
	   if (keyCode == KeyEvent.KEYCODE_BACK) {  
		   this.back(null);
	   }  
	   return super.onKeyDown(keyCode, event);  
    }
	
}
