/*
 * Signs the user in and then opens Home; the account and password can be typed, restored from
 * saved preferences at start, or taken from a QQ or Sina OAuth uid. Login state lives in static
 * fields (nickname, USERID, TOKEN, activeInfo) that other screens read. LoginTask posts the
 * credentials, and getUser_2 checks "success", saves the credentials, records the token and starts
 * initActiveTask, which fetches the activation info used by checkActive and checkTrial. A social
 * login whose uid has no server account yet is sent to Phone instead.
 */
package belbelor.android.user;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.common.StringUtils;
import belbelor.android.jsondata.API;
import belbelor.android.util.Function;
import belbelor.android.util.MySharedPreferences;
import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.R;

public class Login extends Activity{
	
	public static String nickname="";
	public static String USERID="";
	public static String TOKEN="";
	private JSONObject obj;
	public static JSONObject activeInfo = null;
	
	/**
	 * Returns true only when activeInfo is set and its "seconds" value is above zero. A missing or
	 * non-numeric key leaves seconds at 0, so {"seconds":3600} passes while {} and {"seconds":0}
	 * fail.
	 */
	public static boolean checkActive(){
		boolean result = false;
		
		if(activeInfo != null){
			long seconds = 0;
			try {
				seconds = activeInfo.getLong("seconds");
			} catch (JSONException e) {
				
			}
			
			if (seconds > 0) {
				result = true;
			}
			
		}
		
		return result;
	}
	
	/**
	 * When activeInfo is set the default is true, so a reply without a readable "trial" key counts
	 * as a trial. When activeInfo is null the result is false.
	 */
	public static boolean checkTrial(){
		boolean result = false;
		
		if(activeInfo != null){
			
			result = true;
			
			try {
				result = activeInfo.getBoolean("trial");
			} catch (JSONException e) {
				
			}
	
			
		}
		
		return result;
	}
	
	private AutoCompleteTextView mAccount;
	private EditText mPwd;
	private RelativeLayout loading;
	
	private String username="",password="";
	private InputMethodManager imm;  
	
	/**
	 * This one social service is shared by both OAuth flows and by onActivityResult, which routes
	 * SSO results back to it.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login",RequestType.SOCIAL);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		// The QZone SSO handler is registered here, before qq() can run, so that onActivityResult
		// can look it up by request code.
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
				
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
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
		loading=Function.getLoadingLayout(this);
		mAccount = (AutoCompleteTextView) findViewById(R.id.login_account);
		mPwd = (EditText) findViewById(R.id.login_password);
		
		username = MySharedPreferences.getUserName(getApplicationContext());
		password = MySharedPreferences.getUserPwd(getApplicationContext());
		nickname = MySharedPreferences.getValue(getApplicationContext(), "nickname");
		
		// Auto-login runs only when both a saved name and a saved password exist. A saved nickname
		// is kept; without one, the account name stands in for it.
		if(!username.equals("") && !password.equals("")){
			
			mAccount.setText(username);
			if(nickname.equals("")){
				nickname = username;
			}

			mPwd.setText(password);
			
			autoLogin();
		}
		
	}
	
	private void autoLogin(){
		
		loading.setVisibility(View.VISIBLE);
		LoginTask task = new LoginTask();  
        task.execute();
		
	}
	
	/**
	 * Both the manual path and the OAuth path pass through here. On valid input it starts
	 * LoginTask, which reads the username and password fields rather than these arguments.
	 */
	private void check(String acount, String pass) {
		if (StringUtils.isEmpty(acount)) {
			Toast.makeText(getApplicationContext(), "请输入帐号", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(pass)) {
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			autoLogin();
		} 
	}
	
	class LoginTask extends AsyncTask<String, Integer, String> {  
		
        protected String doInBackground(String... params) {  
        	
        	// Any exception from loginApi leaves "0", which is handled as a failed login.
        	String result="0";
			try{
				result=loginApi();
			}catch(Exception e){
				e.printStackTrace();
			}
        	return result;
        }  
        protected void onPostExecute(String result) {
        	
        	// "1" only means the reply parsed as JSON; getUser_2 then decides whether the login
        	// actually succeeded.
        	if(result.equals("1")){
        		if(getUser_2()){
            		Intent it=new Intent(getApplicationContext(), Home.class);        		
            		startActivity(it);
            		loading.setVisibility(View.GONE);
            		finish();
            	}else{
            		
            		// A failed server login with a non-empty USERID comes from an OAuth uid, so
            		// Phone is opened and receives this activity through Phone.LoginActivity.
            		// action() clears USERID, so a failed manual login shows the toast instead.
            		if(!USERID.equals("")){
            			Intent it=new Intent(getApplicationContext(), Phone.class);  
            			Phone.LoginActivity = Login.this;
              		startActivity(it);
                  }else{                      
                      Function.ShowToast(getApplicationContext(), "登录失败，请检查用户名和密码！");
                  }
            		
         	}
        	}else{
        		Function.ShowToast(getApplicationContext(), "登录失败，请检查用户名和密码！");
        	}
        	loading.setVisibility(View.GONE);
        }  
	}
	
	//登录
	public String loginApi() {
		String result="0";
		String url="http://app.sample-academy.example/api/login/";
		String json=API.login(url, username, password);
		obj = API.stringToJSONObject(json);
		if(obj!=null){
			result="1";
		}
		return result;
	}
	
	/**
	 * Must run after loginApi has filled obj. When "success" is "true" it saves the credentials,
	 * copies user.remember_token into TOKEN and starts initActiveTask. A missing key throws
	 * JSONException and returns false; the credentials are saved if the exception comes at the
	 * token step.
	 */
	private boolean getUser_2(){
		boolean result=false;
		try{
			String success=obj.getString("success");
			if(success.equals("true")){
				MySharedPreferences.setUserInfo(getApplicationContext(), username, password);
				TOKEN = obj.getJSONObject("user").getString("remember_token");
				if(nickname.equals("")){
					nickname = username;
				}
				// This task is started before Home is launched but finishes later, so Home can
				// open while activeInfo still holds its earlier value or null.
				initActiveTask task = new initActiveTask();  
		        task.execute();
		        result=true;
			}
		}catch (JSONException e) {
	         e.printStackTrace();
	    }
		return result;
	}
	
	private String initActiveInfo() {
		
		String url="http://app.sample-academy.example/api/user_validity/";
		
		String resp = API.sendPost(url);

		return resp;
	}
	
    class initActiveTask extends AsyncTask<String, Integer, String>{
        protected String doInBackground(String... params) {
            return initActiveInfo();
        }
        /**
         * A reply that does not parse leaves activeInfo unchanged, so an earlier value survives a
         * failed refresh.
         */
        protected void onPostExecute(String result) {
            JSONObject objResult = API.stringToJSONObject(result);

            if (objResult != null) {
            	activeInfo = objResult;
            }
            
        }
    }
	
	//注册
	public void register(View v){
		Intent it=new Intent(getApplicationContext(),Register.class);
		// Register receives this activity through a static field before it starts, in the same way
		// Phone does.
		Register.LoginActivity = this;
		startActivity(it);
	}
	//qq登录
	public void qq(View view){
		// After authorization the uid becomes USERID, username and password at once. The profile
		// fetch then stores screen_name as the nickname and calls check with the uid, which starts
		// LoginTask.
		mController.doOauthVerify(Login.this, SHARE_MEDIA.QZONE, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            	loading.setVisibility(View.VISIBLE);
            }
            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
            	loading.setVisibility(View.GONE);
            	Toast.makeText(Login.this, "授权失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
            	loading.setVisibility(View.GONE);
                USERID = value.getString("uid");
                username = USERID;
                password = USERID;
                mController.getPlatformInfo(Login.this, SHARE_MEDIA.QZONE, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                    	loading.setVisibility(View.VISIBLE);
                        Toast.makeText(Login.this, "获取QQ用户信息", Toast.LENGTH_SHORT).show();
                    }
                    
                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        loading.setVisibility(View.GONE);
						if (status == 200 && info != null) {
                        	nickname = info.get("screen_name").toString();
                            MySharedPreferences.setValue(getApplicationContext(), "nickname", nickname);
                            
                            //验证是否已经同步过帐号
                            check(USERID, USERID);
                        	                            
                        } else {
                            Log.d("TestData","发生错误："+status);
                        }
                    }
                });
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
            	loading.setVisibility(View.GONE);
            }
		});
	}
	//sina登录
	public void sina(View view){
		// Follows the same flow as qq(), differing only in the platform and the toast text.
		mController.doOauthVerify(Login.this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            	loading.setVisibility(View.VISIBLE);
            }
            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
            	loading.setVisibility(View.GONE);
            	Toast.makeText(Login.this, "授权失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
            	loading.setVisibility(View.GONE);
                USERID = value.getString("uid");
                username = USERID;
                password = USERID;
                mController.getPlatformInfo(Login.this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                    	loading.setVisibility(View.VISIBLE);
                        Toast.makeText(Login.this, "获取sina用户信息", Toast.LENGTH_SHORT).show();
                    }
                    
                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        loading.setVisibility(View.GONE);
						if (status == 200 && info != null) {
                        	nickname = info.get("screen_name").toString();
                        	MySharedPreferences.setValue(getApplicationContext(), "nickname", nickname);
                        	
                        	//验证是否已经同步过帐号
                        	check(USERID, USERID);
                        	                            
                        } else {
                            Log.d("TestData","发生错误："+status);
                        }
                    }
                });
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
            	loading.setVisibility(View.GONE);
            }
		});
	}
	//登录
	public void action(View v){
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		// Clearing USERID marks this as a manual login, so a failure in LoginTask shows a toast
		// rather than opening Phone.
		USERID="";
		username=mAccount.getText().toString();
		password=mPwd.getText().toString();
		check(username, password);
	}
	//忘记密码
	public void forgetPassword(View view){
		Intent it=new Intent(getApplicationContext(), ForgetPassword.class);
		startActivity(it);
	}
	
	/**使用SSO授权必须添加如下代码 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   // SSO results arrive here; if a handler was registered for this request code, it completes
	   // the authorization.
	   UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	   if(ssoHandler != null){
	      ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	   }
	}
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	   if (keyCode == KeyEvent.KEYCODE_BACK) {  
		   finish();
		   // System.exit(0) ends the whole process after finish(), so the super call below is not
		   // reached for the back key.
		   System.exit(0);
	   }  
	   return super.onKeyDown(keyCode, event);  
    }
    
}
