/*
 * Binds a phone number to the account whose id is held in Login.USERID, signing that account up on
 * the server. check() builds every request field from Login.USERID and the typed number, then
 * shows the loading overlay and starts Task. Task runs api() off the UI thread and keeps the
 * parsed reply in obj. On the UI thread, getUser_2() then reads that reply: on success it stores
 * the account, sets Login.TOKEN and starts initActiveTask to fill Login.activeInfo, and the screen
 * opens Home. Any failure shows errorMessage, which keeps its default unless the server sent an
 * errors array.
 */
package belbelor.android.user;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cindy.android.test.synclistview.AbstructCommonActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.common.StringUtils;
import belbelor.android.jsondata.API;
import belbelor.android.util.Function;
import belbelor.android.util.MySharedPreferences;
import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.R;

/**
 * 绑定手机界面
 */
public class Phone extends AbstructCommonActivity {
	
	/**
	 * Static handle to the login screen, set from outside; a successful bind finishes it along
	 * with this screen when it is non-null.
	 */
	public static Activity LoginActivity = null;  
	
	/********************** 控件元素 **********************/
	private AutoCompleteTextView mphone;
	private InputMethodManager imm;
	private RelativeLayout loading;
	/********************** 数据元素 **********************/
	String userid = "", username = "", password = "", phone = "", email = "", qq = "";
	String signature = "请点此设置您的学习宣言";
	/**
	 * Shown on every failure path; replaced only by the first entry of a server errors array.
	 */
	String errorMessage = "注册失败，请检查用户名和密码！";
	/**
	 * Written by api() on the background thread and read by getUser_2() in onPostExecute, which
	 * AsyncTask runs only after doInBackground returns.
	 */
	private JSONObject obj;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone);
		init();
	}
	
	private void init(){
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		loading = Function.getLoadingLayout(this);
		mphone = (AutoCompleteTextView) findViewById(R.id.phone);
	}
	
	/**
	 * 检查信息
	 */
	private void check() {
		
		// The account id is reused as password and as the local part of the email, so id "123"
		// gives password "123" and an email of "123" plus a fixed domain; the typed number fills
		// both phone and qq.
		userid = Login.USERID;
		username = "QQ用户";
		password = Login.USERID;
		phone = mphone.getText().toString();
		email = Login.USERID+"@qq.com";
		qq = mphone.getText().toString();
		// 判断是否为空
		if (StringUtils.isEmpty(userid)) {
			Toast.makeText(getApplicationContext(), "请输入帐号", Toast.LENGTH_SHORT).show();
		}
		else if(!StringUtils.checkLength(phone, 11)) {
			Toast.makeText(getApplicationContext(), "请输入正确手机号码", Toast.LENGTH_SHORT).show();
		}
		else {
			// Task.onPostExecute hides this overlay on every outcome.
			loading.setVisibility(View.VISIBLE);
			Task task = new Task();
			task.execute();
		}
	}
	

	
	/**
	 * 发送注册请求
	 */
	public String api() {
		String url = "http://app.school.example/api/signup/";
		String str = API.signup(url, userid, password, phone, email, qq, signature);
		obj = API.stringToJSONObject(str);
		// Any reply that parses as JSON yields "1", even a server-side failure; getUser_2() makes
		// the real success decision.
		if (obj != null) {
			return "1";
		}
		return "0";
	}
	
	/**
	 * 处理返回信息
	 */
	private boolean getUser_2() {
		try {
			JSONArray errors;
			// A missing "success" key throws JSONException, which is caught and leads to false
			// with the current errorMessage.
			if ((obj.getString("success")).equals("true")) {
				// The id is saved as both account and password, matching the password sent in
				// api().
				MySharedPreferences.setUserInfo(getApplicationContext(), userid, userid); // 保存帐号和密码
				Login.TOKEN = obj.getJSONObject("user").getString("remember_token");// 获取登陆令牌
				// Started without waiting; Home opens whether or not this request finishes.
				initActiveTask task2 = new initActiveTask();
				task2.execute();
				return true;
			}
			else {
				errors = obj.getJSONArray("errors");
				// An empty errors array leaves the default message in place.
				if (errors.length() > 0) {
					errorMessage = errors.getString(0);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	private String initActiveInfo() {
		String url = "http://app.school.example/api/user_validity/";
		return API.sendPost(url);
	}
	
	/**
	 * 注册操作
	 */
	public void singup(View v) {
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		check();
	}
	
	/**
	 * 后退按钮
	 */
	public void back(View v) {
		finish();
	}
	
	/**
	 * 返回键响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes the screen, then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(null);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 异步线程-发送注册请求给server
	 */
	class Task extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "0";
			try {
				result = api();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if (result.equals("1")) {
				if (getUser_2()) {
					Function.ShowToast(getApplicationContext(), "绑定成功,正在登录");
					Intent intent = new Intent();
					intent.setClass(Phone.this.getApplicationContext(), Home.class);
					startActivity(intent);
					// 关闭登陸頁面
					if (LoginActivity != null) {
						LoginActivity.finish();
					}
					finish();
				}
				else {
					Function.ShowToast(getApplicationContext(), errorMessage);
				}
			}
			else {
				Function.ShowToast(getApplicationContext(), errorMessage);
			}
		}
	}
	
	class initActiveTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return initActiveInfo();
		}

		@Override
		protected void onPostExecute(String result) {
			// This local obj shadows the field; a reply that does not parse leaves
			// Login.activeInfo unchanged.
			JSONObject obj = API.stringToJSONObject(result);
			if (obj != null) {
				Login.activeInfo = obj;
			}
		}
	}
}
