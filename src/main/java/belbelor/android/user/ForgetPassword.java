/*
 * Sends the single input value to the forget-password endpoint on a background task, and closes
 * the screen with a toast when the server's "result" is "success". check() rejects empty input and
 * shows the loading overlay, which onPostExecute hides again. Outcomes pass from api() to the task
 * as the strings "1" and "0".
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

import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.common.StringUtils;
import belbelor.android.jsondata.API;
import belbelor.android.util.Function;
import belbelor.android.wanguo.R;

public class ForgetPassword extends AbstructCommonActivity{
	
	private JSONObject obj;
	private AutoCompleteTextView memail;
	private RelativeLayout loading;
	
	String email="";
	
	private InputMethodManager imm;  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		init();
	}
	private void init(){
		loading=Function.getLoadingLayout(this);
		memail = (AutoCompleteTextView)findViewById(R.id.email);
	}
	/**
	 * The input is stored in the email field before Task starts, because api() reads that field
	 * rather than taking a parameter.
	 */
	private void check(){
		email=memail.getText().toString();
		// The prompt shown for empty input asks for a phone number, so the field is used for that
		// value despite its name.
		if(StringUtils.isEmpty(email)){
			Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else {
			loading.setVisibility(View.VISIBLE);
			Task task = new Task();  
	        task.execute();
		}
	}
	public String api() {
		// The default is "0", so a reply that fails to parse, a missing "result" key, or any value
		// other than "success" all count as failure.
		String result="0";
		String url="http://app.sample-academy.example/api/forget_password/";
		String json=API.forget_password(url, email);
		obj = API.stringToJSONObject(json);
		if(obj!=null){
			try {
				if(obj.getString("result").equals("success")){
					result="1";
				}else{
					result="0";
				}
			} catch (JSONException e) {
			    e.printStackTrace();
			}
		}
		return result;
	}
	public void forgetPassword(View view) {
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		check();
	}
	public void back(View view) {
		finish();
	}
	
	class Task extends AsyncTask<String, Integer, String> {  
        protected String doInBackground(String... urls) { 
        	// Any exception thrown by api() is caught here and also reduces to "0".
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
        	// On failure the overlay is hidden and nothing else is shown, so the screen stays open
        	// for another attempt.
        	if(result.equals("1")){
        		Function.ShowToast(getApplicationContext(), "我们已经往您的手机发送短信，请根据短信提示重新设置密码！");
        		finish();
        	}
        }  
    }
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	   if (keyCode == KeyEvent.KEYCODE_BACK) {  
		   finish();
	   }  
	   return super.onKeyDown(keyCode, event);  
    }
}
