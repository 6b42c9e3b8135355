/*
 * Registers a new account after SMS code verification. Tapping the code button sends the phone
 * number to a generate endpoint through GetSignTask; a non-empty reply starts a 60-second
 * countdown that locks the button. Submitting runs check(), which validates the form and starts
 * CheckSignTask to confirm the phone and code pair. Only a reply with valid set to true starts
 * Task, which posts the signup; getUser_2() then saves credentials, sets Login.nickname and
 * Login.TOKEN, and starts initActiveTask before Home opens. The form values are copied into fields
 * on the UI thread and read by the background tasks, and the loading overlay stays up until the
 * last task in each chain hides it.
 */
package belbelor.android.user;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cindy.android.test.synclistview.AbstructCommonActivity;

import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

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
 * 注册界面
 */
public class Register extends AbstructCommonActivity {

	/**
	 * Static handle to the login screen; finished after a successful registration when it is
	 * non-null.
	 */
	public static Activity LoginActivity = null;
	/********************** 控件元素 **********************/
	private AutoCompleteTextView musername;
	private EditText mpassword1;
	private EditText mpassword2;
	private AutoCompleteTextView mqq;
	private AutoCompleteTextView mphone;
	private AutoCompleteTextView memail;
	private EditText verification_code;
	private Button verification_code_button;
	private InputMethodManager imm;
	private RelativeLayout loading;

	/********************** 数据元素 **********************/
	String username = "", password = "", phone = "", email = "", qq = "";
	/**
	 * Sent unchanged as the signature in every signup request.
	 */
	String signature = "请点此设置您的学习宣言";
	/**
	 * Captured in check() and read by CheckSignTask on its background thread.
	 */
	String signcode = "";
	String errorMessage = "注册失败，请检查用户名和密码！";
	/**
	 * Holds the signup reply between Task's background step and getUser_2() in onPostExecute.
	 */
	private JSONObject obj;
	
	/********************** 时间元素 **********************/
	final CountDownTimer time = new TimeCount(60000, 1000);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent sees each visible session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void init() {
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		loading = Function.getLoadingLayout(this);
		verification_code_button = (Button) findViewById(R.id.verification_code_button);
		verification_code = (EditText) findViewById(R.id.verification_code);
		musername = (AutoCompleteTextView) findViewById(R.id.username);
		mpassword1 = (EditText) findViewById(R.id.password1);
		mpassword2 = (EditText) findViewById(R.id.password2);
		mqq = (AutoCompleteTextView) findViewById(R.id.name);
		mphone = (AutoCompleteTextView) findViewById(R.id.phone);
		memail = (AutoCompleteTextView) findViewById(R.id.email);
		
		verification_code_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is copied into the field here because GetSignTask reads the field,
				// not the view; only emptiness is checked.
				phone = mphone.getText().toString();
				if(StringUtils.isEmpty(phone)){
					Toast.makeText(getApplicationContext(),
							"请输入手机号码", Toast.LENGTH_SHORT).show();
				}else{
					loading.setVisibility(View.VISIBLE);
					GetSignTask goTask = new GetSignTask();
					goTask.execute();
				}
			}
		});
	}

	/**
	 * 检查信息
	 */
	private void check() {
		// 获取数据
		username = musername.getText().toString();
		password = mpassword1.getText().toString();
		// Used only to confirm that both password entries match.
		String password2 = mpassword2.getText().toString();
		phone = mphone.getText().toString();
		email = memail.getText().toString();
		// An empty email is replaced by the phone number followed by a fixed domain; qq may stay
		// empty.
		if(email.equals(""))
			email = phone+"@school.example";
		qq = mqq.getText().toString();
		signcode = verification_code.getText().toString();
		// 判断是否为空
		if (StringUtils.isEmpty(username)) {
			Toast.makeText(getApplicationContext(), "请输入帐号", Toast.LENGTH_SHORT)
					.show();
		}
		else if (StringUtils.isEmpty(password) || StringUtils.isEmpty(password2)) {
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT)
					.show();
		}
		else if (!password.equals(password2)) {
			Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT)
					.show();
		}
		else if (StringUtils.isEmpty(phone)) {
			Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT)
					.show();
		}
		else if(StringUtils.isEmpty(signcode)){
			Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT)
			.show();
		}
		else {
			// The overlay stays visible through CheckSignTask and Task; each failure branch hides
			// it.
			loading.setVisibility(View.VISIBLE);
			CheckSignTask task = new CheckSignTask();
			task.execute();
		}
	} 

	/**
	 * 发送注册请求
	 */
	public String api() {
		String url = "http://app.school.example/api/signup/";
		String str = API.signup(url, username, password, phone, email, qq, signature);
		obj = API.stringToJSONObject(str);
		// Any parseable reply counts as "1"; getUser_2() decides real success.
		if (obj != null) {
			return "1";
		}
		return "0";
	}
	
	private String initActiveInfo() {
		String url = "http://app.school.example/api/user_validity/";
		return API.sendPost(url);
	}
	
	/**
	 * 处理返回信息
	 */
	private boolean getUser_2() {
		try {
			JSONArray errors;
			if ((obj.getString("success")).equals("true")) {
				// Saves the typed username and password, and Setting later displays
				// Login.nickname.
				MySharedPreferences.setUserInfo(getApplicationContext(), username, password); //保存帐号和密码
				Login.nickname = username;//获取用户名
				Login.TOKEN = obj.getJSONObject("user").getString("remember_token");//获取登陆令牌
				initActiveTask task2 = new initActiveTask();
				task2.execute();
				return true;
			}
			else {
				errors = obj.getJSONArray("errors");
				if (errors.length() > 0) {
					// Only the first server error is shown; an empty array keeps the default
					// message.
					errorMessage = errors.getString(0);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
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
					Intent intent = new Intent();
					intent.setClass(Register.this.getApplicationContext(), Home.class);
					startActivity(intent);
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
	
	class GetSignTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String str = "";
			try {
				//根据用户输入的电话号码信息，生成校验码，并发送短信至手机
				String url = "http://app.school.example/phonesign/generate?phone=" + URLEncoder.encode(phone, "UTF-8");
				str = API.sendSignRequest(url);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			// Any non-empty reply counts as a sent code, and its content is not parsed.
			if (result.length() > 0) {
				// Starts the countdown that keeps the button locked until onFinish.
				time.start();
			}
			else {
				Toast.makeText(getApplicationContext(), "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
			}
		} 
	}
	
	class CheckSignTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String str = ""; 
			try {
				//根据用户输入的校验码，验证手机号以及校验码是否匹配
				String url = "http://app.school.example/phonesign/validate?phone=" + URLEncoder.encode(phone, "UTF-8")
						+ "&sign=" + URLEncoder.encode(signcode, "UTF-8");
				str = API.sendSignRequest(url);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject obj = API.stringToJSONObject(result);
			try {
				// A reply that does not parse gives null and takes the else branch. A missing or
				// non-boolean valid key throws JSONException and shows the same message.
				if (obj != null && obj.getBoolean("valid")) {
					// Signup runs only after the code is confirmed; the overlay is left for Task
					// to hide.
					Task task = new Task();
					task.execute();
				}else {
					loading.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "验证码输入有误，请重新输入！", Toast.LENGTH_SHORT)
					.show();
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				loading.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "验证码输入有误，请重新输入！", Toast.LENGTH_SHORT).show();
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
			JSONObject obj = API.stringToJSONObject(result);
			if (obj != null) {
				Login.activeInfo = obj;
			}
		}
	}
	
	/**
	 * 验证码倒计时定义
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Built with 60000 ms total and 1000 ms steps, so onTick fires about once a second for a
		 * minute.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		
		public void onFinish() {//计时完毕时触发
			// Restores the original label and re-enables the button so a new code can be
			// requested.
			verification_code_button.setText("获取验证码");
			verification_code_button.setEnabled(true);
			time.cancel();
		}
		
		public void onTick(long millisUntilFinished){//计时过程显示
			// The first tick comes right after start(), so the button locks at once. The label
			// shows whole seconds left: 45300 ms gives 45.
			verification_code_button.setEnabled(false);
			verification_code_button.setText("重新获取(" + millisUntilFinished / 1000 + ")");
		}
	}

}
